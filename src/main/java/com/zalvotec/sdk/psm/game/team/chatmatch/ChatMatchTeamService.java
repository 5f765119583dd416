/*
 * Runs a bound Android service that joins the user to a match or team room over MQTT and reports
 * room events to registered listeners. quickJoinMatch or quickJoinTeam records the mode and ext
 * data, then requestAwake sends a game choice. The "gameConf" reply on the match-random topic
 * becomes gameConfig, and connectTeamServer opens the configured connection. If that connection is
 * already up, it subscribes and joins at once; otherwise mqttConnectState does so after the
 * connect succeeds. Team-topic commands update userStatus, which is mirrored into
 * ChatMatchTeamServiceProxy, and exit, kick, disband or error tear the connection down.
 * Chat-module reconnects request the group's team data again, and dataFilter uses that data to
 * check whether the user is still in the room.
 */
package com.zalvotec.sdk.psm.game.team.chatmatch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttGroupCMDEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiverByChatTopic;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiverByMatchRandomTopic;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.bean.MqttGameConfig;
import com.zalvotec.sdk.psm.game.bean.TeamInfoListBean;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.sdk.router.WBRouterGameStateManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes three kinds of callbacks: match-random topic replies, raw topic messages from the team
 * connection once it is added as a receiver, and chat-topic messages.
 */
