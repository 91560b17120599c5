package com.cyroza.engine.base;

import com.cyroza.engine.security.AVLA;

/** The engine's libraries; the local scan needs the signature library. */
public final class EngineManager {

    public LibraryManager getLibraryManager() {
        // A new manager on each call; all of them return the one AVLA instance.
        return new LibraryManager();
    }

    public static final class LibraryManager {
        public AVLA getSignatureLibrary() {
            return AVLA.getInstance();
        }
    }
}
