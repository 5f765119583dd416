/*
 * A single list of topic models.
 */
package com.zalvotec.who.feed.bean;

import java.util.List;

/**
 * 话题列表
 */

public class TopicList {

    public List<TopicModel> topics;
}
