/*
 * Process-wide singleton that keeps a set of ProgressListener objects and builds RxJava
 * observables that emit a single ProgressBean. All listener access is synchronized on the set, and
 * getListeners hands out a copy, so callers can iterate it while others add or remove.
 * createObservable must run before subscribe, because subscribe only attaches to the most recently
 * created observable and does nothing while none exists.
 */
package com.zalvotec.who.feed.widget.feedprogress.update;

import com.zalvotec.who.feed.widget.feedprogress.bean.ProgressBean;
import com.zalvotec.who.feed.widget.feedprogress.listener.ProgressListener;

import java.util.HashSet;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class FeedUpdate {
    private static FeedUpdate instance;
    private HashSet<ProgressListener> listeners = new HashSet<>();
    private Observable observable;

    private FeedUpdate()
    {

    }

    /**
     * Double-checked lock: the outer test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from building two instances.
     */
    public static FeedUpdate getInstance()
    {
        if (instance == null)
        {
            synchronized (FeedUpdate.class) {
                if (instance == null) {
                    instance = new FeedUpdate();
                }
            }
        }

        return instance;
    }

    public void addListener(ProgressListener listener)
    {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners()
    {
        if (listeners != null)
            synchronized (listeners) {
                listeners.clear();
            }
    }

    public Observable createObservable(final ProgressBean progressBean)
    {
        observable = Observable.create(new Observable.OnSubscribe<ProgressBean>() {
            @Override
            public void call(Subscriber<? super ProgressBean> subscriber) {
                // Each subscription delivers the same bean once through onNext.
                subscriber.onNext(progressBean);
            }
        });

        return observable;
    }

    public HashSet<ProgressListener> getListeners() {
        synchronized (listeners) {
            return new HashSet<>(listeners);
        }
    }

    public void subscribe(Observer observer)
    {
        if (observer != null && observable != null)
        observable.subscribe(observer);
    }

    public void removeListener(ProgressListener listener)
    {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }
}
