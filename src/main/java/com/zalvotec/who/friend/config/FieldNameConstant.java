package com.zalvotec.who.friend.config;

/**
 * Holds only string key constants, such as title, image URL, room id and several time keys, so
 * code that reads or writes these fields can share one spelling.
 */
public class FieldNameConstant {

    public static final String TITLE_KEY = "title";

    public static final String IMAGE_URL_KEY = "imageUrl";

    public static final String UNIFY_JUMP_KEY = "unifyJump";

    public static final String V_KEY = "v";

    public static final String PE_KEY = "pE";

    public static final String A_KEY = "a";

    public static final String DESC_KEY = "desc";

    public static final String ROOM_ID_KEY = "roomId";

    public static final String GAME_ICON_URL_KEY = "gameIconUrl";

    public static final String GAME_INFO_TEXT_KEY = "gameInfoText";

    public static final String INSERT_TIME_KEY = "insert_time";

    public static final String TIME_KEY = "time";

    /**
     * A distinct key from INSERT_TIME_KEY; each names its own entry.
     */
    public static final String INSERT_TIME_TS_KEY = "insert_time_ts";
}
