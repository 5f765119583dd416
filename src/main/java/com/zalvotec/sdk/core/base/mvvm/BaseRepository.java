/*
 * Gathers Rx subscriptions in one CompositeSubscription so they can be released together;
 * addSubscription rebuilds the composite if the public field was set to null.
 */
package com.zalvotec.sdk.core.base.mvvm;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseRepository {
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }
    public void clearSubscriptions() {
        if (subscriptions != null) {
            // clear() unsubscribes and drops every held subscription but leaves the composite able
            // to accept new ones.
            subscriptions.clear();
        }
    }
}