public class ChatMatchTeamService extends Service implements ChatMessageReceiverByMatchRandomTopic,
        IMqttMessageReceiver, ChatMessageReceiverByChatTopic {
    /**
     * Values stored in pendingJoinType; once the team connection is ready they choose joinMatch or
     * joinTeam, and MODE_NONE makes neither run.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_MATCH = 1;
    public static final int MODE_TEAM = 2;

    /**
     * Mirrored through setUserStatus to the proxy, which tests the raw values 1 and 2, so these
     * numbers must stay as they are.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_CREATED = 1;
    private static final int STATUS_JOINED = 2;

    /**
     * Passed to listeners' onTeamError: ROOM_FULL and ROOM_LOCKED for teamByGroupError types "0"
     * and "1", KICKED for a team-topic kick, EXITED and DISBANDED for group command events.
     */
    public static final int ERROR_CODE_ROOM_FULL = 10001;
    public static final int ERROR_CODE_ROOM_LOCKED = 10002;
    public static final int ERROR_CODE_KICKED = 10003;
    public static final int ERROR_CODE_EXITED = 10004;
    public static final int ERROR_CODE_DISBANDED = 10005;

    //加入房间的点击间隔
    private static final int CLICK_INTERVAL_MS = 2000;

    //聊天需要使用的mqtt连接
    private Connection connection;
    /**
     * Subscribe topic built from mqttConf; onMessageArrived drops messages on any other topic, and
     * mqttConnectState does nothing while it is empty.
     */
    private String topic;
    //网络断开后等待重连的标志
    private boolean reconnectPending;
    //进入房间（匹配/组队）修改mqtt服务器时生效的标志
    private boolean connectPending;
    //进入房间（匹配/组队）标志
    private boolean joinPending;
    //进入房间（匹配/组队）模式
    private int pendingJoinType;
    /**
     * Ext data from the last quick join, forwarded to the game choice and to joinMatch; cleared by
     * resetState.
     */
    private String extData;
    //重连后需要过滤队伍数据的标志
    private boolean needDataFilter;
    //加入房间点击间隔控制
    private long lastJoinTime;
    // 当前用户所在队伍状态
    private volatile int userStatus;
    /**
     * Set only through setGroupId and kept across resetState; group team data and group command
     * events for any other group are ignored, and rejoinTeam uses it after a reconnect.
     */
    private String groupId;
    /**
     * Comes from quickJoinTeam or from the last team entry of a teamByGroupCreated payload; used
     * by exitCurrentRoom, kicks and dataFilter.
     */
    private String roomId;
    /**
     * Null until onCreate, so addListener and removeListener do nothing before then and the
     * dispatch methods skip it.
     */
    private List<ChatMatchTeamListener> listeners;
    /**
     * Filled only by an accepted gameConf reply; exit, leave and kick read gameConfig.mqttConf, so
     * they need that reply to have arrived first.
     */
    private MqttGameConfig gameConfig;
    /**
     * Built in onCreate around this service and handed out by onBind.
     */
    private ChatMatchTeamBinder binder;

    /**
     * 处理匹配模式的回调
     *
     * @param revMessage
     */
    @Override
    public void receiverByMatchRandomTopic(MqttRevMessage revMessage) {
        // A body that is not valid JSON is logged and the message dropped.
        try {
            WBLogger.d("receiverByMatchRandomTopic():" + revMessage.getBodyString());
            String bodyString = revMessage.getBodyString();
            JSONObject jo = new JSONObject(bodyString);
            switch (revMessage.cmd) {
                case "gameConf"://格式MqttGameConfig
                    // Only a gameConf that answers a pending join is used; clearing the flag first
                    // makes a repeated gameConf not connect a second time.
                    if (joinPending) {
                        joinPending = false;
                        Gson gson = new Gson();
                        gameConfig = gson.fromJson(jo.toString(), MqttGameConfig.class);
                        // Without mqttConf the join stops here with joinPending already cleared,
                        // so a new quick join is needed.
                        if (gameConfig != null && gameConfig.mqttConf != null) {
                            connectTeamServer(gameConfig.mqttConf);
                        }
                    }
                    break;
                case "teamByGroup":
                    //刷新自己的队伍信息
                    dispatchGroupTeamInfo(jo.toString());
                    break;
                case "kick":
                    // 踢出房间
                    String desc = jo.optString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        ToastManager.showToast(desc);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addListener(ChatMatchTeamListener listener) {
        // Duplicates are skipped, so one listener is called once per event.
        if (this.listeners != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 监听team－chat mqtt
     *
     * @param revMessage
     */
    @Override
    public void onChatMessage(MqttRevMessage revMessage) {
        try {
            // Only messages whose cd is "0" are handled.
            if (TextUtils.equals(revMessage.cd, String.valueOf(0))) {
                WBLogger.d("receiverByChatTopic():" + revMessage.getBodyString());
                WBMessage message = MqttUtils.parseWBMessage(revMessage.getBodyString());
                switch (revMessage.cmd) {
                    case "chat":
                        // Business type 1 carries a JSON body with a "command"; only a teamByGroup
                        // command with a nested "body" object is forwarded, and any parse failure
                        // is caught below.
                        if (message.getBizType() == 1) {
                            JSONObject jo = new JSONObject(message.getBody());
                            String command = jo.optString("command");
                            if (TextUtils.equals(command, "teamByGroup") && jo.has("body")) {
                                JSONObject jsonObject = jo.getJSONObject("body");
                                if (jsonObject != null) {
                                    dispatchGroupTeamInfo(jsonObject.toString());
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 匹配模式快速加入，开启awake服并切换服务器
     *
     * @param groupId
     * @param gameType
     * @param ext
     */
    public synchronized void quickJoinMatch(String groupId, String gameType, String ext) {
        // Drops calls within 2000 ms of the last accepted one, e.g. last at 10000 ms, call at
        // 11500 ms gives 1500 ≤ 2000 and is ignored, call at 12001 ms passes; synchronized so two
        // threads cannot both pass.
        if (System.currentTimeMillis() - lastJoinTime <= CLICK_INTERVAL_MS) {
            return;
        }
        lastJoinTime = System.currentTimeMillis();
        extData = ext;
        pendingJoinType = MODE_MATCH;
        // A non-numeric gameType throws to the caller after the timestamp and mode are already
        // updated.
        requestAwake(Integer.parseInt(gameType), extData);
    }

    /**
     * mqtt连接成功后订阅队伍topic并加入
     *
     * @param stateEvent
     */
    @Subscribe
    public void mqttConnectState(MqttStateEvent stateEvent) {
        // Other connections post the same event, so only a successful CONNECT whose client id
        // equals this connection's counts.
        if (stateEvent.getAction() == ActionHandler.Action.CONNECT
                && stateEvent.getResult() == MqttEvent.RESULT.SUCCESS) {
            if (connection != null && stateEvent.getToken() != null && stateEvent.getToken().getClient() != null) {
                if (stateEvent.getToken().getClient() instanceof MqttAndroidClient) {
                    MqttAndroidClient client = (MqttAndroidClient) stateEvent.getToken().getClient();
                    if (TextUtils.equals(connection.getClientId(), client.getClientId()) && !TextUtils.isEmpty(topic)) {
                        // Finishes what connectTeamServer left for a not-yet-connected connection;
                        // clearing the flag first makes subscribe and join happen once per
                        // connect.
                        if (connectPending) {
                            connectPending = false;
                            //服务器链接成功，订阅指定类型
                            connection.subscribe(topic, 0);
                            // Same join as the connected branch of connectTeamServer;
                            // gameConfig.gameConf must be set here.
                            if (pendingJoinType == MODE_MATCH) {
                                //匹配模式
                                joinMatch(gameConfig.gameConf.getGameTypeId(), extData, 60, 2, groupId, gameConfig.mqttConf);
                            } else if (pendingJoinType == MODE_TEAM) {
                                //组队模式
                                joinTeam(roomId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 组队模式快速加入，开启awake服并切换服务器
     *
     * @param roomId
     * @param groupId
     * @param gameType
     * @param ext
     */
    public void quickJoinTeam(String roomId, String groupId, String gameType, String ext) {
        // Unlike quickJoinMatch this has no click throttle and no lock; roomId is stored so
        // joinTeam can use it once the connection is ready.
        extData = ext;
        pendingJoinType = MODE_TEAM;
        this.roomId = roomId;
        requestAwake(Integer.parseInt(gameType), extData);
    }

    public void removeListener(ChatMatchTeamListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean isInTeam() {
        // True for STATUS_CREATED and STATUS_JOINED; STATUS_IDLE or any other value means not in a
        // team.
        return userStatus == STATUS_CREATED || userStatus == STATUS_JOINED;
    }

    /**
     * Synchronized so the field and the proxy copy are written together; the proxy passes the
     * value on to the router state manager.
     */
    public synchronized void setUserStatus(int status) {
        this.userStatus = status;
        ChatMatchTeamServiceProxy.getInstance().setUserStatus(userStatus);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        WBLogger.d("onBind()");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WBLogger.d("onCreate()");
        // Receivers and buses are registered before the listener list exists; every dispatch path
        // checks listeners for null, so early events are dropped.
        binder = new ChatMatchTeamBinder(this);
        //处理匹配模式的回调
        ChatMessageReceiver.getInstance().addMatchRandomListener(this, this);
        //进入组队模式后监听处理mqtt回调
        ChatMessageReceiver.getInstance().addChatListener(this, this);
        //mqtt连接状态监听
        RxBus.get().register(this);
        //连接状态及群组命令事件
        EventBus.getDefault().register(this);
        //管理多个组队回调
        listeners = new ArrayList<>();
        // Lets the proxy's exit dialog call exitCurrentRoom on this instance.
        ChatMatchTeamServiceProxy.getInstance().attachService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WBLogger.d("onDestroy()");
        // Unregistering first keeps callbacks from arriving during teardown.
        EventBus.getDefault().unregister(this);
        //移除聊天监听回调
        ChatMessageReceiver.getInstance().removeListener(this);
        RxBus.get().unregister(this);
        //断开组队使用的mqtt连接
        disconnectTeamConnection();
        //移除之前手动连接的mqtt
        resetState();
        if (binder != null) {
            binder = null;
        }
    }

    /**
     * Delivered on the main thread by EventBus; only events whose handle matches the chat module's
     * host and port are handled.
     */
    public void onEventMainThread(ConnectStatusEvent event) {
        try {
            //房间（组队/匹配）连接状态监听
            if (TextUtils.equals(MqttManager.getInstance().getHostPort(MqttManager.CHAT_MODULE), event.getClientHandle())) {
                if (event.getConnectStatus() == ConnectStatusEvent.ConnectStatus.RECONNECTED) {
                    //重连成功
                    WBLogger.d("chat match reconnect");
                    // Acts only after a DISCONNECT_ERROR was seen; the team data requested by
                    // rejoinTeam comes back as teamByGroup, and needDataFilter makes
                    // dispatchGroupTeamInfo check membership once.
                    if (reconnectPending) {
                        reconnectPending = false;
                        needDataFilter = true;
                        //重新加入组队房间
                        rejoinTeam(groupId);
                    }
                } else if (event.getConnectStatus() == ConnectStatusEvent.ConnectStatus.DISCONNECT_ERROR) {
                    //链接失败，需要重连
                    WBLogger.d("cha match disconnect error");
                    reconnectPending = true;
                    // The network toast is skipped while a Cocos game is running.
                    if (!WBRouterGameStateManager.getInstance().isCocosGameStart()) {
                        ToastManager.showToast(getString(R.string.network_error));
                    }
                }
            }
        } catch (MqttInitException e) {
            // Thrown when the chat module's host and port cannot be read; the event is then
            // ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageArrived(String topic, MqttRevMessage mqttRevMessage) {
        //组队模式收到的回调
        try {
            if (TextUtils.isEmpty(topic) || !TextUtils.equals(topic, this.topic)) {
                return;
            }
            WBLogger.d("onMessageArrived():" + mqttRevMessage.getBodyString());
            String bodyString = mqttRevMessage.getBodyString();
            switch (mqttRevMessage.cmd) {
                // Status is set before dispatchTeamInfo because it uses userStatus to decide
                // whether to take roomId and which listener method to call.
                case "teamByGroupCreated":
                    //创建房间成功
                    setUserStatus(STATUS_CREATED);
                    dispatchTeamInfo(bodyString);
                    break;
                case "teamByGroupJoined":
                    //加入房间成功
                    setUserStatus(STATUS_JOINED);
                    dispatchTeamInfo(bodyString);
                    break;
                case "tip":
                    // 组队模式，吐司提示
                    JSONObject jo = new JSONObject(bodyString);
                    String tip = jo.optString("text");
                    if (!TextUtils.isEmpty(tip)) {
                        ToastManager.showToast(tip);
                    }
                    break;
                // Needs a complete gameConfig with a game type id; a missing "roomId" key or a
                // non-numeric type id throws to the outer catch and no game starts.
                case "roomId":
                    //开始游戏的回调
                    if (gameConfig != null && gameConfig.mqttConf != null && gameConfig.gameConf != null
                            && !TextUtils.isEmpty(gameConfig.gameConf.getGameTypeId())) {
                        JSONObject rjo = new JSONObject(bodyString);
                        String roomId = rjo.getString("roomId");
                        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
                        roomInfo.setRoomId(roomId);
                        roomInfo.setGameType(Integer.parseInt(gameConfig.gameConf.getGameTypeId()));
                        // A subType that fails to parse is logged and left unset, and the game
                        // still starts.
                        if (!TextUtils.isEmpty(gameConfig.gameConf.getSubType())) {
                            try {
                                roomInfo.setSubType(Integer.parseInt(gameConfig.gameConf.getSubType()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        V2GameConfig v2GameConfig = new V2GameConfig();
                        v2GameConfig.setGameConf(gameConfig.gameConf);
                        v2GameConfig.setMqttConf(gameConfig.mqttConf);
                        v2GameConfig.setRoomInfo(roomInfo);
                        v2GameConfig.setNew(true);
                        // Status 0 is STATUS_IDLE; notifyGameStart then calls resetState, but only
                        // when at least one listener is registered.
                        setUserStatus(0);
                        notifyGameStart(v2GameConfig);
                    }
                    break;
                case "teamByGroupExit":
                    //自己主动退出房间
                    disconnectTeamConnection();
                    resetState();
                    notifyTeamExit();
                    break;
                case "kick":
                    String desc = new JSONObject(bodyString).optString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        ToastManager.showToast(desc);
                    }
                    // Unlike the match-topic kick, this one also drops the connection and resets
                    // state before the KICKED error goes out.
                    disconnectTeamConnection();
                    resetState();
                    notifyError(ERROR_CODE_KICKED);
                    break;
                case "teamByGroupDisband":
                    disconnectTeamConnection();
                    resetState();
                    notifyTeamDisband();
                    break;
                case "teamByGroupError":
                    JSONObject json = new JSONObject(bodyString);
                    String type = json.optString("type");
                    // Type "0" gives ROOM_FULL and "1" gives ROOM_LOCKED; other types send no
                    // error callback but still show the text and tear down.
                    if (TextUtils.equals(type, "0")) {                      //房间人满
                        notifyError(ERROR_CODE_ROOM_FULL);
                    } else if (TextUtils.equals(type, "1")) {               //房间已发车
                        notifyError(ERROR_CODE_ROOM_LOCKED);
                    }
                    String text = json.optString("text");
                    if (!TextUtils.isEmpty(text)) {
                        ToastManager.showToast(text);
                    }
                    disconnectTeamConnection();
                    resetState();
                    break;
                case "teamByGroupUpMaster":
                    JSONObject topjo = new JSONObject(bodyString);
                    // The user becomes master, so status goes to CREATED; the body is passed on to
                    // notifyMasterChanged for parsing.
                    setUserStatus(STATUS_CREATED);
                    notifyMasterChanged(topjo.toString());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no user id is stored. Registers this service as receiver on the connection
     * for the configured host and port; an open connection is subscribed and joined at once,
     * otherwise options are set and the join is left to mqttConnectState.
     */
    private void connectTeamServer(V2GameConfig.MqttConf mqttConf) {
        try {
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                connection = MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort());
                topic = MqttManager.getGameSubscribeTopic(mqttConf.getTopic());
                connection.addReceiver(this);
                if (connection.isConnected()) {
                    //已连接，直接订阅
                    connection.subscribe(topic, 0);
                    if (pendingJoinType == MODE_MATCH) {
                        //匹配模式
                        joinMatch(gameConfig.gameConf.getGameTypeId(), extData, 60, 2, groupId, gameConfig.mqttConf);

                    } else if (pendingJoinType == MODE_TEAM) {
                        //组队模式
                        joinTeam(roomId);
                    }
                } else {
                    MqttConnectOptions options = MqttUtils.buildConnectOptions(WBContext.getAppContext());
                    // A keepAlive of 0 keeps the interval from buildConnectOptions.
                    if (mqttConf.getKeepAlive() != 0) {
                        options.setKeepAliveInterval(mqttConf.getKeepAlive());
                    }
                    connection.setPingSender(MqttConnection.PingSender.THREAD);
                    // Set before connectWithOptions so a quick success event already sees the
                    // flag.
                    connectPending = true;
                    connection.connectWithOptions(options);
                }
            }
        } catch (MqttException e) {
            // On failure connection and topic may already be assigned, but no join happens.
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求唤醒
     *
     * @param gameType
     * @param ext
     */
    private void requestAwake(int gameType, String ext) {
        // Set before sending the request so the gameConf reply is accepted.
        joinPending = true;
        JoinGameMqttManager.choseGame(gameType, ext);
    }

    /**
     * 匹配模式进入房间
     *
     * @param gameType
     * @param ext
     * @param timeout
     * @param chatType
     * @param groupId
     * @param mqttConf
     */
    private void joinMatch(String gameType, String ext, long timeout, int chatType,
                           String groupId, V2GameConfig.MqttConf mqttConf) {
        // gameType must be numeric or parseInt throws; two parameters are passed as null.
        JoinGameMqttManager.sendCreateTeamWithGroup(Integer.parseInt(gameType), ext, null, timeout, chatType, null, groupId, mqttConf);
    }

    /**
     * 退出房间
     *
     * @param roomId
     */
    private void sendExitRoom(String roomId) {
        // Both exit paths, leaveTeam included, send the same exitRoom request with
        // gameConfig.mqttConf.
        JoinGameMqttManager.exitRoom(roomId, gameConfig.mqttConf);
    }

    /**
     * 组队模式进入房间
     *
     * @param roomId
     */
    private void joinTeam(String roomId) {
        // Does nothing until a gameConf with mqttConf has arrived.
        if (gameConfig != null && gameConfig.mqttConf != null) {
            JoinGameMqttManager.joinTeamByRoom(roomId, gameConfig.mqttConf);
        }
    }

    /**
     * Shows the message only when it is non-empty, then resets state.
     */
    private void toastAndReset(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastManager.showToast(msg);
        }
        resetState();
    }

    public void exitCurrentRoom() {
        // Uses the stored roomId, which resetState sets to null.
        sendExitRoom(roomId);
    }

    public void exitRoom(String roomId) {
        sendExitRoom(roomId);
    }

    /**
     * 踢出用户
     *
     * @param receiverUid
     */
    public void kickUser(String receiverUid) {
        // Kicks from the stored roomId, not from a room given by the caller.
        sendKickUser(receiverUid);
    }

    /**
     * 离开队伍
     *
     * @param roomId
     */
    public void leaveTeam(String roomId) {
        sendLeaveTeam(roomId);
    }

    /**
     * 踢出用户
     *
     * @param receiverUid
     */
    private void sendKickUser(String receiverUid) {
        JoinGameMqttManager.kickUser(receiverUid, roomId, gameConfig.mqttConf);
    }

    /**
     * 离开队伍
     *
     * @param roomId
     */
    private void sendLeaveTeam(String roomId) {
        JoinGameMqttManager.exitRoom(roomId, gameConfig.mqttConf);
    }

    /**
     * 重新进入房间
     *
     * @param groupId
     */
    public void rejoinTeam(String groupId) {
        // Only sends the request; the answer comes back as teamByGroup data.
        JoinGameMqttManager.getTeamByGroup(groupId);
    }

    /**
     * 设置进入房间的groupId
     *
     * @param groupId
     */
    public void setGroupId(String groupId) {
        // Must be set before team traffic arrives, since group data and group commands for other
        // groups are filtered out against it.
        this.groupId = groupId;
    }

    /**
     * Gson yields a null bean for empty input, which is skipped. As master, roomId becomes the
     * room of the last list entry, e.g. two entries give the second; CREATED calls
     * onTeamMatchInfo, JOINED calls onTeamInfoRefresh, and other statuses call neither.
     */
    private void dispatchTeamInfo(String data) {
        TeamInfoListBean bean = WBGson.getGson().fromJson(data, TeamInfoListBean.class);
        if (bean != null && bean.getTeamInfoList() != null && bean.getTeamInfoList().size() > 0
                && userStatus == STATUS_CREATED) {
            for (TeamInfoListBean.TeamInfoList teamInfo : bean.getTeamInfoList()) {
                roomId = teamInfo.getRoomId();
            }
        }
        if (bean != null && listeners != null && listeners.size() > 0) {
            if (userStatus == STATUS_CREATED) {
                for (ChatMatchTeamListener listener : listeners) {
                    listener.onTeamMatchInfo(bean);
                }
            } else if (userStatus == STATUS_JOINED) {
                for (ChatMatchTeamListener listener : listeners) {
                    listener.onTeamInfoRefresh(bean);
                }
            }
        }
    }

    /**
     * Only the first entry's groupId is checked; an empty or null list passes the filter.
     * dataFilter runs first, so listeners get the status as it stands after that check.
     */
    private void dispatchGroupTeamInfo(String data) {
        TeamInfoListBean bean = WBGson.getGson().fromJson(data, TeamInfoListBean.class);
        if (bean != null && listeners != null && listeners.size() > 0) {
            if (bean.getTeamInfoList() != null && bean.getTeamInfoList().size() != 0) {
                String gid = bean.getTeamInfoList().get(0).getGroupId();
                if (!TextUtils.equals(gid, groupId)) {
                    //过滤非本组发送而通知的信息
                    return;
                }
            }
            dataFilter(bean);
            for (ChatMatchTeamListener listener : listeners) {
                listener.onTeamInfoWithCode(userStatus, bean);
            }
        }
    }

    /**
     * Runs once per reconnect. With a known roomId it looks up the first entry for that room, then
     * the stored user id in its users: isMaster 1 gives CREATED, anything else JOINED. If the user
     * is not found, the bean is marked as a refresh and state is reset. Without a roomId it only
     * marks the refresh and sets IDLE.
     */
    private void dataFilter(TeamInfoListBean bean) {
        if (needDataFilter) {
            WBLogger.d("dataFilter()");
            needDataFilter = false;
            // The flag is already cleared, so a null list ends the check without changing status.
            if (bean != null && bean.getTeamInfoList() != null) {
                if (!TextUtils.isEmpty(this.roomId)) {
                    //当前房间中找到自己才算仍在队伍中
                    boolean isFind = false;
                    for (int i = 0; i < bean.getTeamInfoList().size(); i++) {
                        if (TextUtils.equals(bean.getTeamInfoList().get(i).getRoomId(), roomId)) {
                            for (TeamInfoListBean.UserList user : bean.getTeamInfoList().get(i).getUserList()) {
                                if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), user.getUid())) {
                                    if (user.getIsMaster() == 1) {
                                        setUserStatus(STATUS_CREATED);
                                    } else {
                                        setUserStatus(STATUS_JOINED);
                                    }
                                    isFind = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    if (!isFind) {
                        bean.setRefresh(true);
                        setUserStatus(STATUS_IDLE);
                        resetState();
                    }
                    return;
                }
                bean.setRefresh(true);
                setUserStatus(STATUS_IDLE);
            }
        }
    }

    /**
     * The shared chat-module connection is left open; any other connection is disconnected if it
     * is open and closed otherwise. The field itself is cleared only by resetState.
     */
    private void disconnectTeamConnection() {
        if (connection != null) {
            try {
                if (!TextUtils.equals(MqttManager.getInstance().getHostPort(MqttManager.CHAT_MODULE), connection.getServerHandle())) {
                    if (connection.isConnected()) {
                        connection.disconnect();
                    } else {
                        connection.close();
                    }
                }
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * groupId, gameConfig, topic and the pending flags survive; status goes to IDLE through
     * setUserStatus so the proxy stays in step.
     */
    private void resetState() {
        pendingJoinType = MODE_NONE;
        extData = null;
        roomId = null;
        setUserStatus(STATUS_IDLE);
        if (connection != null) {
            connection.removeReceiver(this);
            connection = null;
        }
    }

    private void notifyTeamExit() {
        if (listeners != null && listeners.size() > 0) {
            for (ChatMatchTeamListener listener : listeners) {
                // Called after teardown, so listeners see the service already idle.
                listener.onTeamLeft();
            }
        }
    }

    private void notifyGameStart(V2GameConfig v2GameConfig) {
        // With no listeners, neither the callbacks nor the reset happen.
        if (v2GameConfig != null && listeners != null && listeners.size() > 0) {
            for (ChatMatchTeamListener listener : listeners) {
                listener.onGameConfig(v2GameConfig);
            }
            resetState();
        }
    }

    private void notifyMasterChanged(String data) {
        // The bean can be null for empty data and is passed to listeners as it is.
        TeamInfoListBean bean = WBGson.getGson().fromJson(data, TeamInfoListBean.class);
        if (listeners != null && listeners.size() > 0) {
            for (ChatMatchTeamListener listener : listeners) {
                listener.onTeamInfoUpdated(bean);
            }
        }
    }

    private void notifyTeamDisband() {
        if (listeners != null && listeners.size() > 0) {
            for (ChatMatchTeamListener listener : listeners) {
                // Disband is reported as onTeamJoined with null, not as an error code.
                listener.onTeamJoined(null);
            }
        }
    }

    private void notifyError(int code) {
        if (listeners != null && listeners.size() > 0) {
            for (ChatMatchTeamListener listener : listeners) {
                listener.onTeamError(code);
            }
        }
    }

    /**
     * Compares groupId with the event's group id as a string. Only the two command codes below
     * act, and only when the event flags the current user as absent; listeners get the error
     * before teardown.
     */
    public void onEventMainThread(MqttGroupCMDEvent event) {
        if (event != null && TextUtils.equals(groupId, String.valueOf(event.groupId))) {
            switch (event.cmd) {
                case 1005:
                    if (event.isNotContainedCurrentUser) {
                        notifyError(ERROR_CODE_EXITED);
                        disconnectTeamConnection();
                        resetState();
                    }
                    break;
                case 1006:
                    if (event.isNotContainedCurrentUser) {
                        notifyError(ERROR_CODE_DISBANDED);
                        disconnectTeamConnection();
                        resetState();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
