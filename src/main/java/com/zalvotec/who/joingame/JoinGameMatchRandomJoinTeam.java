/*
 * Joins a team's game over MQTT through one shared instance. The caller sets teamId and msgId,
 * then choseGame registers for match messages and requests the team's game config. A "gameConf"
 * reply is stored and connectMqtts opens or reuses a connection to its host; once connected,
 * either at once or after the CONNECT success event in subscribeMqttState, the game topic is
 * subscribed and subscribePending is set. The SUBSCRIBE success event then sends joinTeamByMsg. A
 * "roominfo" message on that topic builds a V2GameConfig, enters the game and disconnects; release
 * undoes both the listener and the connection receiver.
 */
package com.zalvotec.who.joingame;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.bean.TeamBasic;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.NewRoomInfoBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.game.bean.MqttGameConfig;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.who.App;

import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class JoinGameMatchRandomJoinTeam extends JoinGameMatchBase implements IMqttMessageReceiver {

    /**
     * Taken from MqttManager for the configured host and port and reused by disconnected and
     * release.
     */
    private Connection connection;

    /**
     * Only messages on this topic are handled in onMessageArrived; it stays null until a subscribe
     * is sent.
     */
    private String topic;

    private String ext;
    private String teamId;
    private String msgId;
    private int gameType;

    private MqttGameConfig mqttGameConfig;

    /**
     * True from sending a subscribe until its success is handled, so joinTeamByMsg goes out once
     * per subscribe; release resets it.
     */
    private boolean subscribePending;

    private static JoinGameMatchRandomJoinTeam joinGameMatchRandomJoinTeam;

    private JoinGameMatchRandomJoinTeam() {
    }

    /**
     * Does nothing without a user id; MQTT failures are only printed, so the join then stops
     * without notice.
     */
    private void connectMqtts(V2GameConfig.MqttConf mqttConf) {
        try {
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                connection = MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort());
                connection.addReceiver(this);
                if (!connection.isConnected()) {
                    MqttConnectOptions options = MqttUtils.buildConnectOptions(App.getContext());
                    // A keepAlive of 0 keeps whatever interval buildConnectOptions set.
                    if (mqttConf.getKeepAlive() != 0) {
                        options.setKeepAliveInterval(mqttConf.getKeepAlive());
                    }
                    connection.setPingSender(MqttConnection.PingSender.THREAD);
                    // The subscribe for this path is sent later, from subscribeMqttState on
                    // CONNECT success.
                    connection.connectWithOptions(options);
                } else {
                    // Already connected, so subscribe now; the SUBSCRIBE success event then
                    // triggers the join.
                    topic = MqttManager.getGameSubscribeTopic(mqttConf.getTopic());
                    subscribePending = true;
                    connection.subscribe(topic, 0);
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily created and shared; fields such as teamId and mqttGameConfig persist between joins,
     * so callers set them again each time.
     */
    public static synchronized JoinGameMatchRandomJoinTeam getInstance() {
        if (joinGameMatchRandomJoinTeam == null) {
            joinGameMatchRandomJoinTeam = new JoinGameMatchRandomJoinTeam();
        }

        return joinGameMatchRandomJoinTeam;
    }

    @Override
    protected void choseGame() {
        super.choseGame();
        // teamId has to be set first; the reply arrives as a "gameConf" message in
        // receiverByMatchRandomTopic.
        JoinGameMqttManager.getGameConf(teamId);
    }

    public void disconnected() {
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
    }

    @Override
    public void onMessageArrived(String topic, MqttRevMessage msg) {

        WBLogger.d("=====joinGameMatchRandom==topic:" + topic + "   \nmsg:" + msg.toString());

        String body = msg.getBodyString();

        // The connection is shared, so messages for other topics are ignored here.
        if (TextUtils.equals(topic, this.topic)) {
            switch (msg.cmd) {
                case "roominfo":
                    NewRoomInfoBean roomInfoBean = new NewRoomInfoBean();
                    roomInfoBean.topic = this.topic;
                    roomInfoBean.message = body;
                    roomInfoBean.cmd = "roominfo";
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A body without roomId throws JSONException, the rest of the case is
                        // skipped and no game is entered.
                        String roomId = jsonObject.getString("roomId");
                        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
                        roomInfo.setRoomId(roomId);
                        // mqttGameConfig is set here because topic is only assigned after a
                        // gameConf. A subType of "3" gives 3; a non-numeric one is printed and
                        // roomInfo is left without a subType, but the game is still entered.
                        if (!TextUtils.isEmpty(mqttGameConfig.gameConf.getSubType())) {
                            try {
                                roomInfo.setSubType(Integer.parseInt(mqttGameConfig.gameConf.getSubType()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        V2GameConfig gameConfig = new V2GameConfig();
                        gameConfig.setGameConf(mqttGameConfig.gameConf);
                        gameConfig.setMqttConf(mqttGameConfig.mqttConf);
                        gameConfig.setRoomInfo(roomInfo);

                        gameConfig.setNewRoomInfoBean(roomInfoBean);

                        gameConfig.setNew(true);

                        // Kept in the inherited field as the config of the game that was entered.
                        this.mGameConfig = gameConfig;

                        UserInfoSPManager.getInstance().setCocosReset(true);
                        UserInfoSPManager.getInstance().setCocosWolfFirst(false);

                        EnterMqttGame.getInstance().enterMqttGame(getContext(), mGameConfig, null);
                        // The connection is closed once the game has been entered.
                        disconnected();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "teamBasic":
                    String teamBasicStr = body;
                    Gson gson = new Gson();
                    TeamBasic teamBasic = gson.fromJson(teamBasicStr, TeamBasic.class);
                    break;
            }
        }
    }

    @Override
    public void receiverByMatchRandomTopic(MqttRevMessage msg) {
        super.receiverByMatchRandomTopic(msg);

        String body = msg.getBodyString();

        try {
            // The body must parse as a JSON object; otherwise the exception is printed and nothing
            // happens.
            JSONObject jsonObject = new JSONObject(body);
            switch (msg.cmd) {
                case "gameConf":
                    String mqttGameConfig = jsonObject.toString();
                    Gson gson = new Gson();
                    MqttGameConfig mGameConfig = gson.fromJson(mqttGameConfig, MqttGameConfig.class);
                    // Stored before connecting because subscribeMqttState reads it when the
                    // CONNECT and SUBSCRIBE events arrive.
                    this.mqttGameConfig = mGameConfig;

                    if (mGameConfig != null && mGameConfig.mqttConf != null) {
                        connectMqtts(mGameConfig.mqttConf);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        super.release();
        // Cleared so that a SUBSCRIBE success arriving after release does not send a join.
        subscribePending = false;
        if (connection != null) {
            connection.removeReceiver(this);
            disconnected();
        }
    }

    public JoinGameMatchRandomJoinTeam setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public JoinGameMatchRandomJoinTeam setGameType(int gameType) {
        this.gameType = gameType;
        return this;
    }

    public JoinGameMatchRandomJoinTeam setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public JoinGameMatchRandomJoinTeam setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    @Subscribe
    public void subscribeMqttState(MqttStateEvent msg) {
        // Two stages: CONNECT success subscribes to the game topic, and SUBSCRIBE success with a
        // pending flag sends the join.
        if (msg.getAction() == ActionHandler.Action.CONNECT && msg.getResult() == MqttEvent.RESULT.SUCCESS) {
            // CONNECT events that arrive before a config and connection exist are ignored.
            if (mqttGameConfig == null || mqttGameConfig.mqttConf == null || connection == null) {
                return;
            }
            topic = MqttManager.getGameSubscribeTopic(mqttGameConfig.mqttConf.getTopic());
            subscribePending = true;
            connection.subscribe(topic, 0);
        } else if (msg.getAction() == ActionHandler.Action.SUBSCRIBE && msg.getResult() == MqttEvent.RESULT.SUCCESS
                && subscribePending && mqttGameConfig != null && mqttGameConfig.mqttConf != null) {
            // Cleared before the join so a repeated SUBSCRIBE success sends only one join.
            subscribePending = false;
            JoinGameMqttManager.joinTeamByMsg(teamId, msgId, mqttGameConfig.mqttConf);
        }
    }
}
