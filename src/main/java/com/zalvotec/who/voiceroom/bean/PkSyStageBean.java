/*
 * Holds PK stage data: stage with named values PK_READY_STAGE (1) and PK_RUNNING_STAGE (2), status
 * with PK_STATUS_HAD, time left, and pkInfo mapping string keys to per-user name, avatar, ranking
 * and score.
 */
package com.zalvotec.who.voiceroom.bean;

import java.util.HashMap;

public class PkSyStageBean {
    public static final int PK_READY_STAGE = 1;
    public static final int PK_RUNNING_STAGE = 2;
    public static final int PK_STATUS_HAD = 1;
    public int stage;
    public int leftTime;
    public int status;//1 已进入pk
    public HashMap<String, PkUserInfo> pkInfo;

    public static class PkUserInfo {
        public String avatarUrl;
        public String name;
        public String uid;
        public int ranking;
        public int score;
    }
}
