package com.zalvotec.who.feed.bean;

import java.util.List;

/**
 * A page of comments of a feed.
 */
public class FeedComments {

    public List<CommentModel> comments;
}
