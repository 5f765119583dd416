/*
 * Starts a game from a V2GameConfig by sending it to the screen or service that runs it. start
 * reads the config and a "from" string out of the parameter map and passes them to enterGame.
 * enterGame logs the config, reports the entry event and branches on the game type: live-room
 * types go to the audio room provider, other native types to the native game route, and the rest
 * to the Cocos route. A Cocos start is refused while a Cocos game runs, and that path returns
 * before the base task's callback gets onComplete; every other path, a null config included, ends
 * with onComplete.
 */
package com.zalvotec.sdk.psm.game.gamestart.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.BuglyLog;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.GameTypeUtil;
import com.zalvotec.sdk.psm.game.gamestart.provider.IAudioRoomManagerProvider;
import com.zalvotec.sdk.psm.game.gamestart.provider.ICocosGameStateProvider;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.game.gamestart.single.task.AbstractGameStartTask;
import com.zalvotec.sdk.psm.game.gamestart.util.GameStartBuryPoint;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.util.Map;

public class SwitchToGameSceneTask extends AbstractGameStartTask {

    @Override
    public void start(Map<String, Object> param) {
        super.start(param);
        // Missing keys give null: a null config launches nothing but still completes the callback,
        // and a value of another type throws ClassCastException here.
        V2GameConfig v2GameConfig = (V2GameConfig) param.get("V2GameConfig");
        String from = (String) param.get("from");
        enterGame(v2GameConfig, from);
    }

    private void enterGame(V2GameConfig gameConfig, String from) {
        if (gameConfig != null) {
            BuglyLog.i("enterMqttGame", new Gson().toJson(gameConfig));
            // Runs before any launch, even when the Cocos start is refused below, so the stored
            // entry name is reported and cleared at this point.
            GameStartBuryPoint.reportGameEntry(gameConfig);
            String gameType = gameConfig.getGameConf().getGameTypeId();
            // The live-room test is made only inside this branch, so a type must pass
            // isNativeOrLiveRoom before it can reach the audio room.
            if (GameTypeUtil.isNativeOrLiveRoom(gameType)) {
                if (GameTypeUtil.isLiveRoomType(gameType)) {
                    startAudioRoomGame(gameConfig, from);
                } else {
                    startNativeGame(gameConfig);
                }
            } else {
                ICocosGameStateProvider cocosGameStateProvider = (ICocosGameStateProvider) ARouter.getInstance().build("/cocos/state").navigation();
                // Only one Cocos game may run at a time: when the provider reports one running,
                // error code 6 is sent with the R.string.str_hand_soquick text and the method
                // returns without calling onComplete.
                if (cocosGameStateProvider.isCocosGameRunning()) {
                    WBGameStartErrorUtil.reportUserError(callback, 6,
                            WBContext.getAppContext().getString(R.string.str_hand_soquick));
                    return;
                }


                // A ground game, or a config with noNativeRoom 1, goes through startCocosGame; any
                // other value goes through startCocosGameNoSdkCheck, which differs only in the
                // intent flags it sets.
                if (gameConfig.getGameConf().getGroundGame() == 1) {
                    startCocosGame(gameConfig);
                } else {
                    if (1 == gameConfig.getGameConf().getNoNativeRoom()) {
                        startCocosGame(gameConfig);
                    } else {
                        startCocosGameNoSdkCheck(gameConfig);
                    }
                }


            }
        }
        // Reached after every launch branch and also when gameConfig is null; the null check lets
        // a task with no callback still launch.
        if (callback != null)
            callback.onComplete();
    }

    /**
     * Serialises the config with WBGson into the "com.zalvotec.who.gameConfigStr" extra and routes
     * to "/cocosgame/enter" from the top activity. NO_ANIMATION is always set. NEW_TASK is added
     * only when there is no foreground activity, since an activity start from a non-activity
     * context needs it. EXCLUDE_FROM_RECENTS is added on every API level except 28. For example,
     * on API 30 with no top activity the flags are NEW_TASK | EXCLUDE_FROM_RECENTS | NO_ANIMATION;
     * on API 28 with an activity they are only NO_ANIMATION.
     */
    @SuppressLint("WrongConstant")
    public static void startCocosGame(V2GameConfig gameStart) {
        Activity forwardActivity = ForegroundActivityManager.getInstance().getTopActivity();
        Bundle bundle = new Bundle();
        bundle.putString("com.zalvotec.who.gameConfigStr", WBGson.getGson().toJson(gameStart));
        Postcard postcard = ARouter.getInstance().build("/cocosgame/enter").with(bundle);
        // API 28 is the one level where the game screen stays in the recents list.
        if (Build.VERSION.SDK_INT == 28) {
            if (forwardActivity == null) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
        } else {
            if (forwardActivity == null) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else {
                postcard.withFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
        }
        postcard.navigation(forwardActivity);
    }

    /**
     * Same extra and route as startCocosGame, but with no API level branch: the screen is never
     * excluded from recents, and NEW_TASK is again added only when there is no top activity.
     */
    @SuppressLint("WrongConstant")
    public static void startCocosGameNoSdkCheck(V2GameConfig gameStart) {
        Bundle bundle = new Bundle();
        bundle.putString("com.zalvotec.who.gameConfigStr", WBGson.getGson().toJson(gameStart));
        Postcard postcard = ARouter.getInstance().build("/cocosgame/enter").with(bundle);
        Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        postcard.navigation(activity);
    }

    /**
     * Routes to "/nativegame/enter" with the JSON under "native_game_config" instead of the Cocos
     * key. No animation flag is set, so the default transition plays, and NEW_TASK is added only
     * when there is no foreground activity.
     */
    public static void startNativeGame(V2GameConfig gameStart) {
        Bundle bundle = new Bundle();
        bundle.putString("native_game_config", WBGson.getGson().toJson(gameStart));
        Postcard postcard = ARouter.getInstance().build("/nativegame/enter").with(bundle);
        Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        postcard.navigation(activity);
    }

    /**
     * Hands the config and the "from" string to the provider at "/audioroom/manager", which starts
     * the game.
     */
    public static void startAudioRoomGame(V2GameConfig gameConfig, String from) {
        IAudioRoomManagerProvider audioRoomManagerProvider = (IAudioRoomManagerProvider) ARouter.getInstance().build("/audioroom/manager").navigation();
        audioRoomManagerProvider.startAudioRoomGame(gameConfig, from);
    }

}
