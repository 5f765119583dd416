/*
 * Reads and sets the device's music and voice-call stream volumes and mirrors them as 0–100
 * percentages in a string map that UserInfoSPManager stores as JSON. The two set methods turn a
 * percentage into a stream index and return the index read back from the stream. The save and
 * update methods go the other way: they turn the current index into a percentage and write the
 * whole map back. updateVolumeStateWithEngine can also mute or unmute all remote audio on an
 * optional voice handler when the call volume is at or near zero.
 */
package com.zalvotec.common.util;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.media.voice.IVoiceHandler;

import java.util.Map;

public class VolumeUtil {

    /**
     * Type codes used by adjustVolume and updateVolumeStateWithEngine: 1 selects STREAM_MUSIC and
     * 2 selects STREAM_VOICE_CALL.
     */
    public static final int TYPE_MUSIC = 1;//音乐
    public static final int TYPE_LIVE = 2;//语音

    /**
     * Direction codes for adjustVolume; any other value leaves the stream unchanged.
     */
    public static final int ADJUST_UP = 1;
    public static final int ADJUST_DOWN = 2;

    /**
     * Steps the chosen stream one notch up or down and shows the system volume UI. An unknown type
     * or direction does nothing.
     */
    public static void adjustVolume(Context context, int type, int adjustUpOrDown) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (TYPE_MUSIC == type) {
            if (ADJUST_UP == adjustUpOrDown) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else if (ADJUST_DOWN == adjustUpOrDown) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        } else if (TYPE_LIVE == type) {
            if (ADJUST_UP == adjustUpOrDown) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else if (ADJUST_DOWN == adjustUpOrDown) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * Snapshots both streams as percentages into the stored map and persists it. An empty stored
     * map is first seeded with all three switches set to 1, so a first save starts with every
     * sound enabled. An existing map keeps its switches, and only liveVol and musicVol are
     * overwritten. Returns the same map instance that was serialized.
     */
    public static Map<String, String> saveVolumeSettings(Context context) {
        Map<String, String> volumeMap = UserInfoSPManager.getInstance().getVolumeParams();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int musicMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int liveVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int liveMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        // Percent = round(100 / max × current). For example, max 15 and current 7 gives 100/15 × 7
        // ≈ 46.67, which is stored as "47".
        int liveVolumePercent = Math.round(100 / (float) liveMaxVolume * liveVolume);
        int musicVolumePercent = Math.round(100 / (float) musicMaxVolume * musicVolume);   //获取音量的百分比数值

        if (volumeMap.size() == 0) {
            volumeMap.put("liveSwitch", 1 + "");
            volumeMap.put("musicSwitch", 1 + "");
            volumeMap.put("effectSwitch", 1 + "");
        }

        volumeMap.put("liveVol", liveVolumePercent + "");
        volumeMap.put("musicVol", musicVolumePercent + "");

        // The whole map is serialized with Gson and stored, so every key in it is written back,
        // not only the volumes.
        String volumeString = new Gson().toJson(volumeMap);
        UserInfoSPManager.getInstance().setVolumeParams(volumeString);
        return volumeMap;
    }

    /**
     * Sets the voice-call stream from a percentage. Switch 0 forces index 0; otherwise index =
     * round(max / 100 × live_vol), so max 7 at 50% gives 3.5, rounded to 4. The return value is
     * the index read back from the stream after setting, not the computed one. Flags 0 means no
     * volume UI is shown.
     */
    public static int setCallVolume(Context context, int live_switch, int live_vol) {
        int callVolume;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        StringBuilder sb = new StringBuilder();
        sb.append("callVolume:\n")
                .append("maxVolume:").append(maxVolume).append("\n")
                .append("current:").append(currentVolume);

        // Logs the call stream's max and its index before the change.
        WBLogger.i(sb.toString());

        if (live_switch == 0) {
            callVolume = 0;// 关闭直播音量
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, callVolume, 0);
        } else {
            callVolume = Math.round(maxVolume / (float) 100 * live_vol);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, callVolume, 0);
        }
        int liveVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        return liveVolume;
    }

    /**
     * Same percentage-to-index mapping as setCallVolume, applied to the music stream. Switch 0
     * sets index 0; otherwise index = round(max / 100 × music_vol). Returns the index read back
     * after setting.
     */
    public static int setMusicVolume(Context context, int music_switch, int music_vol) {
        int musicVolume;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (music_switch == 0) { //关闭音乐
            musicVolume = 0;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        } else {
            musicVolume = Math.round(maxVolume / (float) 100 * music_vol);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        }
        int liveVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return liveVolume;
    }

    /**
     * Passes a null voice handler, so the remote-audio mute step never runs on this path.
     */
    public static String updateVolumeState(Context context, int stream_type, int switch_state){
        return updateVolumeStateWithEngine(context,stream_type,switch_state,null);
    }
    /**
     * Time of the last low call-volume reading that started a new 500 ms window. It is static, so
     * it is shared across all calls.
     */
    private static long lastVolumeChangeTime;
    /**
     * Refreshes one entry of the stored map from the current system state, persists the map and
     * returns the JSON written. If no map has been stored yet, it returns an empty string and
     * stores nothing, so saveVolumeSettings must have run first for updates to stick. switch_state
     * is used only for type 4; the volume cases ignore it and read the stream instead.
     */
    public static String updateVolumeStateWithEngine(Context context, int stream_type, int switch_state, @Nullable IVoiceHandler voiceHandler) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        Map<String, String> volumeMap = UserInfoSPManager.getInstance().getVolumeParams();


        if (volumeMap.size() == 0) {
            return "";
        }

        switch (stream_type) {
            case TYPE_MUSIC:
                int maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int musicVolumePercent = Math.round(100 / (float) maxMusicVolume * currentMusicVolume);
                volumeMap.put("musicVol", musicVolumePercent + "");
                break;
            // Matched by TYPE_LIVE and by the platform's STREAM_VOICE_CALL value.
            case TYPE_LIVE:
            case AudioManager.STREAM_VOICE_CALL:
                int maxCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                int currentCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                int callVolumePercent = Math.round(100 / (float) maxCallVolume * currentCallVolume);
                volumeMap.put("liveVol", callVolumePercent + "");
                WBLogger.d("===current Volume is : %d" ,currentCallVolume);
                // At index 0 or 1, the first low reading more than 500 ms after the stored time
                // only records the time. A further low reading within 500 ms of it mutes all
                // remote audio. For example, readings at t=0 and t=300 ms mute on the second
                // reading, while a reading at t=800 ms restarts the window. Any index above 1
                // unmutes.
                if(currentCallVolume <= 1){
                    if( (System.currentTimeMillis() - lastVolumeChangeTime) > 500){
                        lastVolumeChangeTime = System.currentTimeMillis();
                    }else if (voiceHandler != null) {
                        voiceHandler.muteAllRemoteAudio(true);
                    }
                }else if (voiceHandler != null) {
                    voiceHandler.muteAllRemoteAudio(false);
                }
                break;
            case 4: // 音效开关
                volumeMap.put("effectSwitch", switch_state + "");
                break;
            // Unknown types change no entry, but the map is still re-serialized, stored and
            // returned.
            default:
                break;
        }
        String volumeString = new Gson().toJson(volumeMap);
        UserInfoSPManager.getInstance().setVolumeParams(volumeString);
        return volumeString;
    }
}
