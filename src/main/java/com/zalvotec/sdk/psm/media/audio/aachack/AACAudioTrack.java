/*
 * Wraps a streaming AudioTrack on the music stream, built from the sample rate, channel mask and
 * encoding given at construction. start() must run before write(), and release() stops and frees
 * the track.
 */
package com.zalvotec.sdk.psm.media.audio.aachack;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.zalvotec.sdk.log.WBLogger;

public class AACAudioTrack {

    private int sampleRate;
    private int channelConfig;
    private int audioFormat;
    private AudioTrack audioTrack;
    public AACAudioTrack(int frequency,int channel,int sampbit){
        this.sampleRate = frequency;
        this.channelConfig = channel;
        this.audioFormat = sampbit;
    }

    public int getMinBufferSize(){
        int minBufSize = AudioTrack.getMinBufferSize(sampleRate,channelConfig,audioFormat);
        return minBufSize;
    }

    /**
     * Any previous track is stopped and released first, so repeated start() calls leave only one
     * playing track; the buffer is the platform minimum for the stored format.
     */
    public void start(){
        if(audioTrack != null){
            release();
        }
        int bufferSize = getMinBufferSize();
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate,channelConfig,audioFormat,bufferSize,AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    /**
     * Null or empty data is ignored, and exceptions, including a write before start(), are logged
     * rather than thrown.
     */
    public void write(byte[] data,int offset,int length){
        if(data == null || data.length == 0)return;
        try{
            audioTrack.write(data,offset,length);
        } catch (Exception e) {
            WBLogger.e("MyAudioTrack","AudioTrack Exception : " + e.toString());
        }
    }

    public void release(){
        if(audioTrack != null){
            audioTrack.stop();
            audioTrack.release();
        }
    }
}
