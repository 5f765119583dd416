package com.zalvotec.sdk.psm.media.audio.recoder;

/**
 * A recorder: start, stop (finishes the take unless it is too short), finishRecord (finishes even
 * a short take), cancel (drops it), with the settings of {@link #setRecorder(AudioRecoder)}.
 */
public interface IAudioRecoder {

    void setListener(AudioRecoderListener listener);

    void setRecorder(AudioRecoder recoder);

    void start();

    void stop();

    void finishRecord();

    void cancel();

    void onError(Exception e, String tip, int errorCode);

    /** The microphone became free again. */
    void onRecordIdle();

    /** Something else took the microphone. */
    void onRecordBusy();

    boolean isRecording();

    void destroy();
}
