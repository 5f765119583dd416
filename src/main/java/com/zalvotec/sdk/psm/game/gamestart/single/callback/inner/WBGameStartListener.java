/*
 * Extends the outer result listener with a callback for raw throwables.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.inner;

import com.zalvotec.sdk.psm.game.gamestart.single.callback.outer.WBGameStartResultListener;

public interface WBGameStartListener extends WBGameStartResultListener{
    void onError(Throwable throwable);
}
