/*
 * Gives an empty body for each AudioPlayListener callback, so a caller can subclass it and
 * override only the events it cares about.
 */
package com.zalvotec.sdk.psm.media.audio.play;

public class AudioPlaySimpleListener implements AudioPlayListener {
    @Override
    public void onStart(String playFile) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume(String playFile) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCacheProgress(int downloadedSizeInt, int totalSize) {

    }

    /**
     * CloudAudioPlayImp calls this about once a second with the current position in whole seconds
     * and a countdown value, whatever the parameter names say.
     */
    @Override
    public void onPlayProgress(int downloadedSizeInt, int totalSize) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onBufferProgress(int downloadedSizeInt, int totalSize) {

    }

    @Override
    public void onError(Exception exception, String error) {

    }
    @Override
    public void onPlayerError(int what,int extra) {
    }
}
