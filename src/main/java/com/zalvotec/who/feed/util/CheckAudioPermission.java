/*
 * Tests whether the app can really record by opening a microphone AudioRecord with the shared
 * static settings (stereo, 16-bit PCM, 44100 Hz), starting it and checking that it reached the
 * recording state. The recorder is always released before returning, and bufferSize is overwritten
 * on each call.
 */
package com.zalvotec.who.feed.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 判断录音权限
 */

public class CheckAudioPermission {
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    public static int sampleRate = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int bufferSize = 0;

    public static boolean hasRecordPermission(final Context context) {
        bufferSize = 0;
        // getMinBufferSize returns a negative error code when the device rejects this rate,
        // channel and encoding combination, so a value of zero or below returns false before any
        // recorder is built.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // 3 is AudioRecord.RECORDSTATE_RECORDING. A start that threw the caught exception, or
        // silently failed, leaves the recorder in another state, so the result is false.
        if (audioRecord.getRecordingState() != 3) {
            audioRecord.release();
            return false;
        }

        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
