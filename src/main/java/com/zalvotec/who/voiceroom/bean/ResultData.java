/*
 * Shared constants and a reply shape for results: SUCCESS and FAILE give the integer result codes,
 * the POSITION_ strings name places in the app tied to follow actions, and Follow holds a follow
 * reply.
 */
package com.zalvotec.who.voiceroom.bean;

public class ResultData {
    public static final int SUCCESS = 1;
    public static final int FAILE = 0;

    public static final String POSITION_in_room = "in_room"; //语音房
    public static final String POSITION_notice_follow = "notice_follow"; //通知顶部的关注
    public static final String POSITION_search_follow = "search_follow"; //搜索的关注
    public static final String POSITION_out_room = "out_room"; //退出房间
    public static final String POSITION_CLOSE_ROOM_FOLLOW = "closeroom_follow";//关闭房间关注
    public static final String POSITION_CLOSE_ROOM_UNFOLLOW = "closeroom_cancel";//关闭房间取消了关注
    public static final String POSITION_follow_common = "follow_common"; //关注，由专门的关注接口调用


    /**
     * Result of a follow call, carrying the result code together with a joinFansClub integer.
     */
    public static class Follow {
        public int joinFansClub;
        public int result;
    }

    public int result;
}
