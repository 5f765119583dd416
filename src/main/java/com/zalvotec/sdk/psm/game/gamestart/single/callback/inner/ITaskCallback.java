/*
 * Receives the outcomes of game-start tasks: completion, a failed step with its error, a user
 * error, an unexpected throwable, or a result map.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.inner;

import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartStep;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartUserError;

import java.util.Map;

public interface ITaskCallback {
    void onComplete();
    void onStepError(WBGameStartStep step, WBGameStartError error);
    void onUserError(WBGameStartUserError userError);
    void onError(Throwable throwable);
    void onResult(Map<String,Object> result);
}
