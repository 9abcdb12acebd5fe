package com.pdragon.game.unity;

import com.pdragon.common.UserApp;
import com.tallara.common.statistic.StatisticHelper;

/** The game's Application: starts the statistics. */
public class GameApp extends UserApp {
    @Override
    public void onCreate() {
        super.onCreate();
        StatisticHelper.init(this);
    }
}
