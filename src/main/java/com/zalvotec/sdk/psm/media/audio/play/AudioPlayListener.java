package com.zalvotec.sdk.psm.media.audio.play;

/**
 * Events of an {@link IAudioPlay}: start, pause, resume and stop, progress of caching, buffering
 * and playing (sizes or positions against the total), completion and errors.
 * {@link AudioPlaySimpleListener} gives empty bodies for all of them.
 */
public interface AudioPlayListener {

    void onStart(String playFile);

    void onStop();

    void onPause();

    void onResume(String playFile);

    void onDestroy();

    void onCacheProgress(int downloadedSizeInt, int totalSize);

    void onPlayProgress(int downloadedSizeInt, int totalSize);

    void onCompletion();

    void onBufferStart();

    void onBufferProgress(int downloadedSizeInt, int totalSize);

    void onError(Exception exception, String error);

    void onPlayerError(int what, int extra);
}
