/*
 * Declares lookups that return a FeedFrameBinder by view type, position, or string tag.
 */
package com.zalvotec.who.feed.viewbinder;

public interface FeedTypeParams {
    FeedFrameBinder getBinderForViewType(int viewType);

    FeedFrameBinder getBinderForPosition(int position);

    FeedFrameBinder getBinderForTag(String tag);
}
