package com.zalvotec.who.friend.bean;

/**
 * Anti-harassment ("protect") settings answer: a page to open, or a message to show.
 */
public class GetProtectBean {

    public String jumpUrl;
    public String errorToast;
}
