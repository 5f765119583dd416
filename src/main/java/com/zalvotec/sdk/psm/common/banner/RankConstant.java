/*
 * Holds string keys and names, and the numeric rank types and sub-types that BannerAdapter sends
 * as the billboard's "rankType" and "rankSubType" parameters. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.zalvotec.sdk.psm.common.banner;

import androidx.annotation.Keep;

@Keep
public class RankConstant {

    public static final String KEY_RELATION_SVGA_LEFT = "left_head_dress_view";
    public static final String KEY_RELATION_SVGA_RIGHT = "right_head_dress_view";

    public static final String PROJECT_NAME = "billboard_combine";

    public static final String PAGE_NAME_START = "charm";
    public static final String PAGE_NAME_SHINE = "shine";
    public static final String PAGE_NAME_RELATION = "relation";
    public static final String PAGE_NAME_RELATION2 = "billboard_combine_relation";

    /**
     * Values 0–2 are sent as text, so "0" means RANK_TYPE_STAR.
     */
    public static final int RANK_TYPE_STAR = 0;
    public static final int RANK_TYPE_SHINE = 1;
    public static final int RANK_TYPE_RELATION = 2;

    /**
     * Values overlap with the rank types and are told apart only by the parameter they are sent
     * in.
     */
    public static final int RANK_SUB_TYPE_TODAY = 0;
    public static final int RANK_SUB_TYPE_YESTERDAY = 1;
    public static final int RANK_SUB_TYPE_KING = 2;
}
