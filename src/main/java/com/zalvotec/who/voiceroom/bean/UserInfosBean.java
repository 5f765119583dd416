/*
 * Holds a map from string keys to user info objects.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.HashMap;

public class UserInfosBean {
    public HashMap<String, UserInfo> userInfos;
}
