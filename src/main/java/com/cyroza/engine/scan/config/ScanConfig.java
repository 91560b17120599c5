package com.cyroza.engine.scan.config;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.core.scan.config.model.ScanFilter;
import com.cyroza.engine.core.scan.config.model.ScanOptions;
import com.cyroza.engine.scan.config.policy.ScanCacheEntry;
import com.cyroza.engine.scan.config.policy.ScanPolicy;
import com.cyroza.engine.security.AVLA;
import com.jallaren.antivirus.common.AppBuildConfig;

/**
 * The scan settings. The cloud URL passes through AppBuildConfig.serverUrl, the app's one server
 * setting.
 */
public final class ScanConfig {
    private static final String CLOUD_URL = "https://cloudscan.invalid/engine/scan";
    /** No secret came with the app: a real deployment puts its own here. */
    private static final String CLOUD_SECRET_KEY = "YOUR_CLOUD_SECRET_KEY";
    private static final long MB = 1024L * 1024L;
    /** Every virus type of CloudScanHelper's type table. */
    private static final int ALL_TYPES = 0x3FFF;
    /** Cloud progress codes that count as a verdict: 3 white, 4 detected. */
    private static final ScanFilter VERDICTS = new ScanFilter(1 << 3 | 1 << 4);

    private ScanOptionHolder optionHolder;

    /**
     * engineContext is not read. Every setting below is a constant.
     */
    public ScanConfig(EngineContext engineContext) {
    }

    public void setOptionHolder(ScanOptionHolder optionHolder) {
        this.optionHolder = optionHolder;
    }

    public String getCloudUrl() {
        return AppBuildConfig.serverUrl(CLOUD_URL);
    }

    public String getCloudSecretKey() {
        return CLOUD_SECRET_KEY;
    }

    public int getCloudTimeout() {
        return 10000;
    }

    public ScanPolicy getCloudPolicy() {
        return new ScanPolicy(0, new ScanFilter(0));
    }

    public ScanOptions getCloudOptions() {
        return new ScanOptions(0xFF);
    }

    public int getMaxRetries() {
        return 2;
    }

    public long getRetryInterval() {
        return 500L;
    }

    public int getBatchSize() {
        return 50;
    }

    /** Daily cloud data use allowed off Wi-Fi, in characters sent and received. */
    public long getDataLimit() {
        // 5 * 1024 * 1024 = 5,242,880.
        return 5 * MB;
    }

    public int getScanFlags() {
        return ALL_TYPES;
    }

    public int getExtraFlags() {
        return 0;
    }

    public ScanCacheEntry getAvailableCond() {
        // 1 means any network, by ScanCacheEntry's mask.
        return new ScanCacheEntry(1);
    }

    public ScanFilter getStateCondition() {
        return VERDICTS;
    }

    public long getCacheExpiry() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
        return 24L * 60 * 60 * 1000;
    }

    public ScanPolicy getPolicy() {
        // 1 | 4 = 5 asks for both the certificate hash and the APK MD5, by ScanPolicy's flags.
        return new ScanPolicy(1 | 4, new ScanFilter(0));
    }

    public long getMaxLocalSize() {
        // 64 * 1024 * 1024 = 67,108,864.
        return 64 * MB;
    }

    public long getMaxCloudFileSize() {
        return 256 * MB;
    }

    public long getMaxHashFileSize() {
        return 64 * MB;
    }

    public int getFindTimeout() {
        return 100;
    }

    public int getRetryTimeout() {
        return 60000;
    }

    /** The versions the result cache tags local results with. */
    public String[] getEngineConfig() {
        // Order matters: setTags reads [0] as the engine version and [1] as the signature library
        // version. getInstance reloads the library until a load succeeds.
        return new String[]{AVLA.getInstance().getEngineVersion(), AVLA.getInstance().getSigLibVersion()};
    }
}
