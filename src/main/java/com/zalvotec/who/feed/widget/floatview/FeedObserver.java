/*
 * Generic callback that receives an int state code together with a value of type T.
 */
package com.zalvotec.who.feed.widget.floatview;

/**
 * Feed 简单观察者
 */
public interface FeedObserver<T> {

    void onChanged(int state, T t);

}
