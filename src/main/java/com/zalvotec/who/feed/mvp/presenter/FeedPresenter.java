/*
 * Holds an empty presenter whose constructor and release method do nothing.
 */
package com.zalvotec.who.feed.mvp.presenter;

public class FeedPresenter {

    public FeedPresenter () {
    }

    public void release () {
    }
}
