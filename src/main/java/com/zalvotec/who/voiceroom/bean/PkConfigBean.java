/*
 * Lists PK configurations; each PkConfig holds a type (PK_TYPE_PEOPLE_LIKE 1, PK_TYPE_SELF 2,
 * PK_TYPE_GROUP 3), minimum and maximum counts, a minimum position count, title and tip text, a
 * default choice and offered time values.
 */
package com.zalvotec.who.voiceroom.bean;

import java.util.ArrayList;

public class PkConfigBean {

    public static final int PK_TYPE_PEOPLE_LIKE = 1;
    public static final int PK_TYPE_SELF = 2;
    public static final int PK_TYPE_GROUP = 3;

    public ArrayList<PkConfig> pkConfigList;

    public static class PkConfig {
        public int pkType;
        public int pkMaxCount;
        public int pkMinCount;
        public int pkMinPositionCount;
        public String pkTitle;
        public String pkTip;
        public int defaultSelect;
        public ArrayList<Integer> pkTimeSelect;
    }
}
