/*
 * Callback contract with a single success notification, which the result listener extends.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.outer;

public interface WBGameStartSuccessListener {

    /**
     * 成功返回
     */
    void onSuccess();

}
