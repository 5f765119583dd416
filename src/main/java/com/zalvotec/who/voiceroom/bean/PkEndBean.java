/*
 * Carries PK end results in several shapes: old and new PkScore lists, paired red and blue
 * PersonalScoreItem rows, and TeamScore entries keyed by string, each with a total and personal
 * scores. Every nested type is Serializable, and the UserInfo fields must be too for the whole
 * object to serialize.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PkEndBean implements Serializable
{

    public long pkId;

    public int pkType;

    public int pkEndLeftTime;

    public ArrayList<String> pkUids;

    public ArrayList<PkScore> pkScore;

    public ArrayList<PkScore> pkScoreNew;

    /**
     * The name starts with an upper-case P, so any name-based mapping, such as Gson's default,
     * expects the key "PersonalScoreItems" exactly.
     */
    public ArrayList<PersonalScoreItem> PersonalScoreItems;

    public HashMap<String, TeamScore> pkTeamScore;

    public static class PkScore implements Serializable {
        public String uid;
        public long updateTime;
        public int score;
        public String rankIcon;
        public UserInfo userInfo;
        /**
         * This contribution field exists on PkEndBean.PkScore but not on PkVoteBean.PkScore, so
         * the two score types are not interchangeable.
         */
        public int myContributeScore;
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
