package com.zalvotec.who.voiceroom.service;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/** A room's record played by the service: the stored record list, the position it saves every 10 s, the end of the last file. */
@RunWith(AppTestRunner.class)
public class VoicePlayRecordServiceTest {

    /** the last file of a record not looped ends: the stored record stays cleared when the next save would have come */
    @Test
    public void aFinishedRecordStaysCleared() throws Exception {
        UserInfoSPManager.getInstance().setVoiceRoomRecordFiles("{\"recordList\":[{\"name\":\"Talk\",\"url\":\"talk.aac\"}],\"loopPlay\":0}");
        VoicePlayRecordService service = Robolectric.buildService(VoicePlayRecordService.class).create().get();
        service.startPlay();
        service.rtcEventHandler.onLeaveChannel(); // the engine leaves the channel as the file ends
        shadowOf(service.handlerThread.getLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(UserInfoSPManager.getInstance().getVoiceRoomRecordFiles());
    }
}
