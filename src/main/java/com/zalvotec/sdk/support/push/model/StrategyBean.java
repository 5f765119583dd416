/*
 * Pairs a scene int with a GameBean for the advertisement beans that reference it. It has only
 * getters and setters and is kept by @Keep.
 */
package com.zalvotec.sdk.support.push.model;

import androidx.annotation.Keep;

@Keep
public class StrategyBean {

    private GameBean game;
    private int scene;

    public GameBean getGame() {
        return game;
    }

    public int getScene() {
        return scene;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }


}
