/*
 * JSON field names for feed data, held as string constants so that readers and writers use the
 * same keys. The keys mix camelCase ("imageUrl", "iconUrl") and snake_case ("feed_id",
 * "create_time") exactly as the payload spells them. Values must match the payload character for
 * character, so renaming a constant is harmless but changing its string breaks parsing.
 */
package com.zalvotec.who.feed.util;

/**
 * 动态数据的 json 字段名
 */

public class FeedFieldNameConstant {

    public static final String ID = "id";
    /**
     * Same value as the "imageUrl" key that CommentCacheUtils writes. It is a different key from
     * IMG_URL ("img_url").
     */
    public static final String IMAGE_URL = "imageUrl";
    /**
     * These are one- and two-letter payload keys and are used as they stand.
     */
    public static final String SHORT_V_KEY = "v";
    public static final String SHORT_A_KEY = "a";
    public static final String PE_KEY = "pE";
    public static final String TIME = "time";
    public static final String ANSWER = "answer";
    public static final String TITLE = "title";
    public static final String ICON_URL = "iconUrl";
    public static final String BG_URL = "bgUrl";
    public static final String DESC = "desc";
    public static final String UID = "uid";
    public static final String ROOM_ID = "roomId";
    public static final String LABEL_FOCUS = "labelFocus";
    public static final String IS_FRIEND = "is_friend";//是否是朋友
    public static final String GAME_INFO_TEXT = "gameInfoText";
    public static final String GAME_ICON_URL = "gameIconUrl";
    public static final String MY_ROOM = "myRoom";
    public static final String CREATE = "create";
    public static final String JOIN = "join";

    /**
     * From here on the keys are snake_case.
     */
    public static final String PAY_LIST = "payList";
    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_TYPE = "source_type";
    public static final String CONTINUE_COUNT = "continue_count";
    public static final String FEED_ID = "feed_id";
    public static final String USER_ICON = "user_icon";
    public static final String CREATE_TIME = "create_time";
    public static final String CREATE_TIME_TS = "create_time_ts";
    public static final String PAGE_TYPE = "page_type";
    public static final String REFRESH_BC = "refresh_bc";
    public static final String IMG_URL = "img_url";

    public static final String JMP_URL = "jmpUrl";
    public static final String UNIFY_JUMP = "unifyJump";
    /**
     * Same value as the "content" key in CommentCacheUtils drafts.
     */
    public static final String CONTENT = "content";

    public static final String USER_GENDER = "user_gender";
    public static final String LOTTERY_ID = "lottery_id";


    public static final String FEED_COUNT = "feed_count";
    public static final String ROSE_COUNT = "rose_count";
    public static final String FORWARD_COUNT = "forward_count";
    /**
     * Holds the same string as CONTINUE_COUNT, so both constants read and write one single field.
     */
    public static final String CONTINUE_COUNT_ALT = "continue_count";
    public static final String COMMENT_COUNT = "comment_count";
    public static final String FEED_TYPE = "feed_type";

    public static final String INSERT_TIME = "insert_time";
    public static final String INSERT_TIME_TS = "insert_time_ts";
    /**
     * FEED_RAW_TYPE and RAW_TYPE are separate keys, "feed_raw_type" and "raw_type".
     */
    public static final String FEED_RAW_TYPE = "feed_raw_type";
    public static final String RAW_TYPE = "raw_type";

    public static final String TOPIC_ID = "topic_id";
    public static final String TOPIC_NAME = "topic_name";
    public static final String REPLIED_UID = "replied_uid";
}
