/*
 * Records microphone audio to AMR-NB files and plays sound files, with at most one recorder and
 * one player held by a process-wide instance that SingleInstanceManager hands out. Recording runs
 * from startRecording to stopRecording, and getAmplitudeLevel can be polled while the recorder is
 * live. Playback reports through PlayStatusInterface: play stops whatever is playing first, which
 * sends STOPPED to the previously stored listener, then sends STARTED to the new one. playSound
 * wraps this into a single completion callback. The static helpers turn a duration into a bubble
 * width on a logarithmic scale.
 */
package com.zalvotec.sdk.psm.common.util.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.manager.SingleInstanceManager;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;

import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 录音播放工具类
 */

public class AMRSoundUtils implements SingleInstanceManager.SingleInstanceBase {
    /**
     * These bounds fix the ends of the log scale in calculateBubbleWidth: 1 second maps to the
     * minimum width and 60 seconds to the full width.
     */
    private static final int MIN_DURATION_SECONDS = 1;
    private static final int MAX_DURATION_SECONDS = 60;
    private static final int AMPLITUDE_REFERENCE = 600;

    /**
     * Adding 1 keeps a zero input at log 0 instead of negative infinity.
     */
    private static double logValue(int value) {
        return Math.log10(value + 1);
    }

    public static AMRSoundUtils getInstance() {
        return SingleInstanceManager.getInstance(AMRSoundUtils.class);
    }

    public static double getBubbleWidth(Context context, int duration) {
        return calculateBubbleWidth(context, duration, 0);
    }

    /**
     * Width is min + (screenWidth*percent - min) * (log10(d+1)-log10(2)) / (log10(61)-log10(2));
     * for example, with screen 1080, percent 0.5 and min 100 px, 1 second gives 100 and 60 seconds
     * gives 540. The result is not clamped, so 0 seconds falls below the minimum and anything over
     * 60 exceeds the percent width.
     */
    public static double calculateBubbleWidth(Context context, int duration, double percent) {
        int minBubbleWidth = context.getResources().getDimensionPixelSize(R.dimen.voice_message_min_width);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenWidth = (int) (screenWidth * percent);
        double max = logValue(MAX_DURATION_SECONDS) - logValue(MIN_DURATION_SECONDS);
        int bubbleWidth = (screenWidth - minBubbleWidth);
        double temp = logValue(duration) - logValue(MIN_DURATION_SECONDS);
        return bubbleWidth / max * temp + minBubbleWidth;
    }


    /**
     * STARTED is sent before the file is prepared, so a failed prepare is followed by STOPPED for
     * the same path.
     */
    public interface PlayStatusInterface {
        int STATUS_STARTED = 1000;
        int STATUS_STOPPED = 1001;

        void onStatusChanged(String path, int status);
    }

    /** Told when a sound started with {@link #playSound(String, OnPlayCompletedListener)} has stopped. */
    public interface OnPlayCompletedListener {
        void onPlayCompleted();
    }

    /**
     * Non-null only from a successful startRecording until stopRecording, and getAmplitudeLevel
     * checks it for null.
     */
    private MediaRecorder recorder;
    /**
     * Path of the most recent play call, reported in every STOPPED callback, and not cleared when
     * playback ends.
     */
    private String currentPath;
    private String outputPath;
    private MediaPlayer player;
    /**
     * Last non-null listener given to play; stopPlaying falls back to it when called with null.
     */
    private PlayStatusInterface statusListener;
    private boolean recording;
    private Context context;

