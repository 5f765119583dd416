/*
 * Generic result wrapper with an integer code and typed data. AddFriendStatu pairs a uid with a
 * state, which is compared against its four constants.
 */
package com.zalvotec.sdk.psm.hybrid.bean;

public class JsStatus<T> {

    public int code;

    public T data;

    public static class AddFriendStatu {
        public final static int addFriend = 1; //加好友
        public final static int rmFriend = 2; //删除好友
        public final static int postSlave = 3;
        public final static int removeSlave = 4;
        public String uid;
        public int state;
    }

}
