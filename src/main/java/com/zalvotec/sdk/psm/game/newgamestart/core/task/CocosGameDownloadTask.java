/*
 * Runs the resource-download step of the game launch pipeline, but only for games whose "type"
 * parameter is "0"; other games are passed straight on via proceed. For those games it copies the
 * parameters into a string map, starts the download against the current top activity, and on
 * success checks the unzipped resources before proceeding. A failed download reports a launch
 * failure on the main thread and then clears the lazily created handler through release, while a
 * back action reports a user error.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvotec.sdk.psm.game.download.CocosDownload;
import com.zalvotec.sdk.psm.game.download.bean.GameInfoBean;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.IResourceRelease;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.CocosResourceCheck;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class CocosGameDownloadTask extends AbstractGameStartTask implements IResourceRelease {

    private Handler mainHandler;

    /**
     * Removes "type" before comparing, so the key is never copied into the download map and a
     * second call on the same map returns false; a missing or null type also returns false.
     */
    private boolean isCocosGame(Map<String, Object> params) {
        String gameType = (String) params.get("type");
        params.remove("type");
        return TextUtils.equals("0", gameType);
    }

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);

        if (!isCocosGame(params)) {
            GameLauncherUtilKt.logDebug("[CocosGameDownloadTask] 非cocos游戏，跳过下载步骤.");
            proceed(params);
            return;
        }

        GameLauncherUtilKt.logDebug("[CocosGameDownloadTask] 游戏资源下载......");
        String gameName = (String) params.get("gameName");
        HashMap<String, String> map = buildParamMap(params);
        downloadResource(gameName, map);
    }

    @NotNull
    private HashMap<String, String> buildParamMap(Map<String, Object> params) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : params.keySet()) {
            String value = String.valueOf(params.get(key));
            if (TextUtils.equals("ext",key)) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    if (jsonObject.has("subType")) {
                        map.put("subGameType",String.valueOf(jsonObject.get("subType")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * The download is tied to whatever activity is in front when this runs, and its outcome
     * decides whether the pipeline continues or stops.
     */
    public void downloadResource(final String gameName, final HashMap<String,String> cocosParam) {
        Activity topAct = ForegroundActivityManager.getInstance().getTopActivity();
        CocosDownload.getInstance().startDownload(topAct, gameName, true, cocosParam, new CocosDownload.UpdateListener() {

            @Override
            public void success(GameInfoBean data) {
                CocosResourceCheck.getInstance().checkUnzippedResources(gameName);
                proceed(params);
            }

            @Override
            public void failed(final String msg) {
                // Created on first failure and bound to the main looper, so the failure callback
                // and release run on the UI thread whichever thread reports the error.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WBGameLauncherCallbackHandler.notifyLaunchFail(callback,
                                WBGameLauncherTaskStep.STEP_DOWNLOAD_RESOURCE, msg, msg);
                        release();
                    }
                });
            }

            @Override
            public void onBack() {
                // Reports the back action as user error code 7 without calling release.
                WBGameLauncherCallbackHandler.notifyUserError(callback, 7, "");
            }
        });
    }

    @Override
    public void release() {
        // Clears every pending post, so a failure notification still queued is dropped; nulling
        // the handler makes the next failure create a fresh one.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }
}
