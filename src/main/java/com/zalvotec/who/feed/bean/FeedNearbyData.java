package com.zalvotec.who.feed.bean;

import java.util.List;

/**
 * Nearby users recommended in the feed.
 */
public class FeedNearbyData {

    public List<FeedNearbyUser> lbs;
}
