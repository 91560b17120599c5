/*
 * Process-wide holder of remote config key/value strings. The singleton is built once the app
 * context is available. Construction applies any cached config string, then starts the loader,
 * which is given this manager. Reads take a fair read lock, and the typed getters parse the string
 * value, falling back to the given default.
 */
package com.library.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.library.ad.AppContextProvider;
import com.library.remoteconfig.data.RemoteConfigLoader;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public class RemoteConfigManager {
    public static final Pattern truePattern = Pattern.compile("^(1|true)$", Pattern.CASE_INSENSITIVE);
    private static RemoteConfigManager instance;
    /**
     * Applied by the constructor only, so it must be set before the first successful getInstance
     * to take effect.
     */
    public static String cachedConfig = null;

    private final Context context;
    private final ReadWriteLock rwLock;
    private ConfigStore configStore;
    private RemoteConfigLoader dataSource;

    private static byte[] lock = new byte[0];

    private RemoteConfigManager(Context context) {
        this.context = context;
        rwLock = new ReentrantReadWriteLock(true);
        configStore = new ConfigStore();
        dataSource = new RemoteConfigLoader(this.context, this);
        if (cachedConfig!=null){
            dataSource.applyCachedConfig(cachedConfig);
        }
        dataSource.load();
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // Returns null until AppContextProvider is initialized; a later call then builds
                // the instance.
                if (instance == null && AppContextProvider.isInitialized()) {
                    instance = new RemoteConfigManager(AppContextProvider.getContext());
                }
            }
        }

        return instance;
    }

    public void refresh() {
        dataSource.fetch();
    }

    public void updateConfig(Map<String, String> config) {
        rwLock.writeLock().lock();
        // Replaces the whole map at once, so keys missing from the new map read as absent
        // afterwards.
        configStore.setValues(config);
        rwLock.writeLock().unlock();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        rwLock.readLock().lock();
        String val = configStore.get(key);
        rwLock.readLock().unlock();

        return (val == null ? def : val);
    }

    public boolean getBoolean(String key, boolean def) {
        boolean ret = def;
        // A missing key yields the empty string, so def is returned. Any non-empty value decides
        // alone: for example, "TRUE" or "1" give true, while "yes" gives false.
        String val = getString(key);

        if (!TextUtils.isEmpty(val)) {
            ret = truePattern.matcher(val).matches();
        }

        return ret;
    }

    public int getInt(String key, int def) {
        String val = getString(key);
        int ret = def;

        if (TextUtils.isEmpty(val)) {
            return ret;
        }

        try {
            // Unparsable or out-of-range text such as "abc" or "2147483648" leaves def in place.
            ret = Integer.parseInt(val);
        } catch (Exception e) {

        }

        return ret;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        String val = getString(key);
        long ret = def;

        if (TextUtils.isEmpty(val)) {
            return ret;
        }

        try {
            ret = Long.parseLong(val);
        } catch (Exception e) {

        }

        return ret;
    }

    public boolean addListener(RemoteConfigListener listener) {
        return dataSource.addListener(listener);
    }

    public boolean removeListener(RemoteConfigListener listener) {
        return dataSource.removeListener(listener);
    }
}
