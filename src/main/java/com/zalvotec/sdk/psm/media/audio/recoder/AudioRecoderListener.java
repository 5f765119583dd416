package com.zalvotec.sdk.psm.media.audio.recoder;

/**
 * Events of an {@link IAudioRecoder}: start, each recorded second, the finished take, errors
 * (with a code: 1 too short, 4 nothing recorded, 9 wrong state, 10 short but kept), and cancel.
 */
public interface AudioRecoderListener {

    void onStart();

    void onProgress(int seconds);

    void onFinish(AudioRecoder audioData);

    void onError(Exception e, String msg, int code);

    void onCancel();
}
