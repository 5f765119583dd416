// Stand-in for rxbinding-recyclerview-v7 1.0.1 (com.jakewharton.rxbinding:rxbinding-recyclerview-v7) as Jetifier
// would have rewritten it: the same binding, taking androidx.recyclerview.widget.RecyclerView instead of the
// support-library RecyclerView. Only the member the code calls.
package com.jakewharton.rxbinding.support.v7.widget;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public final class RxRecyclerView {

    private RxRecyclerView() {
    }

    /**
     * Emits the new scroll state of {@code view} each time it changes. The listener is added on
     * subscribe and removed (on the main thread) when the subscriber unsubscribes.
     */
    @CheckResult
    @NonNull
    public static Observable<Integer> scrollStateChanges(@NonNull final RecyclerView view) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                MainThreadSubscription.verifyMainThread();

                final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(newState);
                        }
                    }
                };

                subscriber.add(new MainThreadSubscription() {
                    @Override
                    protected void onUnsubscribe() {
                        view.removeOnScrollListener(listener);
                    }
                });

                view.addOnScrollListener(listener);
            }
        });
    }
}
