/*
 * Turns the incoming start parameters into a string map and downloads the named game's resources
 * through CocosDownload, using the foreground activity. On success it checks the resources and
 * passes control on with the task's own parameters. A failed download is reported as an HTTP error
 * and backing out is reported as a user error; in both cases the chain does not proceed.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.app.Activity;

import com.zalvotec.sdk.psm.game.download.CocosDownload;
import com.zalvotec.sdk.psm.game.download.bean.GameInfoBean;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.game.gamestart.single.helper.CocosResourceCheck;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class CocosGameDownloadTask extends AbstractGameStartTask {
    public CocosGameDownloadTask(CompositeSubscription subscriptions) {
        super(subscriptions);
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        // The game name is read from the "gameName" entry and is also copied into the string map
        // with the other entries.
        String game_family = (String) params.get("gameName");
        Map<String, String> map = new HashMap<>();
        for (String key : params.keySet()) {
            try {
                Object value = params.get(key);
                if (value != null) {
                    // Booleans become "true" or "false". Any other non-String value fails the
                    // cast, is caught below and left out, so only String and Boolean entries reach
                    // the map.
                    String param = (value instanceof Boolean) ? String.valueOf((boolean) value) : (String) params.get(key);
                    if (param != null) {
                        map.put(key, param);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        download(game_family, map);
    }

    public void download(final String gameName, Map<String, String> params) {
        final Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
        CocosDownload.getInstance().startDownload(activity, gameName, true, params, new CocosDownload.UpdateListener() {
            @Override
            public void success(GameInfoBean bean) {
                CocosResourceCheck.getInstance().checkGameResources(gameName);
                // Passes on the original object map held by the base task, not the string map
                // built in start.
                proceed(CocosGameDownloadTask.this.params);
            }

            @Override
            public void failed(String s) {
                // The failure reason from the downloader is reported with code -1 under the
                // "cocosCheckAndDownload" step name.
                WBGameStartErrorUtil.reportHttpError(callback, "cocosCheckAndDownload", -1, s);
            }

            @Override
            public void onBack() {
                WBGameStartErrorUtil.reportUserError(callback, 7, null);
            }
        });
    }
}
