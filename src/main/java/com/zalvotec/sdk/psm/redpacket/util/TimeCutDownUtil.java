/*
 * Shared one-second ticker: a lazily created singleton keeps a listener list without duplicates
 * and a Handler that, once started, calls every registered listener and re-posts itself 1000 ms
 * later. startCutDown is ignored while already ticking, and stopCutDown drops pending ticks so
 * that a later start begins again with an immediate tick. The handler reaches the singleton only
 * through a soft reference, and the chain of ticks ends if that reference is cleared.
 */
package com.zalvotec.sdk.psm.redpacket.util;

import android.os.Handler;
import android.os.Message;

import com.zalvotec.sdk.log.WBLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class TimeCutDownUtil {
    private static TimeCutDownUtil instance;
    /**
     * Built with Handler's default constructor during the first getInstance call, so it binds to
     * that thread's looper; ticks and listener callbacks run on that thread.
     */
    private TimeCutDownHandle handler = new TimeCutDownHandle(this);
        private ArrayList<OnCutDownListener> listeners = new ArrayList<>();
    /**
     * Equals MSG_TICK while ticking and -1 after a stop; it starts at 0, so the first startCutDown
     * goes through.
     */
    private int cutDownState;


    public interface OnCutDownListener {
        public void onCutDown();
    }

    private TimeCutDownUtil() {

    }

    public static TimeCutDownUtil getInstance() {
        if (instance == null) {
            instance = new TimeCutDownUtil();
        }
        return instance;
    }


    /**
     * Null listeners and ones already registered are ignored, so each listener appears at most
     * once and is called once per tick.
     */
    public void addListener(OnCutDownListener listener) {
            if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {

            listeners.add(listener);
        }

        }
    public void removeListener(OnCutDownListener listener){
    if (listener == null) {
        return;
    }
    if (listeners.contains(listener)) {
        listeners.remove(listener);
    }
    }


    /**
     * The first tick is posted with no delay; the state check keeps a second call from starting a
     * parallel chain that would double the rate.
     */
    public void startCutDown() {
        if (cutDownState != TimeCutDownHandle.MSG_TICK) {
            WBLogger.d("==startCutDown==" + cutDownState);
            cutDownState = TimeCutDownHandle.MSG_TICK;
            handler.sendEmptyMessageDelayed(TimeCutDownHandle.MSG_TICK, 0);
        }

    }


    /**
     * Removing all callbacks and messages ends the pending chain, and resetting the state lets
     * startCutDown run again.
     */
    public void stopCutDown() {
        if (handler != null) {
            cutDownState = -1;
            handler.removeCallbacksAndMessages(null);
        }

    }
    /**
     * 软引用随时会被回收
     */
    static class TimeCutDownHandle extends Handler {
        public static final int MSG_TICK = 0x01;
        public static final int MSG_FINISH = 0x02;
        private SoftReference<TimeCutDownUtil> utilRef;


        public int tickState;


        public TimeCutDownHandle(TimeCutDownUtil util) {
            this.utilRef = new SoftReference(util);

        }

        @Override
        public void handleMessage(Message msg) {
            TimeCutDownUtil timeCutDownUtil = utilRef.get();

            // If the soft reference was cleared, the message is dropped without re-posting, which
            // ends the chain.
            if (timeCutDownUtil == null) {
                return;
            }
            switch (msg.what) {


                case MSG_TICK:
                    tickState = MSG_TICK;

                    if (null != timeCutDownUtil.listeners) {
                        // Listeners are notified from a copy, so a listener may add or remove
                        // listeners, itself included, during onCutDown without disturbing this
                        // loop; such changes take effect from the next tick.
                        ArrayList<OnCutDownListener> snapshot = new ArrayList<>(timeCutDownUtil.listeners);
                        for (int i =0; i < snapshot.size(); i++) {
                            snapshot.get(i).onCutDown();

                        }
                    }
                    // Re-posting after the listeners return gives one tick per second plus the
                    // time the listeners take.
                    sendEmptyMessageDelayed(TimeCutDownHandle.MSG_TICK, 1000);
                    break;



            }
        }
    }
    }
