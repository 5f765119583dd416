/*
 * A countdown singleton that runs on the main thread: setListener and setDuration are chained
 * before start, which posts tickTask. Each run reports elapsedSeconds and then posts itself again
 * a second later, until elapsedSeconds*1000 reaches the duration and onCompleted fires instead of
 * a tick. With 3000 ms the listener gets ticks 0, 1 and 2, then onCompleted about three seconds
 * after start; with 0 ms it gets onCompleted with no tick. cancel and release stop the chain.
 */
package com.zalvotec.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The match-cancel countdown: ticks once a second with the seconds passed (0, 1, 2, ...) and
 * completes when the duration is over.
 */
public class MatchCountDownUtil {

    private static final long TICK_MILLIS = 1000L;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MatchCountDownUtil sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownStatusListener listener;
    private long durationMillis;
    private long elapsedSeconds;
    private boolean running;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Stops a run that is already under way after cancel.
            if (!running) {
                return;
            }
            if (elapsedSeconds * TICK_MILLIS >= durationMillis) {
                running = false;
                if (listener != null) {
                    listener.onCompleted();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(elapsedSeconds);
            }
            elapsedSeconds++;
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    private MatchCountDownUtil() {
    }

    public static MatchCountDownUtil getInstance() {
        if (sInstance == null) {
            synchronized (MatchCountDownUtil.class) {
                if (sInstance == null) {
                    sInstance = new MatchCountDownUtil();
                }
            }
        }
        return sInstance;
    }

    public MatchCountDownUtil setListener(CountDownStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public MatchCountDownUtil setDuration(long durationMillis) {
        this.durationMillis = durationMillis;
        return this;
    }

    /**
     * Starts over from 0; a countdown already running is restarted.
     */
    public void start() {
        // Removing the pending run first keeps a restart from leaving two chains ticking.
        handler.removeCallbacks(tickTask);
        elapsedSeconds = 0;
        running = true;
        handler.post(tickTask);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tickTask);
    }

    /**
     * Cancels and drops the listener.
     */
    public void release() {
        cancel();
        listener = null;
    }

    public interface CountDownStatusListener {
        void onTick(long num);

        void onCompleted();
    }
}
