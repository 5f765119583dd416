/*
 * Posts AudioPeGameContainerEvent(true) on RxBus for its subscribers to handle; it takes no input
 * and sends no reply.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.psm.hybrid.event.AudioPeGameContainerEvent;

/**
 * @Description 缩小当前的游戏容器
 */

public class NarrowPeGameContainerModule {
    public static final String actionName = "NarrowPeGameContainer";

    public static void narrowPeGameContainer(){
        RxBus.get().post(new AudioPeGameContainerEvent(true));
    }
}
