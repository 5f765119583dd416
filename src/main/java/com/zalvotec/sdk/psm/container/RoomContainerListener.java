/*
 * Chat-update callback; RoomContainer calls onMessageReceived after appending each parsed message
 * to the list.
 */
package com.zalvotec.sdk.psm.container;

/**
 * 房间容器监听
 */
public interface RoomContainerListener extends ContainerListener {
    void onMessageReceived();
}
