/*
 * Drives a take through three states: start() moves FREE to RECODERING once the MediaRecorder
 * runs, and stop(), finishRecord() and cancel() pass through STOPING back to FREE, with
 * checkStoppable() refusing them otherwise. While recording, a one-second Runnable on a
 * main-thread Handler counts recordSeconds and calls stop() at the limit; releaseRecorder()
 * removes it and frees the MediaRecorder on each way out. A successful take ends in onFinish with
 * a clone of the settings carrying path, times and MD5, and each refusal or failure becomes an
 * onError with a numeric code.
 */
package com.zalvotec.sdk.psm.media.audio.recoder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.FileUtil;

import java.io.File;

/**
 * Records the microphone to an AMR file with the system MediaRecorder, into the folder and file
 * of the settings given by {@link #setRecorder(AudioRecoder)}. Each second is reported; the take
 * stops by itself at the settings' longest duration.
 */
public class AudioRecoderImp implements IAudioRecoder {

    /**
     * Bound to the main looper, so ticks, their onProgress calls and the automatic stop all run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioRecoderStatus status = AudioRecoderStatus.FREE;
    private AudioRecoder audioRecoder = new AudioRecoder();
    private AudioRecoderListener recordListener;
    private MediaRecorder mediaRecorder;
    private int recordSeconds;

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            // A tick arriving after the take ended does nothing and is not reposted.
            if (status != AudioRecoderStatus.RECODERING) {
                return;
            }
            recordSeconds++;
            if (recordListener != null) {
                recordListener.onProgress(recordSeconds);
            }
            // Reposted before the limit check: a stop() that succeeds removes this post in
            // releaseRecorder(), while one refused as too short leaves the timer ticking. With a
            // maxLen of 60000, the 60th tick gives 60000 >= 60000 and stops.
            handler.postDelayed(this, 1000);
            if (recordSeconds * 1000 >= audioRecoder.getMaxLen()) {
                stop();
            }
        }
    };

    @Override
    public void setListener(AudioRecoderListener listener) {
        this.recordListener = listener;
    }

    @Override
    public void setRecorder(AudioRecoder recoder) {
        this.audioRecoder = recoder;
    }

    @Override
    public void start() {
        if (status == AudioRecoderStatus.RECODERING) {
            error(new RuntimeException("AudioRecoder is Running"), R.string.m_biz_voiceroom_str_auto_2076, 9);
            return;
        }
        File dir = new File(audioRecoder.getSaveFolderPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Rebuilt at each start, so a changed folder or file name in the settings applies to the
        // next take.
        audioRecoder.setFilePath(audioRecoder.getSaveFolderPath() + File.separator + audioRecoder.getFileName());
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare() before start().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(audioRecoder.getFilePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // The half-set-up recorder is released and status stays FREE, so start() may be tried
            // again; the error carries code 4.
            recorder.release();
            error(e, R.string.m_biz_voiceroom_str_auto_2079, 4);
            return;
        }
        mediaRecorder = recorder;
        status = AudioRecoderStatus.RECODERING;
        recordSeconds = 0;
        // Milliseconds from nanoTime, a monotonic clock, so the short-take checks ignore
        // wall-clock changes.
        audioRecoder.setStartTime(System.nanoTime() / 1000 / 1000);
        if (recordListener != null) {
            recordListener.onStart();
        }
        handler.postDelayed(timer, 1000);
    }

    /** Finishes the take; one shorter than the shortest duration is refused with code 1. */
    @Override
    public void stop() {
        if (!checkStoppable()) {
            return;
        }
        // Elapsed milliseconds against minLen. With minLen 1000, a stop() after 600 ms reports
        // code 1 and recording goes on, status still RECODERING.
        if (System.nanoTime() / 1000 / 1000 - audioRecoder.getStartTime() < audioRecoder.getMinLen()) {
            error(new RuntimeException("AudioRecorder too short"), R.string.m_biz_voiceroom_str_auto_2078, 1);
            return;
        }
        finish();
    }

