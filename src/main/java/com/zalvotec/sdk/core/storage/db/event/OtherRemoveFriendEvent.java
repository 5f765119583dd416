/*
 * Event carrying the uid of whoever removed the current user.
 */
package com.zalvotec.sdk.core.storage.db.event;

/**
 * Description: 对方删除了我（收到的推送消息）
 */
public class OtherRemoveFriendEvent {

    public String uid;
}
