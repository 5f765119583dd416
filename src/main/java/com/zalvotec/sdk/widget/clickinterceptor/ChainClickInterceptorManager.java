/*
 * Runs a fixed sequence of click interceptors for phone state, chat-match team and voice room
 * before an action proceeds. start or startGameExit resets shared state, queues the three
 * interceptors and calls next. Each interceptor either calls next to pass control on, or ends the
 * run by reporting onOk or onCancel and calling release. When the index passes the end of the
 * list, onComplete fires. One process-wide instance holds the list, index, callback and activity
 * reference, so a new start replaces any run still waiting on a dialog.
 */
package com.zalvotec.sdk.widget.clickinterceptor;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器 管理者
 * 处理 通话、匹配、 组队...
 * ｜｜
 * ｜↓
 * CallBack()
 */
public class ChainClickInterceptorManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ChainClickInterceptorManager mInstance;
    private List<ClickInterceptor> interceptors = new ArrayList<>();
    /**
     * Weak so the long-lived singleton does not keep the activity alive after it closes.
     */
    private WeakReference<FragmentActivity> activityRef;
    private CallBack callBack;//拦截器拦截之后的回调

    /**
     * Position of the next interceptor to run; next post-increments it and reset sets it back to
     * 0.
     */
    private int index;


    public static ChainClickInterceptorManager getInstance() {
        if (mInstance == null) {
            synchronized (ChainClickInterceptorManager.class) {
                if (mInstance == null) {
                    mInstance = new ChainClickInterceptorManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void start(FragmentActivity fragmentActivity, CallBack callBack) {
        reset(fragmentActivity, callBack);
        //拦截器连执行顺序
        interceptors.add(new PhoneClickInterceptor());
        // Messages come from the application context's string resources, so this works even if the
        // activity's resources differ.
        interceptors.add(new ChatMatchTeamClickInterceptor(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2456)));
        interceptors.add(new AudioClickInterceptor(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2457)));

        next();
    }

    /**
     * 退出游戏
     */
    public synchronized void startGameExit(FragmentActivity fragmentActivity, CallBack callBack) {
        reset(fragmentActivity, callBack);
        //拦截器连执行顺序
        interceptors.add(new PhoneClickInterceptor());
        interceptors.add(new ChatMatchTeamClickInterceptor(fragmentActivity.getString(R.string.biz_common_game_pk_exit)));
        // A null message leaves the voice-room dialog without custom text.
        interceptors.add(new AudioClickInterceptor(null));

        next();
    }

    /**
     * Clearing first matters: without it a new start would append to the previous run's
     * interceptors and run stale steps.
     */
    private void reset(FragmentActivity fragmentActivity, CallBack callBack) {
        interceptors.clear();
        activityRef = new WeakReference<>(fragmentActivity);
        this.callBack = callBack;
        index = 0;
    }

    protected void next() {
        // With three interceptors, indexes 0, 1 and 2 run, and at 3 onComplete fires. After
        // release the list is empty and the callback null, so a stray next does nothing visible.
        if(index >= interceptors.size()){
            if(callBack != null){
                callBack.onComplete();
            }
            return;
        }

        // Index advances before intercept runs, so when the interceptor calls next re-entrantly it
        // reaches the following entry, not itself.
        ClickInterceptor interceptor = interceptors.get(index++);
        if(interceptor != null){
            interceptor.intercept(this);
        }else{
            // A null entry ends the chain as if all steps passed, skipping any later interceptors.
            if(callBack != null){
                callBack.onComplete();
            }
        }
    }



    /**
     * Returns null if no run has started or the activity has been collected.
     */
    protected FragmentActivity getActivity(){
        if(activityRef != null && activityRef.get() != null){
            return activityRef.get();
        }
        return null;
    }
    protected CallBack getCallBack() {
        return callBack;
    }

    /**
     * index is left as is; start resets it. Nulling the callback turns any late dialog callback
     * into a no-op.
     */
    protected void release(){
        if(activityRef != null){
            activityRef.clear();
        }

        callBack = null;

        interceptors.clear();
    }




    /**
     * 拦截器拦截之后的回调
     * onOk() 命令执行回调
     * onCancel() 可以恢复操作，用户主动取消回调
     * onComplete() 全部拦截器执行完成开始发送命令
     */
    public interface CallBack {
        void onOk();

        void onCancel();

        void onComplete();
    }

}
