/*
 * Contract for one chain step: start with shared params, proceed onward, link successor.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import java.util.Map;

public interface IGameStartTask {

    void start(Map<String, Object> params);

    void proceed(Map<String, Object> params);

    void setNextTask(IGameStartTask nextTask);
}
