package com.zalvotec.sdk.psm.media.audio.recoder;

/**
 * Empty bodies for every {@link AudioRecoderListener} event; each recorded second also arrives
 * as {@link #onTimeChanged(long)}.
 */
public abstract class AudioRecoderSimpleListener implements AudioRecoderListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int seconds) {
        onTimeChanged(seconds);
    }

    /** Seconds recorded so far. */
    public void onTimeChanged(long time) {
    }

    @Override
    public void onFinish(AudioRecoder audioData) {
    }

    @Override
    public void onError(Exception e, String msg, int code) {
    }

    @Override
    public void onCancel() {
    }
}
