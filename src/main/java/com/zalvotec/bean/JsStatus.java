/*
 * Generic holder pairing an int code with a data payload of type T.
 */
package com.zalvotec.bean;

public class JsStatus<T> {
    public int code;
    public T data;

    /**
     * Four int constants sit beside uid and state; state is a plain int and nothing here checks it
     * against them.
     */
    public static class AddFriendStatu {
        public static final int addFriend = 1;
        public static final int rmFriend = 2;
        public static final int postSlave = 3;
        public static final int removeSlave = 4;
        public String uid;
        public int state;


    }
}
