/*
 * Carries a PK vote snapshot: a voted flag, ids, type, time left, an existence flag, old and new
 * uid and score lists, red and blue PersonalScoreItem rows, integer totals and member uid lists
 * per team, and voted uids. Its nested types mirror PkEndBean's but are separate classes, so
 * changes to one do not reach the other.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PkVoteBean implements Serializable {
    public int voted;
    public long pkId;
    public int pkSortId;

    public int pkType;

    public int pkEndLeftTime;

    public int pkExist;

    public ArrayList<String> pkUids;
    public ArrayList<String> pkUidsNew;

    public ArrayList<PkScore> pkScore;

    public ArrayList<PkScore> pkScoreNew;

    public ArrayList<PersonalScoreItem> PersonalScoreItems;

    /**
     * Unlike PkEndBean.pkTeamScore, which maps each key to a TeamScore object, this map holds just
     * an Integer total per team key.
     */
    public HashMap<String,  Integer> pkTeamScore;

    public HashMap<String, ArrayList<String>> pkTeamUids;

    public ArrayList<String> votedUids;

    public static class PkScore implements Serializable {
        public String uid;
        public long updateTime;
        public int score;
        public String rankIcon;
        public UserInfo userInfo;
    }

    public static class TeamScore implements Serializable {
        public int totalScore;
        public ArrayList<PersonalScore> personalScore;
    }

    public static class PersonalScore implements Serializable {
        public String uid;
        public long updateTime;
        public int score;

        public UserInfo userInfo;
    }

    public static class PersonalScoreItem implements Serializable {
        public String uidRed;
        public int updateTimeRed;
        public int scoreRed;
        public UserInfo userInfoRed;

        public String uidBlue;
        public int updateTimeBlue;
        public int scoreBlue;
        public UserInfo userInfoBlue;
    }
}
