/*
 * Runs a countdown on RxJava 1 that ticks once a second and reports each tick and the end to one
 * listener. Callers set the duration and listener through the chained setters, then call start().
 * start() replaces any countdown still active, and cancel() or release() stop it. Callers that get
 * the same instance from getInstance() share its duration, listener, subscription and running
 * flag, so one caller's start() ends a countdown begun by another.
 */
package com.zalvotec.who.friend.util;

import android.content.Context;

import com.zalvotec.sdk.core.base.manager.SingleInstanceManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class CountDownUtil implements SingleInstanceManager.SingleInstanceBase{
    private CountDownStatusListener statusListener;
    /**
     * Length in milliseconds; init() sets 10 seconds. Only whole seconds count: 2500 gives 2
     * ticks, and anything under 1000 gives none and completes at once.
     */
    private int duration;
    private Subscription subscription;
    private boolean running;
    /**
     * 获取单例
     */
    public static CountDownUtil getInstance(){
        return SingleInstanceManager.getInstance(CountDownUtil.class);
    }

    private void startCountDown(){
        // interval(0, 1000 ms) emits 0 at once, then 1, 2 and so on each second; take(duration /
        // 1000) completes after that many values. With 10000 ms the listener sees ticks 0 through
        // 9, then onCompleted about nine seconds after start. observeOn puts every callback on the
        // Android main thread.
        subscription = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS).take(duration / 1000)
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return aLong;
                    }
                }).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // The flag is cleared before the listener hears of the end, so isRunning()
                        // already returns false inside its onCompleted.
                        running = false;
                        if(subscription != null && subscription.isUnsubscribed()){
                            subscription.unsubscribe();
                        }
                        if(statusListener != null){
                            statusListener.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if(statusListener != null){
                            statusListener.onTick(aLong);
                        }
                    }
                });
    }

    /**
     * 取消倒计时
     */
    public void cancel(){
        // Sends onCompleted even when nothing was running, the same call a natural end makes.
        running = false;
        if(subscription != null){
            subscription.unsubscribe();
        }
        if(statusListener != null){
            statusListener.onCompleted();
        }
    }

    /**
     * 是否在计时中
     */
    public boolean isRunning(){
        return running;
    }

    /**
     * 取消计时，释放资源
     */
    public void release(){
        // Unlike cancel(), sends no onCompleted and drops the listener, so a later start() reports
        // nothing until a listener is set again.
        running = false;
        if(null != statusListener){
            statusListener = null;
        }
        if(null != subscription){
            subscription.unsubscribe();
        }
        subscription = null;
    }


    /**
     * 设置状态监听器
     */
    public CountDownUtil setStatusListener(CountDownStatusListener statusListener){
        this.statusListener = statusListener;
        return this;
    }
    @Override
    public void init(Context aContext) {
        duration = 10*1000;
    }

    /**
     * 设置倒计时时长
     * @param duration 倒计时时长，单位毫秒
     */
    public CountDownUtil setDuration(int duration){
        this.duration = duration;
        return this;
    }

    /**
     * 设置倒计时时长
     * @param duration 倒计时时长，单位毫秒
     */
    public CountDownUtil setDurationMillis(long duration){
        // The long goes through its decimal text into Integer.parseInt, so a value above
        // Integer.MAX_VALUE throws NumberFormatException.
        this.duration = Integer.parseInt(String.valueOf(duration));
        return this;
    }

    /**
     * 开始计时
     */
    public void start(){
        // A Subscription cannot be restarted, so each branch builds a new one; an active one is
        // unsubscribed first, which ends it without calling its onCompleted.
        running = true;
        if(subscription == null){
            startCountDown();
        }else{
            if(subscription.isUnsubscribed()){
                startCountDown();
            }else{
                subscription.unsubscribe();
                startCountDown();
            }
        }
    }

    /**
     * onTick gets the tick index counted from 0, not the seconds left.
     */
    public interface CountDownStatusListener{
        void onTick(long time);
        void onCompleted();
    }
}
