/*
 * Exposes one flag that search listeners poll before handling a result, so they can skip further
 * work.
 */
package com.cyroza.engine.scan.match;

public interface Cancelable {
    boolean isCancelled();
}
