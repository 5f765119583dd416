package com.zalvotec.sdk.psm.common.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;

import java.io.File;
import java.io.IOException;

public class SoundMeterImpl implements SoundMeter {

    private MediaRecorder recorder = null;
    private SoundType soundType = SoundType.AMR;
    /**
     * Created with the singleton, so it binds to the looper of the thread that first calls
     * getInstance. That thread needs a looper.
     */
    private Handler handler = new Handler();
    private SoundStrengthListener strengthListener;
    private int currentLevel;
    private long startTime;
    private long stopTime;
    private String recordName;

    private static String AMR_EXTENSION = ".amr";

    private static String ACC_EXTENSION = ".acc";

    private String extension = AMR_EXTENSION;

    public File recordFile;

    private Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            double amp = 0.0D;
            amp = getAmplitudeLevel();
            if (null != strengthListener) {
                strengthListener.onVolumeChanged((int) amp);
            }
            // Reposts itself every 100 ms until stop removes it.
            handler.postDelayed(pollRunnable, 100);
        }

    };

    public interface SoundStrengthListener {
        /**
         * 声音录制停止 返回录制成功创建文件
         * 
         * @param recorder
         */
        void onRecordingStopped(Recorder recorder);

        /**
         * 音量变化
         *
         * @param amp
         */
        void onVolumeChanged(int amp);
    }

    private double getAmplitudeLevel() {

        // 没有进行录音，声音级别直接返回0
        if (recorder == null) {
            return 0;
        }

        // getMaxAmplitude gives the peak since the previous call, up to 32767. For example, 5000
        // gives 5, and 10000 or more gives 11, which is clamped to 10.
        int level = (recorder.getMaxAmplitude() * 11) / 10000;
        level = level >= 11 ? 10 : level;

        // 波峰的回落状态
        if (level >= currentLevel) {
            currentLevel = level;
        } else if (currentLevel > 0) {
            --currentLevel;
        }

        // counts consecutive levels from 0 up to the first one that is neither lit nor the peak
        int k = 0;
        // The result is level + 1, or level + 2 when the peak sits right above the level. Level 3
        // with peak 4 gives 5, and with peak 6 gives 4. Silence still returns 1.
        for (int i = 0; i < 11 && (i <= level || i == currentLevel); i++) {
            ++k;
        }
        return k;
    }

    private SoundMeterImpl() {

    }

    private static class SingletonHolder {
        private final static SoundMeterImpl INSTANCE = new SoundMeterImpl();
    }

    public final static SoundMeterImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public long getElapsedTime() {
        // Between startRecording and stop, stopTime is 0, so this is negative.
        return stopTime - startTime;
    }

    @Override
    public void setSoundType(SoundType soundType) {
        if (soundType == SoundType.ACC) {
            extension = ACC_EXTENSION;
        } else if (soundType == SoundType.AMR) {
            extension = AMR_EXTENSION;
        }
        this.soundType = soundType;
    }

    @Override
    public void setSoundStrengthListener(SoundStrengthListener soundStrength) {
        this.strengthListener = soundStrength;
    }

    /**
     * 删除已录制的文件并停止录音
     *
     */
    @Override
    public void cancel() {
        // Deleting and nulling the file first makes stop report null to the listener instead of a
        // Recorder.
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
            recordFile = null;
        }
        stop();
    }

    @Override
    public String getName() {
        if (recordName == null) {
            // recordName is set only by startRecording.
            throw new RuntimeException("satrt() is not call");
        }
        return recordName;
    }

    /**
     * 麦是否来源于LiveEngine
     * @return
     */
    public boolean isLiveEngineActive() {
        return WBLiveEngine.getInstance().isUsingMic();
    }

    public String createOutputFilePath() {
        return WBStorageDirectoryManager.getSoundAmrDir() + String.valueOf(System.currentTimeMillis()) + "_" + "sound" + extension;
    }

    public void startRecording(boolean isQQMode) {
        // Times and the peak are reset on every call, even when no recording starts.
        startTime = 0;
        stopTime = 0;
        currentLevel = 0;
        startTime = System.currentTimeMillis();
        recordName = startTime + extension;
        // Without mounted external storage nothing is recorded and the listener is not told.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            recordFile = new File(createOutputFilePath());
            // If a recorder already exists, no new one is started. Only the name, times and
            // recordFile change.
            if (recorder == null) {
                recorder = new MediaRecorder();
                try {
                    // MediaRecorder requires this order: source, format, encoder, output file,
                    // prepare, start.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    if (soundType == SoundType.AMR) {
                        if (isQQMode) {
                            recorder.setOutputFormat(4);
                            recorder.setAudioEncoder(2);
                            //采样率
                            recorder.setAudioSamplingRate(16000);
                            // 编码频宽
                            recorder.setAudioEncodingBitRate(16000);
                        } else {
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        }

                    } else if (soundType == SoundType.ACC) {
                        recorder.setOutputFormat(6);
                        recorder.setAudioEncoder(3);
                        //采样率
                        recorder.setAudioSamplingRate(16000);
                        // 编码频宽
                        recorder.setAudioEncodingBitRate(16000);
                    }
                    recorder.setOutputFile(recordFile.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    handler.post(pollRunnable);
                } catch (IllegalStateException e) {
                    // IllegalStateException is a RuntimeException, so its clause must stay before
                    // the RuntimeException one.
                    e.printStackTrace();
                    if (null != strengthListener) {
                        strengthListener.onRecordingStopped(null);
                    }
                    if (isLiveEngineActive()) {
                        WBLiveEngine.getInstance().enableAudio();
                    }
                } catch (IOException e) {
                    if (null != strengthListener) {
                        strengthListener.onRecordingStopped(null);
                    }
                    if (isLiveEngineActive()) {
                        WBLiveEngine.getInstance().enableAudio();
                    }
                } catch (RuntimeException e) {
                    // This path does not notify the listener. Only the two messages below show a
                    // toast.
                    WBLogger.d("==setAudioSource==" + e.getMessage());
                    e.printStackTrace();
                    if (TextUtils.equals(e.getMessage(), "start failed.") || TextUtils.equals(e.getMessage(), "setAudioSource failed.")) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1841));
                    }
                    if (isLiveEngineActive()) {
                        WBLiveEngine.getInstance().enableAudio();
                    }
                }
            }
        }

    }

    @Override
    public void start() {
        startRecording(false);
    }

    @Override
    public void stop() {
        stopTime = System.currentTimeMillis();
        handler.removeCallbacks(pollRunnable);
        try {
            if (null != recorder) {
                // MediaRecorder.stop throws if nothing valid was recorded, and the catch then
                // reports null.
                recorder.stop();
            }
            if (null != strengthListener) {
                if (recordFile != null && recordFile.exists()) {

                    // This local shadows the recorder field. The finally block below still uses
                    // the field.
                    Recorder recorder = new Recorder();
                    recorder.name = recordName;;
                    recorder.size = recordFile.length();
                    recorder.elapsedTime = getElapsedTime();
                    recorder.soundType = soundType;
                    recorder.file = recordFile;
                    strengthListener.onRecordingStopped(recorder);
                }else {
                    strengthListener.onRecordingStopped(null);
                }
            }

        } catch (Exception e) {
            if (null != strengthListener) {
                strengthListener.onRecordingStopped(null);
            }
        } finally {
            // The recorder is always released and nulled here, so the next startRecording builds a
            // fresh one.
            if (null != recorder) {
                recorder.release();
            }
            recorder = null;
            // WBLiveEngine gets resumeAudio whenever it reports using the mic, on success or
            // failure.
            if (isLiveEngineActive()) {
                WBLiveEngine.getInstance().enableAudio();
            }
        }

    }

    /**
     * 一次录音记录
     * 
     * 
     */
    public static class Recorder {

        /**
         * 文件名字
         */
        public String name;
        /**
         * 录音持续的时间
         */
        public long elapsedTime;
        /**
         * 文件大小
         */
        public long size;
        /**
         * 录音格式
         */
        public SoundType soundType;

        public File file;

        @Override
        public String toString() {
            return "name=" + name + "  time=" + elapsedTime + "  size=" + size;
        }
    }

}
