/*
 * Event holding one TopicModel, a success flag and a list of TopicModel entries.
 */
package com.zalvotec.who.feed.event;

import com.zalvotec.who.feed.bean.TopicModel;

import java.util.List;

public class FollowTopicFeedEvent {

    public TopicModel topic;
    public boolean success;
    public List<TopicModel> topics;
}
