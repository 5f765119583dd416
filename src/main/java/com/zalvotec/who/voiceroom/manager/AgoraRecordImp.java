/*
 * Records the live engine's audio into a file through the IAudioRecoder interface, using the
 * status field (FREE, RECODERING, STOPING) as its state machine. setRecorder must supply the
 * AudioRecoder before start() runs. start() builds the file path, creates the folder and an empty
 * file, asks WBLiveEngine to record into it and schedules a one-second timer on a main-thread
 * Handler. The timer counts seconds, reports progress and calls stop() once the maximum length is
 * reached. stop() and finishRecord() give the listener a clone of the recorder, while cancel()
 * deletes the file. When no room is joined, stop() only resets a running state, and finishRecord()
 * and cancel() do nothing.
 */
package com.zalvotec.who.voiceroom.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderListener;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderStatus;
import com.zalvotec.sdk.psm.media.audio.recoder.IAudioRecoder;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.who.voiceroom.R;

import java.io.File;
import java.io.IOException;

public class AgoraRecordImp implements IAudioRecoder {
    /**
     * Starts FREE. stop(), finishRecord() and cancel() set STOPING and then FREE inside the same
     * call, so outside those bodies the status is normally FREE or RECODERING.
     */
    private AudioRecoderStatus status = AudioRecoderStatus.FREE;
    private AudioRecoder audioRecoder;
    private AudioRecorderTimerThread timerThread;
    private final Object lock = new Object();
    private AudioRecoderListener recordListener;
    /**
     * Whole seconds counted by the timer. stop(), finishRecord() and cancel() reset it to 0 so the
     * next recording counts from zero.
     */
    private int recordSeconds=0;
    private Handler handler;

    public AgoraRecordImp(){
        // The Handler is bound to the main looper, so every timer tick, including the stop() it
        // may trigger, runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setListener(AudioRecoderListener listener) {
        this.recordListener = listener;
    }

    @Override
    public void start() {
        // A second start() while recording is rejected with error code 9 and leaves the running
        // recording untouched.
        if (status == AudioRecoderStatus.RECODERING) {
            if (recordListener != null)
                recordListener.onError(
                        new RuntimeException("AgoraRecoder is Running"),
                        WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2076),
                        9);
            return;
        }
        if(WBLiveEngine.getInstance().isJoinedRoom()){
            status = AudioRecoderStatus.RECODERING;
            // The path is the save folder, the platform separator and the file name, for example
            // "/a/rec" and "x.aac" give "/a/rec/x.aac". It is rebuilt on every start, which also
            // replaces the empty path that cancel() leaves behind.
            audioRecoder.setFilePath(audioRecoder.getSaveFolderPath()+File.separator+audioRecoder.getFileName());
            File fileDir = new File(audioRecoder.getSaveFolderPath());
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File lFile = new File(audioRecoder.getFilePath());
            // Creating the empty file up front lets stop() check that it exists and then read its
            // length to see whether the engine wrote anything. An IOException is only printed.
            if ( ! lFile.exists()) {
                try {
                    lFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            WBLiveEngine.getInstance().startAudioRecording(audioRecoder.getSaveFolderPath()+File.separator+audioRecoder.getFileName(), 1);

            // nanoTime is monotonic. Dividing twice by 1000 turns it into milliseconds, for
            // example 5,000,000,000 ns becomes 5000 ms. stop() and finishRecord() use the same
            // unit for the length checks.
            audioRecoder.setStartTime(System.nanoTime()/1000/1000);
            if(recordListener!=null){
                recordListener.onStart();
                // One timer Runnable is created and reused across recordings. It is scheduled only
                // when a listener is set. With no listener, recordSeconds stays 0 and the
                // maximum-length check in the timer never runs.
                if (timerThread == null) {
                    timerThread = new AudioRecorderTimerThread();
                }
                handler.postDelayed(timerThread,1000);
                WBLogger.e("startTime"+audioRecoder.getStartTime());
            }

        }else{
            if(recordListener!=null){
                recordListener.onError(new RuntimeException("not join channel"), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2077), 9);
            }
        }
    }

