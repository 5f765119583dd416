/*
 * Holds an action string and the target toUid for a friend request.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosAddFriendBean {
    public String action;
    public String toUid;
}
