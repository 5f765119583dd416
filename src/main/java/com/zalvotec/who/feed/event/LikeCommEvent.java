/*
 * Event carrying a single CommentModel in comment, null until assigned.
 */
package com.zalvotec.who.feed.event;

import com.zalvotec.who.feed.bean.CommentModel;

public class LikeCommEvent {

    public CommentModel comment;
}
