package com.zalvotec.who.voiceroom.cmdhandler;

import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.voiceroom.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;

/** V8: a lottery-machine result the room server sends (ernieResult) reaches the room screen through the command handlers and opens the result dialog. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class RoomCommonCMDHandlerTest {

    @Test
    public void showsTheLotteryResult() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            RoomEntry room = RoomEntry.enter(hosts);
            room.say("ernieResult", "{\"operator\":\"2001\",\"count\":2,\"list\":[{\"uid\":\"2002\",\"username\":\"Alice\"},"
                    + "{\"uid\":\"2003\",\"username\":\"Bob\"}],\"luckyUserIndexList\":[1]}");
            RoomEntry.await("the lottery result shown", () -> room.screen.getSupportFragmentManager().findFragmentByTag("LotteryMachineDialogFra") != null);
        }
    }
}
