package com.zalvotec.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One countdown for the game voice: started when the MQTT connection drops, cancelled when it
 * comes back; if it runs out, the listener ends the voice.
 */
public class VoiceCountDownUtil {

    /**
     * How long voice stays up without the MQTT connection.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;

    private static volatile VoiceCountDownUtil sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownStatusListener listener;
    private boolean running;

    private final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (listener != null) {
                listener.onCompleted();
            }
        }
    };

    private VoiceCountDownUtil() {
    }

    public static VoiceCountDownUtil getInstance() {
        if (sInstance == null) {
            synchronized (VoiceCountDownUtil.class) {
                if (sInstance == null) {
                    sInstance = new VoiceCountDownUtil();
                }
            }
        }
        return sInstance;
    }

    public void setCountDownStatusListener(CountDownStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the countdown; a countdown already running keeps its time.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(completeTask, COUNT_DOWN_MILLIS);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(completeTask);
    }

    /**
     * Cancels the countdown and drops the listener.
     */
    public void release() {
        cancel();
        listener = null;
    }

    public interface CountDownStatusListener {
        void onCompleted();
    }
}
