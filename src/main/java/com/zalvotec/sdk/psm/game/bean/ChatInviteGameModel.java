/*
 * Public-field model of a game invite shown in chat. mode uses the two constants declared here, 1
 * and 2, and timeout and timeOffset are longs.
 */
package com.zalvotec.sdk.psm.game.bean;

public class ChatInviteGameModel {
    public static final int CLASSIC_GAME = 1;
    public static final int MINI_GAME = 2;

    public int mode;//1经典赛2趣味赛
    public String title;
    public String gameType;
    public String gameName;
    public long timeout;
    public long timeOffset;
    public String ext;
    public int inviteType; //0：创建 1:加入
    public int sysInvite, teamType, organizeTeamTimeOut;
    public String themeUrl;//主题图片url
}
