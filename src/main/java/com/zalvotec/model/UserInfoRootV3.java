/*
 * Wraps a list of UserInfo entries in the respData field.
 */
package com.zalvotec.model;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.List;

public class UserInfoRootV3 {
    public List<UserInfo> respData;

}
