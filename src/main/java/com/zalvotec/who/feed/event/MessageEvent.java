package com.zalvotec.who.feed.event;

/**
 * Asks the broadcast page to broadcast a feed: the feed id, its author and the extra data sent
 * with the request.
 */
public class MessageEvent {

    public String feedId;
    public String authorUid;
    public String extraData;

    public MessageEvent(String feedId, String authorUid, String extraData) {
        this.feedId = feedId;
        this.authorUid = authorUid;
        this.extraData = extraData;
    }
}
