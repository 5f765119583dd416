/*
 * Drives a room's preparation screen. refreshRoom copies a RoomBody into seat and observer lists
 * owned by the caller and tells the attached PrepareView what changed, and a one-second RxJava
 * timer counts down through the same view. attachView must come first, since every method uses
 * view without a null check. The countdown value and the timer subscription are fields, so
 * starting a new countdown cancels the one already running.
 */
package com.zalvotec.protocol.presenter;

import com.zalvotec.bean.RoomBody;
import com.zalvotec.bean.RoomSeat;
import com.zalvotec.bean.RoomUser;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.mvp.view.PrepareView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PreparePresenter{
    private static final String TAG="PreparePresenter";
    protected PrepareView view;

    /**
     * Seconds still to show, decremented once per timer tick on the main thread.
     */
    protected int countdown;
    private Subscription timerSubscription;

    /**
     * 取消倒计时
     */
    public void stopCountdown() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
    }

    /**
     * 显示倒计时
     * @param time
     */
    public void showCountdown(int time) {
        view.onStatusChanged(time);
    }
    /**
     * 刷新房间页面信息
     * @param body RoomBody
     */
    public void refreshRoom(RoomBody body,List<RoomSeat> seats,List<RoomUser> observerList) {
        // Both lists are cleared and refilled in place, so callers keep the same list objects.
        seats.clear();
        String campId="";
        for(int i = 0; i<body.positions.size();i++){
            if(body.positions.get(i).userInfo!=null){
                // For the current user's seat, the prepared state is reported with camp "0" or
                // "1"; any other camp value is passed as null.
                if (UserInfoSPManager.getInstance().getUserId().equals(body.positions.get(i).userInfo.uid)){
                    if ("0".equals(body.positions.get(i).campId)){
                        campId="0";
                        view.onPrepareResult(body.positions.get(i).prepared,campId);
                    }else if ("1".equals(body.positions.get(i).campId)){
                        campId="1";
                        view.onPrepareResult(body.positions.get(i).prepared,campId);
                    } else {
                        view.onPrepareResult(body.positions.get(i).prepared,null);
                    }
                }

            }
            seats.add(body.positions.get(i));
        }
        //当有位置变化时触发
        view.onStart();

        observerList.clear();
        //重置观战者区域
        view.onUserReady(null,false);
        if (body.observerList!=null){
            // Passes the number of observers, not a time, to the view's showCountdown.
            view.showCountdown(body.observerList.size());
        }
        for ( int j = 0; body.observerList != null && j < body.observerList.size(); j++) {
            // The current user is shown through onUserReady and is left out of observerList.
            if (UserInfoSPManager.getInstance().getUserId().equals(body.observerList.get(j).uid)){
                view.onUserReady(body.observerList.get(j),true);
            }else{
                observerList.add(body.observerList.get(j));
            }
        }
        view.onReset();
    }
    public void attachView(PrepareView view) {
        this.view = view;
    }
    /**
     * 开始倒计时
     * @param seconds
     */
    public void startCountdown(int seconds) {
        stopCountdown();
        this.countdown = seconds;
        // The first tick comes at once: startCountdown(3) shows 2, 1 and 0 at 0, 1 and 2 seconds,
        // and the tick at 3 seconds finds 0 and unsubscribes.
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (countdown > 0) {
                            showCountdown(--countdown);
                        } else {
                            if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
                                timerSubscription.unsubscribe();
                            }
                        }
                    }
                });
    }
    public void unsubscribe(){
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
    }
}
