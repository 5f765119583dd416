/*
 * Event for a TopicModel and follow flag; needRefresh defaults to true unless cleared.
 */
package com.zalvotec.who.feed.event;

import com.zalvotec.who.feed.bean.TopicModel;

public class FollowTopicEvent {

    public TopicModel topic;
    public boolean follow;
    public boolean needRefresh = true;
}
