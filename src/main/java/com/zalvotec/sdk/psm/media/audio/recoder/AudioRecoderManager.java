package com.zalvotec.sdk.psm.media.audio.recoder;

import android.content.Context;

/**
 * The one recorder of the process: which {@link IAudioRecoder} records (an {@link AudioRecoderImp}
 * unless another is set), with which settings, and who hears its events.
 */
public class AudioRecoderManager {

    private static volatile AudioRecoderManager instance;

    private Context context;
    private IAudioRecoder recoder;
    private AudioRecoderListener listener;

    private AudioRecoderManager() {
    }

    public static AudioRecoderManager getInstance() {
        if (instance == null) {
            synchronized (AudioRecoderManager.class) {
                if (instance == null) {
                    instance = new AudioRecoderManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /** The recorder to use; null means the default one. */
    public AudioRecoderManager setRecoder(IAudioRecoder recoder) {
        this.recoder = recoder != null ? recoder : new AudioRecoderImp();
        this.recoder.setListener(listener);
        return this;
    }

    public AudioRecoderManager setConfig(AudioRecoder config) {
        getRecoder().setRecorder(config);
        return this;
    }

    public AudioRecoderManager setListener(AudioRecoderListener listener) {
        this.listener = listener;
        getRecoder().setListener(listener);
        return this;
    }

    public void start(Context context) {
        init(context);
        getRecoder().start();
    }

    /** Finishes the take. */
    public void stop(Context context) {
        stop();
    }

    public void stop() {
        if (recoder != null && recoder.isRecording()) {
            recoder.stop();
        }
    }

    /** Ends a recording that must not be kept (e.g. the app went to the background). */
    public void stopRecord(Context context) {
        cancel(context);
    }

    /** Interrupted from outside (e.g. a call): the take so far is finished. */
    public void pause(Context context) {
        if (recoder != null && recoder.isRecording()) {
            recoder.finishRecord();
        }
    }

    public void cancel(Context context) {
        if (recoder != null && recoder.isRecording()) {
            recoder.cancel();
        }
    }

    /** Forgets the listener, so a finished panel hears nothing more. */
    public void reset() {
        listener = null;
        if (recoder != null) {
            recoder.setListener(null);
        }
    }

    public void release() {
        if (recoder != null) {
            recoder.destroy();
            recoder = null;
        }
        listener = null;
    }

    private IAudioRecoder getRecoder() {
        if (recoder == null) {
            setRecoder(null);
        }
        return recoder;
    }
}
