/*
 * A shared one-shot delay built on RxJava. start runs a two-tick interval; when it completes,
 * onFinished is called on every registered listener on the Android main thread, and the running
 * flag is cleared so start can fire again. stop cancels a pending run, in which case no listener
 * is notified. Listeners stay registered across runs until they are removed.
 */
package com.drarilor.util;

import com.zalvotec.sdk.log.WBLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DelayFinishUtil {
    private static volatile DelayFinishUtil instance;
    private Subscription subscription;
    /**
     * Read on the main thread in onCompleted. addListener skips a listener that is already
     * present, so each one is called once per run.
     */
    private List<OnDelayFinishListener> listeners = new ArrayList<>();
    private AtomicBoolean running = new AtomicBoolean(false);

    public static DelayFinishUtil getInstance() {
        if (instance == null) {
            synchronized (DelayFinishUtil.class) {
                if (instance == null) {
                    instance = new DelayFinishUtil();
                }
            }
        }
        return instance;
    }

    public void addListener(OnDelayFinishListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        // The compareAndSet makes start() do nothing while a run is in progress. running is
        // cleared in onCompleted or stop().
        if (running.compareAndSet(false, true)) {
            // Drops the subscription of a previous run, which has already completed or been
            // stopped by the time running is false again.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // Emits tick 0 at once and tick 1 after one second, and take(2) completes right after
            // the second tick, so listeners fire about one second after start. observeOn puts
            // onNext, onCompleted and so every onFinished on the main thread.
            subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(2) //设置执行总数为2
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Long, Long>() {
                        @Override
                        public Long call(Long aLong) {
                            return aLong;
                        }
                    })
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            WBLogger.d("===interval onCompeted()");
                            //如果你想做的事情仅仅是定时执行而已，则无需复写onNext方法，直接复写onCompleted()即可。     但是方法名叫做onCompleted，则执行完成会调用它，且只调用一次。
                            for (OnDelayFinishListener listener : listeners) {
                                listener.onFinished();
                            }
                            running.set(false);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            WBLogger.d("===interval long:" + aLong);
                        }
                    });
        }

    }

    /**
     * Cancelling before completion means onCompleted never runs, so listeners are not notified.
     * Clearing running lets the next start begin a fresh run.
     */
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        running.set(false);
    }


    public void removeListener(OnDelayFinishListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface OnDelayFinishListener {
        void onFinished();
    }
}
