package com.cyroza.engine.core;

import android.content.Context;

/** What the engine's parts need from the engine module. */
public interface EngineConfig {
    Context getContext();

    /** The app key the cloud app id is made from; empty when the app has none. */
    String getAppKey();

    /**
     * BaseEngine returns a new store on every call.
     */
    SettingsStore getSettings();
}