    /** Finishes the take; a short one is only warned about (code 10). */
    @Override
    public void finishRecord() {
        if (!checkStoppable()) {
            return;
        }
        // Unlike stop(), the code 10 warning is followed by finish(), so the short take is still
        // delivered.
        if (System.nanoTime() / 1000 / 1000 - audioRecoder.getStartTime() < audioRecoder.getMinLen()) {
            error(new RuntimeException("AudioRecorder too short"), R.string.m_biz_voiceroom_str_auto_2074, 10);
        }
        finish();
    }

    /** Stops and deletes the take; reports onCancel. */
    @Override
    public void cancel() {
        if (!checkStoppable()) {
            return;
        }
        // STOPING during teardown, so a listener calling stop() or cancel() from onCancel gets
        // code 9 instead of a second teardown.
        status = AudioRecoderStatus.STOPING;
        releaseRecorder();
        if (!TextUtils.isEmpty(audioRecoder.getFilePath())) {
            new File(audioRecoder.getFilePath()).delete();
        }
        audioRecoder.setFilePath("");
        if (recordListener != null) {
            recordListener.onCancel();
        }
        status = AudioRecoderStatus.FREE;
    }

    private boolean checkStoppable() {
        if (status == AudioRecoderStatus.FREE) {
            error(new RuntimeException("AudioRecoder is FREE"), R.string.m_biz_voiceroom_str_auto_2072, 9);
            return false;
        }
        if (status == AudioRecoderStatus.STOPING) {
            error(new RuntimeException("AudioRecoder is STOPING"), R.string.m_biz_voiceroom_str_auto_2073, 9);
            return false;
        }
        return true;
    }

    private void finish() {
        status = AudioRecoderStatus.STOPING;
        audioRecoder.setEndTime(System.nanoTime() / 1000 / 1000);
        // Read before releaseRecorder() zeroes recordSeconds; it counts finished ticks, so a take
        // stopped at 3.7 s gets 3.
        audioRecoder.setTime(recordSeconds);
        releaseRecorder();
        File file = new File(audioRecoder.getFilePath());
        // FREE is set before any callback, so a listener may start a new take from onError or
        // onFinish.
        status = AudioRecoderStatus.FREE;
        if (!file.exists() || file.length() <= 0) {
            // Nothing was recorded, usually because the microphone permission is missing.
            error(new RuntimeException("empty recording"), R.string.m_biz_voiceroom_str_auto_2079, 4);
            return;
        }
        audioRecoder.setFileMd5(FileUtil.getFileMD5(file));
        try {
            if (recordListener != null) {
                // The listener gets the result of AudioRecoder.clone(); a
                // CloneNotSupportedException turns onFinish into a code 9 error.
                recordListener.onFinish((AudioRecoder) audioRecoder.clone());
            }
        } catch (CloneNotSupportedException e) {
            error(e, R.string.m_biz_voiceroom_str_auto_2075, 9);
        }
    }

    private void releaseRecorder() {
        handler.removeCallbacks(timer);
        recordSeconds = 0;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException ignored) {
                // Stopping right after starting throws; the file is then empty.
            }
            // Runs even when stop() threw; nulling the field makes a second call skip this block.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void error(Exception e, int messageRes, int code) {
        if (recordListener != null) {
            recordListener.onError(e, WBContext.getAppContext().getString(messageRes), code);
        }
    }

    @Override
    public void onError(Exception e, String tip, int errorCode) {
        // stop() may itself be refused as too short and report code 1 first; the take then keeps
        // recording and the forwarded error arrives second.
        if (status == AudioRecoderStatus.RECODERING) {
            stop();
        }
        if (recordListener != null) {
            recordListener.onError(e, tip, errorCode);
        }
    }

    @Override
    public void onRecordIdle() {
    }

    /** Another user of the microphone drops this take. */
    @Override
    public void onRecordBusy() {
        if (status == AudioRecoderStatus.RECODERING) {
            cancel();
        }
    }

    @Override
    public boolean isRecording() {
        return status == AudioRecoderStatus.RECODERING;
    }

    @Override
    public void destroy() {
        if (status == AudioRecoderStatus.RECODERING) {
            cancel();
        }
        // cancel() runs before the listener is dropped, so onCancel still reaches it.
        recordListener = null;
    }
}
