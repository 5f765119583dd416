/*
 * Exposes the voice-room manager to other modules through a routed provider interface. Each call
 * looks up the current foreground activity and passes it to the shared AudioRoomManager singleton,
 * or, for a close tip, starts a tip screen from it. The provider keeps no state of its own, so its
 * methods can be called in any order, and init does no setup.
 */
package com.zalvotec.who.voiceroom.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.gamestart.provider.IAudioRoomCloseCallback;
import com.zalvotec.sdk.psm.game.gamestart.provider.IAudioRoomManagerProvider;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.who.voiceroom.activity.AudioRoomCloseTipActivity;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

/**
 * Other modules look this provider up by this route path, so changing the string breaks any lookup
 * that uses the old path.
 */
@Route(path = "/audioroom/manager")
public class AudioRoomManagerProvider implements IAudioRoomManagerProvider {

    @Override
    public void startAudioRoomGame(V2GameConfig v2GameConfig, String roomId) {
        Activity topActivity = ForegroundActivityManager.getInstance().getTopActivity();
        // A room started from a game does not open the room screen. setShowRoom is applied to the
        // shared manager before startAudioRoom runs; the chain relies on it returning the manager.
        AudioRoomManager.getInstance().setShowRoom(false).startAudioRoom(topActivity, v2GameConfig, roomId);
    }

    @Override
    public void setCloseCallback(IAudioRoomCloseCallback audioRoomCloseCallback, String audioRoomIdentification) {
        Activity topActivity = ForegroundActivityManager.getInstance().getTopActivity();
        // Stops the room identified by audioRoomIdentification. The caller's callback runs from
        // onAudioRoomStopped and is skipped when it is null.
        AudioRoomManager.getInstance().closeAudioRoom(topActivity, audioRoomIdentification, new AudioRoomManager.StopAudioRoomCallBack() {
            @Override
            public void onAudioRoomStopped() {
                if (null != audioRoomCloseCallback) {
                    audioRoomCloseCallback.onAudioRoomClosed();
                }
            }
        });
    }

    @Override
    public void leaveAudioRoom(String data) {
        // Null or empty data is ignored. The JSON is parsed into RoomCloseTip, and the tip screen
        // opens only when location equals 1. Any exception from parsing or launching is caught and
        // printed, so a bad payload never reaches the caller.
        if (!TextUtils.isEmpty(data)) {
            try {
                RoomCloseTip tip = WBGson.getInstance().fromJson(data, RoomCloseTip.class);
                if (tip != null && tip.location == 1) {
                    Activity topActivity = ForegroundActivityManager.getInstance().getTopActivity();
                    Intent intent = new Intent(topActivity, AudioRoomCloseTipActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The whole tip object travels as the "recommend_list" extra, so RoomCloseTip
                    // has to stay Serializable or Parcelable for this putExtra call to accept it.
                    intent.putExtra("recommend_list", tip);
                    topActivity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Required by the provider interface but empty, so the other methods depend only on the
     * singletons they call.
     */
    @Override
    public void init(Context context) {

    }
}
