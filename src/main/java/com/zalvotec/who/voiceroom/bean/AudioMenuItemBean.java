/*
 * One menu entry (id, label, icon resource id and a selection flag) plus integer constants for ids
 * and categories.
 */
package com.zalvotec.who.voiceroom.bean;

/**
 * 音甸机
 * 新增在线观众菜单
 */
public class AudioMenuItemBean {

    public static final int ALL = -1;
    public static final int NO_CATEGORY = 0;


    /**
     * PARTY_ROOM_CLOSE has the value 0, the same as NO_CATEGORY, so the two cannot be told apart
     * by value alone.
     */
    public static final int PARTY_ROOM_CLOSE      = 0; //关闭房间
    public static final int PARTY_ROOM_SHARE      = 1; //分享
    public static final int PARTY_ROOM_SET      = 2;
    public static final int PARTY_ROOM_REPORT  = 3;

    public int id;
    public String name;
    public int iconId;
    public boolean isSelect;
}
