/*
 * Fans ITaskCallback events out to three listener registries: the inner WBGameStartObserver and
 * the outer success and result observers. Completion reaches all three; step errors and user
 * errors reach the inner and result registries; throwables reach only the inner one; onResult does
 * nothing. The inner list is copied before each loop, so its listeners can remove themselves
 * during dispatch without a ConcurrentModificationException.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.callback.inner;

import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartStep;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.bean.WBGameStartUserError;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.outer.WBGameStartResultListener;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.outer.WBGameStartResultObserver;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.outer.WBGameStartSuccessListener;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.outer.WBGameStartSuccessObserver;

import java.util.ArrayList;
import java.util.Map;

public class WBGameStartTaskCallback implements ITaskCallback {

    @Override
    public void onComplete() {
        // Inner listeners are told first, then success listeners, then result listeners; a
        // listener that throws stops every later one.
        for (WBGameStartListener listener : new ArrayList<>(WBGameStartObserver.getInstance().getListeners())) {
            listener.onSuccess();
        }
        // Unlike the inner list, these lists are iterated exactly as getListeners returns them.
        for (WBGameStartSuccessListener listener : WBGameStartSuccessObserver.getInstance().getListeners()) {
            listener.onSuccess();
        }

        for (WBGameStartResultListener listener : WBGameStartResultObserver.getInstance().getListeners()) {
            listener.onSuccess();
        }
    }

    @Override
    public void onStepError(WBGameStartStep step, WBGameStartError error) {
        // Success listeners are not told about step errors; only inner and result listeners
        // receive them.
        for (WBGameStartListener listener : new ArrayList<>(WBGameStartObserver.getInstance().getListeners())) {
            listener.onStepError(step, error);
        }

        for (WBGameStartResultListener listener : WBGameStartResultObserver.getInstance().getListeners()) {
            listener.onStepError(step, error);
        }
    }

    @Override
    public void onUserError(WBGameStartUserError userError) {
        for (WBGameStartListener listener : new ArrayList<>(WBGameStartObserver.getInstance().getListeners())) {
            listener.onUserError(userError);
        }

        for (WBGameStartResultListener listener : WBGameStartResultObserver.getInstance().getListeners()) {
            listener.onUserError(userError);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Throwables go only to inner listeners, because they add onError on top of the outer
        // interface.
        for (WBGameStartListener listener : new ArrayList<>(WBGameStartObserver.getInstance().getListeners())) {
            listener.onError(throwable);
        }
    }

    @Override
    public void onResult(Map<String, Object> result) {

    }
}
