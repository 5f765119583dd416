/*
 * Runs a once-per-second tick on a Handler and calls every registered listener on each tick. start
 * posts the first tick at once, and the handler then reposts itself 1000 ms after each tick until
 * stop removes all pending messages. The state field stops repeated start calls from stacking
 * extra tick chains. The handler reaches its owner through a SoftReference and returns without
 * reposting once the owner is gone, which ends the chain.
 */
package com.zalvotec.who.voiceroom.util;

import android.os.Handler;
import android.os.Message;

import com.zalvotec.sdk.log.WBLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 实时消息计时
 */

public class AudioMessageTimeCutDownUtil {

    /**
     * 0 before the first start, MSG_TICK while running, and -1 after stop. Only MSG_TICK blocks
     * start.
     */
    private int state;

    /**
     * Created when the field is initialized with no Looper argument, so it binds to the Looper of
     * the thread that constructs this object, and all ticks run there.
     */
    private TimeCutDownHandle handler = new TimeCutDownHandle(this);

    private ArrayList<OnCutDownListener> listeners = new ArrayList<>();

    /**
     * Null listeners and equal duplicates are ignored, so each listener is called at most once per
     * tick.
     */
    public void addListener(OnCutDownListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(OnCutDownListener listener) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void start() {
        // A second start while running does nothing. After stop, state is -1, so start works
        // again.
        if (state != TimeCutDownHandle.MSG_TICK) {
            WBLogger.d("==startCutDown==" + state);
            state = TimeCutDownHandle.MSG_TICK;
            handler.sendEmptyMessageDelayed(TimeCutDownHandle.MSG_TICK, 0);
        }
    }

    public void stop() {
        if (handler != null) {
            // -1 marks the countdown as stopped
            state = -1;
            // A null token removes every pending message and callback, including the self-posted
            // tick, which breaks the repost chain.
            handler.removeCallbacksAndMessages(null);
        }
    }


    static class TimeCutDownHandle extends Handler {

        public static final int MSG_TICK = 1;
        public static final int MSG_STOP = 2;

        private SoftReference<AudioMessageTimeCutDownUtil> ownerRef;

        public int state;

        public TimeCutDownHandle(AudioMessageTimeCutDownUtil owner) {
            this.ownerRef = new SoftReference<AudioMessageTimeCutDownUtil>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioMessageTimeCutDownUtil owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            if (msg.what == MSG_TICK) {
                state = MSG_TICK;
                WBLogger.d("==doing===");
                if (owner.listeners != null) {
                    for (int i = 0; i < owner.listeners.size(); i++) {
                        owner.listeners.get(i).onCutDown();
                    }
                }
                // The repost happens after the listeners run, so each interval is 1000 ms plus the
                // listeners' run time, and the drift adds up.
                this.sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
        }
    }

    public interface OnCutDownListener {
        void onCutDown();
    }
}
