/*
 * Joins the game room named by roomId in one of two ways. After an anti-addiction check, it asks
 * the server for the room's join type. The HTTP path looks up the game type, may ask for a
 * password, and then joins through joinGame. The MQTT path checks for a VIP password, requests the
 * game config, connects and subscribes to the match topic, sends a single join request and waits
 * for the matched room id. Shared state (connection, mqttGameConfig, mMatchTopic, isSend) links
 * these async callbacks. Each MQTT stage restarts the overtime timer and records a stage code, so
 * a timeout can report the last stage reached. Failures set isFailure, mostly through errorQuit,
 * and onDestroy turns that into a JoinGameFailureEvent and releases the connection unless the game
 * join completed.
 */
package com.zalvotec.who.joingame;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.common.util.NativeGameUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.game.bean.MqttGameConfig;
import com.zalvotec.sdk.psm.game.bean.RoomPasswordBean;
import com.zalvotec.sdk.psm.game.dialog.InputDialog;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.who.event.JoinGameFailureEvent;
import com.zalvotec.who.voiceroom.activity.AudioRoomCloseTipActivity;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/inner/joingamebyid")
public class JoinGameByRoomIdFragment extends JoinGameFragment implements IMqttMessageReceiver {

    /**
     * Room to join; it may arrive null or as the literal text "null", and startJoinGame treats
     * both as no room.
     */
    @Autowired
    String roomId;

    @Autowired
    String enterSource;
    /**
     * Passed unchanged to JoinGameMqttManager.joinRoomWithTrack with the join request.
     */
    @Autowired
    String allocatedId;

    /**
     * Extra data as a JSON object string; onCreate sets it to null when empty or "null", otherwise
     * configExtParam must be able to parse it as a JSON object.
     */
    @Autowired
    String ext;

    /**
     * Topic subscribed on the match connection; onMessageArrived drops any message whose topic
     * differs from this value.
     */
    private String mMatchTopic;
    /**
     * Match MQTT connection from connectMatchMqtts; this fragment registers itself as its receiver
     * and closes or disconnects it in errorQuit and onDestroy.
     */
    private Connection connection;
    /**
     * Filled from the "gameConf" MQTT message; the subscribe topic, the join request and the final
     * V2GameConfig all read from it.
     */
    private MqttGameConfig mqttGameConfig;
    /**
     * Guards the join request so it is sent at most once, even if the subscribe-success callback
     * runs more than once.
     */
    private boolean isSend;
    /**
     * Set by a "roomCloseTip" message and shown from onDestroy when its location is 1.
     */
    private RoomCloseTip roomCloseTip;
    /**
     * Name of the last method that restarted the overtime timer; the timeout log reports it, and
     * it stays "null" until the first MQTT stage.
     */
    private String lastStartOverTimeMethod = "null";
    /**
     * Stage code of the last timer restart ("code:2-1" to "code:2-4"); overTimeCallBack appends it
     * to the timeout message when the network and a connection exist.
     */
    private String lastStartOverTimeCode = "";
    /**
     * Held around the subscribe-success handling so the check and set of isSend run as one step.
     */
    private ReentrantLock lock;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any field is read; it copies roomId, enterSource, allocatedId
        // and ext from the fragment arguments.
        ARouter.getInstance().inject(this);
        isSend = false;
        lock = new ReentrantLock();

        // When the target room is the voice room the user is already in, source becomes 1 and the
        // parent is given that room id; the voice-room check below is only requested for a
        // different room.
        if (TextUtils.equals(roomId, UserInfoSPManager.getInstance().getAudioRoomId())) {
            source = 1;
            super.setVoiceRoomId(roomId);
        }

        super.setNeedJudageVoiceroom(!TextUtils.equals(roomId, UserInfoSPManager.getInstance().getAudioRoomId()));

