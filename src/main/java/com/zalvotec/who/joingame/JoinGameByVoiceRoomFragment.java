/*
 * Joins a game started from a voice room. Route arguments are injected and then normalized in
 * startJoinGame, an anti-addiction check runs, and then either game configuration is requested
 * directly or a VIP room password is checked first. The first "gameConf" message parsed in
 * receiverByMatchRandomTopic opens a match MQTT connection. Connect success subscribes to the
 * match topic, subscribe success sends a single join request, and a "roomId" message on that topic
 * builds a V2GameConfig and hands it to EnterMqttGame. Each MQTT callback restarts the inherited
 * timeout and records a tag, which overTimeCallBack logs and shows. Most failure paths set
 * isFailure, so onDestroy posts a JoinGameFailureEvent.
 */
package com.zalvotec.who.joingame;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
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
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.game.bean.MqttGameConfig;
import com.zalvotec.sdk.psm.game.bean.RoomPasswordBean;
import com.zalvotec.sdk.psm.game.dialog.InputDialog;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.who.event.JoinGameFailureEvent;
import com.zalvotec.who.voiceroom.activity.AudioRoomCloseTipActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomCreateActivity;
import com.zalvotec.who.voiceroom.activity.AudioRoomSimpleCreateActivity;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioServiceManager;
import com.zalvotec.who.voiceroom.util.AudioFloatServiceGChatCacheUtil;

