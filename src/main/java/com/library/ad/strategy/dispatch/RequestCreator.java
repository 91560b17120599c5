/*
 * Wraps the built-in factory and logs the source, adType and unit id of any config it cannot map,
 * returning null in that case.
 */
package com.library.ad.strategy.dispatch;

import com.library.ad.core.AdRequest2;
import com.library.ad.data.bean.RequestConfig;
import com.library.ad.log.AdUtils;

public class RequestCreator {

    /**
     * 根据配置实例化内部请求器，没有匹配到时记录错误日志。
     */
    protected static AdRequest2 createOrDefault(RequestConfig config) {
        // AdStrategy drops a null request, so this log is the only trace of an unmapped config.
        AdRequest2 request = AdRequestFactory.createByConfig(config);
        if (request != null) {
            return request;
        } else if (request == null) {
            String adType = "adType:" + config.adType;
            String unitId = "unitId:" + config.unitId;
            AdUtils.logError("根据配置信息没有匹配到请求器", config.source, adType, unitId);
        }
        return request;
    }
}
