/*
 * Builds and starts a linked sequence of game start tasks that always begins with a BeginTask.
 * addTask links the current last task to the new one through setNext. start gives the callback to
 * the first task and executes it, and cancelAll cancels every task in insertion order.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import com.zalvotec.sdk.psm.game.newgamestart.core.listener.ITaskCallback;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskCommonCallback;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;

public final class TaskChain {

    private final Deque<IGameStartTask> tasks = new LinkedList<>();
    private ITaskCallback callback;

    public TaskChain() {
        tasks.add(new BeginTask());
        callback = new WBGameLauncherTaskCommonCallback();
    }

    public void addTask(IGameStartTask task) {
        tasks.getLast().setNext(task);
        tasks.add(task);
    }

    public void cancelAll() {
        for (IGameStartTask task : tasks) {
            task.cancel();
        }
    }

    /**
     * Takes effect only for a later start call; until then the callback is a
     * WBGameLauncherTaskCommonCallback.
     */
    public void setCallback(ITaskCallback callback) {
        this.callback = callback;
    }

    /**
     * 启动游戏
     */
    public void start(Map<String, Object> params) {
        if (tasks.isEmpty()) return;
        final IGameStartTask task = tasks.getFirst();
        task.setCallback(callback);
        task.execute(params);
    }
}
