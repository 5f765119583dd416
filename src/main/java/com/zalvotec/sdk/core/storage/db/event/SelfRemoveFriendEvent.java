/*
 * Result of removing a friend: uid, success flag, message and a blocked flag.
 */
package com.zalvotec.sdk.core.storage.db.event;

/**
 * Description: 自己删除好友（或拉黑）的结果，由 FriendService 发出。
 */
public class SelfRemoveFriendEvent {

    public String uid;
    public boolean success;
    public String message;
    /**
     * 同时拉黑了对方
     */
    public boolean blocked;
}
