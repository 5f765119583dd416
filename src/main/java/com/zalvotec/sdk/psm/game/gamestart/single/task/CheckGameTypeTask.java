/*
 * Maps the gameType in params to a game category through GameTypeUtil. An unsupported type stops
 * the chain with an error; otherwise the category code is stored as a String under "type" and the
 * chain continues.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.game.GameTypeUtil;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.ITaskCallback;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;

import java.util.Map;

import timber.log.Timber;

/**
 * 检测游戏类型判断game_type对应的游戏类型
 */
public class CheckGameTypeTask extends AbstractGameStartTask {

    /**
     * Only sets the callback and leaves subscription null, since this task makes no requests.
     */
    public CheckGameTypeTask(ITaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        String game_type = (String)params.get("gameType");
        int type = GameTypeUtil.parseGameCategory(game_type);
        Timber.d("WBGameStart--gameType:" + game_type + ";type:" + type);
        // An unsupported type reports code -1 with a localized message and returns without
        // proceed, ending the chain.
        if (type == GameTypeUtil.GAMETYPE.UNSUPPORT_GAME.getCode()) {
            //不支持的游戏类型
            WBGameStartErrorUtil.reportHttpError(callback, "checkgametype", -1, WBContext.getAppContext().getResources().getString(R.string.str_not_support_gametype));
            return;
        }
        // Stored as a String, so a category code of 2 is put as "2".
        params.put("type", String.valueOf(type));
        proceed(params);
    }
}
