/*
 * Decides whether a recording or playback scene may start while another audio source is busy,
 * reading a new snapshot from AudioStateMgr.getAudioStatusMap on every call. Sources are checked
 * in a fixed order: voice room, voice call, game state, then feed player. Each check stops at the
 * first busy source and, in most methods, shows a toast chosen by that source and by whether the
 * scene records or plays. The methods differ in which sources they check, whether some can be
 * excluded, and whether they return a flag or an index.
 */
package com.zalvotec.sdk.psm.media.audio.utils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.ToastManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CheckAudioStatus {
    /**
     * Chooses the toast text in each check; a null value throws NullPointerException when a switch
     * reaches it.
     */
    public enum AudioScenesStatus{
        RECORDE,
        PLAY
    }

    /**
     * Returns true for a busy voice room, voice call or game state, each with its own toast. The
     * feed player is not checked, so a running feed float service alone gives false.
     */
    public static boolean checkAudioConflictWithToast(AudioScenesStatus scenesStatus){

        Map audioStateMap = AudioStateMgr.getAudioStatusMap();
        // The map always holds four entries, so this guard and the containsKey tests always pass;
        // the Boolean casts cannot meet a null value.
        if(audioStateMap.size() > 0){
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.AUDIO_ROOM) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.AUDIO_ROOM)){
                switch (scenesStatus){
                    case RECORDE:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1831));
                        break;
                    case PLAY:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1832));
                        break;
                }
                return true;
            }
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.VOICE_CALL) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.VOICE_CALL)){
                switch (scenesStatus){
                    case RECORDE:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1827));
                        break;
                    case PLAY:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1828));
                        break;
                }
                return true;
            }
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.GAME_STATUE) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.GAME_STATUE)){
                switch (scenesStatus){
                    case RECORDE:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1829));
                        break;
                    case PLAY:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1830));
                        break;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the AUDIO_ROOM flag with no toast, and false in both fallback branches.
     */
    public static boolean isAudioRoomActive(){
        Map audioStateMap = AudioStateMgr.getAudioStatusMap();
        if(audioStateMap.size() > 0){
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.AUDIO_ROOM)){
                return (Boolean)audioStateMap.get(AudioStateMgr.AudioType.AUDIO_ROOM);
            }
            return false;
        }
        return false;
    }

    /**
     * Like checkAudioConflictWithToast, but it also checks the feed player and skips any type
     * listed in exceptType. Example: with PLAY and AUDIO_ROOM excluded, while in a voice room and
     * a call, the room is skipped and the call shows its PLAY toast and returns true.
     */
    public static boolean checkAudioConflictExcept(AudioScenesStatus scenesStatus,AudioStateMgr.AudioType... exceptType){
        Map audioStateMap = AudioStateMgr.getAudioStatusMap();
        // A call with no varargs passes an empty array, and an explicit null becomes an empty
        // list, so both exclude nothing; a type listed twice has no extra effect.
        List<AudioStateMgr.AudioType> exceptAudioTypes = exceptType == null ? Collections.<AudioStateMgr.AudioType>emptyList() : Arrays.asList(exceptType);
        if(audioStateMap.size() > 0){
            // The voice-room toast here is the same string for both scenes, unlike the other
            // branches, which switch on scenesStatus.
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.AUDIO_ROOM) && !exceptAudioTypes.contains(AudioStateMgr.AudioType.AUDIO_ROOM) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.AUDIO_ROOM)){
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1832));
                return true;
            }
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.VOICE_CALL) && !exceptAudioTypes.contains(AudioStateMgr.AudioType.VOICE_CALL) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.VOICE_CALL)){
                switch (scenesStatus){
                    case RECORDE:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1827));
                        break;
                    case PLAY:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1828));
                        break;
                }
                return true;
            }
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.GAME_STATUE) &&  !exceptAudioTypes.contains(AudioStateMgr.AudioType.GAME_STATUE) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.GAME_STATUE)){
                switch (scenesStatus){
                    case RECORDE:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1829));
                        break;
                    case PLAY:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1830));
                        break;
                }
                return true;
            }
            // The feed player has one toast for both scenes, and it is reached only when the three
            // earlier sources are idle or excluded.
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.FEED_PLAYER) &&  !exceptAudioTypes.contains(AudioStateMgr.AudioType.FEED_PLAYER) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.FEED_PLAYER)){
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1833));

                return true;
            }
        }
        return false;
    }
    /**
     * Here true means a voice room is active, and it is returned with no toast. A busy call or
     * game shows its toast and gives false, and no busy source also gives false, so the toast is
     * the only way a caller can tell those cases apart.
     */
    public static boolean checkAudioRoomAvailable(AudioScenesStatus scenesStatus){
        Map audioStateMap = AudioStateMgr.getAudioStatusMap();
        if(audioStateMap.size() > 0){
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.AUDIO_ROOM) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.AUDIO_ROOM)){
                return true;
            }
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.VOICE_CALL) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.VOICE_CALL)){
                switch (scenesStatus){
                    case RECORDE:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1827));
                        break;
                    case PLAY:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1828));
                        break;
                }
                return false;
            }
            // Unlike the call branch, this branch has no return of its own, so after the toast it
            // falls through to the false below.
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.GAME_STATUE)&& (Boolean)audioStateMap.get(AudioStateMgr.AudioType.GAME_STATUE)){
                switch (scenesStatus){
                    case RECORDE:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1829));
                        break;
                    case PLAY:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1830));
                        break;
                }
            }
        }
        return false;
    }
    // Index of the first active, non-excluded audio type in AudioType order, or -1 if none is active
    public static int getActiveAudioTypeIndex(AudioStateMgr.AudioType... exceptType){
        Map audioStateMap = AudioStateMgr.getAudioStatusMap();
        List<AudioStateMgr.AudioType> exceptAudioTypes = exceptType == null ? Collections.<AudioStateMgr.AudioType>emptyList() : Arrays.asList(exceptType);
        if(audioStateMap.size() > 0){
            // Example: with VOICE_CALL excluded and both a call and the feed player busy, the room
            // and game checks fail, the call is skipped, and 3 is returned.
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.AUDIO_ROOM) && !exceptAudioTypes.contains(AudioStateMgr.AudioType.AUDIO_ROOM) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.AUDIO_ROOM)){
                return 0;
            }
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.VOICE_CALL)&& !exceptAudioTypes.contains(AudioStateMgr.AudioType.VOICE_CALL)  && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.VOICE_CALL)){
                return 1;
            }
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.GAME_STATUE)&& !exceptAudioTypes.contains(AudioStateMgr.AudioType.GAME_STATUE) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.GAME_STATUE)){
                return 2;
            }
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.FEED_PLAYER)&& !exceptAudioTypes.contains(AudioStateMgr.AudioType.FEED_PLAYER) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.FEED_PLAYER)){
                return 3;
            }
        }
        return -1;
    }

    /**
     * Checks only the voice call and ignores the room, game and feed sources, showing the call
     * toast for the given scene before returning true.
     */
    public static boolean checkVoiceCallConflict(AudioScenesStatus scenesStatus){
        Map audioStateMap = AudioStateMgr.getAudioStatusMap();
        if(audioStateMap.size() > 0){
            if(audioStateMap.containsKey(AudioStateMgr.AudioType.VOICE_CALL) && (Boolean)audioStateMap.get(AudioStateMgr.AudioType.VOICE_CALL)){
                switch (scenesStatus){
                    case RECORDE:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1827));
                        break;
                    case PLAY:
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1828));
                        break;
                }
                return true;
            }

        }
        return false;
    }
}
