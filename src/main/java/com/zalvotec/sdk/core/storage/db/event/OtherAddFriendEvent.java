/*
 * Event carrying the uid of whoever added the current user.
 */
package com.zalvotec.sdk.core.storage.db.event;

/**
 * Description: 对方加我为好友（收到的推送消息）
 */
public class OtherAddFriendEvent {

    public String uid;
}
