package com.zalvotec.sdk.psm.media.audio.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.zalvotec.sdk.core.base.WBContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coordinates the app's audio businesses (voice room, calls, games, feed player ...).
 * <p>
 * A business announces itself with {@link #start}/{@link #requestAudioFocus} and leaves with
 * {@link #stop}/{@link #abandonAudioFocus}; every registered {@link WanbaAudioBizStatusListener}
 * is told, so e.g. the feed float player can pause while a voice room is open and the float
 * buttons can move out of the way. Losing system audio focus is reported as
 * {@link WanbaAudioBizStatusListener#onBizPause} for the business that held it.
 * <p>
 * Business type codes seen at the call sites: 1 voice room, 2 call/communication,
 * 3 native game, 4 cocos game.
 */
public class WanbaAudioManager {

    public interface WanbaAudioBizStatusListener {
        void onBizStart(int bizType);

        void onBizStop(int bizType);

        void onBizPause(int bizType);
    }

    private static volatile WanbaAudioManager instance;

    private final List<WanbaAudioBizStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> activeBiz = new LinkedHashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int focusBiz = -1;

    private final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            final int biz = focusBiz;
            if (biz < 0) {
                return;
            }
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                dispatch(biz, 2);
            }
        }
    };

    private WanbaAudioManager() {
    }

    public static WanbaAudioManager getInstance() {
        if (instance == null) {
            synchronized (WanbaAudioManager.class) {
                if (instance == null) {
                    instance = new WanbaAudioManager();
                }
            }
        }
        return instance;
    }

    public void addBizStatusListener(WanbaAudioBizStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBizStatusListener(WanbaAudioBizStatusListener listener) {
        listeners.remove(listener);
    }

    /** Marks the business as running and tells the listeners (always, even if it already ran). */
    public void start(int bizType) {
        synchronized (activeBiz) {
            activeBiz.add(bizType);
        }
        dispatch(bizType, 0);
    }

    /** Marks the business as ended and tells the listeners (always, even if it was not running). */
    public void stop(int bizType) {
        synchronized (activeBiz) {
            activeBiz.remove(bizType);
        }
        dispatch(bizType, 1);
    }

    public void pause(int bizType) {
        dispatch(bizType, 2);
    }

    public boolean isBizActive(int bizType) {
        synchronized (activeBiz) {
            return activeBiz.contains(bizType);
        }
    }

    public List<Integer> getActiveBiz() {
        synchronized (activeBiz) {
            return new ArrayList<>(activeBiz);
        }
    }

    /** Requests system audio focus (music stream) for the business, then reports it started. */
    public boolean requestAudioFocus(int bizType) {
        boolean granted = false;
        AudioManager audioManager = audioManager();
        if (audioManager != null) {
            granted = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        focusBiz = bizType;
        start(bizType);
        return granted;
    }

    /** Gives system audio focus back (if this business held it) and reports the business stopped. */
    public void abandonAudioFocus(int bizType) {
        if (focusBiz == bizType) {
            AudioManager audioManager = audioManager();
            if (audioManager != null) {
                audioManager.abandonAudioFocus(focusChangeListener);
            }
            focusBiz = -1;
        }
        stop(bizType);
    }

    private AudioManager audioManager() {
        Context context = WBContext.getAppContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** @param what 0 start, 1 stop, 2 pause; listeners are called on the main thread. */
    private void dispatch(final int bizType, final int what) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (WanbaAudioBizStatusListener listener : listeners) {
                    if (what == 0) {
                        listener.onBizStart(bizType);
                    } else if (what == 1) {
                        listener.onBizStop(bizType);
                    } else {
                        listener.onBizPause(bizType);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
