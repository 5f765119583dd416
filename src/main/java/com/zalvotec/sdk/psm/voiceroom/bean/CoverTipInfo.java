/*
 * Serializable data for a room cover tip: description text, two background values and the
 * visitor's colourful name info from UserInfo.
 */
package com.zalvotec.sdk.psm.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;

public class CoverTipInfo implements Serializable {


    /**
     * 房间类型描述
     */
    public String textContent;
    /**
     * 安卓的背景色
     */
    public String backGroundUrlAnd;
    /**
     * iOS的背景色
     */
    public String backGroundUrl;
    /**
     * 游客名字的炫彩信息
     */

    public UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
}
