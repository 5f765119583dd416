/*
 * Serializable record for one friend or group entry, holding its id, name, avatar and chat type.
 */
package com.zalvotec.who.friend.bean;

import java.io.Serializable;

public class H5FriendAndGroupBean implements Serializable {
    public String id;
    public String name;
    public String avatar;
    public int chatType;//会话类型

}
