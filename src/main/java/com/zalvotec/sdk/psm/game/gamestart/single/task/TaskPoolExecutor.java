/*
 * Builds a task chain in insertion order: addTask links the previous last task to the new one
 * through setNextTask, and execute starts only the first task. An empty pool does nothing.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import java.util.LinkedList;
import java.util.Map;

public final class TaskPoolExecutor {

    private LinkedList<IGameStartTask> tasks = new LinkedList<>();

    public void addTask(IGameStartTask task) {
        if (null == tasks) {
            return;
        }

        if (tasks.size() >= 1) {
            IGameStartTask pre = tasks.get(tasks.size() - 1);
            pre.setNextTask(task);
        }
        tasks.add(task);
    }

    public void execute(Map<String, Object> params) {
        if (tasks != null && tasks.size() > 0) {
            IGameStartTask task = tasks.get(0);
            task.start(params);
        }
    }

}
