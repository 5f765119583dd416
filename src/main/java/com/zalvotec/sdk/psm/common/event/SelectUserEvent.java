/*
 * Event for a picked target. Each of the four constructors sets type plus one payload field and
 * leaves the other payloads null. TYPE_USER, TYPE_FRIEND and TYPE_GROUP are 1, 2 and 3, but type
 * is stored as given and never checked against the payload. Receivers should read the field that
 * matches the type they were sent.
 */
package com.zalvotec.sdk.psm.common.event;

import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

/**
 * 选择用户事件
 */
public class SelectUserEvent {

    //类型
    public int type;
    public String userId;
    public UserInfo userInfo;
    public Friend friend;
    public Group group;

    //选择的用户类型
    public static final int TYPE_USER=1;
    public static final int TYPE_FRIEND=2;
    public static final int TYPE_GROUP=3;

    public SelectUserEvent(int type, UserInfo userInfo) {
        this.type=type;
        this.userInfo=userInfo;
    }

    public SelectUserEvent(int type, Friend friend) {
        this.type=type;
        this.friend=friend;
    }

    public SelectUserEvent(int type, Group group) {
        this.type=type;
        this.group=group;
    }
    /**
     * The userId form has no TYPE constant of its own; the caller picks the type value.
     */
    public SelectUserEvent(int type, String userId) {
        this.type=type;
        this.userId=userId;
    }


}
