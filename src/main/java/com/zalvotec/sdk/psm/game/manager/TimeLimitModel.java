/*
 * Runs a once-per-second countdown on its own handler thread and posts each tick as a
 * TimeLimitEvent on the default EventBus. startCountdown builds the thread if needed and fires an
 * immediate tick. Each tick decrements the count and schedules the next, until the count reaches
 * zero or the model is disabled. At that point a final event with limited false is posted and the
 * thread is quit. Public methods and the handler share the model's lock for state changes.
 */
package com.zalvotec.sdk.psm.game.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalvotec.sdk.psm.common.event.TimeLimitEvent;

import de.greenrobot.event.EventBus;

public class TimeLimitModel {
    private static final TimeLimitModel INSTANCE = new TimeLimitModel();

    /**
     * 当前剩余秒数
     */
    private int remainingSeconds = 0;
    /**
     * 倒计时handler
     */
    private TimeLimitHandler handler;
    /**
     * handler线程
     */
    private HandlerThread handlerThread;
    /**
     * 是否启动中
     */
    private boolean enabled = false;

    private TimeLimitModel() {
    }

    /**
     * Also runs on the handler thread during the final tick; once the thread is quit, the next
     * startCountdown has to build a new one.
     */
    private synchronized void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * 获取单例
     */
    public static TimeLimitModel getInstance() {
        return INSTANCE;
    }

    /**
     * 启动handler线程
     */
    private synchronized void ensureHandlerThread() {
        if (handler == null) {
            handlerThread = new HandlerThread("TimeLimit");
            handlerThread.start();
            handler = new TimeLimitHandler(handlerThread.getLooper());
        }
    }

    /**
     * 停止服务
     */
    public synchronized void stop() {
        releaseHandler();
    }

    /**
     * 获取当前剩余时间
     */
    public int getRemainingTime() {
        return remainingSeconds;
    }

    /**
     * 是否在限制时间内
     *
     * @return true:限制时间内 false:不在限制时间内
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 开启倒计时
     *
     * @param timeSeconds 倒计时时间 单位s
     */
    public synchronized void startCountdown(int timeSeconds) {
        ensureHandlerThread();
        this.remainingSeconds = timeSeconds;
        this.enabled = true;
        handler.sendEmptyMessage(0);
    }

    /**
     * 时间重置
     */
    public synchronized void reset() {
        this.remainingSeconds = 0;
        this.enabled = false;
        // The handler turns this message into a final false/0 event and releases the thread; with
        // no handler nothing is posted.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    class TimeLimitHandler extends Handler {
        TimeLimitHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeLimitEvent event = new TimeLimitEvent();
            synchronized (TimeLimitModel.this) {
                if (enabled && remainingSeconds > 0) {
                    remainingSeconds--;
                    // Example: startCountdown(3) posts 2 at once, then 1 and 0 a second apart,
                    // then false/0. Clearing pending messages means a restart mid-countdown still
                    // leaves only one tick chain.
                    removeMessages(0);
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    remainingSeconds = 0;
                    enabled = false;
                    releaseHandler();
                }
                event.limited = enabled;
                event.limitSeconds = remainingSeconds;
            }
            EventBus.getDefault().post(event);
        }
    }
}
