/*
 * Wraps a single UserInfo object in a public field.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

public class PaintUserInfo {


    public UserInfo userInfo;
}
