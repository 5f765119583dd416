/*
 * Describes a room's seating: a room id and a list of camps, each camp holding a list of seat
 * positions. A position carries its occupant, a seat id, sit, mute and type codes, and per-game
 * extras such as dice and score. Static factories build a Position for a given seat id with a
 * fixed starting state and leave the user null. All fields are public and mutable.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.ArrayList;

public class AudioCamp {
        //阵营
        public static final int CAMP_1 = 1;
        public static final int CAMP_2 = 2;
        //默认 不在座位上
        public static final int DEFAULT_SID = -1000;
        //首席
        public static final int POSITION_OWNER_SID = -1;
        //伴随歌手
        public static final int POSITION_ACCOMPANY_SID = 1000;
        //新人新娘
        public static final int POSITION_WEDDING_BRIDE_SID = 1001;
        //主持人
        public static final int POSITION_HOST_SID = 1002;
        //房间 roomId
        public String roomId;
        //阵营们比如狼人杀分为 2个阵营
        public ArrayList<Camp> camps;

    /**
     * Shortcut for createPosition with sid 1000, the accompany seat constant; createHostPosition
     * does the same with 1002.
     */
    public static AudioCamp.Position createAccompanyPosition(){
        return createPosition(POSITION_ACCOMPANY_SID);
    }

    public static AudioCamp.Position createHostPosition(){
        return createPosition(POSITION_HOST_SID);
    }

    /**
     * Builds a seat with status 1 (the not-seated code in the status note), ban 0 (not muted) and
     * type 0; user stays null, campIndex and score stay 0, and the booleans stay false.
     */
    public static AudioCamp.Position createPosition(int sid){
        AudioCamp.Position position = new AudioCamp.Position();
        position.sid = sid;
        position.status = 1;
        position.ban = 0;
        position.type = 0;
        return position;
    }

    public static class Camp {

        public ArrayList<Position> positions;
    }

    public static class Position {

        public UserInfo user;

        public int sid;
        //座位	int	0=坐下 1=没坐下的座位 2=等待坐下
        public int status;
        //禁言	int	0=未禁言 1=已禁言
        public int ban;
        //语音歌手2麦	int	2=语音歌手2麦
        public int type;

        /**
         * Not set by createPosition, so factory-made seats all report camp index 0 until a caller
         * assigns one.
         */
        public int campIndex;

        public int diceNum;

        public boolean isShowDice;

        public boolean isSpeaking;

        public int score;//积分

        public boolean isPkSelected;
    }
}
