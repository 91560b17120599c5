package com.cyroza.engine.scan.dispatch;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named thread with a message queue whose messages go to handleMessage. start() then prepare()
 * before sending anything.
 */
public abstract class MessageWorker implements Handler.Callback {
    private final HandlerThread thread;
    private Handler handler;

    protected MessageWorker(String name) {
        thread = new HandlerThread(name);
    }

    public void start() {
        thread.start();
    }

    public void prepare() {
        // getLooper waits for a started thread's looper but returns null before start(), and the
        // Handler cannot be built then.
        handler = new Handler(thread.getLooper(), this);
    }

    public boolean quit() {
        // Drops every pending message, delayed ones included. Returns false if the thread never
        // started.
        return thread.quit();
    }

    final void sendMessage(int what, long delayMillis) {
        // Every send throws until prepare() has set handler.
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    final void sendMessage(int what, int arg1, int arg2, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2), delayMillis);
    }

    final void postEmptyDelayed(int what, long delayMillis) {
        sendMessage(what, delayMillis);
    }

    final void postDelayed(int what, Object obj, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
    }

    final void removeMessages(int[] whats) {
        for (int what : whats) {
            // Removes queued messages with this code, whether delayed or not.
            handler.removeMessages(what);
        }
    }
}
