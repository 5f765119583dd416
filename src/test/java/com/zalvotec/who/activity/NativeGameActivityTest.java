/*
 * Tests the native draw-and-guess screen against stub API and MQTT servers. It drives the game as
 * the server would, by publishing gzip messages on the room's s2c topic, and reads what the app
 * publishes on c2s. Before most screens open, the room's broker connection is made through
 * MqttManager; the guess prepare test leaves this step out. The activity is stepped through
 * create, then the EventBus subscriber object is unregistered, then start, postCreate, resume and
 * visible, so the unregister happens after the object exists and before the screen goes on.
 * openRoom wraps that sequence for the two microphone tests, and awaitPublished scans the broker's
 * published list for a topic and a text part.
 */
package com.zalvotec.who.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SmileysContainerFragment;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.R;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.fragment.NativeGamePerpareFragment;
import com.zalvotec.who.fragment.NativePaintFragment;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.Hosts;
import stubs.server.MqttBroker;

/**
 * The draw-and-guess screen joins its room over MQTT; a "roominfo" command from the game server runs the
 * handlers that res/values/native_game_commands.xml maps to it (room title, watcher count).
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class NativeGameActivityTest {

    @Test
    public void joinsTheRoomAndHandlesRoomInfo() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            JsonObject config = new JsonObject();
            JsonObject gameConf = new JsonObject();
            gameConf.addProperty("gameTypeId", "101");
            gameConf.addProperty("gameName", "draw");
            JsonObject inputBox = new JsonObject();
            // An empty chatItems array gives the input box its settings but no quick chat entries.
            inputBox.add("chatItems", new com.google.gson.JsonArray());
            gameConf.add("inputBoxConfig", inputBox);
            config.add("gameConf", gameConf);
            // Topic draw101, which the app uses under /PT/1001/ with the c2s and s2c suffixes.
            config.add("mqttConf", hosts.mqttEntry("draw101", 3));
            JsonObject roomInfo = new JsonObject();
            roomInfo.addProperty("roomId", "5005");
            roomInfo.addProperty("gameType", 101);
            config.add("roomInfo", roomInfo);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeGameActivity.class)
                    .putExtra("native_game_config", config.toString());
            // the game launcher connects the room's broker before it opens the game screen
            com.zalvotec.sdk.core.protocol.mqtt.Connection room = MqttManager.getInstance().getConnection(hosts.mqttHost(), hosts.mqttPort());
            room.connectWithOptions(MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication()));
            // Waits for both the broker-side client a.1001 and the app-side connected flag before
            // the screen is built, so the join goes out on a live link.
            AppRun.await("the room broker connected", () -> hosts.mqtt.connectedClients().contains("a.1001") && room.isConnected());
            // Only create() runs here, not setup(), so the subscriber can be taken off EventBus
            // before start and resume run.
            ActivityController<NativeGameActivity> screen = Robolectric.buildActivity(NativeGameActivity.class, intent).create();
            NativeGameActivity game = screen.get();
            // EventBus 2 calls the public methods of this anonymous subscriber by reflection: ART allows it, the JVM's
            // access check refuses a member of a non-public class; its connection-state handlers are not on this path
            EventBus.getDefault().unregister(game.object);
            // Runs the rest of the lifecycle that setup() would have run; postCreate gets a null
            // saved state, as on a fresh start.
            screen.start().postCreate(null).resume().visible();

            // The join must be published on the room's c2s topic and must name room 5005 from the
            // launch intent.
            MqttBroker.Published join = awaitPublished(hosts, "/PT/1001/draw101/c2s", "\"join\"");
            assertTrue(join.text(), join.text().contains("5005"));

            // The roominfo command is sent compressed on the s2c topic, with two observers and two
            // seats, the first held by user 1001.
            hosts.mqtt.publishGzip("/PT/1001/draw101/s2c", "{\"cmd\":\"roominfo\",\"time\":1700000000000,\"body\":{\"roomId\":\"5005\","
                    + "\"title\":\"Alice's drawing room\",\"level\":1,\"gameModel\":1,\"observerList\":[\"2001\",\"2002\"],"
                    + "\"positions\":[{\"positionId\":\"0\",\"uid\":\"1001\",\"status\":1},{\"positionId\":\"1\",\"uid\":\"2003\",\"status\":1}]}}");
            TextView title = game.findViewById(R.id.game_info_txt);
            // The title text changes only after the compressed message has been received, unpacked
            // and handled, so the wait covers the whole path.
            AppRun.await("the room info handlers", () -> "Alice's drawing room".contentEquals(title.getText()));
            // The watcher count shown is the size of observerList, which is 2 here.
            assertEquals("2", ((TextView) game.findViewById(R.id.observer_num)).getText().toString());

            // the chat input's smiley button opens the smileys below the input
            AppRun.tap(game.findViewById(R.id.send_panel).findViewById(R.id.open_smiley));
            AppRun.settle("the smileys shown", () -> {
                SmileysContainerFragment smileys = AppRun.find(game, SmileysContainerFragment.class);
                return smileys != null && smileys.getView().isShown();
            });
        }
    }

    /** A guess room opens on the guess prepare page. */
    @Test
    public void guessRoomShowsItsPreparePage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Parsed from one string. No broker connection is made first, because this test only
            // needs the prepare fragment to appear.
            JsonObject config = JsonParser.parseString("{\"gameConf\":{\"gameTypeId\":\"100\",\"gameName\":\"guess\","
                    + "\"inputBoxConfig\":{\"chatItems\":[]}},\"roomInfo\":{\"roomId\":\"5006\",\"gameType\":100}}").getAsJsonObject();
            config.add("mqttConf", hosts.mqttEntry("guess100", 3));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeGameActivity.class)
                    .putExtra("native_game_config", config.toString());
            ActivityController<NativeGameActivity> screen = Robolectric.buildActivity(NativeGameActivity.class, intent).create();
            // The same unregister step, done between create and start.
            EventBus.getDefault().unregister(screen.get().object);
            screen.start().postCreate(null).resume().visible();
            AppRun.await("the guess prepare page", () -> AppRun.find(screen.get(), NativeGamePerpareFragment.class) != null);
        }
    }

    /** The drawer's stroke goes out to the room with every point drawn, a straight horizontal one too. */
    @Test
    public void drawerSendsEveryPointOfAStraightStroke() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            JsonObject config = JsonParser.parseString("{\"gameConf\":{\"gameTypeId\":\"101\",\"gameName\":\"draw\","
                    + "\"inputBoxConfig\":{\"chatItems\":[]}},\"roomInfo\":{\"roomId\":\"5007\",\"gameType\":101}}").getAsJsonObject();
            // Same topic as the first test, but room 5007, so each test's messages name its own
            // room.
            config.add("mqttConf", hosts.mqttEntry("draw101", 3));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeGameActivity.class)
                    .putExtra("native_game_config", config.toString());
            com.zalvotec.sdk.core.protocol.mqtt.Connection room = MqttManager.getInstance().getConnection(hosts.mqttHost(), hosts.mqttPort());
            room.connectWithOptions(MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication()));
            // The join awaited below needs this live link, as in the first test.
            AppRun.await("the room broker connected", () -> hosts.mqtt.connectedClients().contains("a.1001") && room.isConnected());
            ActivityController<NativeGameActivity> screen = Robolectric.buildActivity(NativeGameActivity.class, intent).create();
            NativeGameActivity game = screen.get();
            EventBus.getDefault().unregister(game.object);
            screen.start().postCreate(null).resume().visible();
            // The join must be seen before any server message is sent, so the room state is built
            // in order.
            awaitPublished(hosts, "/PT/1001/draw101/c2s", "\"join\"");

            // roominfo is sent first so the seats are known before the stage action that hands
            // seat 0 the pen.
            hosts.mqtt.publishGzip("/PT/1001/draw101/s2c", "{\"cmd\":\"roominfo\",\"time\":1700000000000,\"body\":{\"roomId\":\"5007\","
                    + "\"title\":\"Draw room\",\"level\":1,\"gameModel\":1,\"observerList\":[],"
                    + "\"positions\":[{\"positionId\":\"0\",\"uid\":\"1001\",\"status\":1},{\"positionId\":\"1\",\"uid\":\"2003\",\"status\":1}]}}");
            AppRun.await("the room info", () -> "Draw room".contentEquals(((TextView) game.findViewById(R.id.game_info_txt)).getText()));
            // seat 0 (me) draws
            hosts.mqtt.publishGzip("/PT/1001/draw101/s2c", "{\"cmd\":\"actions\",\"time\":1700000001000,\"body\":{\"roomId\":\"5007\","
                    + "\"actions\":[{\"type\":\"stage\",\"stageType\":2,\"sid\":0,\"stageTimeOut\":60}]}}");
            // Each check guards the next: the fragment can be found before its view exists, and
            // the view before the paint view is shown.
            AppRun.await("the canvas", () -> {
                NativePaintFragment paint = AppRun.find(game, NativePaintFragment.class);
                return paint != null && paint.getView() != null && paint.getView().findViewById(R.id.native_paint_view).isShown();
            });
            // Looked up again once the wait is over, because the lambda cannot hand the view out.
            View canvas = AppRun.find(game, NativePaintFragment.class).getView().findViewById(R.id.native_paint_view);

            // All four events share one down time, and their event times step by 20 ms.
            long down = SystemClock.uptimeMillis();
            // Four x positions at y 50 make a straight horizontal stroke of one down, two moves
            // and one up; the assertion expects one path point per event, 4 in all.
            float[] xs = {40, 60, 80, 100};
            // The last argument is the meta state, 0 for no modifier keys.
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xs[0], 50, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, xs[1], 50, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, xs[2], 50, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, xs[3], 50, 0));

            // Waits for the app's drawing message on c2s, which is sent only after the up event
            // ends the stroke.
            MqttBroker.Published drawing = awaitPublished(hosts, "/PT/1001/draw101/c2s", "\"drawing\"");
            JsonObject message = JsonParser.parseString(drawing.text()).getAsJsonObject();
            // The stroke is a JSON string inside body, so it is parsed a second time to reach its
            // path array.
            JsonObject stroke = JsonParser.parseString(message.getAsJsonObject("body").get("stroke").getAsString()).getAsJsonObject();
            // The path size must equal xs.length, 4, so every point of the straight line is kept;
            // the full text is the failure message.
            assertEquals(drawing.text(), xs.length, stroke.getAsJsonArray("path").size());
        }
    }

    /** the user denies the microphone a level 2 guess room asks for: it is not asked for again */
    @Test
    public void aDeniedMicrophoneForTheRoomsVoiceIsNotAskedAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Denied before the room opens, so the microphone request that follows the level 2
            // roominfo meets a refusal.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            NativeGameActivity game = openRoom(hosts, "guess", 100, "5008");
            // Level 2 in roominfo is what this test relies on for the voice request; the single
            // seat is held by user 1001.
            hosts.mqtt.publishGzip("/PT/1001/guess100/s2c", "{\"cmd\":\"roominfo\",\"time\":1700000000000,\"body\":{\"roomId\":\"5008\","
                    + "\"title\":\"Guess room\",\"level\":2,\"gameModel\":1,\"observerList\":[],\"positions\":[{\"positionId\":\"0\",\"uid\":\"1001\",\"status\":1}]}}");
            // The repeat check below is only meaningful once a first request has been made.
            AppRun.await("the microphone asked for", () -> shadowOf(game).getLastRequestedPermission() != null);
            AppRun.deniedIsNotAskedAgain(game, "microphone");
        }
    }

    /** the user denies the microphone asked for by the chat input's mode button: it is not asked for again */
    @Test
    public void aDeniedMicrophoneForTheChatInputIsNotAskedAgain() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            // Denied up front, so the keyboard switch meets a refused microphone.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
            NativeGameActivity game = openRoom(hosts, "draw", 101, "5009");
            View mode = game.findViewById(R.id.send_panel).findViewById(R.id.change_input_mode);
            AppRun.tap(mode); // to voice input
            AppRun.tap(mode); // back to the keyboard, which checks the microphone
            AppRun.deniedIsNotAskedAgain(game, "microphone");
        }
    }

    /** the game screen of a room (its broker connected first, as the launcher does), opened as user 1001 */
    private static NativeGameActivity openRoom(Hosts hosts, String gameName, int gameType, String roomId) throws Exception {
        // Login happens inside the helper, so callers only deny permissions before calling it.
        AppRun.login("1001", "Me");
        // The game type goes into the JSON twice, as a string in gameConf and as a number in
        // roomInfo.
        JsonObject config = JsonParser.parseString("{\"gameConf\":{\"gameTypeId\":\"" + gameType + "\",\"gameName\":\"" + gameName + "\","
                + "\"inputBoxConfig\":{\"chatItems\":[]}},\"roomInfo\":{\"roomId\":\"" + roomId + "\",\"gameType\":" + gameType + "}}").getAsJsonObject();
        // The topic joins the game name and type: draw and 101 give draw101, guess and 100 give
        // guess100.
        String topic = gameName + gameType;
        config.add("mqttConf", hosts.mqttEntry(topic, 3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeGameActivity.class)
                .putExtra("native_game_config", config.toString());
        com.zalvotec.sdk.core.protocol.mqtt.Connection room = MqttManager.getInstance().getConnection(hosts.mqttHost(), hosts.mqttPort());
        room.connectWithOptions(MqttUtils.buildConnectOptions(RuntimeEnvironment.getApplication()));
        // The broker wait comes before building, as in the full tests above.
        AppRun.await("the room broker connected", () -> hosts.mqtt.connectedClients().contains("a.1001") && room.isConnected());
        ActivityController<NativeGameActivity> screen = Robolectric.buildActivity(NativeGameActivity.class, intent).create();
        EventBus.getDefault().unregister(screen.get().object);
        screen.start().postCreate(null).resume().visible();
        // Returns only once the join is seen, so callers can publish roominfo right away.
        awaitPublished(hosts, "/PT/1001/" + topic + "/c2s", "\"join\"");
        return screen.get();
    }

    /** waits (running the main looper) for a message the app published on a topic whose text contains the part */
    private static MqttBroker.Published awaitPublished(Hosts hosts, String topic, String part) throws InterruptedException {
        // A one-element array carries the match out of the lambda, which can only capture
        // effectively final locals.
        MqttBroker.Published[] found = new MqttBroker.Published[1];
        AppRun.await("a message on " + topic + " with " + part, () -> {
            for (MqttBroker.Published p : hosts.mqtt.published()) {
                // The topic must match exactly, while the text only has to contain the part, for
                // example "join" in quotes so that another word containing it does not count.
                if (p.topic.equals(topic) && p.text().contains(part)) {
                    found[0] = p;
                    return true;
                }
            }
            return false;
        });
        // Fails here with a clear assertion if the wait returned without a match, instead of
        // handing callers a null.
        assertNotNull(found[0]);
        return found[0];
    }
}
