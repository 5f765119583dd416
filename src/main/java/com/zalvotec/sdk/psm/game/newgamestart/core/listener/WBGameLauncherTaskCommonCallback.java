/*
 * Implements ITaskCallback by forwarding each launch-task event to the listeners of two global
 * observables. Progress events go only to WBGameLauncherStepObservable listeners. Each outcome
 * goes first to every WBGameLauncherResultObservable listener and then to every step listener, so
 * an object registered with both receives it twice. Every dispatch copies the current listeners
 * into a member list, loops over that copy and clears it, so a listener that registers or
 * unregisters during its callback does not change the loop in progress.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.listener;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.JoinRoomConfig;
import com.zalvotec.sdk.psm.game.newgamestart.core.observer.WBGameLauncherResultObservable;
import com.zalvotec.sdk.psm.game.newgamestart.core.observer.WBGameLauncherStepObservable;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;

import java.util.ArrayList;
import java.util.List;

public class WBGameLauncherTaskCommonCallback implements ITaskCallback {
    /**
     * Reused copy buffer for result listeners; it is empty between dispatches because each method
     * clears it after its loop.
     */
    private final List<WBGameLauncherResultListener> resultListeners = new ArrayList<>();
    /**
     * Reused copy buffer for step listeners, which also take the outcome events because
     * WBGameLauncherStepListener extends WBGameLauncherResultListener.
     */
    private final List<WBGameLauncherStepListener> stepListeners = new ArrayList<>();

    @Override
    public void onStepStart(WBGameLauncherTaskStep step) {
        // Clearing first discards anything left behind if an earlier loop threw before reaching
        // its final clear.
        stepListeners.clear();
        stepListeners.addAll(WBGameLauncherStepObservable.getInstance().getListeners());
        for (WBGameLauncherStepListener listener : stepListeners) {
            listener.onStepStart(step);
        }
        // Clearing afterwards stops the buffer from holding listener references between events.
        stepListeners.clear();
    }

    @Override
    public void onConfigReceived(V2GameConfig v2GameConfig, @Nullable JoinRoomConfig joinRoomConfig) {
        stepListeners.clear();
        stepListeners.addAll(WBGameLauncherStepObservable.getInstance().getListeners());
        for (WBGameLauncherStepListener listener : stepListeners) {
            listener.onConfigReceived(v2GameConfig, joinRoomConfig);
        }
        stepListeners.clear();
    }

    @Override
    public void onFail(WBGameLauncherTaskStep step, WBGameLaunchFailInfo failInfo) {
        // Result listeners, such as WBGameStartBaseFragment, hear about the failure before any
        // step listener does.
        resultListeners.clear();
        resultListeners.addAll(WBGameLauncherResultObservable.getInstance().getListeners());
        for (WBGameLauncherResultListener listener : resultListeners) {
            listener.onLaunchFailed(step, failInfo);
        }
        resultListeners.clear();
        // Step listeners receive the failure through the onLaunchFailed they inherit.
        stepListeners.clear();
        stepListeners.addAll(WBGameLauncherStepObservable.getInstance().getListeners());
        for (WBGameLauncherStepListener listener : stepListeners) {
            listener.onLaunchFailed(step, failInfo);
        }
        stepListeners.clear();
    }

    @Override
    public void onReject(WBGameLauncherTaskStep step, WBGameLaunchRejectInfo mqttError) {
        // Same order for a reject: result listeners first, then step listeners through
        // onLaunchRejected.
        resultListeners.clear();
        resultListeners.addAll(WBGameLauncherResultObservable.getInstance().getListeners());
        for (WBGameLauncherResultListener listener : resultListeners) {
            listener.onLaunchRejected(step, mqttError);
        }
        resultListeners.clear();
        stepListeners.clear();
        stepListeners.addAll(WBGameLauncherStepObservable.getInstance().getListeners());
        for (WBGameLauncherStepListener listener : stepListeners) {
            listener.onLaunchRejected(step, mqttError);
        }
        stepListeners.clear();
    }

    @Override
    public void onCancelled() {
        // Cancellation carries no data; the two groups are told one after the other.
        resultListeners.clear();
        resultListeners.addAll(WBGameLauncherResultObservable.getInstance().getListeners());
        for (WBGameLauncherResultListener listener : resultListeners) {
            listener.onCancelled();
        }
        resultListeners.clear();
        stepListeners.clear();
        stepListeners.addAll(WBGameLauncherStepObservable.getInstance().getListeners());
        for (WBGameLauncherStepListener listener : stepListeners) {
            listener.onCancelled();
        }
        stepListeners.clear();
    }

    @Override
    public void onException(Throwable throwable) {
        // A task's throwable reaches result listeners and then step listeners, each through
        // onException.
        resultListeners.clear();
        resultListeners.addAll(WBGameLauncherResultObservable.getInstance().getListeners());
        for (WBGameLauncherResultListener listener : resultListeners) {
            listener.onException(throwable);
        }
        resultListeners.clear();
        stepListeners.clear();
        stepListeners.addAll(WBGameLauncherStepObservable.getInstance().getListeners());
        for (WBGameLauncherStepListener listener : stepListeners) {
            listener.onException(throwable);
        }
        stepListeners.clear();
    }

    @Override
    public void onUserError(WBGameStartUserError error) {
        // The user error object is passed on unchanged to both groups, result listeners first.
        resultListeners.clear();
        resultListeners.addAll(WBGameLauncherResultObservable.getInstance().getListeners());
        for (WBGameLauncherResultListener listener : resultListeners) {
            listener.onUserError(error);
        }
        resultListeners.clear();
        stepListeners.clear();
        stepListeners.addAll(WBGameLauncherStepObservable.getInstance().getListeners());
        for (WBGameLauncherStepListener listener : stepListeners) {
            listener.onUserError(error);
        }
        stepListeners.clear();
    }
}
