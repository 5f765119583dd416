/*
 * Component registered under the MAIN name that handles cross-module calls by action name. onCall
 * switches on the action and reaches app managers for APK downloads, voice call invites, audio
 * room control, game team joining and the feed player. Some actions answer through CC.sendCCResult
 * with the call id, and the rest only cause side effects. Action names that match no case do
 * nothing, and every path returns false.
 */
package com.zalvotec.who;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.zalvotec.sdk.psm.netphone.bean.PhoneCmdEvent;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.bean.GameConfCreateOrJoinTeam;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCMDSendManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCacheDataManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.support.cc.CommponentType;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.who.feed.widget.floatview.FeedFloatManager;
import com.zalvotec.who.joingame.GameConfWantOrCreateOrJoinRoom;
import com.zalvotec.who.joingame.JoinGameByCreateOrJoinTeam;
import com.zalvotec.who.joingame.WanbaEntryJoinGame;
import com.zalvotec.who.router.SingleGameInstanceManager;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioServiceManager;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CommponentMain implements IComponent {

    /**
     * Debug log on construction only; it has no other effect.
     */
    public CommponentMain() {
        Timber.d("TEST---123 main");
    }


    @Override
    public String getName() {
        // Callers reach this component by the MAIN type's name, so this value must match the name
        // they route with.
        return CommponentType.MAIN.getName();
    }

    @Override
    public boolean onCall(CC cc) {
        switch (cc.getActionName()) {
            // Passes the download URL to FileDownload and replies with the returned download id,
            // under the key downloadurl.
            case "FiledownloadApk":
                String downloadUrl = (String) cc.getParamItem("downloadurl");
                int downloadId = FileDownload.getInstance().checkAndDownloadApk(cc.getContext(), downloadUrl);
                CC.sendCCResult(cc.getCallId(), CCResult.success("downloadurl", downloadId));
                break;
            case "FiledownloadPause":
                // Unboxing the Integer throws NullPointerException when downloadId is missing, and
                // ClassCastException when it holds another type.
                int downidInt = (Integer) cc.getParamItem("downloadId");
                FileDownload.getInstance().cancelDownload(downidInt);
                break;
            case "ConnectPhoneInviteSuccess":
                // Accepts the invite only while the environment status is 0 and no game is
                // starting or running. It stores the channel, marks the environment ready with
                // status 1, and posts event 2015 on RxBus. In any other state the call is dropped
                // with no reply.
                if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 0) {
                    if (!SingleGameInstanceManager.getInstance().isStartGameOrGameIsRunning()) {
                        String voiceChannelId = (String) cc.getParamItem("voiceChannelId");
                        CommunicationCacheDataManager.getInstance().setVoiceChannelId(voiceChannelId);
                        CommunicationStatusManager.getInstance().setEnvironmentReady();
                        CommunicationStatusManager.getInstance().setEnvironmentStatus(1);
                        PhoneCmdEvent event = new PhoneCmdEvent(2015);
                        RxBus.get().post(event);
                    }
                }
                break;
            case "ConnectInvite":
                String voiceChannelId = (String) cc.getParamItem("voiceChannelId");
                String uid = (String) cc.getParamItem("uid");
                // A busy line replies to the caller's channel and uid with error 100009. When
                // idle, with status 0, it posts event 2010 carrying the channel and uid. Status 2
                // or 3 replies with error 100008, and status 1 or any other value does nothing.
                if (CommunicationStatusManager.getInstance().isBusy()) {
                    CommunicationCMDSendManager.getInstance().sendErrorToChannel(100009, voiceChannelId, uid);
                } else {
                    if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 0) {
                        PhoneCmdEvent event = new PhoneCmdEvent(2010);
                        event.voiceChannelId = voiceChannelId;
                        event.toUid = uid;
                        RxBus.get().post(event);
                    } else if ( CommunicationStatusManager.getInstance().getEnvironmentStatus() == 2
                            || CommunicationStatusManager.getInstance().getEnvironmentStatus() == 3) {
                        CommunicationCMDSendManager.getInstance().sendErrorToChannel(100008, voiceChannelId, uid);
                    }
                }
                break;
            case "ACTION_VOICE_STATE":
                // Replies with four flags keyed by audio type: room active, voice call environment
                // closed, game running, and the feed float service running.
                Map map = new HashMap<>();
                map.put(AudioStateMgr.AudioType.AUDIO_ROOM, AudioServiceManager.isRoomActive(BaseApplication.getInstance()));
                map.put(AudioStateMgr.AudioType.VOICE_CALL, CommunicationStatusManager.getInstance().isEnvironmentClosed());
                map.put(AudioStateMgr.AudioType.GAME_STATUE, GameUtils.isGameRunning());
                map.put(AudioStateMgr.AudioType.FEED_PLAYER, FeedFloatServiceUtils.isServiceRunning(BaseApplication.getInstance(), FeedFloatServiceUtils.FLOAT_SERVICE));
                CC.sendCCResult(cc.getCallId(), CCResult.success(map));
                break;
            case "ConnectPhoneResetStatus":
                // Returns the call environment to idle so later invites are accepted again.
                CommunicationStatusManager.getInstance().setEnvironmentIdle();
                break;
            case "AudioRoomNewMusicStatus":
                String gameTypeId = (String) cc.getParamItem("AudioRoomNewMusicStatusGameTypeId");
                if (Validator.isNotEmpty(gameTypeId)) {
                    // TextUtils.equals compares against the live room type id as a string, so only
                    // an exact decimal match sets musicStatus to 12.
                    if (TextUtils.equals(gameTypeId, String.valueOf(GameUtils.GAME_TYPE.LIVE_ROOM.getTypeId()))) {
                        AudioRoomActivity.musicStatus = 12;
                    }
                }
                break;
            case "resumegame":
                GameUtils.resumeGame();
                break;
            case "JOINGAME_CREATETEAM":
                String gameType = (String) cc.getParamItem("gameType");
                String ext = (String) cc.getParamItem("ext");
                String uuid = (String) cc.getParamItem("userId");
                // chatType is unboxed, so a missing value throws NullPointerException before any
                // joining work starts.
                int chatType = (Integer) cc.getParamItem("chatType");
                ChatInviteGameModel chatInviteGameModel = (ChatInviteGameModel) cc.getParamItem("chatInviteGameModel");
                GameConfWantOrCreateOrJoinRoom gameConfCreateRoom = new GameConfWantOrCreateOrJoinRoom();
                gameConfCreateRoom.gameType = gameType;
                // ext is copied only when non-empty, so the config keeps its default otherwise.
                if (!TextUtils.isEmpty(ext)) {
                    gameConfCreateRoom.ext = ext;
                }
                // The team config is built before the network check, so it is created even when
                // the device is offline.
                GameConfCreateOrJoinTeam gameConfCreateOrJoinTeam = JoinGameMqttManager.createInviteTeam(chatInviteGameModel, uuid, chatType);
                if (NetworkUtils.isNetworkAvailable(WBContext.getAppContext())) {
                    Activity activity = com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager.getInstance().getCurrentActivity();
                    // Joining needs the current activity to be a FragmentActivity; otherwise the
                    // request is dropped without any message.
                    if (activity instanceof FragmentActivity) {
                        WanbaEntryJoinGame.joinGameByCreateTeam(((FragmentActivity) activity), gameConfCreateOrJoinTeam, gameConfCreateRoom);
                    }
                } else {
                    ToastManager.showToast(WBContext.getAppContext().getString(R.string.network_error));
                }
                break;
            case "JOINTEAM_RELEASE":
                JoinGameByCreateOrJoinTeam.getInstance().release();
                break;
            case "ACTION_AGORA_DISABLE":
                // The Agora and volume actions below touch the live engine only while the user is
                // in an audio room; outside one they do nothing.
                if (AudioRoomManager.getInstance().isInRoom()) {
                    WBLiveEngine.getInstance().disableAudio();
                }
                break;
            case "ACTION_AGORA_ENABLE":
                if (AudioRoomManager.getInstance().isInRoom()) {
                    WBLiveEngine.getInstance().enableAudio();
                }
                break;
            case "ACTION_GET_AUDIO_SHARE_FEED_TEXT":
                Map<String, Object> mapText = new HashMap<>();
                mapText.put("AUDIO_FEED_TEXT", AudioRoomManager.getInstance().getRecordShareText());
                CC.sendCCResult(cc.getCallId(), CCResult.success(mapText));
                break;
            case "ACTION_GET_AUDIO_SHARE_FEED_FREQ":
                Map<String, Object> mapFeed = new HashMap<>();
                mapFeed.put("AUDIO_FEED_FREQ", AudioRoomManager.getInstance().getRecordShareFreq());
                CC.sendCCResult(cc.getCallId(), CCResult.success(mapFeed));
                break;
            case "ACTION_SET_ENABLE_SPEAKER_PHONE":
                if (AudioRoomManager.getInstance().isInRoom()) {
                    WBLiveEngine.getInstance().setEnableSpeakerphone(true);
                }
                break;
            case "ACTION_SET_SIGNAL_VOLUME":
                if (AudioRoomManager.getInstance().isInRoom()) {
                    // Sets the recording signal volume to a fixed 100 instead of reading a caller
                    // value.
                    WBLiveEngine.getInstance().adjustRecordingSignalVolume(100);
                }
                break;
            case "ACTION_CLOSE_AUDIO_ROOM":
                // Closes with reason close_floating_voice and no callback; the cast on null picks
                // the overload that takes StopAudioRoomCallBack.
                AudioRoomManager.getInstance().closeAudioRoom(cc.getContext(), "close_floating_voice", (AudioRoomManager.StopAudioRoomCallBack) null);
                break;
            case "JOINGAME_CREATETEAM_CONFIG":
                GameConfCreateOrJoinTeam gameConfig = (GameConfCreateOrJoinTeam) cc.getParamItem("gameConfig");
                // Unlike JOINGAME_CREATETEAM, this path joins without checking the network first.
                Activity activity = com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager.getInstance().getCurrentActivity();
                if (activity instanceof FragmentActivity) {
                    WanbaEntryJoinGame.joinGameByJoinTeam(((FragmentActivity) activity), gameConfig);
                }
                break;
            case "ACTION_SET_FEED_PLAYER_PAUSE"://feed播放暂停
                FeedFloatManager.getInstance().pauseVoice();
                break;
            case "ACTION_SET_FEED_PLAYER_STOP":
                FeedFloatManager.getInstance().stopVoice();
                break;
        }


        // The result is false for every action, including those that have already sent a result.
        return false;
    }
}
