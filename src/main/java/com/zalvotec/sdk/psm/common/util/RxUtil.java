package com.zalvotec.sdk.psm.common.util;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class RxUtil {

    private static final int RANGE_START = 1;
    private static final int RANGE_COUNT = 5;
    private static final int MAX_ATTEMPTS = 10;


    /**
     * One stateless raw instance serves every element type, and ioToMainTransformer hands it out
     * through an unchecked cast.
     */
    private static final Observable.Transformer SCHEDULER_TRANSFORMER  = new Observable.Transformer() {
        @Override
        public Object call(Object o) {
            return ((Observable) o).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true);
        }
    };

    public static void throttleClicks(View view, long ms, Action1<Void> action) {
        RxView.clicks(view)
                .throttleFirst(ms, TimeUnit.MILLISECONDS)
                .subscribe(action);
    }

    /**
     * Same as throttleClicks with the window fixed at 500 milliseconds.
     */
    public static void throttleClicksDefault(View view, Action1<Void> action) {
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(action);
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> ioToMainTransformer() {
        return SCHEDULER_TRANSFORMER;
    }

    /**
     * Pairs each emission with an attempt number from 1 to 5 and delays it by that many seconds.
     * A sixth emission that is an error ends the stream with that error.
     *
     * @param <T>
     * @return
     */
    public static <T> Observable.Transformer<T, Long> retryWithBackoff() {
        return new Observable.Transformer<T, Long>() {
            @Override
            public Observable<Long> call(Observable<T> observable) {
                return observable
                        .zipWith(Observable.range(RANGE_START, RANGE_COUNT + 1), new Func2<T, Integer, Object>() {
                            @Override
                            public Object call(T t, Integer integer) {
                                return integer > RANGE_COUNT ? t : integer;
                            }
                        })
                        .flatMap(new Func1<Object, Observable<Long>>() {
                            @Override
                            public Observable<Long> call(Object attempt) {
                                if (!(attempt instanceof Integer)) {
                                    return attempt instanceof Throwable ? Observable.<Long>error((Throwable) attempt) : Observable.<Long>empty();
                                }
                                // The integer is passed with TimeUnit.SECONDS, so each value is
                                // read as a count of seconds, e.g. 3 means 3 seconds.
                                return Observable.timer((Integer) attempt, TimeUnit.SECONDS);
                            }
                        });
            }
        };
    }

    /**
     * Holds the downstream subscriber only through a weak reference.
     */
    public static class WeakSubscriptionOperator<T> implements Observable.Operator<T, T> {
        /**
         * Each downstream subscriber gets its own wrapper. Once that subscriber is collected, it
         * simply stops receiving events.
         */
        @Override
        public Subscriber<? super T> call(Subscriber<? super T> subscriber) {
            return new WeakSubscriptionSubscriber<>(subscriber);
        }

        private static class WeakSubscriptionSubscriber<T> extends Subscriber<T> {
            private final WeakReference<Subscriber<? super T>> actualSubscriber;

            private WeakSubscriptionSubscriber(final Subscriber<? super T> actual) {
                actualSubscriber = new WeakReference<>(actual);
                // Adding the wrapper to the downstream subscriber unsubscribes the wrapper
                // whenever the downstream unsubscribes.
                actual.add(this);
            }

            @Override
            public void onCompleted() {
                // Events are forwarded only while the wrapper is subscribed and the downstream is
                // still reachable. Otherwise they are dropped without notice.
                Subscriber<? super T> actual = actualSubscriber.get();
                if (!isUnsubscribed() && actual != null) {
                    actual.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                Subscriber<? super T> actual = actualSubscriber.get();
                if (!isUnsubscribed() && actual != null) {
                    actual.onError(e);
                }
            }

            @Override
            public void onNext(T t) {
                Subscriber<? super T> actual = actualSubscriber.get();
                if (!isUnsubscribed() && actual != null) {
                    actual.onNext(t);
                }
            }
        }
    }

}
