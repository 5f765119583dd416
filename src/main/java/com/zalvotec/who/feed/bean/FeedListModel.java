/*
 * One page of feed results: feeds, followed topics, a paging marker, and empty-state and general
 * messages.
 */
package com.zalvotec.who.feed.bean;

import java.util.List;

/**
 * feed列表
 */

public class FeedListModel {

    /**
     * Starts at 999 and keeps that value unless it is assigned.
     */
    public int hasFriendFeeds = 999;

    public List<FeedModel> feeds;

    public List<TopicModel> followTags;

    public long lastPageFlag;

    public String emptyMsg;

    public String msg;

}
