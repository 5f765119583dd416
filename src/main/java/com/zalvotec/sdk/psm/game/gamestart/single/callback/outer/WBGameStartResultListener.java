/*
 * Extends the success callback with two failure callbacks: one for a failed step, which carries
 * that step and its error, and one for an error reported against the user.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.outer;

import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartStep;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartUserError;

public interface WBGameStartResultListener extends WBGameStartSuccessListener {
    /**
     * 步骤报错
     * @param step 当前步骤
     * @param error 错误
     */
    void onStepError(WBGameStartStep step, WBGameStartError error);

    /**
     * 用户报错
     * @param error 错误
     */
    void onUserError(WBGameStartUserError error);
}
