/*
 * Event keyed by feedId with three int fields: likeType, likeCount and likeFlag.
 */
package com.zalvotec.who.feed.event;

public class LikeFeedEvent {

    public String feedId;
    public int likeType;
    public int likeCount;
    public int likeFlag;
}
