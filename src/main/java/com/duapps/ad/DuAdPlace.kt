/*
 * Describes one pid as a placement strategy whose id is the pid's decimal string. It lists the AM
 * and FB sources, each with no view class.
 */
package com.duapps.ad

import com.library.ad.core.AdLayout
import com.library.ad.core.AdRequest2
import com.library.ad.strategy.AdStrategy

/**
 * 对 du 自己的广告位配置
 */
class DuAdPlace(val pid: Int) : AdStrategy() {
    override fun placeId(): String {
        return pid.toString()
    }

    override fun viewClassConfigMap(): MutableMap<String, Class<AdLayout<*>>?> {
        // admob 和 facebook 不指定 viewClass
        return mutableMapOf<String, Class<AdLayout<*>>?>().also {
            it["AM"] = null
            it["FB"] = null
        }
    }

    /**
     * Returns null, so this placement supplies no per-source request classes.
     */
    override fun requestConfigMap(): MutableMap<String, MutableMap<Int, Class<out AdRequest2<*>>>>? {
        return null
    }
}
