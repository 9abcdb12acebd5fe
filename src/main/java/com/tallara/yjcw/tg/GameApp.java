/*
 * Application subclass whose startup only defers to the library game application.
 */
package com.tallara.yjcw.tg;

public class GameApp extends com.pdragon.game.unity.GameApp {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
