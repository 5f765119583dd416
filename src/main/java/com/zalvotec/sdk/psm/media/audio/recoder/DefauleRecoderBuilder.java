package com.zalvotec.sdk.psm.media.audio.recoder;

/**
 * Builds recording settings from a folder, a file name and the shortest and longest duration;
 * what is not set keeps the {@link AudioRecoder} defaults.
 */
public class DefauleRecoderBuilder implements RecoderBuilder {

    private String saveDir;
    private String fileName;
    private int maxDuration = -1;
    private int minDuration = -1;

    public DefauleRecoderBuilder setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public DefauleRecoderBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** In milliseconds. */
    public DefauleRecoderBuilder setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        return this;
    }

    /** In milliseconds. */
    public DefauleRecoderBuilder setMinDuration(int minDuration) {
        this.minDuration = minDuration;
        return this;
    }

    @Override
    public AudioRecoder build() {
        AudioRecoder recoder = new AudioRecoder();
        if (saveDir != null) {
            recoder.setSaveFolderPath(saveDir);
        }
        if (fileName != null) {
            recoder.setFileName(fileName);
        }
        if (maxDuration >= 0) {
            recoder.setMaxLen(maxDuration);
        }
        if (minDuration >= 0) {
            recoder.setMinLen(minDuration);
        }
        return recoder;
    }
}
