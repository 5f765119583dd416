/*
 * Reports a voice room as active exactly when the shared AudioRoomManager says the user is in its
 * queue.
 */
package com.zalvotec.who.voiceroom.service;

import android.content.Context;

import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

public class AudioServiceManager {
    public static boolean isRoomActive(Context context) {
        boolean isActive = AudioRoomManager.getInstance().isInQueue();
        return isActive;
    }
}
