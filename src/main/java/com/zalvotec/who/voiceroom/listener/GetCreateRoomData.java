/*
 * Supplies a LiveReadyInfoBean on demand to code needing room-creation data.
 */
package com.zalvotec.who.voiceroom.listener;

import com.zalvotec.who.voiceroom.bean.LiveReadyInfoBean;

public interface GetCreateRoomData {
    LiveReadyInfoBean getLiveReadyInfo();
}
