/*
 * Base for game-start steps linked into a chain. Each task does its work in start and calls
 * proceed to hand the shared params map on. proceed reports the map to the callback, starts the
 * next task, releases resources for tasks that implement IResourceRelease, and logs how long this
 * task took. Subclasses must call super.start first so that params and startTime are set before
 * they call proceed.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.ITaskCallback;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.WBGameStartTaskCallback;

import java.util.Map;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public abstract class AbstractGameStartTask implements IGameStartTask{
    /**
     * Null for the last task in the chain; proceed then only reports to the callback.
     */
    protected IGameStartTask nextTask;
    protected ITaskCallback callback;
    /**
     * Set only by the constructors that take it. The no-argument constructor leaves it null, so
     * subclasses built that way cannot add requests to it.
     */
    protected CompositeSubscription subscription;
    protected Map<String, Object> params;
    private long startTime;

    public AbstractGameStartTask(){
        callback = new WBGameStartTaskCallback();
    }
    
    public AbstractGameStartTask(CompositeSubscription subscription){
        this.subscription = subscription;
        this.callback = new WBGameStartTaskCallback();
    }

    public AbstractGameStartTask(CompositeSubscription subscription, ITaskCallback callback){
        this.subscription = subscription;
        this.callback = callback;
    }

    public void setCallback(ITaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start(Map<String, Object> params) {
        if(getClass() != null){
            Timber.d("WBGameStart Current Run Task -------------"+getClass().getSimpleName()+"-------------");
            startTime = System.currentTimeMillis();
        }
        // The same map instance is passed down the chain, so keys a task puts here are visible to
        // every later task.
        this.params = params;
    }

    @Override
    public void proceed(Map<String, Object> params) {
        if(callback != null){
            callback.onResult(params);
        }

        // The next task starts synchronously inside this call. Any downstream work that finishes
        // without waiting therefore runs before this task's release and is counted in its logged
        // time.
        if(nextTask != null){
            nextTask.start(params);
        }

        // Release happens after the next task has started, so it must not free anything the next
        // task still uses.
        if(this instanceof IResourceRelease){
            ((IResourceRelease)this).release();
        }

        if(getClass() != null){
            long endTime = System.currentTimeMillis();
            Timber.d("WBGameStart Task Time Statistics ************** total time consuming:"+(endTime - startTime)+"ms;Task**************"+getClass().getSimpleName());
        }
    }

    @Override
    public void setNextTask(IGameStartTask nextTask) {
        this.nextTask = nextTask;
    }
}
