package com.zalvotec.sdk.core.storage.db.event;

import com.zalvotec.sdk.core.storage.db.dao.Friend;

/**
 * Description: 自己加好友（或同意好友申请）的结果，由 FriendService 发出。
 * success 为 true 时 friend 为入库后的好友；失败时 code/message 为服务端返回的错误。
 */
public class SelfAddFriendEvent {

    public String uid;
    public boolean success;
    public Friend friend;
    public int code;
    public String message;
    /**
     * 1：加好友
     */
    public int eventType;
    /**
     * 1：已是好友
     */
    public int friendState;
}
