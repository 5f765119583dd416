/*
 * Shared string keys, channel names and numeric push types used across the push code. The class
 * holds only static constants, so the Serializable marker carries no instance data.
 */
package com.zalvotec.push.bean;

import java.io.Serializable;

public class PushConstant implements Serializable{
    public static final String pushTag = "WB_Push";

    public static final String umeng = "umeng";
    public static final String xiaomi = "xiaomi";
    public static final String huawei = "huawei";
    public static final String google = "google";

    public static final int pushTypeOne = 1;
    public static final int pushTypeTwo = 2;
    public static final int pushTypeSix = 6;
    public static final int pushTypeTen = 10;

    public static final String extraPushData = "extra_push_data";
    public static final String extraPushTitle = "extra_push_title";

    public static final String title = "title";
    public static final String pushId = "push_id";
    public static final String isClick = "isClick";
}
