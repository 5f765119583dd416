package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.game.GameTypeUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class SoundPoolHelper {
    public static final int STREAM_SYSTEM = AudioManager.STREAM_SYSTEM;
    public static final int STREAM_RING = AudioManager.STREAM_RING;
    public static final int STREAM_MUSIC = AudioManager.STREAM_MUSIC;
    public static final int STREAM_ALARM = AudioManager.STREAM_ALARM;

    public static final int TYPE_RINGTONE = RingtoneManager.TYPE_RINGTONE;
    public static final int TYPE_NOTIFICATION = RingtoneManager.TYPE_NOTIFICATION;
    public static final int TYPE_ALARM = RingtoneManager.TYPE_ALARM;

    @IntDef({STREAM_SYSTEM, STREAM_RING, STREAM_MUSIC, STREAM_ALARM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {

    }

    @IntDef({TYPE_RINGTONE, TYPE_NOTIFICATION, TYPE_ALARM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RingType {

    }

    public Map<String, Integer> soundIdMap;
    private int maxStreams;
    private SoundPool soundPool;
    private int ringtoneType = TYPE_NOTIFICATION;
    private String gameTypeId;


    public SoundPoolHelper() {
        // Defaults are one stream on STREAM_MUSIC. The single-argument form uses STREAM_ALARM
        // instead.
        this(1, STREAM_MUSIC);
    }

    public SoundPoolHelper(int maxStreams) {
        this(maxStreams, STREAM_ALARM);
    }

    public SoundPoolHelper(int maxStreams, int streamType) {
        this(maxStreams,streamType,null);
    }

    /**
     *
     * @param maxStreams
     * @param streamType
     * @param gameTypeId 游戏播放音效需要判断是否关闭音效
     */
    public SoundPoolHelper(int maxStreams, int streamType, String gameTypeId) {
        soundPool = new SoundPool(maxStreams, streamType, 1);
        this.maxStreams = maxStreams;
        soundIdMap = new HashMap<>();
        this.gameTypeId = gameTypeId;
    }

    public SoundPoolHelper addRingtoneResource(Context context, @NonNull String name, @RawRes int resId) {
        // With zero streams every add is a no-op, so playRingtone later finds no name and plays
        // nothing.
        if (maxStreams == 0) return this;

        // load is asynchronous, and playing the id before loading completes plays nothing. Adding
        // a name again replaces its id but keeps the old sample loaded.
        soundIdMap.put(name, soundPool.load(context, resId, 1));

        return this;
    }

    public SoundPoolHelper addRingtonePath(Context context, @NonNull String name, @NonNull String ringtonePath) {
        if (maxStreams == 0) return this;

        soundIdMap.put(name, soundPool.load(ringtonePath, 1));

        return this;
    }

    public SoundPoolHelper addRingtonePathAndPlayOnLoad(Context context, @NonNull final String name, @NonNull String ringtonePath) {
        if (maxStreams == 0) return this;

        final int soundId = soundPool.load(ringtonePath, 1);
        soundIdMap.put(name, soundId);

        // The pool holds one load listener. This replaces any earlier one and plays name only
        // when its own sample loads successfully.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (sampleId == soundId && status == 0) {
                    playRingtone(name, false);
                }
            }
        });

        return this;
    }

    public void playRingtone(@NonNull String name, boolean loop) {
        if (soundIdMap.containsKey(name)) {
            // The game sound switch is checked only for native game types. Other helpers always
            // play.
            if (GameTypeUtil.isNativeGameType(gameTypeId) && !UserInfoSPManager.getInstance().isGameSoundEffects()){
                //游戏开关关闭直接return不播放
                return;
            }
            // Plays at full volume on both channels with priority 1 and rate 1. A loop of -1
            // repeats until stopped, and 0 plays once.
            soundPool.play(soundIdMap.get(name), 1, 1, 1, loop ? -1 : 0, 1);
        }
    }

    public void playDefaultRingtone() {
        // Plays only if a sound was added under the name "default".
        playRingtone("default", false);
    }

    public void release() {
        if (soundPool != null) soundPool.release();
    }

    public SoundPoolHelper setRingtoneType(@RingType int type) {
        this.ringtoneType = type;
        return this;
    }

}
