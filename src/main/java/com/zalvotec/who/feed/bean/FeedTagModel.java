package com.zalvotec.who.feed.bean;

/**
 * A followed topic shown in the feed list.
 */
public class FeedTagModel {
}
