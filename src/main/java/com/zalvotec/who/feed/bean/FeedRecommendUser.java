package com.zalvotec.who.feed.bean;

/**
 * A user recommended inside a recommendation feed item.
 */
public class FeedRecommendUser {
}
