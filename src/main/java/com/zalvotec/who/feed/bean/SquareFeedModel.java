/*
 * Square page data: top and recommend flags, feeds, nearby-star entries, recommended topics and
 * tag mark icons.
 */
package com.zalvotec.who.feed.bean;

import java.util.List;

/**
 * 广场实体bean
 */

public class SquareFeedModel {

    public boolean hasTop;
    public boolean hasRecommend;

    public List<FeedModel> feeds;

    public List<FeedModel.NearFeed> nearFeeds;//同城红人

    public List<TopicModel> recommendTags;//推荐话题List

    public List<String> tagMarkIcons;//标签
}
