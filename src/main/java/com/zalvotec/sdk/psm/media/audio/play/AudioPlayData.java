package com.zalvotec.sdk.psm.media.audio.play;

import com.zalvotec.sdk.core.base.WBContext;

import java.io.File;

/**
 * Settings of an audio cache: the directory that downloaded audio files go to. It defaults to
 * "audio" in the application's cache directory.
 */
public class AudioPlayData {

    private static final String DEFAULT_CACHE_DIR_NAME = "audio";

    private String cacheDir;

    public AudioPlayData() {
        cacheDir = new File(WBContext.getAppContext().getCacheDir(), DEFAULT_CACHE_DIR_NAME).getAbsolutePath();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }
}
