/*
 * String literals that name data fields, mixing snake_case keys (feed_id, create_time) with
 * camelCase ones (roomId, gameInfoText); each constant must match its key exactly.
 */
package com.zalvotec.config.constant;

public class FieldNameConstant {
    public static final String GAME_ICON_URL = "gameIconUrl";
    public static final String ID = "id";
    public static final String ALIAS_KEY = "a";
    public static final String PAY_LIST = "payList";
    public static final String UID = "uid";
    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_TYPE = "source_type";
    public static final String CONTINUE_COUNT = "continue_count";
    public static final String FEED_ID = "feed_id";
    public static final String USER_ICON = "user_icon";
    public static final String CREATE_TIME = "create_time";
    public static final String IS_FRIEND = "is_friend";
    public static final String PAGE_TYPE = "page_type";
    public static final String IMG_URL = "img_url";
    /**
     * The literal is "jmpUrl", while Game's JSON constructor reads a separate "jumpUrl" key.
     */
    public static final String JUMP_URL = "jmpUrl";
    public static final String CONTENT = "content";
    public static final String USER_GENDER = "user_gender";
    public static final String LOTTERY_ID = "lottery_id";
    public static final String FEED_COUNT = "feed_count";
    public static final String ROSE_COUNT = "rose_count";
    public static final String FORWARD_COUNT = "forward_count";
    /**
     * Holds the same literal as CONTINUE_COUNT, so both constants name one key.
     */
    public static final String CONTINUE_COUNT_ALT = "continue_count";
    public static final String COMMENT_COUNT = "comment_count";
    public static final String FEED_TYPE = "feed_type";
    public static final String FEED_RAW_TYPE = "feed_raw_type";
    public static final String RAW_TYPE = "raw_type";
    public static final String TOPIC_ID = "topic_id";
    public static final String TOPIC_NAME = "topic_name";
    public static final String REPLIED_UID = "replied_uid";
    public static final String MY_ROOM = "myRoom";
    public static final String CREATE = "create";
    public static final String JOIN = "join";
    /**
     * "bgUrl" and "iconUrl" are also the field names in Game.UiInfo that Gson fills by name.
     */
    public static final String BG_URL = "bgUrl";
    public static final String ICON_URL = "iconUrl";
    public static final String ANSWER = "answer";
    public static final String DESC = "desc";
    public static final String LABEL_FOCUS = "labelFocus";
    /**
     * Same text as the Game.roomId field name.
     */
    public static final String ROOM_ID = "roomId";
    public static final String GAME_INFO_TEXT = "gameInfoText";

}
