package com.zalvotec.who.feed.bean;

import java.io.Serializable;

/**
 * The topic a feed was posted in.
 */
public class TopicInfoModel implements Serializable {

    public String topicName;
}
