package com.cyroza.engine.scan;

/** Settings an app hands to a ScanManagerImpl for its scans; the engine passes them on and reads none. */
public final class ScanParams {
}
