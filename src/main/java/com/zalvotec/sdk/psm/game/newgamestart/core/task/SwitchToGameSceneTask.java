/*
 * Opens the page that runs a game, chosen from the V2GameConfig in the params map. execute reads
 * the config and the "from" value and passes them to switchToGameScene. That method fills in
 * default room info, then routes to the voice room provider, a native game page or a Cocos game
 * page through ARouter, and proceeds only after a launch call returns. Each page route serializes
 * the config to JSON in a Bundle and adds NEW_TASK when no top activity exists. Failures are
 * reported through the task callback as user errors and logged remotely.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.log.Policy;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.ITaskCallback;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;
import com.zalvotec.sdk.psm.provider.IGameProvider;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.util.Map;

public class SwitchToGameSceneTask extends AbstractGameStartTask {

    private V2GameConfig gameConfig;

    /**
     * Overridden with an empty body, so nothing runs at step start for this task.
     */
    @Override
    protected void onStepStart() {

    }

    private boolean isGameRunning() {
        return ((IGameProvider) ARouter.getInstance().build("/game/provider").navigation()).isGameRunning();
    }

    private static void launchVoiceRoom(V2GameConfig gameConfig, String source) {
        IVoiceRoomProvider voiceRoomProvider = (IVoiceRoomProvider) ARouter.getInstance()
                .build("/voiceRoom/provider").navigation();
        voiceRoomProvider.startVoiceRoomGame(gameConfig, source);
    }


    /**
     * Used for ground games and games without a native room. On API 28 the EXCLUDE_FROM_RECENTS
     * flag is left out; on other versions it keeps the game page out of recents. NEW_TASK is added
     * only without a foreground activity, because Android requires it when an activity is started
     * from a non-activity context.
     */
    @SuppressLint("WrongConstant")
    public static void startCocosGame(V2GameConfig gameConfig) {
        Activity activity = ForegroundActivityManager.getInstance().getTopActivity();

        Bundle bundle = new Bundle();
        bundle.putString("com.zalvotec.who.gameConfigStr", WBGson.getGson().toJson(gameConfig));

        Postcard postcard = ARouter.getInstance().build("/cocosgame/enter").with(bundle);

        if (Build.VERSION.SDK_INT != 28) {
            if (activity == null) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else {
                postcard.withFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
        } else {
            if (activity == null) {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            } else {
                postcard.withFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
        }
        postcard.navigation(activity);

    }

    /**
     * Uses the same route and bundle key as startCocosGame, but never excludes the page from
     * recents.
     */
    private static void openCocosGame(V2GameConfig gameConfig) {

        Bundle bundle = new Bundle();
        bundle.putString("com.zalvotec.who.gameConfigStr", WBGson.getGson().toJson(gameConfig));

        Postcard postcard = ARouter.getInstance().build("/cocosgame/enter").with(bundle);

        Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            //使当前app未被激活时立即拉起新游戏
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        } else {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        postcard.navigation(activity);


    }

    /**
     * The native routes share the native_game_config key, take the top activity from
     * ActivityManager rather than ForegroundActivityManager, and set no animation flag.
     */
    private static void openNativeGame(V2GameConfig gameConfig) {

        Bundle bundle = new Bundle();

        bundle.putString("native_game_config", WBGson.getGson().toJson(gameConfig));

        Postcard postcard = ARouter.getInstance().build("/nativegame/enter").with(bundle);

        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            //使当前app未被激活时立即拉起新游戏
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        postcard.navigation(activity);

    }

    /**
     * Same pattern as openNativeGame, targeting the paint page.
     */
    private static void openNativePaint(V2GameConfig gameConfig) {
        Bundle bundle = new Bundle();
        bundle.putString("native_game_config", WBGson.getGson().toJson(gameConfig));

        Postcard postcard = ARouter.getInstance().build("/nativegame/paint").with(bundle);

        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            //使当前app未被激活时立即拉起新游戏
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        postcard.navigation(activity);
    }

    /**
     * Same pattern as openNativeGame, targeting the container page.
     */
    private static void openNativeContainer(V2GameConfig gameConfig) {
        Bundle bundle = new Bundle();
        bundle.putString("native_game_config", WBGson.getGson().toJson(gameConfig));

        Postcard postcard = ARouter.getInstance().build("/nativegame/container").with(bundle);

        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            //使当前app未被激活时立即拉起新游戏
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        postcard.navigation(activity);
    }

    private void switchToGameScene(V2GameConfig gameConfig, String from) {
        try {
            // A null config is reported as user error 11 when a callback exists, and is logged;
            // proceed is not called, so the chain stops here.
            if (gameConfig == null) {
                ITaskCallback callback = this.callback;
                if (callback != null) {
                    WBGameLauncherCallbackHandler.notifyUserError(callback, 11, "");
                }
                WBLogger.Remote.logCustom(2, "gameStart", "switchToGameScene-》 gamconfig: " + gameConfig, Policy.POLICY_FULL);
                return;
            }
            // Room info is built only for games that are not mini games and have none yet.
            // Example: gameTypeId "12" and subType "x" give a RoomInfo with game type 12 and no
            // sub type, because empty or non-integer strings are skipped.
            if (gameConfig.getGameConf() != null && gameConfig.getGameConf().getIsMiniGame() != 1) {
                if (gameConfig.getRoomInfo() == null) {
                    V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();

                    String gamgTypeId = gameConfig.getGameConf().getGameTypeId();
                    if (!TextUtils.isEmpty(gamgTypeId) && StringUtil.isInteger(gamgTypeId)) {
                        roomInfo.setGameType(Integer.parseInt(gamgTypeId));
                    }
                    String subType = gameConfig.getGameConf().getSubType();
                    if (!TextUtils.isEmpty(subType) && StringUtil.isInteger(subType)) {
                        roomInfo.setSubType(Integer.parseInt(subType));
                    }
                    gameConfig.setRoomInfo(roomInfo);
                }
            }

            this.gameConfig = gameConfig;

            String gameTypeId = gameConfig.getGameConf().getGameTypeId();

            //语音房游戏走语音房
            if (GameLauncherUtilKt.isSupportedGameType(gameTypeId)) {
                // Fixed types open the voice room with the caller's from value; other supported
                // types open the native game page.
                if (GameLauncherUtilKt.isFixedGameType(gameTypeId)) {
                    launchVoiceRoom(gameConfig, from);
                } else {
                    openNativeGame(gameConfig);
                }
            } else { //native or cocos2dx
                // If a game is already running, error 6 is reported with a too-quick message and
                // the chain stops without proceeding.
                if (isGameRunning()) {
                    WBGameLauncherCallbackHandler.notifyUserError(callback, 6, WBContext.getAppContext().getString(R.string.str_hand_soquick));
                    WBLogger.Remote.logCustom(2, "gameStart", "cocosGameWrongState: " + gameConfig, Policy.POLICY_FULL);
                    return;
                }
                // Ground games and games with noNativeRoom = 1 both use startCocosGame; all others
                // use openCocosGame.
                if (gameConfig.getGameConf().getGroundGame() == 1) {
                    startCocosGame(gameConfig);
                } else if (1 == gameConfig.getGameConf().getNoNativeRoom()) {
                    startCocosGame(gameConfig);
                } else {
                    openCocosGame(gameConfig);
                }
            }

            // Reached only after a launch call returned without throwing.
            proceed(params);

        } catch (Exception e) {
            // Any exception from building room info or routing becomes user error 11 and a remote
            // log, and proceed is skipped.
            e.printStackTrace();
            ITaskCallback callback = this.callback;
            if (callback != null) {
                WBGameLauncherCallbackHandler.notifyUserError(callback, 11, "");
            }
            WBLogger.Remote.logCustom(2, "gameStart", "exception: " + e, Policy.POLICY_FULL);
        }


    }

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        // These casts run outside the try in switchToGameScene, so a value of the wrong type under
        // either key throws from execute.
        final V2GameConfig gameConfig = (V2GameConfig) params.get("V2GameConfig");
        final String from = (String) params.get("from");
        switchToGameScene(gameConfig, from);

    }
}
