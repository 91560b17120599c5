/*
 * Base for one placement's ad setup. A subclass supplies the placement ID, the layout class for
 * each ad source, and the request class for each source and style. StrategyRegistry.register reads
 * all three. inflatedRequestConfigMap helps build the nested request map one entry at a time.
 */
package com.library.ad.strategy;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc:广告策略基类, 子类重写方法配置展位的视图映射表及请求配置映射表
 */

public abstract class AdStrategy {

    // 重写这个方法配置视图类名映射表: key:广告syId; value: 广告view Class类
    protected abstract Map<String, Class<? extends AdLayout>> viewClassConfigMap();

    // 重写这个方法配置请求类名映射表: key:广告syId; value: 样式 -> 请求类
    protected abstract Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap();

    // 返回展位ID
    protected abstract String placeId();

    // 将请求类按广告源ID和样式放入请求映射表, 映射表为空时新建

    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> inflatedRequestConfigMap(
            Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap, String sourceId,
            int style, Class<? extends AdRequest2> cls) {

        // The filled map is returned so that calls can be chained, starting from null. For
        // example, ("a",1,X) and then ("a",2,Y) yield {a={1=X,2=Y}}; repeating a source and style
        // overwrites the earlier class.
        if (requestConfigMap == null) {
            requestConfigMap = new HashMap<>();
        }

        Map<Integer, Class<? extends AdRequest2>> requestMap = requestConfigMap.get(sourceId);
        if (requestMap == null) {
            requestMap = new HashMap<>();
            requestConfigMap.put(sourceId, requestMap);
        }

        requestMap.put(style, cls);

        return requestConfigMap;
    }

}
