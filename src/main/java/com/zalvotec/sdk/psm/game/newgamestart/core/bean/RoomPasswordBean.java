/*
 * Carries a room's game name, game type, sub-type and password-enable flag, the payload of
 * getVipRoomPasswordEnable, behind plain getters and setters. Numeric fields stay 0 when absent
 * from the response.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class RoomPasswordBean implements Serializable {
    private String gameName;
    private int gameType;
    private int subGameType;
    private int passwordEnable;

    public String getGameName() {
        return gameName;
    }

    public int getGameType() {
        return gameType;
    }

    public int getPasswordEnable() {
        return passwordEnable;
    }

    public int getSubGameType() {
        return subGameType;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setPasswordEnable(int passwordEnable) {
        this.passwordEnable = passwordEnable;
    }

    public void setSubGameType(int subGameType) {
        this.subGameType = subGameType;
    }
}
