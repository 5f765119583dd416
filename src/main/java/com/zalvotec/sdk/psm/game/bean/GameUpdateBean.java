package com.zalvotec.sdk.psm.game.bean;

/**
 * Reply of /api/v2/game/checkVersion: where the newer package of a game is and how to check it.
 * autoDownload 1 asks for the download to start at once.
 */
public class GameUpdateBean {
    public int autoDownload;
    public String url;
    public String md5;
    public String version;
    public String diff;
    public String diffFromVersion;
}
