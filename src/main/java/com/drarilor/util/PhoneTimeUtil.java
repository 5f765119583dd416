/*
 * A shared call-duration clock. startTimer resets the shown time to "00:00" and subscribes to a
 * one-second interval whose tick index equals the elapsed whole seconds. On each tick, on the main
 * thread, the index is formatted, kept in currentTime and passed to every registered callback,
 * both as text and as an int. restartTimer cancels the running interval before starting again,
 * stop cancels it while keeping the callbacks, and release also forgets the callbacks.
 */
package com.drarilor.util;

import com.zalvotec.sdk.log.WBLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhoneTimeUtil {
    private static volatile PhoneTimeUtil instance;
    private Subscription subscription;
    /**
     * Delivery follows registration order. addCallBack ignores duplicates and returns this for
     * chaining.
     */
    private List<PhoneTimeCallBack> callBacks;
    /**
     * Null until the first startTimer. After that it holds the last formatted tick, which
     * getCurrentTime hands to views created mid-call.
     */
    private String currentTime;
    private Long startTime;

    public static PhoneTimeUtil getInstance() {
        if (instance == null) {
            synchronized (PhoneTimeUtil.class) {
                if (instance == null) {
                    instance = new PhoneTimeUtil();
                }
            }
        }
        return instance;
    }

    private PhoneTimeUtil() {
        callBacks = new ArrayList<>();
    }

    public PhoneTimeUtil addCallBack(PhoneTimeCallBack callBack) {
        if (!callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
        return this;
    }

    public String getCurrentTime(){
        return currentTime;
    }

    private String formatElapsedMillis(long elapsedMillis) {
        if (elapsedMillis < 0) {
            return "00:00";
        }

        long ss = elapsedMillis % 1000;
        long ms = elapsedMillis / 1000;
        int second = (int) (ms % 60);
        long minute = ms / 60;
        int oneItemMinute = (int) (minute % 60);
        int hour = (int) ((minute / 60) % 60);
        WBLogger.d("hour:" + hour+"  minute:"+oneItemMinute+"   second:"+second);
        if (hour >= 1) {
            return String.format("%02d:%02d:%02d", hour, oneItemMinute, second);
        } else {
            return String.format("%02d:%02d",oneItemMinute, second);
        }
    }

    private int getTotalSeconds(long elapsedMillis){
        long ss = elapsedMillis % 1000;
        long ms = elapsedMillis / 1000;
        return (int) ms;
    }

    private int getSecondPart(long seconds){
        long ss = seconds % 1000;
        long ms = seconds / 1000;
        int second = (int) (ms % 60);
        return second;
    }

    /**
     * Non-positive input gives "00:00". Otherwise seconds, minutes and hours are split out, and
     * the hour field appears only from one hour up: 125 gives "02:05" and 3725 gives "01:02:05".
     */
    private String formatSeconds(long seconds){
        if (seconds <= 0) {
            return "00:00";
        }
        int second = (int) (seconds % 60);
        long minute = seconds / 60;
        int oneItemMinute = (int) (minute % 60);
        int hour = (int) ((minute / 60) % 60);
        WBLogger.d("hour:" + hour+"  minute:"+oneItemMinute+"   second:"+second);
        if (hour >= 1) {
            return String.format("%02d:%02d:%02d", hour, oneItemMinute, second);
        } else {
            return String.format("%02d:%02d",oneItemMinute, second);
        }
    }

    /**
     * Overwrites subscription without unsubscribing the old one. restartTimer unsubscribes first, so use
     * it to restart.
     */
    public void startTimer(){
        currentTime = "00:00";
        startTime = System.currentTimeMillis();
        // Integer.MAX_VALUE one-second ticks do not run out in practice, so the stream effectively
        // ends only on unsubscribe.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(Integer.MAX_VALUE)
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
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        WBLogger.d("===Time long:" + aLong);
                        for (PhoneTimeCallBack callBack :callBacks){
                            // currentTime is assigned inside the loop, so with no callback
                            // registered it keeps its previous value. The first tick is 0, which
                            // formats as "00:00" again.
                            currentTime = formatSeconds(aLong);
                            callBack.onTimeUpdated(currentTime);
                            // The tick index is the number of seconds elapsed since startTimer,
                            // passed as an int for threshold checks.
                            callBack.onElapsedSeconds((int) aLong.longValue());
                        }
                    }
                });
    }

    /**
     * Stops ticking and drops every callback. Views must register again after a later restartTimer.
     */
    public void release(){
        WBLogger.d("phone time release()");
        stop();
        callBacks.clear();
    }

    public void removeCallBack(PhoneTimeCallBack callBack){
        if(callBacks.contains(callBack)){
            callBacks.remove(callBack);
        }
    }

    /**
     * Unsubscribing first keeps only one interval alive. The callbacks stay registered, so the
     * same listeners see ticks restart at 0.
     */
    public void restartTimer(){
        WBLogger.d("phone time restartTimer()");
        if(subscription == null){
            startTimer();
        }else{
            subscription.unsubscribe();
            startTimer();
        }
    }

    /**
     * Stops ticking but leaves the callbacks and currentTime in place, so getCurrentTime still
     * returns the last shown time.
     */
    public void stop(){
        WBLogger.d("phone time stop()");
        if(subscription != null){
            subscription.unsubscribe();
        }
    }

    public interface PhoneTimeCallBack{
        void onTimeUpdated(String formattedTime);
        void onElapsedSeconds(int seconds);
    }
}
