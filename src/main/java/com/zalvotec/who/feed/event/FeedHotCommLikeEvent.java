/*
 * Event pairing one CommentModel with a boolean liked flag.
 */
package com.zalvotec.who.feed.event;

import com.zalvotec.who.feed.bean.CommentModel;

public class FeedHotCommLikeEvent {

    public CommentModel comment;
    public boolean liked;
}