    public int getAmplitudeLevel() {
        int level = 0;
        if (recorder != null) {
            try {
                // The integer division drops small readings, and a result of 0 or 1 leaves the
                // level at 0. If getMaxAmplitude throws, for example because the recorder has not
                // started, the method returns 0.
                int amplitude = recorder.getMaxAmplitude() / AMPLITUDE_REFERENCE;
                if (amplitude > 1) {
                    // Example: a 16-bit peak of 32767 / 600 = 54, 20*log10(54) ≈ 34.6 → 34, then
                    // /4 = 8, so levels run from 0 to about 8.
                    level = (int) (20 * Math.log10((double) amplitude));
                }
                level = level / 4;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return level;
    }

    /**
     * Get Audio file duration
     *
     * @param path
     * @return temp(s)
     */
    public String getAudioDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A separate local player, so measuring a file never touches the playback player.
        MediaPlayer player = new MediaPlayer();
        String temp = null;
        try {
            player.setDataSource(path);
            player.prepare();
            int duration = player.getDuration();
            // "#.00" prints no leading zero: 1500 ms gives "1.50" but 500 ms gives ".50". Null is
            // returned on an empty path or an IOException.
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            double tempSecond = duration * 1.0 / 1000;
            temp = decimalFormat.format(tempSecond);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            player.release();
        }
        return temp;
    }

    public String generateOutputPath() {
        // Names come from the millisecond clock, so two calls in the same millisecond produce the
        // same path.
        return WBStorageDirectoryManager.getSoundAmrDir() + String.valueOf(System.currentTimeMillis()) + "_sound.amr";
    }

    public void play(String path, final PlayStatusInterface statusInterface) {
        // An empty path returns without sending any status callback.
        if(TextUtils.isEmpty(path)) {
            return;
        }
        if (player != null) {
            // Stopping here sends STOPPED to the previous listener, which is how playSound learns
            // its sound was replaced.
            stopPlaying(statusListener);
        }
        // With a null listener, the older statusListener stays stored and no STARTED is sent.
        if (statusInterface != null) {
            statusListener = statusInterface;
            statusInterface.onStatusChanged(path, PlayStatusInterface.STATUS_STARTED);
        }

        try {
            currentPath = path;
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Uses the listener captured for this call, not the field, so a completion
                    // reaches the caller that started this sound.
                    stopPlaying(statusInterface);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Clears the failed player so the next play call does not try to stop it.
            player.release();
            player = null;
            if (statusInterface != null) {
                statusInterface.onStatusChanged(path, PlayStatusInterface.STATUS_STOPPED);
            }
        }
    }

    /**
     * Plays the sound and reports once when it stops, whether it ended or another sound replaced
     * it.
     */
    public void playSound(String path, final OnPlayCompletedListener listener) {
        play(path, new PlayStatusInterface() {
            // Set on STARTED and cleared on the first STOPPED, so repeated STOPPED callbacks, such
            // as a later stopPlaying(null) after completion, report completion only once.
            private boolean started;

            @Override
            public void onStatusChanged(String statusPath, int status) {
                if (status == STATUS_STARTED) {
                    started = true;
                } else if (status == STATUS_STOPPED && started) {
                    started = false;
                    if (listener != null) {
                        listener.onPlayCompleted();
                    }
                }
            }
        });
    }

    /**
     * Returns the new file path, or null when prepare or start throws an IOException; in that case
     * the recorder is released and dropped.
     */
    public String startRecording() {
        outputPath = generateOutputPath();
        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            // reset returns a reused recorder to its initial state so it can be configured again.
            recorder.reset();
        }
        // MediaRecorder requires this order: source before output format, and output file and
        // encoder after the format and before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return null;
        }
        // The path is returned only when prepare and start did not throw an IOException.
        return outputPath;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Sends STOPPED even when nothing is playing, to the given listener or else the stored one,
     * and only then stops and releases the player.
     */
    public void stopPlaying(PlayStatusInterface playStatusInterface) {
        if (playStatusInterface != null) {
            playStatusInterface.onStatusChanged(currentPath, PlayStatusInterface.STATUS_STOPPED);
        } else if (statusListener != null) {
            statusListener.onStatusChanged(currentPath, PlayStatusInterface.STATUS_STOPPED);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public String stopRecording() {
        if (recorder == null) {
            return null;
        }
        // Clears the error listener before stop, so no error callback arrives from a recorder
        // about to be released.
        recorder.setOnErrorListener(null);
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when
            // stopped right after start. It is caught so release still runs, and the path is still
            // returned.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        return outputPath;
    }
}
