/*
 * Runs one team-game invitation from a chat, either creating a team or joining one, over a
 * separate game MQTT connection, and turns the server's replies into RxBus events, toasts and
 * finally entry into the game. A caller fills the shared singleton with setInviteGameConfig, then
 * choseGame asks for a game config. receiverByMatchRandomTopic connects to the broker named in the
 * returned gameConf, subscribeMqttState subscribes once connected and sends the create or join
 * request once subscribed, and onMessageArrived handles the team, match and room replies on that
 * topic. A base-class overtime timer is restarted along the way, and overTimeCallBack ends the
 * attempt through release, which clears msgId and drops the connection.
 */
package com.zalvotec.who.joingame;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.bean.TeamBasic;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.ChatInviteGameInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.bean.GameConfCreateOrJoinTeam;
import com.zalvotec.sdk.psm.game.bean.MqttGameConfig;
import com.zalvotec.sdk.psm.game.event.BattleInviteStatusEvent;
import com.zalvotec.sdk.psm.game.event.CpPkStatusEvent;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.CocosResourceCheck;
import com.zalvotec.sdk.psm.game.team.chatmatch.PrivateChatPkMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.who.App;

import java.util.Map;
import java.util.UUID;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinGameByCreateOrJoinTeam extends JoinGameMatchBase implements IMqttMessageReceiver {
    /**
     * Lazily created by getInstance and volatile so the double-checked locking there publishes a
     * fully built object. Its fields persist between invitations, and setInviteGameConfig
     * overwrites the invitation fields before each use.
     */
    private static volatile JoinGameByCreateOrJoinTeam joinGameMatchRandom;

    /**
     * MQTT connection obtained from MqttManager for the host and port of the game config. This
     * object registers itself on it as a receiver, and release disconnects or closes it.
     */
    private Connection connection;
    /**
     * Game subscribe topic, derived from the config's topic at subscribe time; onMessageArrived
     * drops messages from any other topic.
     */
    private String topic;

    private boolean isReceiveSubscribe;//接收到时才订阅

    /**
     * Holds CREATE_TEAM or JOIN_TEAM from the config; with any other value choseGame and
     * subscribeMqttState send nothing.
     */
    private int inviteType;

    /**
     * Filled by the gameConf reply in receiverByMatchRandomTopic. Its mqttConf drives the
     * connection, and its gameConf builds the room config when roomId arrives.
     */
    private MqttGameConfig mqttGameConfig;
    /**
     * Only passed on to sendCreateTeam; the chat invitations built in this class set chat type 1
     * instead.
     */
    private int chatType; //这次消息的会话类型
    private String toUid;//对方id
    public static final int CREATE_TEAM = 1;
    public static final int JOIN_TEAM = 2;


    private ChatInviteGameModel mChatInviteGameModel;
    /**
     * Invitation id put on status events and invites. For CREATE_TEAM it is replaced with a fresh
     * UUID when the subscription succeeds. removeReceiver, notifyUIChanged and notifyInviteError
     * set it to null, so notifyInviteError reports a given id only once.
     */
    protected String msgId;
    /**
     * Team to join for JOIN_TEAM; used both to fetch its game config and in the join request.
     */
    private String teamId;

    private JoinGameByCreateOrJoinTeam() {

    }

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads from each creating one.
     */
    public static JoinGameByCreateOrJoinTeam getInstance() {
        if (joinGameMatchRandom == null) {
            synchronized (JoinGameByCreateOrJoinTeam.class) {
                if (joinGameMatchRandom == null) {
                    joinGameMatchRandom = new JoinGameByCreateOrJoinTeam();
                }
            }
        }
        return joinGameMatchRandom;
    }

    @Override
    public void oldJoinGame() {
        super.oldJoinGame();
        if (mChatInviteGameModel.inviteType == JOIN_TEAM) {
            sendOldInviteMsg();
        }
    }

    /**
     * Handles replies on the game topic by cmd; commands not listed fall through the switch and
     * are ignored.
     */
    @Override
    public void onMessageArrived(String topic, MqttRevMessage mqttRevMessage) {
        String bodyStr = mqttRevMessage.getBodyString();
        // The flag is cleared on the first arrival for this instance's topic. After that message,
        // subscribeMqttState ignores all later CONNECT and SUBSCRIBE results, so a reconnect does
        // not resubscribe or resend the create or join request.
        if (!TextUtils.equals(topic, this.topic)) {
            return;
        }
        isReceiveSubscribe = false;

        switch (mqttRevMessage.cmd) {
            case "startMatch":
                // Stopping the timer keeps overTimeCallBack from releasing the attempt while the
                // match starts.
                stopOverTime();
                if (mChatInviteGameModel != null) {
                    // A mode of 0 is turned into 3 before the status event is built, the same as
                    // in the roomId branch.
                    if (mChatInviteGameModel.mode == 0) {
                        mChatInviteGameModel.mode = 3;
                    }
                    // The creator's status uses cmd 2001 and the joiner's uses cmd 101, both
                    // tagged with the msgId field.
                    if (inviteType == CREATE_TEAM) {
                        BattleInviteBean bean = new BattleInviteBean();
                        bean.sid = msgId;
                        bean.mode = mChatInviteGameModel.mode;
                        bean.cmd = 2001;
                        BattleInviteStatusEvent event = new BattleInviteStatusEvent();
                        event.battleInvite = bean;
                        RxBus.get().post(event);
                    } else if (inviteType == JOIN_TEAM) {
                        BattleInviteBean bean = new BattleInviteBean();
                        bean.sid = msgId;
                        bean.mode = mChatInviteGameModel.mode;
                        bean.cmd = 101;
                        BattleInviteStatusEvent event = new BattleInviteStatusEvent();
                        event.battleInvite = bean;
                        RxBus.get().post(event);
                    }
                }

                CpPkStatusEvent startGameEvent = new CpPkStatusEvent(1);
                // Any failure inside this block is swallowed and the event is still posted. Fields
                // after the failing step keep their defaults. If ext is empty or not JSON, the
                // default timing values are used.
                try {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(mChatInviteGameModel.ext);
                    } catch (JSONException e) {
                        obj = new JSONObject();
                    }
                    startGameEvent.canCancelTime = obj.optInt("canCancelTime", 11);
                    startGameEvent.organizeTeamTimeOut = obj.optInt("organizeTeamTimeOut", 31);
                    // Example: ext {"organizeTeamTimeOut":20} gives canCancelTime 11,
                    // organizeTeamTimeOut 20 and endTime 20000 ms after the current
                    // elapsed-realtime clock. An ext without either key gives 11 and 31, so
                    // endTime is 31000 ms ahead.
                    startGameEvent.endTime = SystemClock.elapsedRealtime() + startGameEvent.organizeTeamTimeOut * 1000;
                    // The event's msgId comes from the message body, not the field. Host, port and
                    // topic are packed as JSON so listeners get this connection's settings.
                    obj = new JSONObject(bodyStr);
                    startGameEvent.msgId = obj.optString("msgId", "");
                    JSONObject object = new JSONObject();
                    object.put("host", mqttGameConfig.mqttConf.getHost());
                    object.put("port", mqttGameConfig.mqttConf.getPort());
                    object.put("topic", mqttGameConfig.mqttConf.getTopic());
                    startGameEvent.mqttConfJson = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RxBus.get().post(startGameEvent);


                break;
            case "roomId":
                stopOverTime();
                // Posted before the config check, so listeners get this status and the user status
                // is reset to 0 even when the game cannot be entered.
                CpPkStatusEvent matchTeamStatusEvent = new CpPkStatusEvent(10);
                RxBus.get().post(matchTeamStatusEvent);
                PrivateChatPkMatchTeamServiceProxy.getInstance().setUserStatus(0);

                try {
                    // The game is entered only when config, mqttConf, gameConf and a non-empty
                    // game type id are all present; otherwise the message ends here.
                    if (mqttGameConfig != null && mqttGameConfig.mqttConf != null && mqttGameConfig.gameConf != null && !TextUtils.isEmpty(mqttGameConfig.gameConf.getGameTypeId())) {
                        RxBus.get().post(new CocosVoiceEvent(null, false, true, false));

                        if (mChatInviteGameModel != null) {
                            if (mChatInviteGameModel.mode == 0) {
                                mChatInviteGameModel.mode = 3;
                            }

                            if (inviteType == CREATE_TEAM) {
                                BattleInviteBean bean = new BattleInviteBean();
                                bean.sid = msgId;
                                bean.mode = mChatInviteGameModel.mode;
                                bean.cmd = 2001;
                                BattleInviteStatusEvent event = new BattleInviteStatusEvent();
                                event.battleInvite = bean;
                                RxBus.get().post(event);
                            } else if (inviteType == JOIN_TEAM) {
                                BattleInviteBean bean = new BattleInviteBean();
                                bean.sid = msgId;
                                bean.mode = mChatInviteGameModel.mode;
                                bean.cmd = 101;
                                BattleInviteStatusEvent event = new BattleInviteStatusEvent();
                                event.battleInvite = bean;
                                RxBus.get().post(event);
                            }
                        }

                        JSONObject obj = new JSONObject(bodyStr);

                        // getString throws when roomId is missing, which jumps to the catch below
                        // before any game config is built.
                        String roomId = obj.getString("roomId");
                        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
                        roomInfo.setRoomId(roomId);
                        roomInfo.setGameType(Integer.parseInt(mqttGameConfig.gameConf.getGameTypeId()));
                        // A sub type that does not parse as an integer is logged, and entry
                        // continues without setting it.
                        if (!TextUtils.isEmpty(mqttGameConfig.gameConf.getSubType())) {
                            try {
                                roomInfo.setSubType(Integer.parseInt(mqttGameConfig.gameConf.getSubType()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // mGameConfig is the base class's field; it joins the reply's game and
                        // MQTT settings with the new room.
                        mGameConfig = new V2GameConfig();
                        mGameConfig.setGameConf(mqttGameConfig.gameConf);
                        mGameConfig.setMqttConf(mqttGameConfig.mqttConf);
                        mGameConfig.setRoomInfo(roomInfo);
                        mGameConfig.setNew(true);
                        UserInfoSPManager.getInstance().setCocosReset(true);
                        UserInfoSPManager.getInstance().setCocosWolfFirst(false);
                        if (mGameConfig.getGameConf() != null) {
                            CocosResourceCheck.getInstance().checkUnzippedResources(mGameConfig.getGameConf().getGameName());
                        }
                        // After handing the config to EnterMqttGame, this instance stops receiving
                        // and calls the base release rather than its own. As a result, the
                        // connection is neither disconnected nor closed here.
                        EnterMqttGame.getInstance().enterMqttGame(getContext(), mGameConfig, null);
                        removeReceiver();
                        super.release();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "teamBasic":
                // Only the creator reacts, and the joiner ignores this command. The team id in the
                // invitation is the roomId of the TeamBasic body, which sendNewInviteMsg sends to
                // toUid.
                if (inviteType == CREATE_TEAM) {
                    stopOverTime();
                    TeamBasic teamBasic = new Gson().fromJson(bodyStr, new TypeToken<TeamBasic>() {
                    }.getType());
                    sendNewInviteMsg(teamBasic.roomId);
                }
                break;
            case "matchFail":
                if (mChatInviteGameModel != null) {
                    // Unlike startMatch, the mode is forced to 3 whatever it was. The status uses
                    // cmd 103 and is followed by CpPkStatusEvent(-1).
                    mChatInviteGameModel.mode = 3;
                    BattleInviteBean bean = new BattleInviteBean();
                    bean.sid = msgId;
                    bean.mode = mChatInviteGameModel.mode;
                    bean.cmd = 103;
                    BattleInviteStatusEvent event = new BattleInviteStatusEvent();
                    event.battleInvite = bean;
                    RxBus.get().post(event);

                }
                CpPkStatusEvent matchTeamStatusOverEvent = new CpPkStatusEvent(-1);
                RxBus.get().post(matchTeamStatusOverEvent);
                break;
            case "matchTimeout":
                CpPkStatusEvent matchTeamStatusTimeOutEvent = new CpPkStatusEvent(0);
                RxBus.get().post(matchTeamStatusTimeOutEvent);
                break;
            case "cancelMatchTeam":
                CpPkStatusEvent cpPkStatusEvent = new CpPkStatusEvent(-10);
                RxBus.get().post(cpPkStatusEvent);
                break;
            case "tip":
                try {
                    JSONObject jsonObject = new JSONObject(bodyStr);
                    String text = jsonObject.optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        // Toasts only when the context exists and is not finishing; a body that is
                        // not JSON is logged and ignored.
                        if (getContext() != null && !getContext().isFinishing()) {
                            ToastManager.showToast(text);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "inviteError":
                // notifyInviteError must run before release, because release clears msgId via
                // removeReceiver and notifyInviteError does nothing without it.
                notifyInviteError();
                release();
                break;
            case "kick":
                try {
                    JSONObject jsonObject = new JSONObject(bodyStr);
                    String desc = jsonObject.optString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        if (getContext() != null && !getContext().isFinishing()) {
                            ToastManager.showToast(desc);
                        }
                    }
                    // target 3 also closes the tips dialog and stops the timer; invite 1 also
                    // reports an invite error.
                    if (jsonObject.optInt("target") == 3) {
                        TipsDialog.getInstance().dismissTips();
                        stopOverTime();
                    }
                    if (jsonObject.optInt("invite") == 1) {
                        notifyInviteError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // release runs in finally, so a kick always ends the attempt even when the
                    // body is not JSON.
                    release();
                }
                break;

        }
    }


    /**
     * Handles replies to the choose-game request on the match topic. Each one restarts the
     * overtime timer first, and a body that is not JSON skips the whole switch.
     */
    @Override
    public void receiverByMatchRandomTopic(MqttRevMessage mqttRevMessage) {
        super.receiverByMatchRandomTopic(mqttRevMessage);
        String bodyStr = mqttRevMessage.getBodyString();
        startOverTime();
        try {
            JSONObject jsonObject = new JSONObject(bodyStr);
            switch (mqttRevMessage.cmd) {
                case "kick":
                    try {
                        JSONObject jsonObject2 = new JSONObject(bodyStr);
                        String desc = jsonObject2.optString("desc");
                        if (!TextUtils.isEmpty(desc)) {
                            if (getContext() != null && !getContext().isFinishing()) {
                                ToastManager.showToast(desc);
                            }
                        }
                        // A kick with invite 1 reports an invite error and any other kick goes to
                        // notifyUIChanged; either way release follows in finally.
                        if (jsonObject2.optInt("invite") == 1) {
                            notifyInviteError();
                        }else {
                            notifyUIChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        release();
                    }
                    break;
                case "gameConf":
                    // The whole body is the game config. Connecting starts only when it carries
                    // mqttConf; otherwise nothing further is sent.
                    MqttGameConfig mqttGameConfig = new Gson().fromJson(jsonObject.toString(), new TypeToken<MqttGameConfig>() {
                    }.getType());
                    this.mqttGameConfig = mqttGameConfig;
                    if (mqttGameConfig != null) {
                        if (mqttGameConfig.mqttConf != null) {
                            connectMqtts(mqttGameConfig.mqttConf);
                        }
                    }

                    break;
                case "inviteError":
                    // Same order as on the game topic: the error is reported while msgId is still
                    // set, then release clears it.
                    notifyInviteError();
                    release();
                    break;
                case "tip":
                    try {
                        JSONObject jsonObject2 = new JSONObject(bodyStr);
                        String text = jsonObject2.optString("text");
                        if (!TextUtils.isEmpty(text)) {
                            if (getContext() != null && !getContext().isFinishing()) {
                                ToastManager.showToast(text);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a game config. The creator sends its chosen game type and ext, and skips the
     * request when the type is empty. The joiner shows a tips dialog with a 3000 ms timeout and
     * asks for the config of teamId. The reply arrives in receiverByMatchRandomTopic.
     */
    @Override
    protected void choseGame() {
        super.choseGame();
        startOverTime();
        if (inviteType == CREATE_TEAM) {
            if (!TextUtils.isEmpty(mGameConfWantOrCreateOrJoinRoom.gameType)) {
                JoinGameMqttManager.choseGame(Integer.parseInt(mGameConfWantOrCreateOrJoinRoom.gameType), mGameConfWantOrCreateOrJoinRoom.ext);
            }
        } else if (inviteType == JOIN_TEAM) {
            if (!TextUtils.isEmpty(teamId)) {
                TipsDialog.getInstance().showTipsWithTimeout(getContext(), 3000L, false);
                JoinGameMqttManager.getGameConf(teamId);
            }
        }

    }

    /**
     * MQTT state callback delivered through RxBus. It acts only while isReceiveSubscribe is set,
     * which connectMqtts sets. A successful CONNECT leads to subscribing to the game topic, and a
     * successful SUBSCRIBE leads to sending the create or join request.
     */
    @Subscribe
    public void subscribeMqttState(MqttStateEvent mqttStateEvent) {
        if (!isReceiveSubscribe) {
            return;
        }
        // The timer restarts for every state event while waiting, including events for other
        // connections that the check below discards.
        startOverTime();
        // Only handle state events that belong to this instance's own connection
        if (connection == null || mqttStateEvent == null || mqttStateEvent.getToken() == null || mqttStateEvent.getToken().getClient() == null ||
                (!(mqttStateEvent.getToken().getClient() instanceof MqttAndroidClient)) ||
                !TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) mqttStateEvent.getToken().getClient()).getClientId())) {

            return;
        }
        if (mqttStateEvent.getAction() == ActionHandler.Action.CONNECT && mqttStateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
            if (mqttGameConfig != null) {
                if (mqttGameConfig.mqttConf != null && connection != null) {
                    topic = MqttManager.getGameSubscribeTopic(mqttGameConfig.mqttConf.getTopic());
                    connection.subscribe(topic, 0);
                }
            }

        } else if (mqttStateEvent.getAction() == ActionHandler.Action.SUBSCRIBE && mqttStateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
            if (inviteType == CREATE_TEAM) {
                // Each successful subscription for the creator makes a new UUID, so the create
                // request, the later chat invitation and the status events share that id.
                msgId = UUID.randomUUID().toString();
                if (mqttGameConfig != null && mqttGameConfig.mqttConf != null) {
                    JoinGameMqttManager.sendCreateTeam(Integer.parseInt(mGameConfWantOrCreateOrJoinRoom.gameType), mGameConfWantOrCreateOrJoinRoom.ext, msgId, mChatInviteGameModel.timeOffset, chatType, toUid, mqttGameConfig.mqttConf);
                }
            } else if (inviteType == JOIN_TEAM) {
                if (mqttGameConfig != null && mqttGameConfig.mqttConf != null) {
                    // isAutoStart decides from ext whether the joiner uses joinMatchTeam, which
                    // also passes ext, or joinTeamByMsg.
                    if (mChatInviteGameModel != null && JoinGameMqttManager.isAutoStart(mChatInviteGameModel.ext)) {
                        JoinGameMqttManager.joinMatchTeam(teamId, msgId, mChatInviteGameModel.ext, mqttGameConfig.mqttConf);
                    } else {
                        JoinGameMqttManager.joinTeamByMsg(teamId, msgId, mqttGameConfig.mqttConf);
                    }
                }
            }
        }

    }

    /**
     * Does nothing without a logged-in user id. It registers as a receiver before connecting, so
     * arrivals on the topic reach onMessageArrived. On a connection that is already connected it
     * subscribes at once, because no connect is started here to produce a CONNECT event.
     */
    private void connectMqtts(V2GameConfig.MqttConf mqttConf) {
        try {
            if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                return;
            }
            isReceiveSubscribe = true;
            connection = MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort());
            connection.addReceiver(this);
            if (!connection.isConnected()) {
                MqttConnectOptions options = MqttUtils.buildConnectOptions(App.getContext());
                // A keep-alive of 0 leaves the interval set by buildConnectOptions.
                if (mqttConf.getKeepAlive() != 0) {
                    options.setKeepAliveInterval(mqttConf.getKeepAlive());
                }
                connection.setPingSender(MqttConnection.PingSender.THREAD);
                connection.connectWithOptions(options);
            } else {
                if (mqttGameConfig != null) {
                    if (mqttGameConfig.mqttConf != null && connection != null) {
                        topic = MqttManager.getGameSubscribeTopic(mqttGameConfig.mqttConf.getTopic());
                        connection.subscribe(topic, 0);
                    }
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new-format chat invitation for a created team to toUid. The teamId parameter is
     * the roomId from teamBasic, not the field. ext is parsed as a flat string map into extInfo;
     * if that fails, the generic catch logs it and no invitation is sent. The sid is msgId.
     */
    private void sendNewInviteMsg(String teamId) {
        try {

            ChatInviteGameInfo chatInviteGameInfo = new ChatInviteGameInfo();
            chatInviteGameInfo.gameName = mChatInviteGameModel.gameName;
            chatInviteGameInfo.gameType = mChatInviteGameModel.gameType;
            chatInviteGameInfo.timeOffset = mChatInviteGameModel.timeOffset;
            chatInviteGameInfo.organizeTeamTimeOut = mChatInviteGameModel.organizeTeamTimeOut;
            chatInviteGameInfo.themeUrl = mChatInviteGameModel.themeUrl;
            chatInviteGameInfo.title = mChatInviteGameModel.title;
            chatInviteGameInfo.timeout = mChatInviteGameModel.timeout;
            chatInviteGameInfo.teamId = teamId;
            chatInviteGameInfo.mode = mChatInviteGameModel.mode;
            if (!TextUtils.isEmpty(mChatInviteGameModel.ext)) {
                Gson gson = new Gson();
                chatInviteGameInfo.extInfo = gson.fromJson(mChatInviteGameModel.ext, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            WBMessage wbMessage = WBMessage.createMessage(chatInviteGameInfo);
            wbMessage.setSid(msgId);
            wbMessage.setTo(String.valueOf(toUid));
            wbMessage.setMsgType(0);
            wbMessage.setChatType(1);
            MqttChatModel.getInstance().handleChatMessage(wbMessage);
        } catch (MqttInitException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Older BattleGameInfo invitation to toUid, sent from oldJoinGame for JOIN_TEAM. Unlike the
     * new format, it sets no sid and no team id.
     */
    private void sendOldInviteMsg() {
        try {
            BattleGameInfo battleGameInfo = new BattleGameInfo();
            battleGameInfo.title = mChatInviteGameModel.title;
            battleGameInfo.themeUrl = mChatInviteGameModel.themeUrl;
            battleGameInfo.gameType = mChatInviteGameModel.gameType;
            battleGameInfo.gameName = mChatInviteGameModel.gameName;
            battleGameInfo.organizeTeamTimeOut = mChatInviteGameModel.organizeTeamTimeOut;
            battleGameInfo.teamType = mChatInviteGameModel.teamType;
            battleGameInfo.sysInvite = mChatInviteGameModel.sysInvite;
            battleGameInfo.timeOffset = mChatInviteGameModel.timeOffset;
            battleGameInfo.timeout = mChatInviteGameModel.timeout;
            WBMessage wbMessage = WBMessage.createMessage(battleGameInfo);
            wbMessage.setTo(String.valueOf(toUid));
            wbMessage.setMsgType(0);
            wbMessage.setChatType(1);
            MqttChatModel.getInstance().handleChatMessage(wbMessage);

        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the invitation settings into the singleton and returns it for chaining. It must run
     * before choseGame, since inviteType, teamId, msgId and the model all come from here.
     */
    public JoinGameByCreateOrJoinTeam setInviteGameConfig(GameConfCreateOrJoinTeam gameConfCreateOrJoinTeam) {
        inviteType = gameConfCreateOrJoinTeam.getInviteType();
        toUid = gameConfCreateOrJoinTeam.getToUid();
        chatType = gameConfCreateOrJoinTeam.getChatType();
        mChatInviteGameModel = gameConfCreateOrJoinTeam.getChatInviteGameModel();
        teamId = gameConfCreateOrJoinTeam.getTeamId();
        msgId = gameConfCreateOrJoinTeam.getMsgId();
        return this;
    }

    @Override
    protected void onDestory() {
        super.onDestory();

    }

    /**
     * Ends the attempt: base release, stop receiving, stop the timer, then disconnect a live
     * connection or close one that is not connected. It can run several times, from inviteError,
     * kick or timeout, and later calls find msgId already null.
     */
    @Override
    public synchronized void release() {
        super.release();
        removeReceiver();
        stopOverTime();
        if (connection != null) {
            if (connection.isConnected()) {
                connection.disconnect();
            } else {
                connection.close();
            }
        }
    }

    /**
     * Clears msgId after unregistering, so later reports find no id. For JOIN_TEAM it also closes
     * the tips dialog that choseGame showed.
     */
    private synchronized void removeReceiver() {
        if (inviteType == JOIN_TEAM) {
            TipsDialog.getInstance().dismissTips();
        }
        if (connection != null) {
            connection.removeReceiver(this);
        }
        msgId = null;
    }

    @Override
    protected void overTimeCallBack() {
        super.overTimeCallBack();
        release();
    }

    /**
     * False until connectMqtts has obtained a connection.
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * Used when a kick does not flag an invite error. For CREATE_TEAM it only closes the tips
     * dialog. For JOIN_TEAM it posts cmd 102 with mode 3, sends a battle invite with code 2002 to
     * toUid, then clears msgId.
     */
    private void notifyUIChanged() {
        TipsDialog.getInstance().dismissTips();
        if (inviteType == JOIN_TEAM) {

            BattleInviteBean bean = new BattleInviteBean();
            bean.sid = msgId;
            bean.mode = 3;
            bean.cmd = 102;
            BattleInviteStatusEvent event = new BattleInviteStatusEvent();
            event.battleInvite = bean;
            RxBus.get().post(event);

            // The battle invite needs both a game type and a game name, and the type is parsed as
            // an integer.
            if (mChatInviteGameModel != null && !TextUtils.isEmpty(mChatInviteGameModel.gameType) &&
                    !TextUtils.isEmpty(mChatInviteGameModel.gameName)) {

                BattleGameUtil.sendBattleInviteWithMode(msgId, toUid, Integer.parseInt(mChatInviteGameModel.gameType), mChatInviteGameModel.gameName, mChatInviteGameModel.mode, 2002);
            }
            msgId = null;
        }
    }

    /**
     * Reports a failure once per msgId; with an empty msgId it only closes the tips dialog.
     * Otherwise it posts cmd 103 with the model's mode, sends the 2002 battle invite when type and
     * name are set, and clears msgId.
     */
    private void notifyInviteError(){
        TipsDialog.getInstance().dismissTips();
        if (!TextUtils.isEmpty(msgId)) {

            BattleInviteBean bean = new BattleInviteBean();
            bean.sid = msgId;
            bean.mode = mChatInviteGameModel.mode;
            bean.cmd = 103;
            BattleInviteStatusEvent event = new BattleInviteStatusEvent();
            event.battleInvite = bean;
            RxBus.get().post(event);
            if (mChatInviteGameModel != null && !TextUtils.isEmpty(mChatInviteGameModel.gameType) &&
                    !TextUtils.isEmpty(mChatInviteGameModel.gameName)) {

                BattleGameUtil.sendBattleInviteWithMode(msgId, toUid, Integer.parseInt(mChatInviteGameModel.gameType), mChatInviteGameModel.gameName, mChatInviteGameModel.mode, 2002);
            }
            msgId = null;
        }
    }

}
