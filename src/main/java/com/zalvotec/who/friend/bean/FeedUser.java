package com.zalvotec.who.friend.bean;

/**
 * A user mentioned (@) in a feed title.
 */
public class FeedUser {

    private String uid;
    private String userName;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }
}
