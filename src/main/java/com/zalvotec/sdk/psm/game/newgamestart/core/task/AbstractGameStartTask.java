/*
 * Base for a chain of launch steps linked with setNext; execute stores the shared params map and
 * starts a timer. When a subclass's check passes it calls proceed, which logs the elapsed time,
 * fires the onStepStart hook, hands its callback to the next task and runs it with the same map,
 * then releases this task if it implements IResourceRelease.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.IResourceRelease;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.ITaskCallback;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;

import java.util.Map;

import rx.subscriptions.CompositeSubscription;

abstract class AbstractGameStartTask implements IGameStartTask{

    protected static final String TAG = "WBGameStartTask";
    protected IGameStartTask nextTask;
    protected ITaskCallback callback;
    protected CompositeSubscription subscriptions;
    protected Map<String, Object> params;
    private long startTime;

    AbstractGameStartTask() {
        this(null);
    }

    AbstractGameStartTask(CompositeSubscription subscription){
        subscriptions = subscription;
    }

    private void markStartTime() {
        startTime = System.currentTimeMillis();
    }
    /**
     * Hook run from proceed after this task's own check has passed and before the next task
     * executes; subclasses report their step here.
     */
    protected void onStepStart(){};

    @Override
    public void setCallback(ITaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void execute(Map<String, Object> params) {
        markStartTime();
        this.params = params;
    }

    public void notifyError(WBGameLauncherTaskStep taskStep, String remoteLog, String toastMsg){
    };

    @Override
    public void cancel() {

    }

    @Override
    public void setNext(IGameStartTask next) {
        nextTask = next;
    }

    @Override
    public void proceed(Map<String, Object> params) {
        reportElapsed();
        onStepStart();
        if (nextTask != null) {
            nextTask.setCallback(callback);
            nextTask.execute(params);
        }
        // Runs only after nextTask.execute returns, so any part of the chain that ran
        // synchronously has already finished.
        if (this instanceof IResourceRelease) {
            ((IResourceRelease) this).release();
        }
    }

    protected void reportElapsed() {
        if (!WBBuildConfig.isDebugBuild()) {
            return;
        }

        if (startTime == 0L) {
            return;
        }
        long endTime = System.currentTimeMillis();
        WBLogger.Logcat.tag(TAG).d("[%s] %d~%d; 共计: %d ms", getClass().getSimpleName(), startTime, endTime, endTime - startTime);

        VoiceRoomStart.getInstance().markEventAt(getClass().getSimpleName(), endTime - startTime);

        // Reset so a second proceed in the same run logs nothing; e.g. start 1000 and end 1250
        // logs and records 250 ms exactly once.
        startTime = 0L;
    }
}
