package com.duapps.ad

import com.library.ad.core.d_2
import com.library.ad.core.e_2
import com.library.ad.strategy.a_2

/**
 * 对 du 自己的广告位配置
 */
class DuAdPlace(val pid: Int) : a_2() {
    override fun placeId(): String {
        return pid.toString()
    }

    override fun viewClassConfigMap(): MutableMap<String, Class<e_2<*>>?> {
        // admob 和 facebook 不指定 viewClass
        return mutableMapOf<String, Class<e_2<*>>?>().also {
            // Both sources map to null, so no view class is given for either.
            it["AM"] = null
            it["FB"] = null
        }
    }

    override fun requestConfigMap(): MutableMap<String, MutableMap<Int, Class<out d_2<*>>>>? {
        // Null means this place supplies no request classes.
        return null
    }
}
