/*
 * Moves the base Facebook native ad load onto the shared ad request thread, then routes both
 * success and failure callbacks through postResponse so that the superclass handling runs via the
 * main-thread path rather than on the loading thread.
 */
package com.jallaren.antivirus.ad.facebook

import com.facebook.ads.NativeAd
import com.library.ad.core.AdCache
import com.library.ad.core.BaseAdResult
import com.jallaren.antivirus.ad.AdAsyncRequestHelper

/**
 * 异步请求的Facebook信息流广告源请求
 *
 * 广告加载放到子线程中执行，请求结果返回后再同步到主线程，执行后续逻辑;
 *
 */
class AsyncFacebookNativeRequest(unitId: String) : BaseFacebookNativeRequest(unitId) {

    override fun performLoad(count: Int): Boolean {
        // 异步放到子线程中请求广告
        AdAsyncRequestHelper.postRequest { super.performLoad(count) }
        // Returns true before the real load has even started, so the boolean that
        // super.performLoad gives back is discarded.
        return true
    }

    override fun requestSuccess(
        state: String?,
        result: BaseAdResult<NativeAd>?,
        baseResource: AdCache<NativeAd>?
    ) {
        // 广告请求成功同步到主线程中
        AdAsyncRequestHelper.postResponse {
            super.requestSuccess(state, result, baseResource)
        }
    }

    override fun requestFailure(state: String?, errorMessage: Any?) {
        // 广告请求失败同步到主线程中
        AdAsyncRequestHelper.postResponse {
            super.requestFailure(state, errorMessage)
        }
    }

}
