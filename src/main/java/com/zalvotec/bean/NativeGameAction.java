/*
 * Groups the data models for a round-based native game in a room. NativeGameAction carries the
 * room id and an ordered list of NativeGameStage records. Each stage is a flat record whose fields
 * are filled per stage and may include a Story, Sentence, Egg, Award list or stroke data. The
 * nested types are Serializable but the outer class is not. Serializing a stage also needs the
 * types it references, such as Sentence and NativePathInfo, to be Serializable.
 */
package com.zalvotec.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class NativeGameAction {

    /**
     * Two int flags, 0 and 1, for whether a game has scoring.
     */
    public static final int GAME_NOT_WITH_SCORE = 0;
    public static final int GAME_WITH_SCORE = 1;

    /**
     * String names for four kinds of action; the int codes below are a separate set.
     */
    public static final String START = "start";
    public static final String STAGE = "stage";
    public static final String SYNC = "sync";
    public static final String NOTICE = "notice";

    public static final int SELECT = 1;
    public static final int GUESS = 2;
    public static final int ANSWER = 3;
    public static final int BALANCE = 4;

    /**
     * Codes in the same form as the stage's noticeType field.
     */
    public static final int NOTICE_BALANCE = 1;
    public static final int NOTICE_RESULT = 2;

    public static final int STORY_LAST_EDIT = -100;

    public ArrayList<NativeGameStage> actions;
    public String roomId;

    public static class Story implements Serializable {
        public ArrayList<Sentence> sentences;
        public String totalRound;
        public String storyHead;
        /**
         * Story keeps totalRound as a String, while NativeGameStage has its own int totalRound and
         * storyHead.
         */
        public int subType;
    }


    public static class Award implements Serializable {
        public int rank;
        public int sid;
        public int score;
        public int money;

        /**
         * Turns a positive rank into a zero-based one and leaves zero or negative ranks unchanged.
         * For example, rank 1 gives 0 and rank 3 gives 2, but rank 0 also gives 0, so ranks 0 and
         * 1 read the same.
         */
        public int getRank() {
            if (rank > 0) {
                return rank - 1;
            } else {
                return rank;
            }
        }
    }

    public static class Egg implements Serializable {
        public String name;
        public String price;
        public String priceId;
        public String teaseId;
    }

    /**
     * A flat record for one step of the game; most fields are set only for certain stage types and
     * are otherwise 0 or null.
     */
    public static class NativeGameStage implements Serializable {
        public int stageId;
        public long overCountDown;
        public long serverTime;
        public int stageTimeOut;
        public int afkTime;
        public int timeOut;
        public int stageType;
        public Story story;
        public String storyHead;
        public int totalRound;
        public long delayStageTimeout;
        public Sentence sentence;
        public int sentenceId;
        public int sid;
        public int drawSid;
        public String desc;
        public String descUid;
        public int enableTacit;
        public int isPass;
        public int pubMic;
        public int fullTicketPass;
        public int descSid;
        public int delayCardNum;
        public int currentBuyConsumeMoney;
        public int nextBuyConsumeMoney;
        public int isFullLike;
        public int hasLike;
        public int likeCount;
        public int myMoney;
        public int myHonor;
        public ArrayList<Integer> agreeRestartList;
        public int length;
        public ArrayList<String> words;
        public String wordDesc;
        public String drawFrameUrl;
        public String newDrawFrameUrl;
        public String newDrawFrameUrl1;
        public ArrayList<NativePathInfo> drawStrokes;
        public int delayTime;
        public int time;
        public String type;
        public String title;
        public int hasStrokes;
        public String avatarUrl;
        public String ownAvatarUrl;
        public String ownUserId;
        public ArrayList<String> icons;
        public int memberLevel;
        public String matchId;
        public int number;
        public String tacitUserId;
        public String word;
        public int level;
        public String tacitAvatarUrl;
        public String tacitPrice;
        public String price;
        public String priceV1;
        public int discuss;
        public String highScoreSid;
        public String startAt;
        public String scoreBar;
        public String useUid;
        public int gameProgress;
        public String painter;
        public String paintbrushEffect;
        public String content;
        public String newUserMsg;
        public String newUserSelfMsg;
        public String inputContent;
        public int inputRate;
        public Egg egg;
        public int nextEditorSid;
        public String hintMessage;
        public int percent;
        public int score;
        public String answer;
        public int extraScore;
        public int totalScore;
        public int myScore;
        public int strokeType;
        public String creator;

        public ArrayList<String> rightSids;
        public String shareDesc;
        public String hintPic;
        public ArrayList<Award> awards;
        public int debug;
        /**
         * Scores are keyed by seat id written as a String, not by the int sid.
         */
        public HashMap<String, Integer> sidScoreMap;
        public HashMap<String, Integer> sidAddScoreMap;

        public String message;
        public String msg;
        public int noticeType;

        public int delay;

        /**
         * Starts at 100 for any instance made with new, unlike the other numeric fields, which
         * start at 0.
         */
        public int editWordCount = 100;

        public int isDelayMaxTime;
    }
}