import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 进入游戏(来源语音房间）
 */
@Route(path = "/inner/joingamebyvoiceroom")
public class JoinGameByVoiceRoomFragment extends JoinGameFragment implements IMqttMessageReceiver {

    /**
     * All seven route fields arrive as strings. startJoinGame treats the literal "null" as absent
     * for several of them, and treats an empty value as absent for roomId and gameType.
     */
    @Autowired
    String roomUid;

    @Autowired
    String roomId;
    @Autowired
    String gameType;
    @Autowired
    String ext;
    @Autowired
    String fromFloat;
    @Autowired
    String isVoiceMaster;
    @Autowired
    String isFormCloseRecommend;//from == 2 表示是关闭房间的推荐来源

    /**
     * The match connection comes from MqttManager by host and port in connectMatchMqtts, with this
     * fragment registered as its receiver. It stays null until a valid "gameConf" arrives, and the
     * null checks throughout depend on that.
     */
    private Connection connection;
    /**
     * Parsed once from the first "gameConf" message. Later callbacks read mqttConf from it to
     * subscribe and join, and gameConf from it to build the final room info.
     */
    private MqttGameConfig mqttGameConfig;
    /**
     * Guards the "gameConf" branch so that only the first configuration message creates a
     * connection. Without it, a repeated message would replace mqttGameConfig and connect again.
     */
    private boolean isOpenMatchRandom;
    /**
     * onMessageArrived ignores every topic that differs from this one. Until a subscription sets
     * it, no match message is handled.
     */
    private String mMatchTopic;
    /**
     * Ensures joinRoomByType is sent at most once, even if subscribe success is reported more than
     * once.
     */
    private boolean isSend;
    /**
     * Held during mqttSubscriptTopicSuccessCallBack, so two overlapping calls cannot both see
     * isSend as false and each send a join request.
     */
    private ReentrantLock lock;
    /**
     * Set by a "roomCloseTip" message. onDestroy opens the close-tip screen only when its location
     * equals 1.
     */
    RoomCloseTip roomCloseTip;

    /**
     * Name of the callback that last restarted the timeout. It is recorded only for the timeout
     * log and stays "null" if no callback has run yet.
     */
    private String lastStartOverTimeMethod = "null";
    /**
     * Short stage tag that overTimeCallBack appends to its timeout message. It stays empty until
     * an MQTT callback sets it.
     */
    private String lastStartOverTimeCode = "";

    /**
     * Builds a warning log line from the user id, the last callback that restarted the timer,
     * network availability and type, and whether the connection is up ("null" when no connection
     * exists yet). If gathering any of this throws, a shorter line with the exception message is
     * logged instead, so logging never breaks the timeout handling.
     */
    private void analysisOverTimeReasonProcess() {
        String currentOverTimeMethod = "overTimeCallBack->" + lastStartOverTimeMethod;

        try {
            String connectionState = "null";

            if (connection != null) {
                connectionState = String.valueOf(connection.isConnected());
            }

            CrashLogUtil.logWarning("JoinGameByVoiceRoomFragment", "USERID:"
                    + UserInfoSPManager.getInstance().getUserId()
                    + ";TEST-ENTER-VOICEROOM-GAME--" + currentOverTimeMethod
                    + "--network available:" + NetworkUtils.isNetworkAvailable(getActivity())
                    + ";network type:" + NetworkUtils.getNetworkType(getActivity())
                    + ";connection isConnected:" + connectionState);
        } catch (Exception e) {
            CrashLogUtil.logWarning("JoinGameByVoiceRoomFragment", "USERID:"
                    + UserInfoSPManager.getInstance().getUserId()
                    + ";TEST-ENTER-VOICEROOM-GAME--" + currentOverTimeMethod + "--error in analysis process:" + e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before the branches below, because they read isFormCloseRecommend
        // and fromFloat. Without it every route field would still be null.
        ARouter.getInstance().inject(this);
        isSend = false;
        lock = new ReentrantLock();
        // Decides the source and whether the inherited voice-room check runs. A close-room
        // recommendation skips the check without setting a source. A floating window ("1") gives
        // source 2. A user who is neither broadcaster nor room owner gives source 1. A broadcaster
        // or owner keeps the inherited default.
        if (TextUtils.equals(isFormCloseRecommend, "2")) {
            setNeedJudageVoiceroom(false);
        } else {
            if (TextUtils.equals(fromFloat, "1")) {//悬浮窗口
                source = 2;
                setNeedJudageVoiceroom(false);
            } else {
                if (!UserInfoSPManager.getInstance().isBroadcaster()//不是主播
                        && !AudioRoomManager.getInstance().isRoomOwner(UserInfoSPManager.getInstance().getUserId())) {//不是主持人
                    source = 1;
                    setNeedJudageVoiceroom(false);
                }
            }
        }

        isOpenMatchRandom = false;

        super.setVoiceRoomUid(roomUid);
    }

    @Override
    public void onDestroy() {
        // Removing the receiver first stops messages from reaching a destroyed fragment. The
        // connection is closed only while EnterMqttGame reports the join as incomplete: a
        // connected one is disconnected, otherwise it is closed. After a completed join it is left
        // alone.
        super.onDestroy();
        if (connection != null) {
            connection.removeReceiver(this);
        }
        if (!EnterMqttGame.getInstance().isJoinGameComplete()) {
            if (connection != null) {
                if (connection.isConnected()) {
                    connection.disconnect();
                } else {
                    connection.close();
                }
            }
        }

        // errorCode is 100 when the failure came from a "roomCloseTip" message; otherwise it keeps
        // whatever the inherited code holds.
        if (isFailure) {
            RxBus.get().post(new JoinGameFailureEvent(errorCode));//报错仍不进房
        }

        if (roomCloseTip != null && roomCloseTip.location == 1) {
            AudioRoomCloseTipActivity.launch(getActivity(), roomCloseTip, null);
        }
    }

    @Override
    public void startJoinGame() {
        super.startJoinGame();
        //验证参数
        if (TextUtils.equals(isVoiceMaster,"null")) {
            isVoiceMaster = "0";
        }
        if(!TextUtils.isEmpty(roomUid) && !TextUtils.equals(roomUid,"null") && TextUtils.equals(roomUid,UserInfoSPManager.getInstance().getUserId())){
            isVoiceMaster = "1";
        }
        if (TextUtils.isEmpty(roomId) || TextUtils.equals(roomId, "null")) {//房间ID
            isFailure = true;
            dismissAllowingStateLoss();
            return;
        }
        if (TextUtils.isEmpty(gameType) || TextUtils.equals(gameType, "null")) {//游戏类型
            isFailure = true;
            dismissAllowingStateLoss();
            return;
        }
        // A "null" ext becomes null. A "null" fromFloat is inferred: "1" when roomId matches the
        // room cached for the floating window, otherwise "0".
        if (TextUtils.equals(ext, "null")) {
            ext = null;
        }
        if (TextUtils.equals(fromFloat, "null")) {
            if (TextUtils.equals(roomId,
                    AudioFloatServiceGChatCacheUtil.getInstance().getRoomId())) {
                fromFloat = "1";
            } else {
                fromFloat = String.valueOf(0);
            }
        }

        String gameId = gameType;
        String extString = "";
        String activerId = "";

        if (!TextUtils.isEmpty(gameId)) {

        }

        if (!TextUtils.isEmpty(ext)) {
            extString = ext;
        }
        // roomId has already passed validation at this point, so activerId always receives it.
        // extString stays "" when there is no ext.
        if (!TextUtils.isEmpty(roomId)) {
            activerId = roomId;
        }

        // Only a block dismisses the dialog, and it does so without setting isFailure. Both
        // continueProcess and failure go on to joinGame, so a failed anti-addiction request does
        // not stop the join.
        AntiAddictionManager.getInstance().requestAntiAddiction(mCompositeSubscription, activerId, "", extString, new AntiAddictionResultCallback() {
            @Override
            public void blockProcess() {
                dismissAllowingStateLoss();
            }

            @Override
            public void continueProcess() {
                joinGame();
            }

            @Override
            public void failure() {
                joinGame();
            }
        });
    }


    private void joinGame() {
        // Three routes. A voice master picks the game in the room, and gameType must parse as an
        // int here. A non-master whose audio service is active for this same room requests the
        // game configuration directly. Anyone else goes through the VIP password check first. None
        // of them waits for an answer; this class acts next when a "gameConf" message reaches
        // receiverByMatchRandomTopic.
        isNew = true;
        if (TextUtils.equals(isVoiceMaster, "1")) {
            JoinGameMqttManager.choseGameInRoom(Integer.parseInt(gameType), roomId, ext);
        } else {//不是主麦
            if (AudioServiceManager.isRoomActive(getActivity())
                    && TextUtils.equals(roomId, UserInfoSPManager.getInstance().getAudioRoomId())) {//已经在进房了
                JoinGameMqttManager.getGameConf(roomId);
            } else {
                vipRoomPassworkEnable(roomId);
            }
        }
    }

    private void vipRoomPassworkEnable(final String roomIds) {
        // An exception quits with a generic string. A server failure quits with the server
        // message, and an empty message still quits but shows no toast. On success, passwordEnable
        // equal to 1 opens the password dialog; any other value requests the game configuration
        // directly.
        mCompositeSubscription.add(apiService.getVipRoomPasswordEnable(roomIds)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RoomPasswordBean>() {

                    @Override
                    protected void onException(Throwable throwable) {
                        errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2394));
                    }

                    @Override
                    protected void onFail(int errorNo, String message, RoomPasswordBean data) {
                        errorQuit(message);
                    }

                    @Override
                    protected void onSuccess(RoomPasswordBean data, String message) {
                        String gameType = data.getGameType();
                        //VIP房，弹出密码输入框
                        if (data.getPasswordEnable() == 1) {
                            checkRoomPassWord(roomIds);
                            return;
                        }
                        JoinGameMqttManager.getGameConf(roomIds);
                    }
                }));
    }


    private void checkRoomPassWord(final String roomid) {
        // On confirm, the typed text is checked against the server, and success requests the game
        // configuration. Exception, server failure and cancel all set isFailure and dismiss
        // directly instead of calling errorQuit. Only a server failure with a non-empty message
        // shows a toast.
        new InputDialog(getActivity())
                .setHint("")
                .setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2396))
                .setOnConfirmClickListener(new InputDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String content) {
                        mCompositeSubscription.add(apiService.checkRoomPassword(roomid, content)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onException(Throwable throwable) {
                                        isFailure = true;
                                        dismissAllowingStateLoss();
                                    }

                                    @Override
                                    protected void onFail(int errorNo, String message, JsonElement data) {
                                        isFailure = true;
                                        dismissAllowingStateLoss();
                                        if (!TextUtils.isEmpty(message)) {
                                            showToast(message);
                                        }
                                    }

                                    @Override
                                    protected void onSuccess(JsonElement data, String message) {
                                        JoinGameMqttManager.getGameConf(roomid);
                                    }
                                }));
                    }

                    @Override
                    public void onCancel() {
                        isFailure = true;
                        dismissAllowingStateLoss();
                    }
                })
                .show();
    }

    private void connectMatchMqtts(V2GameConfig.MqttConf mqttConf) {
        try {
            // Nothing happens when no user id is stored. The receiver is added before connecting
            // so that later messages reach onMessageArrived.
            if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
                connection = MqttManager.getInstance().getConnection(mqttConf.getHost(), mqttConf.getPort());
                connection.addReceiver(this);
                // For a new connection, subscribing waits for mqttConnectSuccessCallBack. A
                // keepAlive of 0 keeps the interval set by buildConnectOptions rather than
                // overriding it. An already-connected connection subscribes right away with QoS 0.
                if (!connection.isConnected()) {
                    MqttConnectOptions mqttConnectOptions = MqttUtils.buildConnectOptions(App.getContext());
                    if (mqttConf.getKeepAlive() != 0) {
                        mqttConnectOptions.setKeepAliveInterval(mqttConf.getKeepAlive());
                    }
                    connection.setPingSender(MqttConnection.PingSender.THREAD);
                    connection.connectWithOptions(mqttConnectOptions);
                } else {
                    mMatchTopic = MqttManager.getGameSubscribeTopic(mqttConf.getTopic());
                    connection.subscribe(mMatchTopic, 0);
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageArrived(String topic, MqttRevMessage mMessage) {
        WBLogger.d("====topic:" + topic + "\n======mqttRevMessage:" + mMessage.toString());
        String mqttJson = mMessage.getBodyString();
        // The body is read before the topic check, but only messages on the current match topic
        // are acted on.
        if (TextUtils.isEmpty(topic) || !TextUtils.equals(topic, mMatchTopic)) {
            return;
        }
        switch (mMessage.cmd) {
            case "roomId":
                // The timer is stopped first because a room has been assigned. Both mqttConf and a
                // gameConf with a game type id must exist; otherwise the join fails.
                stopOverTime();
                try {
                    if (mqttGameConfig == null || mqttGameConfig.mqttConf == null) {
                        errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2392));
                        return;
                    }
                    if (mqttGameConfig.gameConf == null || TextUtils.isEmpty(mqttGameConfig.gameConf.getGameTypeId())) {
                        errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2392));
                        return;
                    }

                    JSONObject o = new JSONObject(mqttJson);
                    String roomId = o.getString("roomId");
                    V2GameConfig.RoomInfo roomInfo = new V2GameConfig.RoomInfo();
                    roomInfo.setRoomId(roomId);
                    // The game type comes from the configuration, not from this message. An
                    // unparsable subType is only printed and leaves subType unset on the room
                    // info.
                    roomInfo.setGameType(Integer.parseInt(mqttGameConfig.gameConf.getGameTypeId()));
                    if (!TextUtils.isEmpty(mqttGameConfig.gameConf.getSubType())) {
                        try {
                            roomInfo.setSubType(Integer.parseInt(mqttGameConfig.gameConf.getSubType()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    V2GameConfig v2GameConfig = new V2GameConfig();
                    v2GameConfig.setGameConf(mqttGameConfig.gameConf);
                    v2GameConfig.setMqttConf(mqttGameConfig.mqttConf);
                    v2GameConfig.setRoomInfo(roomInfo);
                    v2GameConfig.setNew(true);
                    // The assembled configuration is stored in the inherited mGameConfig before
                    // the hand-off.
                    mGameConfig = v2GameConfig;
                    EnterMqttGame.getInstance().enterMqttGame(getActivity(), mGameConfig, fromFloat, new EnterMqttGame.EnterMqttGameCallback() {
                        @Override
                        public void onNext() {
                            // Once the game is entered, a hosting room-creation activity is
                            // finished, and the dialog is then dismissed.
                            if (getActivity() instanceof AudioRoomCreateActivity || getActivity() instanceof AudioRoomSimpleCreateActivity) {
                                getActivity().finish();
                            }
                            dismissAllowingStateLoss();
                        }
                    }); ;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "tip":
                try {
                    JSONObject tipJSONObject = new JSONObject(mqttJson);
                    // optString gives an empty text when the key is absent.
                    String text = tipJSONObject.optString("text");

                    showToast(text);
                } catch (JSONException i) {
                    i.printStackTrace();
                }
                break;
            case "kick":
                try {
                    JSONObject o = new JSONObject(mqttJson);
                    String text = o.optString("desc");
                    // A kick that carries an action stops the timer and shows a dialog. Its OK
                    // button uses the action title and follows the opt route when one is present.
                    // Both buttons end in errorQuit(""), so no toast is shown.
                    if (o.has("action")) {
                        stopOverTime();

                        JSONObject jsonObject = o.getJSONObject("action");
                        String title = jsonObject.optString("title");
                        final String opt = jsonObject.optString("opt");

                        ((WanbaDialogFragment) WanbaDialogFragment.createBuilder(getContext(), getChildFragmentManager())
                                .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2397))
                                .setContent(text)
                                .setOkText(title)
                                .setCancelText(getString(R.string.cancel))
                                .setCancelableOnTouchOutside(false)
                                .show()).setClickListener(new WanbaDialogFragment.OnClickListener() {
                            @Override
                            public void onOkClick() {
                                if (!TextUtils.isEmpty(opt)) {
                                    WBRouter.navigateVia(getContext(), opt, CoreRouterImpl.getInstance());
                                }

                                errorQuit("");
                            }

                            @Override
                            public void onCancelClick() {
                                errorQuit("");
                            }
                        });
                        // The connection is closed at once while the dialog is still open. Failure
                        // marking and dismissal wait until the user taps a dialog button.
                        errorQuitWithKick();
                    } else {
                        // A kick without an action fails immediately, using desc as the toast
                        // text.
                        errorQuit(text);
                    }
                } catch (JSONException k) {
                    k.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void errorQuit(String text) {
        // Order matters. The flag is set first so that onDestroy posts the failure event, and the
        // connection is closed before the dismiss triggers onDestroy.
        isFailure = true;
        if (!TextUtils.isEmpty(text)) {
            showToast(text);
        }
        errorQuitWithKick();
        dismissAllowingStateLoss();
    }

    private void errorQuitWithKick() {
        // A connected connection is disconnected; one that never connected is closed.
        if (connection != null) {
            if (connection.isConnected()) {
                connection.disconnect();
            } else {
                connection.close();
            }
        }
    }

    @Override
    protected void overTimeCallBack() {
        super.overTimeCallBack();

        analysisOverTimeReasonProcess();

        // With a network and a connection, the stage tag is appended to the message. For example,
        // a stall after connect success gives the timeout text followed by "code:3-2". Otherwise
        // the plain text is shown.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && connection != null) {
            errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2391) + lastStartOverTimeCode);
        } else {
            errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2391));
        }
    }

    @Override
    public void receiverByMatchRandomTopic(MqttRevMessage mqttRevMessage) {
        String s = mqttRevMessage.getBodyString();
        // Every message here restarts the timer and sets the tag to 3-1, whatever its cmd. A body
        // that is not valid JSON is only printed, and an unknown cmd does nothing.
        startOverTime();

        lastStartOverTimeMethod = "receiverByMatchRandomTopic";
        lastStartOverTimeCode = "code:3-1";

        try {
            JSONObject object = new JSONObject(s);
            switch (mqttRevMessage.cmd) {
                case "gameConf":
                    if (!isOpenMatchRandom) {
                        isOpenMatchRandom = true;
                        // The configuration is parsed with Gson from the JSON text. A missing
                        // mqttConf fails before any connection is made.
                        mqttGameConfig = new Gson().fromJson(object.toString(), MqttGameConfig.class);
                        if (mqttGameConfig == null || mqttGameConfig.mqttConf == null) {
                            errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2393));
                            return;
                        }
                        connectMatchMqtts(mqttGameConfig.mqttConf);
                    }
                    break;
                case "tip":
                    try {
                        JSONObject tipJSONObject = new JSONObject(s);
                        String text = tipJSONObject.optString("text");
                        showToast(text);
                    } catch (JSONException i) {
                        i.printStackTrace();
                    }
                    break;
                case "kick":
                    try {
                        JSONObject o = new JSONObject(s);
                        String text = o.optString("desc");
                        // A kick on this topic fails at once with desc as the toast.
                        errorQuit(text);
                    } catch (JSONException k) {
                        k.printStackTrace();
                    }
                    break;
                case "roomCloseTip":
                    // Marks failure with code 100, stores the tip using the inherited gson and
                    // dismisses. onDestroy then posts the failure event and may open the close-tip
                    // screen.
                    isFailure = true;
                    errorCode = 100;
                    roomCloseTip = gson.fromJson(mqttRevMessage.getBodyString(), RoomCloseTip.class);
                    dismissAllowingStateLoss();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void mqttConnectSuccessCallBack(MqttStateEvent mqttStateEvent) {
        super.mqttConnectSuccessCallBack(mqttStateEvent);
        // Restarts the timer with tag 3-2 even for events that belong to other clients.
        startOverTime();

        lastStartOverTimeMethod = "mqttConnectSuccessCallBack";
        lastStartOverTimeCode = "code:3-2";

        if (connection == null) return;
        // Connect events from other MQTT clients reach this callback too. Only an event whose
        // client id matches the match connection leads to a subscription.
        if (mqttStateEvent == null || mqttStateEvent.getToken() == null || mqttStateEvent.getToken().getClient() == null ||
                !(mqttStateEvent.getToken().getClient() instanceof MqttAndroidClient)) {
            return;
        }

        if (TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) mqttStateEvent.getToken().getClient()).getClientId())) {
            if (mqttGameConfig != null) {
                V2GameConfig.MqttConf mqttConf = mqttGameConfig.mqttConf;
                if (mqttConf != null) {
                    mMatchTopic = MqttManager.getGameSubscribeTopic(mqttConf.getTopic());
                    connection.subscribe(mMatchTopic, 0);
                }
            }
        }
    }

    @Override
    protected void mqttSubscriptTopicSuccessCallBack(MqttStateEvent mqttStateEvent) {
        super.mqttSubscriptTopicSuccessCallBack(mqttStateEvent);

        try {
            // The timer restarts with tag 3-3 while the lock is held. The early returns below
            // still pass through finally, so the lock is always released.
            if (lock != null) {
                lock.lock();
            }

            startOverTime();

            lastStartOverTimeMethod = "mqttSubscriptTopicSuccessCallBack";
            lastStartOverTimeCode = "code:3-3";

            if (connection == null) return;
            if (mqttStateEvent == null || mqttStateEvent.getToken() == null || mqttStateEvent.getToken().getClient() == null ||
                    !(mqttStateEvent.getToken().getClient() instanceof MqttAndroidClient)) {
                return;
            }

            // For this connection's client id only, a configuration that is present sends the join
            // request once. A missing configuration or missing mqttConf fails the join.
            if (TextUtils.equals(connection.getClientId(), ((MqttAndroidClient) mqttStateEvent.getToken().getClient()).getClientId())) {
                if (mqttGameConfig != null) {
                    V2GameConfig.MqttConf mqttConf = mqttGameConfig.mqttConf;
                    if (mqttConf != null) {
                        if (!isSend) {
                            JoinGameMqttManager.joinRoomByType(roomId, "joinVoiceRoom", mqttConf);
                            isSend = true;
                        }
                    } else {
                        errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2398));
                    }
                } else {
                    errorQuit(WBContext.getAppContext().getString(R.string.app_str_auto_2398));
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the join is not failed here.
            e.printStackTrace();
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }
}
