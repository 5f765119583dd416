/*
 * Contract for one step of a game start chain: take a callback, execute with shared params, link a
 * next task, proceed to it, or cancel.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import com.zalvotec.sdk.psm.game.newgamestart.core.listener.ITaskCallback;

import java.util.Map;

public interface IGameStartTask {

    void setCallback(ITaskCallback callback);

    void execute(Map<String, Object> params);

    void setNext(IGameStartTask task);

    void cancel();

    void proceed(Map<String, Object> params);

}
