package com.library.ad.core;

import androidx.annotation.NonNull;

import com.library.ad.log.AdUtils;

import java.util.Arrays;
import java.util.List;

/**
 * One network's request for one place. A subclass starts the network's load in performLoad and
 * answers through requestSuccess (the filled ads, cached under the result's ad id) or
 * requestFailure; the chain that runs it hears the outcome once.
 */
public abstract class AdRequest2<AdData> {

    /**
     * Called with the filled ads before they enter the cache.
     */
    public interface DataCacheListener<AdData> {
        void onDataCached(List<AdData> data);
    }

    private final AdInfo adInfo = new AdInfo();
    private int priority;
    private String adSyId;
    private String testType;
    private long timeout;
    private long cacheTime;
    private int cacheMaxShowTimes;
    protected String[] mTestDeviceIds;
    private AdActionListener innerAdEventListener;
    private BaseAdResult<AdData> adResult;
    private DataCacheListener<AdData> dataCacheListener;
    private AdEventListener chainListener;
    private boolean finished;
    /**
     * Posted on the main thread when a timeout is set; it ends the load as failed unless an
     * outcome came first.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            requestFailure(RequestState.LOCAL_TIMEOUT, "timeout " + timeout);
        }
    };

    public AdRequest2(@NonNull String source, @NonNull String unitId) {
        adInfo.setAdSource(source);
        adInfo.setUnitId(unitId);
    }

    /**
     * Starts the network's load of loadNum ads; false when it cannot start.
     */
    protected abstract boolean performLoad(int loadNum);

    /**
     * Run by AdChain: the outcome goes to listener, once.
     */
    void load(AdEventListener listener) {
        chainListener = listener;
        // Reset so a chain can run the same request again.
        finished = false;
        // The chain hears the start before any failure below, so every onComplete follows an
        // onStart.
        listener.onStart(getUnitId());
        if (!AdUtils.isNetworkConnected()) {
            // Fails before any timeout is posted, so none is left pending.
            requestFailure(RequestState.LOCAL_NO_NETWORK, "no network");
            return;
        }
        // 0 or less means no timeout: the load waits for the network's own answer.
        if (timeout > 0) {
            // Posted before performLoad, so a network answering synchronously still removes it in
            // finish.
            AdUtils.postToMainDelayed(timeoutTask, timeout);
        }
        AdUtils.logInfo("开始请求", getAdInfo(), this);
        // Always asks for one ad.
        if (!performLoad(1)) {
            // The posted timeout is still pending here; finish removes it.
            requestFailure(RequestState.CONDITION_FAILURE, "performLoad refused");
        }
    }

    /**
     * A subclass answers through the three-argument form; both forms can be overridden.
     */
    protected void requestSuccess(String state, BaseAdResult<AdData> result, AdCache<AdData> cache) {
        // A null result keeps the current one, which is built lazily from this request's AdInfo.
        if (result != null) {
            adResult = result;
        }
        requestSuccess(state, cache);
    }

    protected void requestSuccess(String state, AdCache<AdData> cache) {
        AdUtils.logInfo("请求成功", state, getAdInfo(), this);
        if (dataCacheListener != null) {
            // Sees the ads before they are cached; cache must not be null when a listener is set.
            dataCacheListener.onDataCached(cache.getAds());
        }
        // Cached even after the chain has finished, e.g. after a timeout, so a late fill can still
        // be shown later.
        AdCacheManager.getInstance().put(getAdResult().getAdId(), cache);
        // The chain hears onResult and then onComplete(true), only for the first outcome.
        if (finish()) {
            chainListener.onResult(this, getAdResult(), cache);
            chainListener.onComplete(true);
        }
    }

    protected void requestFailure(String state, Object error) {
        AdUtils.logInfo("请求失败", state, error, getAdInfo(), this);
        // A failure after the first outcome only logs.
        if (finish()) {
            chainListener.onComplete(false);
        }
    }

    /**
     * True for the first outcome of a load run by a chain; later ones (after a timeout) only
     * fill the cache.
     */
    private boolean finish() {
        // Removed on every outcome, first or not.
        AdUtils.removeFromMain(timeoutTask);
        // chainListener is null when no chain ran the load, so the outcome only fills the cache.
        if (finished || chainListener == null) {
            return false;
        }
        finished = true;
        return true;
    }

    @SafeVarargs
    protected final AdCache<AdData> createResource(AdData... ads) {
        return createResource(Arrays.asList(ads));
    }

    protected AdCache<AdData> createResource(List<AdData> ads) {
        // Expiry is an absolute time: cacheTime 30000 at time T gives T + 30000; 0 or less gives
        // 0, no limit.
        return new ExpiringAdCache<>(ads, cacheTime > 0 ? System.currentTimeMillis() + cacheTime : 0, cacheMaxShowTimes);
    }

    public BaseAdResult<AdData> getAdResult() {
        if (adResult == null) {
            // Built once and kept; its key follows the shared AdInfo, so it matches the caching
            // key while that AdInfo is unchanged.
            adResult = new BaseAdResult<>(adInfo, innerAdEventListener);
        }
        return adResult;
    }

    @SuppressWarnings("unchecked")
    public void setAdResult(BaseAdResult result) {
        this.adResult = result;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getUnitId() {
        return adInfo.getUnitId();
    }

    public AdActionListener getInnerAdEventListener() {
        return innerAdEventListener;
    }

    public AdRequest2<AdData> setInnerAdEventListener(AdActionListener listener) {
        this.innerAdEventListener = listener;
        return this;
    }

    public AdRequest2<AdData> priority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Place, source, unit and type together form the cache key, so set them before load.
     */
    public AdRequest2<AdData> setPlaceId(String placeId) {
        adInfo.setPlaceId(placeId);
        return this;
    }

    public AdRequest2<AdData> setAdSyId(String adSyId) {
        this.adSyId = adSyId;
        return this;
    }

    public AdRequest2<AdData> setTestType(String testType) {
        this.testType = testType;
        return this;
    }

    public AdRequest2<AdData> setAdType(int adType) {
        adInfo.setAdType(adType);
        return this;
    }

    /**
     * In ms; 0 or less means no timeout.
     */
    public AdRequest2<AdData> timeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * How long the filled ads stay showable, in ms; 0 for no limit.
     */
    public AdRequest2<AdData> cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * How many shows the filled ads last; 0 for no limit.
     */
    public AdRequest2<AdData> cacheMaxShowTimes(int times) {
        this.cacheMaxShowTimes = times;
        return this;
    }

    public AdRequest2<AdData> testDevices(String... ids) {
        this.mTestDeviceIds = ids;
        return this;
    }

    public AdRequest2<AdData> dataCacheListener(DataCacheListener<AdData> listener) {
        this.dataCacheListener = listener;
        return this;
    }

    public void onDestroy() {
    }
}
