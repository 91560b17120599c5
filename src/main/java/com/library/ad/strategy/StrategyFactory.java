/*
 * Chooses the dispatch strategy for one placement from its config's model number. Models 1 to 6
 * map to SerialStrategy, ParallelStrategy, SerialParallelStrategy, ParallelPairStrategy,
 * ParallelGroupStrategy and Model6Strategy in that order, and any other value falls back to
 * ParallelStrategy. A null config or a null ad list also yields a ParallelStrategy, built with no
 * ad list. Whenever the config exists, its adSyId and testType are copied onto the chosen
 * strategy.
 */
package com.library.ad.strategy;

import com.library.ad.log.AdUtils;
import com.library.ad.data.bean.PlaceConfig;
import com.library.ad.strategy.dispatch.AdStrategy;
import com.library.ad.strategy.dispatch.SerialStrategy;
import com.library.ad.strategy.dispatch.ParallelStrategy;
import com.library.ad.strategy.dispatch.SerialParallelStrategy;
import com.library.ad.strategy.dispatch.ParallelPairStrategy;
import com.library.ad.strategy.dispatch.ParallelGroupStrategy;
import com.library.ad.strategy.dispatch.Model6Strategy;

/**
 * desc: 分发策略的一个策略工厂
 */

public class StrategyFactory {

    public static AdStrategy create(PlaceConfig config) {

        AdStrategy requestDispatche;
        // A null config gives a null placement ID, while a config that only lacks adList keeps its
        // placement ID.
        if (config == null || config.adList == null){
            requestDispatche = new ParallelStrategy(config != null ? config.placeId : null, null);
            AdUtils.logInfo("placeConfig is null, or placeConfig.adList is null");
        }else {
            switch (config.model) {
                case 1:
                    requestDispatche = new SerialStrategy(config.placeId, config.adList);
                    break;

                case 2:
                    requestDispatche = new ParallelStrategy(config.placeId, config.adList);
                    break;

                case 3:
                    requestDispatche = new SerialParallelStrategy(config.placeId, config.adList);
                    break;

                case 4:
                    requestDispatche = new ParallelPairStrategy(config.placeId, config.adList);
                    break;

                case 5:
                    requestDispatche = new ParallelGroupStrategy(config.placeId, config.adList);
                    break;

                case 6:
                    requestDispatche = new Model6Strategy(config.placeId, config.adList);
                    break;

                default:
                    requestDispatche = new ParallelStrategy(config.placeId, config.adList);
                    break;
            }

        }

        // 通过工厂将后面的值赋值进去
        if (config != null) {
            requestDispatche.setAdSyId2(config.adSyId);
            requestDispatche.setTestType2(config.testType);
        }

        return requestDispatche;
    }

}
