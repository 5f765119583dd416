/*
 * Holds the settings and results of one audio recording: length limits, transcoding bit rate,
 * start and end timestamps, the save folder, file name, path, format suffix and checksum. Callers
 * read and write each value through its getter and setter, and nothing here checks one value
 * against another. Each instance asks WBStorageDirectoryManager for the audio folder and picks a
 * random file name when it is built.
 */
package com.zalvotec.sdk.psm.media.audio.recoder;

import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;

import java.util.UUID;

public class AudioRecoder implements Cloneable {

    /**
     * 音频语音时间
     */
    private int time;

    /**
     * 最大录音时间
     */
    private int maxLen = 60000;
    /**
     * 最小录音时间
     */
    private int minLen = 3000;

    /**
     * 音频转码比特率
     */
    private int rate = 200;

    /**
     * 录制音频开始时间戳
     */
    private long startTime;

    /**
     * 录制音频结束时间戳
     */
    private long endTime;

    /**
     * 录音文件存放路径
     */
    private String filePath;
    /**
     * 录音文件名称
     */
    private String fileName;

    /**
     * 录音文件保存文件夹路径
     */
    private String saveFolderPath = WBStorageDirectoryManager
            .getAudioDir();

    /**
     * 音频文件格式
     */
    private String suffix;

    /**
     * 录音源数据md5值
     */
    private String fileMd5;

    public AudioRecoder() {
        // The name is "audio_" followed by the 32 hex digits of a random UUID with its hyphens
        // removed. suffix is still null at this point, so no suffix is ever appended here, and a
        // later setSuffix does not change fileName.
        this.fileName = "audio_" + UUID.randomUUID().toString().replaceAll("-", "")
                + (getSuffix() == null ? "" : getSuffix());
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Object.clone makes a shallow copy, so the copy keeps the same fileName and will point at the
     * same file unless setFileName is called on it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getFilePath() {
        return filePath;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public int getMinLen() {
        return minLen;
    }

    public int getRate() {
        return rate;
    }

    public String getSaveFolderPath() {
        return saveFolderPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getTime() {
        return time;
    }

    /**
     * The end time is not checked against startTime, and time is not derived from the two
     * timestamps.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }

    public void setMinLen(int minLen) {
        this.minLen = minLen;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setSaveFolderPath(String saveFolderPath) {
        this.saveFolderPath = saveFolderPath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
