/*
 * Maps each pid's remote placement config to AdMob and Facebook ad units. initPlaceConfig
 * registers a DuAdPlace per pid. The two load methods share one per-pid cache, which is filled on
 * the first lookup that AdManager answers.
 */
package com.duapps.ad

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.library.ad.AdManager
import com.library.ad.log.AdUtils
import com.library.ad.strategy.StrategyRegistry

object DuAdCompat {

    val uiHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 初始化 pid 的广告策略。
     */
    @JvmStatic
    fun initPlaceConfig(vararg pids: Int) {
        pids.forEach { pid ->
            StrategyRegistry.getInstance().register(DuAdPlace(pid))
        }
    }

    /**
     * Holds parsed lists keyed by pid. A pid with no config is never stored, so each later call
     * asks AdManager again.
     */
    private val adStrategyCache = SparseArray<List<DuAdStrategy>>()

    private fun loadStrategyByPid(pid: Int): List<DuAdStrategy>? {
        var list = adStrategyCache[pid]
        if (list == null) {
            val placeConfig = AdManager.getInstance().getAdPosition(pid.toString())
            AdUtils.logInfo("pid:$pid du compat 下发的广告位配置信息：$placeConfig")
            // Keeps AdMob entries of type 1 or 2 and Facebook entries of type 1; for example, an
            // AM entry of type 3 is dropped.
            list = placeConfig?.adList?.filter {
                // 过滤出 admob 和 facebook
                (it.source == "AM" && (it.adType == 2 || it.adType == 1)) || (it.source == "FB" && it.adType == 1)
            }?.map {
                DuAdStrategy(it.unitId, it.adType, it.priority, it.source)
            }
            AdUtils.logInfo("pid:$pid du compat 解析出的广告位配置信息：$list")
            if (list != null) {
                adStrategyCache.put(pid, list)
            }
        }
        return list
    }

    /**
     * 通过 pid 加载 admob 的广告策略。
     */
    fun loadAdmobStrategy(pid: Int): List<DuAdStrategy>? {
        // Yields an empty list when the pid has only Facebook entries, and null only when no
        // config was found.
        return loadStrategyByPid(pid)?.filter { it.source == "AM" }
    }

    /**
     * 通过 pid 加载 facebook 的广告位 id。
     */
    @JvmStatic
    fun loadFacebookUnitId(pid: Int): String? {
        // Takes the first Facebook entry in config order; priority is ignored.
        return loadStrategyByPid(pid)?.firstOrNull { it.source == "FB" }?.unitId
    }
}
