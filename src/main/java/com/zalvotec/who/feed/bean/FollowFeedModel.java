/*
 * Followed-list response: a message, feeds and followed topics.
 */
package com.zalvotec.who.feed.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关注的列表数据
 */

public class FollowFeedModel  implements Serializable {


    public String msg;
    public List<FeedModel> feeds;

    public List<TopicModel> followTags;
}
