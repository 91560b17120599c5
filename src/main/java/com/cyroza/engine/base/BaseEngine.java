package com.cyroza.engine.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.core.SettingsStore;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.util.PackageUtils;
import com.cyroza.engine.util.hash.HashUtil;

/**
 * An engine module on an EngineContext, with the local matcher: a file is looked up in the
 * signature list by its MD5, then by its package name, then by the MD5 of its first signing
 * certificate.
 */
public abstract class BaseEngine implements EngineConfig {
    private final EngineContext engineContext;

    protected BaseEngine(EngineContext engineContext) {
        this.engineContext = engineContext;
    }

    public final EngineContext getEngineContext() {
        return engineContext;
    }

    @Override
    public final Context getContext() {
        return engineContext.getContext();
    }

    /** The app has no cloud app key, so the cloud request carries the app id "error". */
    @Override
    public final String getAppKey() {
        return "";
    }

    @Override
    public final SettingsStore getSettings() {
        // A new store on each call, over the same "engine_settings" file.
        return new SettingsStore(getContext());
    }

    public final EngineManager getEngineManager() {
        return new EngineManager();
    }

    /**
     * Returns {verdict, signature library version}; the verdict is "" when nothing matches.
     */
    public final String[] scanPath(String path, AVLScanOption option) {
        AVLA library = AVLA.getInstance();
        // Lookups run in order MD5, package name, certificate; each later one runs only if the
        // earlier ones found nothing.
        String verdict = library.match("md5", HashUtil.hashFile(path));
        // The APK is parsed only when the MD5 did not match.
        PackageInfo info = verdict == null ? PackageUtils.getArchivePackageInfo(getContext(), path, PackageUtils.SIGNATURE_FLAGS) : null;
        if (info != null) {
            // verdict is null here, so this assignment drops no earlier match.
            verdict = library.match("pkg", info.packageName);
            Signature[] signatures = PackageUtils.getSignatures(info);
            if (verdict == null && signatures != null && signatures.length > 0) {
                // Only the first signing certificate is checked.
                verdict = library.match("cert", HashUtil.hashBytes(signatures[0].toByteArray()));
            }
        }
        // No match becomes "", so callers test for empty, not null.
        return new String[]{verdict == null ? "" : verdict, library.getSigLibVersion()};
    }
}
