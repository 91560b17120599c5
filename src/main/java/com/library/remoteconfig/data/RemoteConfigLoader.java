package com.library.remoteconfig.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.library.ad.data.net.DefaultCallback;
import com.library.ad.data.net.VolleyManager;
import com.library.ad.log.AdUtils;
import com.library.ad.log.PrefsHelper;
import com.library.remoteconfig.RemoteConfigListener;
import com.library.remoteconfig.RemoteConfigManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feeds RemoteConfigManager: the config saved by the last fetch at once, then the server's
 * ("comProp/"), which is saved for the next start. Offline the saved config (or the callers'
 * defaults) stays in use.
 */
public class RemoteConfigLoader {
    /**
     * Holds the last successfully fetched config as a JSON map of strings.
     */
    private static final String KEY_CONFIG = "remote_config_cache";

    private final Context context;
    private final RemoteConfigManager manager;
    private final List<RemoteConfigListener> listeners = new CopyOnWriteArrayList<>();

    public RemoteConfigLoader(Context context, RemoteConfigManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Applies a config given as a JSON object of strings.
     */
    public void applyCachedConfig(String json) {
        // With no cache, as on a first start, the current config stays as it is.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // A malformed cache is logged and ignored, so load() still goes on to fetch.
        try {
            Map<String, String> config = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            if (config != null) {
                manager.updateConfig(config);
            }
        } catch (RuntimeException e) {
            AdUtils.logError("远程配置缓存无效", e);
        }
    }

    public void load() {
        // The cache is applied first so values exist while the request is pending; a successful
        // fetch then overrides them.
        applyCachedConfig(PrefsHelper.getDefault().getString(KEY_CONFIG));
        fetch();
    }

    public void fetch() {
        VolleyManager.getInstance(context).sendRequest(new RemoteConfigReq(), RemoteConfigResp.class,
                new DefaultCallback<RemoteConfigResp>() {
                    @Override
                    public void onSuccess(RemoteConfigResp result) {
                        AdUtils.logInfo("远程配置", result);
                        // A reply without config counts as a failure: listeners get onConfigFailed
                        // and the cache is left unchanged.
                        if (result == null || result.config == null) {
                            onError(new IllegalStateException("no config"));
                            return;
                        }
                        manager.updateConfig(result.config);
                        // Saved only after the config has been applied, so the cache matches the
                        // last good reply.
                        PrefsHelper.getDefault().putString(KEY_CONFIG, new Gson().toJson(result.config));
                        // Set to false on every successful fetch.
                        PrefsHelper.getDefault().putBoolean("remote_config_new_user", false);
                        // The copy-on-write list lets a listener add or remove itself during this
                        // loop.
                        for (RemoteConfigListener listener : listeners) {
                            listener.onConfigLoaded();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        for (RemoteConfigListener listener : listeners) {
                            listener.onConfigFailed();
                        }
                    }
                }, "remoteConfig");
    }

    public boolean addListener(RemoteConfigListener listener) {
        // Rejects null and duplicates; returns true only when the listener was actually added.
        return listener != null && !listeners.contains(listener) && listeners.add(listener);
    }

    public boolean removeListener(RemoteConfigListener listener) {
        return listeners.remove(listener);
    }
}
