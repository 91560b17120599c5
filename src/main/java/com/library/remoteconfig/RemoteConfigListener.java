/*
 * Callback contract for remote config events, including a progress callback that carries a total
 * and a finished flag.
 */
package com.library.remoteconfig;

public interface RemoteConfigListener {
    void onConfigReady();

    void onConfigStatus(int status);
    void onConfigItemChanged(int total,boolean finished);
    void onConfigFailed();
    void onConfigLoaded();
    void onConfigCleared();


    /**
     * No-op implementation of every callback, so a subclass overrides only the events it handles.
     */
    abstract class RemoteConfigListenerAdapter implements RemoteConfigListener{

        @Override
        public void onConfigReady() {

        }

        @Override
        public void onConfigStatus(int status) {

        }

        @Override
        public void onConfigItemChanged(int total, boolean finished) {

        }

        @Override
        public void onConfigFailed() {

        }

        @Override
        public void onConfigLoaded() {

        }

        @Override
        public void onConfigCleared() {

        }

    }

}