    @Override
    public void stop() {
        // When not joined, this returns silently after resetting a running recording's status and
        // pending timer.
        if(!WBLiveEngine.getInstance().isJoinedRoom()){
            // Without a joined room the engine is not asked to stop. The timer is cancelled and
            // the state is cleared so start() can be called again.
            if (status == AudioRecoderStatus.RECODERING) {
                handler.removeCallbacks(timerThread);
                recordSeconds=0;
                status = AudioRecoderStatus.FREE;
            }
            return;
        }
        if (status == AudioRecoderStatus.FREE) {
            if (recordListener != null) {
                recordListener.onError(new RuntimeException("AudioRecoder is FREE"), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2072), 9);
            }
            return;
        }

        if (status == AudioRecoderStatus.STOPING) {
            if (recordListener != null) {
                recordListener.onError(new RuntimeException("AudioRecoder is STOPING"), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2073), 9);
            }
            return;
        }
        // If the recording is shorter than getMinLen it is not stopped. For example, a start at
        // 10000 ms, now 10800 ms and a minimum of 1000 gives 800 < 1000, so code 1 is reported and
        // recording and the timer continue.
        if (System.nanoTime() / 1000 / 1000 - audioRecoder.getStartTime() < audioRecoder.getMinLen()) {
            if (recordListener != null)
                recordListener.onError(new RuntimeException("AudioRecorder too short"), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2078), 1);
            return;
        }
        // The pending tick is removed before anything else, so the timer cannot call stop() again
        // while this stop is in progress.
        handler.removeCallbacks(timerThread);
        status = AudioRecoderStatus.STOPING;

        audioRecoder.setEndTime(System.nanoTime() / 1000 / 1000);
        // The stored time is the timer's whole-second count, not endTime minus startTime.
        audioRecoder.setTime(recordSeconds);
        WBLiveEngine.getInstance().stopRecord();
        recordSeconds=0;
        WBLogger.d("==audioRecoderData=="+audioRecoder.getTime());
        try {
            String fileName = audioRecoder.getFilePath();
            File file = new File(fileName);
            if(file.exists()) {
                if(recordListener != null)
                    recordListener.onFinish((AudioRecoder)(audioRecoder.clone()));
                WBLogger.e(fileName);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            if (recordListener != null) {
                recordListener.onError(
                        e,
                        WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2075),
                        9);
            }
        }
        // FREE is set before the file-length check, so an empty-file error arrives after onFinish,
        // with the recorder already idle.
        status = AudioRecoderStatus.FREE;


        if(audioRecoder != null) {
            File file = new File(audioRecoder.getFilePath());
            WBLogger.d("---ccc---file length:" + file.length());
            // Because start() created the file, a file the engine never wrote into still exists
            // but has length 0. That case is reported with code 4.
            if (file.length() <= 0) {
                WBLogger.d("---ccc---recorder permission not allow---");
                if (recordListener != null) {
                    recordListener.onError(new RuntimeException(), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2079), 4);
                }
            }
        }
    }


    @Override
    public void finishRecord() {

        if(!WBLiveEngine.getInstance().isJoinedRoom()){
            return;
        }
        if (status == AudioRecoderStatus.FREE) {
            if (recordListener != null)
                recordListener.onError(new RuntimeException("AudioRecoder is FREE"), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2072), 9);
            return;
        }
        if (status == AudioRecoderStatus.STOPING) {
            if (recordListener != null)
                recordListener.onError(new RuntimeException("AudioRecoder is STOPING"), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2073), 9);
            return;
        }

        // Unlike stop(), a recording shorter than the minimum is reported with code 10 and is
        // still finished below.
        if (System.nanoTime() / 1000 / 1000 - audioRecoder.getStartTime() < audioRecoder.getMinLen()) {
            if (recordListener != null) {
                recordListener.onError(new RuntimeException("AudioRecorder too short"), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2074), 10);
            }
        }

        status = AudioRecoderStatus.STOPING;
        handler.removeCallbacks(timerThread);
        audioRecoder.setEndTime(System.nanoTime() / 1000 / 1000);
        audioRecoder.setTime(recordSeconds);
        WBLiveEngine.getInstance().stopRecord();
        recordSeconds=0;
        try {
            // The path can be empty, for example after cancel() cleared it, so it is checked
            // before any file is opened.
            if (audioRecoder != null &&!TextUtils.isEmpty(audioRecoder.getFilePath())) {
                File file = new File(audioRecoder.getFilePath());
                if (file.exists()) {
                    if (recordListener != null)
                        recordListener.onFinish((AudioRecoder) (audioRecoder.clone()));
                    WBLogger.e(audioRecoder.getFilePath());
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            if(recordListener!=null) {
                recordListener.onError(e, WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2075), 9);
            }
        }
        status = AudioRecoderStatus.FREE;
    }

    @Override
    public void onError(Exception e, String tip, int errorCode) {
        // A running recording is stopped first, and the error is forwarded to the listener in
        // every case.
        if (status == AudioRecoderStatus.RECODERING){
            stop();
        }
        if(null!=recordListener)recordListener.onError(e,tip,errorCode);
    }

    @Override
    public void cancel() {
        if(!WBLiveEngine.getInstance().isJoinedRoom()){
            return;
        }
        if (status == AudioRecoderStatus.FREE) {
            if (recordListener != null)
                recordListener.onError(new RuntimeException("AudioRecoder is FREE"),WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2072), 9);
            return;
        }
        if (status == AudioRecoderStatus.STOPING) {
            if (recordListener != null)
                recordListener.onError(new RuntimeException("AudioRecoder is STOPING"),WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2073), 9);
            return;
        }
        // cancel() sets no time on the recorder and calls no onFinish. It deletes the recorded
        // file, reports onCancel and clears the path.
        recordSeconds=0;
        status = AudioRecoderStatus.STOPING;
        handler.removeCallbacks(timerThread);
        audioRecoder.setEndTime(System.nanoTime() / 1000 / 1000);
        WBLiveEngine.getInstance().stopRecord();
        File file = new File(audioRecoder.getFilePath());
        if (file.exists()) file.delete();
        if (recordListener != null) {
            recordListener.onCancel();
        }
        audioRecoder.setFilePath("");
        status = AudioRecoderStatus.FREE;
    }

    @Override
    public void onRecordIdle() {

    }

    @Override
    public void onRecordBusy() {

    }

    @Override
    public boolean isRecording() {
        return status == AudioRecoderStatus.RECODERING;
    }

    @Override
    public void destroy() {
        // The listener is cleared only while recording. A recording that stop() leaves running is
        // ended with finishRecord().
        if (status == AudioRecoderStatus.RECODERING) {
            stop();
            if (status == AudioRecoderStatus.RECODERING) {
                finishRecord();
            }
            recordListener = null;
        }
    }

    @Override
    public void setRecorder(AudioRecoder recoder) {
        audioRecoder = recoder;
    }
    private class AudioRecorderTimerThread implements Runnable {
        @Override
        public void run() {
            if(status == AudioRecoderStatus.RECODERING) {
                recordSeconds++;
                if(recordListener != null) {
                    recordListener.onProgress(recordSeconds);
                }
                // The next tick is posted before the length check. If stop() runs below, its
                // removeCallbacks cancels this tick that was just posted.
                handler.postDelayed(this,1000);

                // maxLen is in milliseconds. For example, with a maxLen of 60000 the 60th tick
                // gives 60 * 1000 >= 60000 and calls stop().
                if(recordSeconds * 1000 >= audioRecoder.getMaxLen()) {
                    stop();
                }

            }

        }
    }
}
