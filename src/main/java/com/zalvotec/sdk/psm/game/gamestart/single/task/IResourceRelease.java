/*
 * Implemented by GameConnectionOldProcessTask, whose release unregisters it from RxBus.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

/**
 * 释放相关资源，如事件总线
 */
public interface IResourceRelease {
    void release();
}