        // Both an empty string and the literal text "null" mean no ext, so later isEmpty checks
        // skip the ext merge.
        if (TextUtils.isEmpty(ext) || TextUtils.equals(ext, "null") || TextUtils.equals("", ext)) {
            ext = null;
        }
    }

    @Override
    public void startJoinGame() {
        super.startJoinGame();
        WBLogger.d("TEST----roomId:" + roomId);
        // The anti-addiction request takes plain strings, so an absent ext or roomId (including
        // the text "null") is sent as "".
        String extStr = TextUtils.isEmpty(ext) ? "" : ext;
        String roomIdStr;
        if (TextUtils.isEmpty(roomId) || TextUtils.equals("null", roomId)) {
            roomIdStr = "";
        } else {
            roomIdStr = roomId;
        }
        // Only blockProcess stops the join by closing the dialog; both continueProcess and failure
        // go on to joinRoomType, so a failed anti-addiction request does not block joining.
        AntiAddictionManager.getInstance().requestAntiAddiction(mCompositeSubscription, roomIdStr, "", extStr, new AntiAddictionResultCallback() {
            @Override
            public void blockProcess() {
                dismissAllowingStateLoss();
            }

            @Override
            public void continueProcess() {
                joinRoomType();
            }

            @Override
            public void failure() {
                joinRoomType();
            }
        });
    }

    private void joinRoomType() {
        // The same map goes on to the MQTT path, where mqttChoseGame reads joinType and
        // vipRoomPassworkEnable later adds "gameType" to it.
        final Map<String, String> param = new HashMap<>();
        param.put("uid", UserInfoSPManager.getInstance().getUserId());
        param.put("roomId", roomId);
        param.put("joinType", "joinRoom");
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().joinRoomType(param)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // Type 0 takes the HTTP path through getGameType. Type 1 marks the join as
                        // new and takes the MQTT path. Any other value takes no action here.
                        int joinRoomType = data.getAsJsonObject().get("joinRoomType").getAsInt();
                        switch (joinRoomType) {
                            case 0:
                                getGameType();
                                break;
                            case 1:
                                isNew = true;
                                mqttChoseGame(param);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    protected void onFail(int errorno, String msg, JsonElement data) {
                        // Setting isFailure makes onDestroy post a JoinGameFailureEvent once the
                        // dialog is dismissed.
                        isFailure = true;
                        ToastManager.showToast(R.string.str_error_net);
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        isFailure = true;
                        showToast(WBContext.getAppContext().getString(R.string.str_error_net));
                        CrashLogUtil.logWarning("getJoinRoomType", e.toString());
                        dismissAllowingStateLoss();
                    }
                })
        );
    }

    private void getGameType() {
        // With no room id this returns without dismissing or marking failure.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        mCompositeSubscription.add(apiService.getGameType(roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            String gameType = jsonObject.optString("gameType");
                            String gameName = jsonObject.optString("gameName");
                            // Stored in the parent's field so later resource handling knows which
                            // game's resources to use.
                            cocosResourceGamename = gameName;
                            int passwordEnable = jsonObject.optInt("password_enable");
                            // This local ext is the server's value and shadows the ext field; only
                            // the field is merged by configExtParam.
                            String ext = jsonObject.optString("ext");
                            Map<String, String> map = new HashMap<>();
                            map.put("gameType", gameType);
                            map.put("roomId", roomId);
                            map.put("ext", ext);
                            // The server ext must be stored before configExtParam runs, because
                            // configExtParam adds "extInfo" on top of the stored value. For
                            // example, a stored {"a":1} and an ext field of {"b":2} give
                            // {"a":1,"extInfo":{"b":2}}. Running the two calls in the other order
                            // would overwrite the merge.
                            UserInfoSPManager.getInstance().setCocosGameExt(ext);
                            configExtParam();
                            // A password_enable of 1 opens the password dialog first; any other
                            // value joins directly.
                            if (passwordEnable == 1) {
                                checkRoomPassWord(roomId, gameName, gameType, map);
                            } else {
                                joinGame(gameName, gameType, map);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged, so the dialog stays open
                            // without joining or failing.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(int errorno, String msg, JsonElement data) {
                        isFailure = true;
                        dismissAllowingStateLoss();
                        showToast(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        isFailure = true;
                        dismissAllowingStateLoss();
                    }
                })
        );
    }

    private void checkRoomPassWord(final String roomId, final String gameName, final String gameType, final Map<String, String> params) {
        // Used by both the HTTP and MQTT paths. The join continues only when the server accepts
        // the entered password. Cancelling or a rejected password closes the dialog as a failure.
        new InputDialog(getActivity())
                .setHint("")
                .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2396))
                .setOnConfirmClickListener(new InputDialog.OnConfirmClickListener() {
                    @Override
                    public void onCancel() {
                        isFailure = true;
                        // Error code 200 marks a cancelled password entry; onDestroy forwards it
                        // in the JoinGameFailureEvent.
                        errorCode = 200;
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onConfirm(String content) {
                        mCompositeSubscription.add(apiService.checkRoomPassword(roomId, content)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onSuccess(JsonElement data, String msg) {
                                        // The game name, game type and param map captured when the
                                        // dialog was opened are passed on unchanged.
                                        joinGame(gameName, gameType, params);
                                    }

                                    @Override
                                    protected void onFail(int errorno, String msg, JsonElement data) {
                                        isFailure = true;
                                        dismissAllowingStateLoss();
                                        // The toast is skipped when the server gives no message,
                                        // but the dialog is still dismissed as a failure.
                                        if (!TextUtils.isEmpty(msg))
                                            showToast(msg);
                                    }

                                    @Override
                                    protected void onException(Throwable e) {
                                        isFailure = true;
                                        dismissAllowingStateLoss();
                                    }
                                })
                        );
                    }
                })
                .show();
    }

    private void joinGame(String gameName, String gameType, Map<String, String> params) {
        // params must hold a numeric "gameType". Types of 1000 or more that are not native games
        // go through the cocos resource version check for "joinRoom". MQTT or native games go
        // straight to cocosResCompletedCallBack on the new join path, or request the game config
        // with getGameConf otherwise. For example, "1005" with no native match takes the cocos
        // branch. Other types match neither branch and do nothing.
        if (Integer.valueOf(params.get("gameType")) >= 1000 && !NativeGameUtils.isNativeGame(gameType)) {
            checkCocosGameVersion("joinRoom", gameName, params);
        } else if (NativeGameUtils.isMqttGame(gameType) || NativeGameUtils.isNativeGame(gameType)) {
            if (isNew) {
                cocosResCompletedCallBack();
            } else {
                getGameConf("joinRoom", params);
            }
        }
    }

    @Override
    protected void mqttChoseGame(Map<String, String> paramMap) {
        super.mqttChoseGame(paramMap);
        if (null != paramMap) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                WBLogger.d("key:" + entry.getKey() + "  value:" + entry.getValue());
            }

            if (paramMap.containsKey("joinType")) {
                // Sets the parent's joinType field; the map built by joinRoomType carries
                // "joinRoom".
                joinType = paramMap.get("joinType");
            }
            if (paramMap.containsKey("uid")) {
                String uid = paramMap.get("uid");
            }

            // 前缀参数
            configExtParam();

            try {
                // This uses the injected roomId field, not the map's entry; with no room id the
                // join ends with an error toast.
                if (!TextUtils.isEmpty(this.roomId)) {
                    vipRoomPassworkEnable(this.roomId, paramMap);
                } else {
                    errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2395));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the ext field under "extInfo" in the cocos ext held by UserInfoSPManager, creating a
     * new object when nothing is stored. Both strings must parse as JSON objects; on a parse error
     * the stored value is left as it was. Repeated calls replace "extInfo" rather than nesting it.
     */
    private void configExtParam() {
        //前缀参数
        try {
            if (!TextUtils.isEmpty(ext)) {
                if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getCocosGameExt())) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("extInfo", new JSONObject(ext));
                    UserInfoSPManager.getInstance().setCocosGameExt(jsonObject.toString());
                } else {
                    JSONObject jsonObject = new JSONObject(UserInfoSPManager.getInstance().getCocosGameExt());
                    jsonObject.put("extInfo", new JSONObject(ext));
                    UserInfoSPManager.getInstance().setCocosGameExt(jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the MQTT path to get the room's game type and password flag. Writing "gameType" into
     * param before joinGame runs is required, because joinGame parses that entry.
     */
    private void vipRoomPassworkEnable(final String roomId, @NonNull final Map<String, String> param) {
        mCompositeSubscription.add(apiService.getVipRoomPasswordEnable(roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RoomPasswordBean>() {

                    @Override
                    protected void onSuccess(RoomPasswordBean data, String msg) {
                        String gameType = data.getGameType();
                        param.put("gameType", String.valueOf(gameType));
                        // The same password rule as the HTTP path: a flag of 1 asks for the
                        // password before joining.
                        if (1 == data.getPasswordEnable()) {
                            checkRoomPassWord(roomId, data.getGameName(), String.valueOf(data.getGameType()), param);
                        } else {
                            joinGame(data.getGameName(), String.valueOf(data.getGameType()), param);
                        }
                    }

                    @Override
                    protected void onFail(int errorno, String msg, RoomPasswordBean data) {
                        // errorQuit shows the server message only when it is not empty.
                        errorQuit(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2394));
                    }
                })
        );
    }

    @Override
    protected void cocosResCompletedCallBack() {
        super.cocosResCompletedCallBack();
        WBLogger.d("cocosResCompletedCallBack==");
        // Asks for the game config over MQTT; the reply arrives as a "gameConf" message in
        // receiverByMatchRandomTopic, and the timer now guards that wait as stage 2-1.
        JoinGameMqttManager.getGameConf(roomId);
        startOverTime();
        lastStartOverTimeMethod = "cocosResCompletedCallBack";
        lastStartOverTimeCode = "code:2-1";
    }

    @Override
    protected void mqttConnectSuccessCallBack(MqttStateEvent mqttStateEvent) {
        super.mqttConnectSuccessCallBack(mqttStateEvent);
        startOverTime();
        lastStartOverTimeMethod = "mqttConnectSuccessCallBack";
        lastStartOverTimeCode = "code:2-3";
        // Connection events can come from other MQTT clients, so only an event whose client id
        // matches this fragment's connection leads to the subscribe.
        if (connection != null && mqttStateEvent != null && mqttStateEvent.getToken() != null
                && mqttStateEvent.getToken().getClient() != null && mqttStateEvent.getToken().getClient() instanceof MqttAndroidClient
                && TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) mqttStateEvent.getToken().getClient()).getClientId())) {
            if (mqttGameConfig != null && mqttGameConfig.mqttConf != null && connection != null) {
                // Subscribes at QoS 0 to the game topic derived from the config; the
                // subscribe-success callback then sends the join request.
                mMatchTopic = MqttManager.getGameSubscribeTopic(mqttGameConfig.mqttConf.getTopic());
                connection.subscribe(mMatchTopic, 0);
            }
        }
    }

    @Override
    protected void mqttSubscriptTopicSuccessCallBack(MqttStateEvent mqttStateEvent) {
        super.mqttSubscriptTopicSuccessCallBack(mqttStateEvent);
        try {
            if (null != lock) {
                // The lock is null only before onCreate has run.
                lock.lock();
            }
            startOverTime();
            lastStartOverTimeMethod = "mqttSubscriptTopicSuccessCallBack";
            lastStartOverTimeCode = "code:2-4";
            if (connection != null && mqttStateEvent != null && mqttStateEvent.getToken() != null
                    && mqttStateEvent.getToken().getClient() != null && mqttStateEvent.getToken().getClient() instanceof MqttAndroidClient
                    && TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) mqttStateEvent.getToken().getClient()).getClientId())) {
                //注册接收,订阅mqtt成功后才能接受matchRoomId
                if (mqttGameConfig != null && mqttGameConfig.mqttConf != null && !isSend) {
                    // Sends the join request with the room id, MQTT config, enterSource,
                    // allocatedId and ext; the matched room id comes back as a "roomId" message on
                    // mMatchTopic.
                    JoinGameMqttManager.joinRoomWithTrack(roomId, mqttGameConfig.mqttConf, enterSource, allocatedId, ext);
                    isSend = true;
                }
            }
        } catch (Exception e) {
            // Any exception here is only logged; the finally block still releases the lock.
            e.printStackTrace();
        } finally {
            if (null != lock) {
                lock.unlock();
            }
        }
    }

    private void connectMatchMqtts(V2GameConfig.MqttConf mqtt) {
        try {
            // Without a stored user id no connection is attempted.
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                connection = MqttManager.getInstance().getConnection(mqtt.getHost(), mqtt.getPort());
                // The receiver is added before connecting so messages on this connection reach
                // onMessageArrived.
                connection.addReceiver(this);
                if (!connection.isConnected()) {
                    MqttConnectOptions connectOptions = MqttUtils.buildConnectOptions(App.getContext());
                    // A keep-alive of 0 keeps the interval from MqttUtils.buildConnectOptions; any
                    // other value replaces it.
                    if (mqtt.getKeepAlive() != 0) {
                        connectOptions.setKeepAliveInterval(mqtt.getKeepAlive());
                    }
                    connection.setPingSender(MqttConnection.PingSender.THREAD);
                    // For a fresh connection, the subscribe happens later in
                    // mqttConnectSuccessCallBack. An already connected one is subscribed right
                    // away in the else branch.
                    connection.connectWithOptions(connectOptions);
                } else {
                    mMatchTopic = MqttManager.getGameSubscribeTopic(mqtt.getTopic());
                    connection.subscribe(mMatchTopic, 0);
                }
            }
        } catch (MqttException e) {
            // Connection errors are only logged; nothing here retries or quits.
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void receiverByMatchRandomTopic(MqttRevMessage message) {
        super.receiverByMatchRandomTopic(message);
        // Replies arriving on the random-match topic (here, "gameConf" in answer to
        // JoinGameMqttManager.getGameConf) restart the timer as stage 2-2.
        String responseString = message.getBodyString();
        startOverTime();
        lastStartOverTimeMethod = "receiverByMatchRandomTopic";
        lastStartOverTimeCode = "code:2-2";
        try {
            // A body that is not JSON is ignored as a whole, whatever its command.
            JSONObject jsonObject = new JSONObject(responseString);
            switch (message.cmd) {
                case "gameConf":
                    // A config without mqttConf cannot be used to connect, so that case ends the
                    // join with an error.
                    MqttGameConfig tempMqttGameConfig = new Gson().fromJson(jsonObject.toString(), MqttGameConfig.class);
                    mqttGameConfig = tempMqttGameConfig;
                    if (mqttGameConfig != null && mqttGameConfig.mqttConf != null) {
                        connectMatchMqtts(mqttGameConfig.mqttConf);
                    } else {
                        errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2393));
                    }
                    break;
                case "kick":
                    try {
                        errorQuit(new JSONObject(responseString).optString("desc"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "tip":
                    try {
                        showToast(new JSONObject(responseString).optString("text"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "roomCloseTip":
                    isFailure = true;
                    // Error code 100 marks a closed room; the tip is kept so onDestroy can show it
                    // after the dialog closes.
                    errorCode = 100;
                    roomCloseTip = gson.fromJson(message.getBodyString(), RoomCloseTip.class);
                    dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageArrived(String topic, MqttRevMessage mqttRevMessage) {
        WBLogger.d("====topic:" + topic + "\n======mqttRevMessage:" + mqttRevMessage.toString());
        String responseString = mqttRevMessage.getBodyString();
        // Only messages on the subscribed match topic are handled; before the subscribe,
        // mMatchTopic is null and nothing matches.
        if (!TextUtils.isEmpty(topic) && TextUtils.equals(topic, mMatchTopic)) {
            switch (mqttRevMessage.cmd) {
                case "roomId":
                    // The match has answered, so the timeout no longer applies whatever the checks
                    // below decide.
                    stopOverTime();
                    try {
                        if (mqttGameConfig == null || mqttGameConfig.mqttConf == null) {
                            errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2392));
                            // This break leaves the switch, so the join stops after errorQuit.
                            break;
                        }
                        if (mqttGameConfig.gameConf == null || TextUtils.isEmpty(mqttGameConfig.gameConf.getGameTypeId())) {
                            errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2392));
                            break;
                        }
                        // The room id from the message replaces the requested one. The game type
                        // is parsed from gameTypeId, so "1005" becomes 1005. A subType that fails
                        // to parse is logged and left unset.
                        String matchRoomId = new JSONObject(responseString).getString("roomId");
                        V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
                        roomInfo.setRoomId(matchRoomId);
                        roomInfo.setGameType(Integer.parseInt(mqttGameConfig.gameConf.getGameTypeId()));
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
                        gameConfig.setNew(true);
                        gameConfig.setEnterSource(enterSource);
                        mGameConfig = gameConfig;
                        // These flags are set before handing over to EnterMqttGame, marking this
                        // as a new game entry and not a recovered one.
                        UserInfoSPManager.getInstance().setEnterNewGame(true);
                        UserInfoSPManager.getInstance().setGameRecovered(false);
                        EnterMqttGame.getInstance().enterMqttGame(getActivity(), mGameConfig, new EnterMqttGame.EnterMqttGameCallback() {
                            @Override
                            public void onNext() {
                                // The dialog closes only when EnterMqttGame reports its next step.
                                dismissAllowingStateLoss();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "tip":
                    try {
                        showToast(new JSONObject(responseString).optString("text"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "kick":
                    try {
                        errorQuit(new JSONObject(responseString).optString("desc"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connection != null) {
            // The receiver is removed first so the connection stops calling back into this
            // destroyed fragment.
            connection.removeReceiver(this);
        }
        // When EnterMqttGame reports the join complete, the connection is left open. Otherwise it
        // is disconnected if connected and closed if not.
        if (!EnterMqttGame.getInstance().isJoinGameComplete()) {
            if (connection != null) {
                if (connection.isConnected()) {
                    connection.disconnect();
                } else {
                    connection.close();
                }
            }
        }
        if (isFailure) {
            // errorCode is 100 for a closed room, 200 for a cancelled password, or whatever value
            // the parent holds for other failures.
            RxBus.get().post(new JoinGameFailureEvent(errorCode));
        }

        // Only a location of 1 opens the room-closed tip screen, launched from the activity the
        // fragment was attached to.
        if (roomCloseTip != null && roomCloseTip.location == 1) {
            AudioRoomCloseTipActivity.launch(getActivity(), roomCloseTip, null);
        }
    }

    @Override
    protected void overTimeCallBack() {
        super.overTimeCallBack();
        analysisOverTimeReasonProcess();
        if (NetworkUtils.isNetworkAvailable(getActivity()) && connection != null) {
            // With a network and a connection, the stage code is appended, so a timeout after
            // subscribing ends with "code:2-4".
            errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2391) + lastStartOverTimeCode);
        } else {
            errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2391));
        }

    }

    /**
     * Logs the timeout context: the last method that restarted the timer, the user id, network
     * availability and type, and the connection state ("true", "false" or "null" when there is no
     * connection). If building this throws, a shorter warning with the exception message is logged
     * instead.
     */
    private void analysisOverTimeReasonProcess() {
        String temp = "overTimeCallBack->" + lastStartOverTimeMethod;
        String networkConnectState;
        try {
            networkConnectState = connection != null ? String.valueOf(connection.isConnected()) : "null";
            String finalInfo = "USERID:" + UserInfoSPManager.getInstance().getUserId() + ";TEST-ENTER-BYROOMID-GAME--" + temp + "--network available:" + NetworkUtils.isNetworkAvailable(getActivity()) + ";network type:" + NetworkUtils.getNetworkType(getActivity()) + ";connection isConnected:" + networkConnectState;
            WBLogger.d("TEST---" + finalInfo);
            CrashLogUtil.logWarning("JoinGameByRoomIdFragment", finalInfo);
        } catch (Exception e) {
            CrashLogUtil.logWarning("JoinGameByRoomIdFragment", "USERID:" + UserInfoSPManager.getInstance().getUserId() + ";TEST-ENTER-BYROOMID-GAME--" + temp + "--" + "error in analysis process:" + e.getMessage());
        }
    }

    /**
     * Common exit for MQTT-path errors. It marks failure for onDestroy, shows a non-empty message,
     * disconnects a connected connection or closes an unconnected one, and dismisses the dialog.
     */
    private void errorQuit(String msg) {
        isFailure = true;
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        if (connection != null) {
            if (connection.isConnected()) {
                connection.disconnect();
            } else {
                connection.close();
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    protected void setEnterSource(V2GameConfig gameConfig) {
        // Only "profile_game_follow" is mapped to "follow_room"; any other value, including null,
        // is passed through unchanged. The field itself is rewritten, so later uses of enterSource
        // in this fragment see the mapped value.
        if (!TextUtils.isEmpty(enterSource) && TextUtils.equals(enterSource, "profile_game_follow")) {
            enterSource = "follow_room";
        }
        gameConfig.setEnterSource(enterSource);
    }
}
