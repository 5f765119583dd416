/*
 * Contract for an audio cache that resolves a play path to a local file, carries the shared
 * AudioPlayData, and accepts a cache directory, a size limit and a listener for download progress
 * and results.
 */
package com.zalvotec.sdk.psm.media.audio.cache;

import com.zalvotec.sdk.psm.media.audio.play.AudioPlayData;

public interface IAudioCache {
    /**
     * 非线程安全,如果需要异步获取,可重写该方法
     */
    public AudioPlayData getPlayData();


    /**
     * 非线程安全,如果需要异步获取,可重写该方法
     */
    public void setPlayData(AudioPlayData playData);

    public void setCacheDir(String cacheDir);

    public void setMaxSize(int maxSize);


    /**
     * @return 本地缓存路径, 可能为空
     */
    public String getCachedPath(String key);

    public void setDownloadListener(DownloadAudioListener downloadListener);


    public interface DownloadAudioListener{
        void onDownloadPaused(int soFarBytes, int totalBytes);
        void onDownloadComplete(String path);
        void onDownloadProgress(int soFarBytes, int totalBytes);
        void onDownloadError();
    }
}
