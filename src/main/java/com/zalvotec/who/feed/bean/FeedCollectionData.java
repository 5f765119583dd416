package com.zalvotec.who.feed.bean;

import java.util.List;

/**
 * A page of feeds of a topic.
 */
public class FeedCollectionData {

    public List<FeedModel> feeds;
}
