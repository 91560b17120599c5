/*
 * Contract for reporting a module's status code and whether it is enabled.
 */
package com.cyroza.engine.core;

public interface ModuleStatus {
    int getStatus();

    boolean isEnabled();
}
