/*
 * Singleton that routes a game config to the right screen. enterMqttGame logs the config and
 * reports the enter event, then picks a screen by game type id: the native game activity, the
 * audio room manager, or, for other types, a Cocos game or a room container. An existing Cocos
 * activity that is not cleaned up blocks that last branch with a message. After a normal dispatch
 * a JoinGameSuccessEvent is posted on the bus. Whenever a callback is given it is invoked, even
 * for a null config.
 */
package com.zalvotec.who.joingame;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.common.util.NativeGameUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.CocosGameActivity;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.event.JoinGameSuccessEvent;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

public class EnterMqttGame {
    private static EnterMqttGame enterMqttGame;

    private EnterMqttGame() {
    }

    /**
     * Set to true only at the end of enterMqttGame when a callback is given. The early return for
     * an active Cocos game leaves it unchanged, and only setJoinGameComplete resets it.
     */
    private boolean isJoinGameComplete = false;

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public synchronized static EnterMqttGame getInstance() {

        if (enterMqttGame == null) {
            enterMqttGame = new EnterMqttGame();

        }
        return enterMqttGame;
    }


    public void enterMqttGame(final Activity activity, final V2GameConfig mGameConfig, String from, final EnterMqttGameCallback callback) {
        if (mGameConfig != null) {
            {
                CrashLogUtil.logWarning("enterMqttGame", new Gson().toJson(mGameConfig));
                String gameTypeId = mGameConfig.getGameConf().getGameTypeId();
                GameStartBuryPoint.reportEnterRoom(activity, mGameConfig);
                if (NativeGameUtils.isNativeGame(gameTypeId)) {
                    Intent intent = new Intent(activity, NativeGameActivity.class);
                    intent.putExtra("native_game_config", WBGson.getGson().toJson(mGameConfig));
                    activity.startActivity(intent);
                } else if (NativeGameUtils.isAudioRoomGame(gameTypeId)) {
                    AudioRoomManager.getInstance().setShowRoom(true).startAudioRoom(activity, mGameConfig, from);
                } else {
                    // A live Cocos activity blocks a second launch: the user gets a message, the
                    // callback runs, and no success event is posted.
                    if (CocosGameActivity.getActivityInstance()!=null&&
                            !CocosGameActivity.getActivityInstance().isCleanedUp) {
                        ToastManager.showToastMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2390));
                        if (callback != null) {
                            callback.onNext();
                        }
                        return;
                    } else if(mGameConfig.getGameConf().getGroundGame()==1){
                        IntentManager.startCocosGame(activity, mGameConfig);
                    }else {
                        if (1 == (mGameConfig.getGameConf().getNoNativeRoom())) {
                            IntentManager.startCocosGame(activity, mGameConfig);
                        } else {
                            IntentManager.startRoomContainer(activity, mGameConfig);
                        }
                    }
                }
                RxBus.get().post(new JoinGameSuccessEvent());

            }
        }

        // Also runs for a null config, so the caller is told to continue even when no screen was
        // opened.
        if (callback != null) {
            callback.onNext();
            isJoinGameComplete = true;
        }

    }


    public interface EnterMqttGameCallback {
        void onNext();
    }

    public boolean isJoinGameComplete() {
        return isJoinGameComplete;
    }

    public void setJoinGameComplete(boolean joinGameComplete) {
        isJoinGameComplete = joinGameComplete;
    }

    /**
     * Same as the four-argument form with a null from value.
     */
    public void enterMqttGame(final Activity activity, final V2GameConfig mGameConfig, final EnterMqttGameCallback callback) {
        enterMqttGame(activity, mGameConfig, null, callback);
    }

}
