package com.zalvotec.who.friend.bean;

/**
 * The chat bubble the user wears.
 */
public class UserBubblerInfo {

    public BubbleInfo bubbleInfo;
}
