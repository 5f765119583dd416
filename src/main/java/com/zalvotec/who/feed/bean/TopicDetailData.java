/*
 * Topic detail page data: feeds, the topic itself, two sequence numbers and four display texts.
 */
package com.zalvotec.who.feed.bean;

import java.util.List;

/**
 * 话题详情页的数据
 */

public class TopicDetailData {


    public List<FeedModel> feeds;
    public TopicModel topicInfo;
    public long seqId;
    public int lastMaxSeq;

    public String bottomText;
    public String refreshText;
    public String countText;
    public String readText;
}
