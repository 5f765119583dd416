/*
 * Declares an empty view interface that gives implementers no methods.
 */
package com.zalvotec.who.feed.mvp.view;

public interface PostFeedView {
}
