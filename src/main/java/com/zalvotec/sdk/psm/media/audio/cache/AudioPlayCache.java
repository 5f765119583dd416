/*
 * Base for audio caches that map a play path to a local file, holding the shared AudioPlayData and
 * download listener. getCachedPath() hands http paths to the subclass's queryCache() and
 * startDownload() hooks and returns any other path unchanged.
 */
package com.zalvotec.sdk.psm.media.audio.cache;

import android.text.TextUtils;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayData;

public abstract class AudioPlayCache implements IAudioCache {

    protected AudioPlayData playData;
    protected DownloadAudioListener downloadListener;
    public AudioPlayCache(){
        playData = new AudioPlayData();
    }
    @Override
    public AudioPlayData getPlayData() {
        return playData;
    }

    @Override
    public void setPlayData(AudioPlayData playData) {
        this.playData = playData;
    }

    @Override
    public String getCachedPath(String originalPath) {
        String result = originalPath;
        // On a miss the download starts and null is returned, so the caller learns the local path
        // later through the download listener, if the subclass reports it.
        if(originalPath.startsWith("http")){
            String cacheData = queryCache(originalPath);
            WBLogger.d("TEST----cacheData:"+ cacheData);
            if(!TextUtils.isEmpty(cacheData)){
                result = cacheData;
            }else{
                startDownload(originalPath);
                result = null;
            }
        }
        return result;
    }

    protected abstract void startDownload(String originalPath);

    protected abstract String queryCache(String originalPath) ;
}
