/*
 * Serializable holder for a room's password flag and the type and name of its game, with plain
 * accessors only.
 */
package com.zalvotec.sdk.psm.game.bean;

import java.io.Serializable;

/**
 * Whether a room asks for a password (passwordEnable 1), and its game.
 */
public class RoomPasswordBean implements Serializable {
    /**
     * An int rather than a boolean, so an unset value stays 0, which differs from 1.
     */
    private int passwordEnable;
    private String gameType;
    private String gameName;

    public int getPasswordEnable() {
        return passwordEnable;
    }

    public void setPasswordEnable(int passwordEnable) {
        this.passwordEnable = passwordEnable;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
