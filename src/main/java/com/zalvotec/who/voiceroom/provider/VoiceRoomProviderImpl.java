package com.zalvotec.who.voiceroom.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.psm.game.newgamestart.provider.IAudioRoomCloseCallback;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioServiceManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The voice room module's service to the chat, game and hybrid modules. It answers from the
 * room state that AudioRoomManager and StatusManager keep, and enters, switches or closes rooms
 * through AudioRoomManager (the room's message service and its MQTT connection).
 */
@Route(path = "/voiceRoom/provider")
public class VoiceRoomProviderImpl implements IVoiceRoomProvider {

    /**
     * Exit position of a room closed from its floating window, as the main component's
     * ACTION_CLOSE_AUDIO_ROOM closes it.
     */
    private static final String CLOSE_FLOATING_VOICE = "close_floating_voice";

    @Override
    public void init(Context context) {
    }

    private static Context context() {
        Activity top = ForegroundActivityManager.getInstance().getTopActivity();
        return top != null ? top : BaseApplication.getInstance();
    }

    @Override
    public boolean checkVoiceRoomPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Closes the current room; the callback runs once the room has stopped (at once when no room
     * connection is left to wait for).
     */
    @Override
    public void exitVoiceRoom(final IAudioRoomCloseCallback callback, String exitPosition) {
        boolean waits = AudioRoomManager.getInstance().getConnection() != null;
        AudioRoomManager.getInstance().closeAudioRoom(context(), exitPosition, new AudioRoomManager.StopAudioRoomCallBack() {
            @Override
            public void onAudioRoomStopped() {
                if (callback != null) {
                    callback.onAudioRoomClosed();
                }
            }
        });
        if (!waits && callback != null) {
            callback.onAudioRoomClosed();
        }
    }

    /**
     * The room's life status (StatusManager), the value AudioStateMgr.getVoiceRoomStatus reports.
     */
    @Override
    public int getVoiceRoomMode() {
        return StatusManager.getInstance().getLifeStatus();
    }

    @Override
    public boolean isVoiceRoomOpen() {
        return StatusManager.getInstance().isInActiveRoom();
    }

    @Override
    public boolean isVoiceRoomMuted() {
        return UserInfoSPManager.getInstance().isMute();
    }

    /**
     * Called when the user confirms the floating-room close dialog before joining a game: the
     * floating voice room is closed with that exit position.
     */
    @Override
    public void openVoiceRoomPage(Context context, String exitPosition) {
        AudioRoomManager.getInstance().closeAudioRoom(context != null ? context : context(),
                TextUtils.isEmpty(exitPosition) ? CLOSE_FLOATING_VOICE : exitPosition, null);
    }

    @Override
    public String getVoiceRoomId() {
        return AudioRoomManager.getInstance().getRoomId();
    }

    /**
     * A voice-room game enters its room, shown.
     */
    @Override
    public void startVoiceRoomGame(V2GameConfig gameConf, String source) {
        AudioRoomManager.getInstance().setShowRoom(true).startAudioRoom(context(), gameConf, source);
    }

    /**
     * An advertisement's voiceRoom/switchRoom link: from inside a room the room asks its server to
     * switch (the same switchRoom message as a slide), otherwise the room is joined.
     */
    @Override
    public void updateVoiceRoomInfo(String jumpUrl, String advId) {
        String roomId = null;
        String from = null;
        try {
            JSONObject info = new JSONObject(URIParserUtil.decodeInfoParam(Uri.parse(jumpUrl)));
            roomId = info.optString("roomId");
            from = info.optString("from");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        AudioRoomManager manager = AudioRoomManager.getInstance();
        if (!manager.isInRoom()) {
            GameConfVoiceRoom conf = new GameConfVoiceRoom();
            conf.roomId = roomId;
            conf.roomEntrance = from;
            Context context = context();
            if (context instanceof Activity) {
                manager.joinRoomViaLauncher((Activity) context, conf);
            }
            return;
        }
        if (TextUtils.equals(roomId, manager.getRoomId()) || manager.getGameConfig() == null) {
            return;
        }
        HashMap<String, Object> payLoad = new HashMap<>();
        payLoad.put("toRoomId", roomId);
        payLoad.put("from", "adv");
        if (advId != null) {
            HashMap<String, String> track = new HashMap<>();
            track.put("adv_id", advId);
            payLoad.put("trackParam", track);
        }
        MqttSendManager sendManager = MqttSendManager.newInstance();
        sendManager.createGameConnection(manager.getGameConfig());
        sendManager.sendGameMessageMap("switchRoom", payLoad);
    }

    /**
     * The voice engine's audio was turned off for a game: in a live room the room's music is
     * marked as taken over by the game (the main component's AudioRoomNewMusicStatus action).
     */
    @Override
    public void leaveVoiceRoom(String gameTypeId) {
        if (TextUtils.equals(gameTypeId, String.valueOf(GameUtils.GAME_TYPE.LIVE_ROOM.getTypeId()))) {
            AudioRoomActivity.musicStatus = 12;
        }
    }

    @Override
    public boolean isInVoiceRoom(String roomId) {
        return AudioRoomManager.getInstance().isInRoom() && TextUtils.equals(roomId, AudioRoomManager.getInstance().getRoomId());
    }

    @Override
    public boolean isOnMic(String uid) {
        return AudioRoomManager.getInstance().isOnMic(uid);
    }

    @Override
    public boolean isInRoom() {
        return AudioRoomManager.getInstance().isInRoom();
    }

    @Override
    public boolean isRoomAudioActive() {
        return AudioServiceManager.isRoomActive(BaseApplication.getInstance());
    }

    /**
     * A game launch refused with code 2 because the user was put out of the room: the reason's
     * "desc" is shown and the room is closed.
     */
    @Override
    public void onVoiceRoomKicked(String extJsonBody) {
        try {
            String desc = new JSONObject(extJsonBody).optString("desc");
            if (!TextUtils.isEmpty(desc)) {
                ToastManager.show(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AudioRoomManager.getInstance().isInRoom()) {
            AudioRoomManager.getInstance().closeAudioRoom(context(), "kicked", null);
        }
    }

    @Override
    public void showVoiceRoomGameConf(Activity activity, GameConfVoiceRoom conf) {
        if (activity != null && conf != null) {
            AudioRoomManager.getInstance().joinRoomViaLauncher(activity, conf);
        }
    }

    @Override
    public void joinVoiceRoom(Context context, String roomId) {
        GameConfVoiceRoom conf = new GameConfVoiceRoom();
        conf.roomId = roomId;
        showVoiceRoomGameConf(context instanceof Activity ? (Activity) context : ForegroundActivityManager.getInstance().getTopActivity(), conf);
    }

    @Override
    public void closeVoiceRoom() {
        AudioRoomManager.getInstance().closeAudioRoom(context(), CLOSE_FLOATING_VOICE, null);
    }

    /**
     * Closes the room roomId if it is the current one; the callback runs once no room is left.
     */
    @Override
    public void closeVoiceRoomWithCallback(IAudioRoomCloseCallback callback, String roomId) {
        if (!TextUtils.isEmpty(roomId) && !TextUtils.equals(roomId, getVoiceRoomId())) {
            if (callback != null) {
                callback.onAudioRoomClosed();
            }
            return;
        }
        exitVoiceRoom(callback, CLOSE_FLOATING_VOICE);
    }
}
