/*
 * Process-wide broadcaster of audition start and stop notifications. getInstance lazily creates
 * one shared instance with double-checked locking on a volatile field, listeners register through
 * addStatusListener, and notifyStart or notifyStop call each registered listener in registration
 * order, passing on the caller's type value.
 */
package com.zalvotec.sdk.psm.voice.recordpanel;

import java.util.ArrayList;

public class FeedAudioAuditionListener {
    private static volatile FeedAudioAuditionListener instance;
    /**
     * Status codes for callers to pass as the type argument; the notify methods forward whatever
     * int they receive without checking it.
     */
    public static final int STATUS_START = 0x01;
    public static final int STATUS_STOP = 0x02;

    private ArrayList<FeedAudioAuditionStatusListener> statusListeners = new ArrayList<>();

    public static FeedAudioAuditionListener getInstance()
    {
        if (instance == null) {
            synchronized (FeedAudioAuditionListener.class) {
                if (instance == null) {
                    instance = new FeedAudioAuditionListener();
                }
            }
        }
        return instance;
    }

    public void addStatusListener(FeedAudioAuditionStatusListener statusListener) {
        // Null listeners are dropped, but the same listener added twice is kept twice and then
        // gets each notification twice.
        if (statusListener == null) return;
        statusListeners.add(statusListener);
    }

    public void notifyStart(int type) {
        if (statusListeners != null) {
            for (int i = 0; i < statusListeners.size(); i++) {
                statusListeners.get(i).onStart(type);
            }
        }
    }

    /**
     * Stop notifications are delivered through onStop, with the same type value that was passed
     * in.
     */
    public void notifyStop(int type) {
        if (statusListeners != null) {
            for (int i = 0; i < statusListeners.size(); i++) {
                statusListeners.get(i).onStop(type);
            }
        }
    }

    public void removeStatusListener(FeedAudioAuditionStatusListener statusListener) {
        // ArrayList.remove removes only the first occurrence, so a listener that was added twice
        // stays registered once.
        if (statusListener != null && statusListeners.contains(statusListener)) {
            statusListeners.remove(statusListener);
        }
    }

    public interface FeedAudioAuditionStatusListener {
        public void onStart(int type);
        public void onStop(int type);
    }
}
