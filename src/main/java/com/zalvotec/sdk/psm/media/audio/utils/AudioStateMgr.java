/*
 * Collects which audio sources are busy into a new map keyed by AudioType, and offers static
 * helpers around those sources. Voice-room audio is paused or resumed through WBLiveEngine, and
 * the voice room's id and mode are read from the IVoiceRoomProvider found by ARouter. Feed-share
 * settings are requested from the main CC component. No state is kept between calls, because each
 * method looks up its collaborators again. CheckAudioStatus reads getAudioStatusMap whenever it
 * decides an audio conflict.
 */
package com.zalvotec.sdk.psm.media.audio.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.provider.IFeedProvider;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.support.cc.CommponentType;

import java.util.HashMap;
import java.util.Map;

public class AudioStateMgr {
    /**
     * Declaration order matters: CheckAudioStatus checks sources in this order, and
     * getActiveAudioTypeIndex returns positions 0 to 3 that match it.
     */
    public enum  AudioType{
        AUDIO_ROOM, //语音房
        VOICE_CALL, //语音电话
        GAME_STATUE, //游戏中
        FEED_PLAYER //feed播放
    };

    /**
     * Does nothing unless StatusManager reports an active room, so calling it outside a room is
     * harmless; resumeRoomAudio is guarded the same way.
     */
    public static void pauseRoomAudio(){
        if(StatusManager.getInstance().isInActiveRoom()){
            WBLiveEngine.getInstance().disableAudio();
        }
    }
    public static void resumeRoomAudio(){
        if(StatusManager.getInstance().isInActiveRoom()){
            WBLiveEngine.getInstance().enableAudio();
        }
    }
    /**
     * Returns the room id from IVoiceRoomProvider.getVoiceRoomId, not a wider info object;
     * getVoiceRoomStatus returns the room mode the same way.
     */
    public static String getVoiceRoomInfo(){
        return ((IVoiceRoomProvider)ARouter.getInstance().build("/voiceRoom/provider").navigation()).getVoiceRoomId();
    }
    public static int getVoiceRoomStatus(){
        return ((IVoiceRoomProvider)ARouter.getInstance().build("/voiceRoom/provider").navigation()).getVoiceRoomMode();
    }
    /**
     * Built fresh on every call and always filled with exactly these four keys, each mapped to a
     * boxed Boolean, so callers never find a key missing or a value null.
     */
    public static Map getAudioStatusMap(){
        Map audioStatusMap = new HashMap();
        audioStatusMap.put( AudioType.AUDIO_ROOM, StatusManager.getInstance().isInActiveRoom());
        audioStatusMap.put(AudioType.VOICE_CALL, CommunicationStatusManager.getInstance().isEnvironmentClosed());
        // True when the stored current-room string is non-empty, or whenever the app is flagged as
        // in the background, even with no room stored.
        audioStatusMap.put(AudioType.GAME_STATUE, !TextUtils.isEmpty(UserInfoSPManager.getInstance().getCurrentRoom()) || GlobalParamsManager.isInBackground);
        audioStatusMap.put(AudioType.FEED_PLAYER, FeedFloatServiceUtils.isServiceRunning(BaseApplication.getInstance(), FeedFloatServiceUtils.SERVICE_NAME));
        return audioStatusMap;
    }
    public static final String FEED_TEXT_KEY = "AUDIO_FEED_TEXT";
    public static final String FEED_FREQ_KEY = "AUDIO_FEED_FREQ";
    /**
     * Seconds between two feed shares from the voice room, asked from the main component
     * (CommponentMain, "ACTION_GET_AUDIO_SHARE_FEED_FREQ"). 0 when it does not answer.
     */
    public static int getShareInterval(){
        CCResult result = CC.obtainBuilder(CommponentType.MAIN.getName()).setActionName("ACTION_GET_AUDIO_SHARE_FEED_FREQ").build().call();
        // A null result, a failed call or a missing key all give null here, which the next line
        // turns into 0.
        Object freq = result != null && result.isSuccess() ? result.getDataItem(FEED_FREQ_KEY) : null;
        // Accepts any Number type, so a Long 30 gives 30; a value of another type, such as the
        // String "30", gives 0.
        return freq instanceof Number ? ((Number) freq).intValue() : 0;
    }

    /**
     * The text a voice-room feed share starts with, asked from the main component
     * ("ACTION_GET_AUDIO_SHARE_FEED_TEXT"). Null when it does not answer.
     */
    public static String getForwardContent(){
        CCResult result = CC.obtainBuilder(CommponentType.MAIN.getName()).setActionName("ACTION_GET_AUDIO_SHARE_FEED_TEXT").build().call();
        Object text = result != null && result.isSuccess() ? result.getDataItem(FEED_TEXT_KEY) : null;
        // A value that is not a String is turned into its toString form instead of being rejected.
        return text == null ? null : String.valueOf(text);
    }

    public static void pauseFeedPlayer(){
        // The cast fails with ClassCastException if the route resolves to something that is not an
        // IFeedProvider; resumeFeedPlayer looks up the same route.
        IFeedProvider iFeedProvider = (IFeedProvider) ARouter.getInstance().build("/feed/provider").navigation();
        iFeedProvider.openFeedList();
    }
    public static void resumeFeedPlayer(){
        IFeedProvider iFeedProvider = (IFeedProvider) ARouter.getInstance().build("/feed/provider").navigation();
        iFeedProvider.clearFeedCache();
    }

}
