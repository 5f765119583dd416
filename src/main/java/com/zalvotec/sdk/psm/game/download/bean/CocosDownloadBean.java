/*
 * Serializable holder for a list of game identifiers as strings, with a plain getter and setter.
 * The list may be null.
 */
package com.zalvotec.sdk.psm.game.download.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The games to download in the background.
 */
public class CocosDownloadBean implements Serializable {
    private List<String> games;

    public List<String> getGames() {
        return games;
    }

    public void setGames(List<String> games) {
        this.games = games;
    }
}
