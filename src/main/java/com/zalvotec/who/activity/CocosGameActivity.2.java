package com.zalvotec.who.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.zalvotec.bean.Room;
import com.zalvotec.common.widget.DragView;
import com.zalvotec.model.ShareEntity;
import com.zalvotec.protocol.cocos.CocosBridge;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.avatar.AvatarManager;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.GroupChatAdapter;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * Hosts the Cocos game and bridges it to native features: the game MQTT connection, group chat,
 * danmaku, gifts, sharing and voice. A static instance lets the static notificationNative entry
 * point reach the activity.
 */
@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements CompoundButton.OnCheckedChangeListener,
        IMqttMessageReceiver, DialogFragmentCallback, IDialogViewClickListener, KeyboardHandler.OnKeyboardHandlerListener,
        SendMessageListener, MessageObserver, IRedpacketViewUserInfo, GiftManagerCallback, ShowDanmakuListener {

    private static final String[] RECORD_PERMISSIONS = {
            "android.permission.RECORD_AUDIO"
    };
    /**
     * The request code for the user picker started from inviteRoomFans.
     */
    private static final int REQUEST_USER = 9057;

    /**
     * Created lazily by putPendingAction and keyed by topic, so a topic holds at most one pending
     * action.
     */
    private HashMap<String, HashMap<String, Object>> delayActions;
    private static CocosGameActivity instance;
    //游戏配置
    private V2GameConfig gameConfig;
    DragView dragView;
    Connection mqttConnection;
    private RecyclerView chatRecyclerView;
    private WBDanmakuView danmakuView;
    private SendPanel sendPanel;
    private WBLiveEngine liveEngine;
    String roomId;
    Connection backupConnection;
    private GiftManager giftManager;
    private AvatarManager avatarManager;
    private Room.RoomInfo roomInfo;
    /**
     * Read once when the activity object is created; isBottomArea compares against this value.
     */
    private int screenHeight = ScreenUtil.getScreenHeight();

    private boolean isOwnerRoom;
    private boolean isFollower;

    //待切换的 mqtt 连接信息
    private String liveHost;
    /**
     * Holds the port string given to connectMqtt; switchConnection parses it as the new port.
     */
    private String avatarUrl;
    private String gameTypeName;
    /**
     * Holds the keepAlive string given to connectMqtt.
     */
    private String gameUid;
    private String bizType;
    /**
     * Stays -1 unless switchConnection receives a positive bizType.
     */
    int bizType2 = -1;

    /**
     * May return null; notifyJs and notificationNative must cope with that.
     */
    public static CocosGameActivity getActivityInstance() {
        return instance;
    }

    protected boolean cocosJsEngineLoaded = false;
    ShareModel shareModel;//邀请好友分享
    private Room.OfficialRoomMenu officialRoomMenu;

    /**
     * True for any y above 80% of the screen height; with screenHeight 2000 that is y < 1600.
     */
    private boolean isBottomArea(float y) {
        return y < screenHeight * 0.8;
    }

    /* 引擎加载完成后才向 js 发送通知 */
    private void notifyJs(String cmd, String data) {
        if (getActivityInstance() != null && cocosJsEngineLoaded) {
            Cocos2dxActivity.notificationJs(cmd, data);
        }
    }

    /*组聊窗*/
    private List<ChatMessage> chatMessages;
    private GroupChatAdapter groupChatAdapter;
    private LinearLayoutManager chatLayoutManager;

    private boolean isFirstLoad = false;

    private boolean isCheckPermission;
    private boolean isMuted;

    //房间音视频信息
    private int audioScenario;
    private int audioProfile;
    private String audioSign;

    /**
     * With the record permission, the audio profile is set before joining, and isMuted is set just
     * before the join. Without it, the permission request runs only once; later calls do nothing.
     */
    private void joinSWChannel() {
        if (PermissionUtils.b(this, RECORD_PERMISSIONS)) {
            if (liveEngine != null) {
                liveEngine.setAudioProfile(audioProfile, audioScenario);
                isMuted = true;
                liveEngine.joinChannel(audioSign);
            }
        } else {
            if (!isCheckPermission) {
                isCheckPermission = true;
                CocosGameActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);
            }
        }

    }

    private void showDanmu(Danmu danmu) {
        danmakuView.addDanmu(danmu);
    }

    private final Gson gson = WBGson.getGson();

    /**
     * "opType" is always 1, and the opType argument goes into "result". For example, (2, 50) gives
     * {"opType":1,"result":2,"addInfo":{"addDiamondCount":50}}. Returns "" if building the JSON
     * fails.
     */
    private String buildResultJson(int opType, int diamond) {
        String result = "";
        JSONObject json = new JSONObject();
        JSONObject addInfo = new JSONObject();
        try {
            json.put("opType", 1);
            json.put("result", opType);
            addInfo.put("addDiamondCount", diamond);
            json.put("addInfo", addInfo);
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 when there is no config. With messageStyle 0 and inputBoxStyle 3 the result is 3.
     */
    private int getInputStyle() {
        if (gameConfig == null) {
            return 0;
        }
        int inputBoxStyle = gameConfig.getGameConf().getInputBoxStyle();
        int messageStyle = gameConfig.getGameConf().getMessageStyle();
        // messageStyle 不为 0 时优先使用
        return messageStyle != 0 ? messageStyle : inputBoxStyle;
    }

    /**
     * Does nothing without a config. The kick goes to the c2s topic built from the current MQTT
     * topic.
     */
    private void kick(String uid) {
        if (gameConfig != null) {
            String jsonQuery = RoomUtils.buildUserGameQueryJson(uid, gameConfig.getGameConf().getGameName());
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                    "kick", jsonQuery, gameConfig);
        }
    }

    private void putPendingAction(String topic, HashMap<String, Object> insidePending) {
        if (delayActions == null) delayActions = new HashMap<>();
        delayActions.put(topic, insidePending);
    }

    /**
     * Makes backupConnection the active connection once it is usable. The order matters: the old
     * topic is unsubscribed, the new game topic is subscribed on the backup, and the config takes
     * the new topic, host and port. Only then is the old connection detached and closed, and the
     * swap made. If gameTypeName or the MQTT config is missing, the pending connection is torn
     * down instead. Exceptions are printed, and steps already done stay applied.
     */
    private void switchConnection() {
        try {
            if (!TextUtils.isEmpty(gameTypeName)) {
                V2GameConfig currentConfig = gameConfig;
                if (currentConfig != null && currentConfig.getMqttConf() != null) {
                    unsubscribeTopic(gameConfig.getMqttConf().getTopic());
                    this.backupConnection.subscribe(MqttManager.getGameSubscribeTopic(this.gameTypeName), 0);
                    gameConfig.getMqttConf().setTopic(this.gameTypeName);
                    gameConfig.getMqttConf().setHost(this.liveHost);
                    // avatarUrl must hold a decimal port, for example "1883" gives 1883.
                    gameConfig.getMqttConf().setPort(Integer.parseInt(this.avatarUrl));

                    // Only a positive keepAlive overrides the configured one.
                    if (!TextUtils.isEmpty(this.gameUid) && Integer.parseInt(this.gameUid) > 0) {
                        gameConfig.getMqttConf().setKeepAlive(Integer.parseInt(this.gameUid));
                    }
                    if (!TextUtils.isEmpty(bizType) && Integer.parseInt(this.bizType) > 0) {
                        bizType2 = Integer.parseInt(bizType);
                    }
                    // Detached before the disconnect so the old connection no longer delivers to
                    // this activity.
                    if (mqttConnection != null) {
                        mqttConnection.removeReceiver(this);
                    }
                    disconnectCurrent();
                    mqttConnection = backupConnection;
                    clearConnections();
                    // 0 reports a completed switch; connectMqtt reports 1 when the server is
                    // unchanged.
                    notifyHostPortResult(0);
                    Intent intent = getIntent();
                    if (intent != null) {
                        // Later reads of the intent see the switched server config.
                        intent.putExtra("com.zalvotec.who.gameConfigStr", gson.toJson(gameConfig));
                    }
                    return;
                }
            }
            disconnectPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter shares chatMessages, and handleChatMessage appends to that same list. Replacing
     * the list would leave the adapter showing the old one. chatRecyclerView must be set before
     * this runs.
     */
    private void initGroupChat() {
        chatMessages = new ArrayList<>();
        groupChatAdapter = new GroupChatAdapter(this, chatMessages, 0);
        chatLayoutManager = new LinearLayoutManager(this);
        chatLayoutManager.setOrientation(RecyclerView.VERTICAL);
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        chatRecyclerView.setAdapter(groupChatAdapter);
    }

    @Nullable
    private Object parseJson(String json) {
        Object object = json;
        try {
            object = WBGson.getGson().fromJson(json, Object.class);
        } catch (Exception e) {
            //ignore e
        }
        return object;
    }

    private void getRoomInfo(String roomId) {
        AppApiServiceProvider.getApiService().getRoomInfo(roomId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<Room.RoomInfo>() {
                    @Override
                    protected void onFail(int error, String message, Room.RoomInfo result) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onSuccess(Room.RoomInfo result, String obj) {
                        roomInfo = result;
                        if (roomInfo != null) {
                            if (result.showOfficialRoomMenu != null) {
                                officialRoomMenu = new Room.OfficialRoomMenu();
                                officialRoomMenu.show = result.showOfficialRoomMenu.show;
                                officialRoomMenu.title = result.showOfficialRoomMenu.title;
                                officialRoomMenu.url = result.showOfficialRoomMenu.url;
                            }
                            isOwnerRoom = roomInfo.isVip;
                            isFollower = roomInfo.isFollower;
                            // isFirstLoad is true only when the current user owns the room.
                            if (result.owner_id != null && TextUtils.equals(result.owner_id, UserInfoSPManager.getInstance().getUserId())) {
                                isFirstLoad = true;
                            } else {
                                isFirstLoad = false;
                            }

                            // An empty value or "false" keeps the panel default; anything else
                            // must be a decimal integer.
                            if (!TextUtils.isEmpty(roomInfo.sendMsgFrequence) && !"false".equals(roomInfo.sendMsgFrequence)) {
                                sendPanel.setMsgFrequence(Integer.valueOf(roomInfo.sendMsgFrequence));
                            }
                            if (!TextUtils.isEmpty(roomInfo.roomFuncSwitch) && !"false".equals(roomInfo.roomFuncSwitch)) {
                                sendPanel.setRoomFuncSwitch(Integer.valueOf(roomInfo.roomFuncSwitch));
                            }

                        }
                    }

                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    ObjectAnimator animator;

    /**
     * Built only once: a full turn every 5 s, linear and endless. It is not started here.
     */
    private void initAnim() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(dragView, "rotation", 0f, 360f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(5000);
            animator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * The body is parsed twice. As a WBMessage it goes to the avatar manager only when its format
     * is 39. As a ChatMessage it is always appended. The list is then scrolled to the newest item.
     */
    private void handleChatMessage(MqttRevMessage revMessage) {
        WBMessage wbMessage = MqttUtils.parseWBMessage(revMessage.getBodyString());
        if (wbMessage.getFormat() == 39 && avatarManager != null) {
            avatarManager.sendMessage(wbMessage);
        }
        ChatMessage chatMessage = WBGson.getGson().fromJson(revMessage.getBodyString(), ChatMessage.class);
        chatMessages.add(chatMessage);
        groupChatAdapter.notifyDataSetChanged();
        chatRecyclerView.scrollToPosition(groupChatAdapter.getItemCount() - 1);
    }

    /**
     * giftManager stays null when the config has no game section.
     */
    private void initGiftView() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            giftManager = new GiftManager(this, 0, gameConfig.getGameConf().getGameTypeId(), 2);
        }
    }

    /**
     * Does nothing when noNativeRoom is 0. gameConfig and its game section must be non-null. A
     * connection on the same host/port as the "chat" connection is left open; otherwise a
     * connected one is disconnected and an unconnected one closed.
     */
    private void disconnectCurrent() {
        if (gameConfig.getGameConf().getNoNativeRoom() == 0) {
            return;
        }
        try {
            if (mqttConnection != null) {
                if (!TextUtils.equals(MqttManager.getInstance().getHostPort("chat"), mqttConnection.getServerHandle())) {
                    if (mqttConnection.isConnected()) {
                        mqttConnection.disconnect();
                    } else {
                        mqttConnection.close();
                    }
                }

            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is detached first. The shared "chat" server connection is kept open.
     * clearConnections runs even when closing throws.
     */
    private void disconnectPending() {
        try {
            if (backupConnection == null) return;
            backupConnection.removeReceiver(this);
            if (!TextUtils.equals(MqttManager.getInstance().getHostPort("chat"), backupConnection.getServerHandle())) {
                if (backupConnection.isConnected()) {
                    backupConnection.disconnect();
                } else {
                    backupConnection.close();
                }

            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
        clearConnections();
    }

    /**
     * Only followers get the user picker; everyone else sees an informational dialog.
     */
    private void inviteRoomFans() {
        if (isFollower) {
            Intent intent = new Intent(this, CommonSelectUserActivity.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("share_model", shareModel);
            startActivityForResult(intent, REQUEST_USER);
        } else {
            new AlertDialog.Builder(this).K(WBContext.getAppContext().getString(R.string.app_str_auto_1425))
                    .n(WBContext.getAppContext().getString(R.string.app_str_auto_1426))
                    .C(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).O();
        }
    }

    /**
     * The parameters are stored in fields before connecting because switchConnection reads them
     * later. The method returns early unless a user is logged in and host, port and topic are set.
     * mqttConnection must be non-null for the same-server check.
     */
    private void connectMqtt(String host, String port, final String keepAlive, final String topic, final String bizType) {
        if (isNativeNotConnect()) {
            WBLogger.w("[connectMqtts]not connect,return");
            return;
        }
        try {
            if (TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())
                    || TextUtils.isEmpty(host) || TextUtils.isEmpty(port) || TextUtils.isEmpty(topic)) {
                return;
            }
            this.liveHost = host;
            this.avatarUrl = port;
            this.gameTypeName = topic;
            this.bizType = bizType;
            this.gameUid = keepAlive;
            // Debug builds create the connection with their own client id; release builds take it
            // from the manager.
            if (WBBuildConfig.isDebugBuild()) {
                backupConnection = createConnection(host, Integer.parseInt(port));
            } else {
                backupConnection = MqttManager.getInstance().getConnection(host, Integer.parseInt(port));
            }
            // Same server as the current one: nothing to switch, so report 1.
            if (TextUtils.equals(mqttConnection.getServerHandle(), backupConnection.getServerHandle())) {
                clearConnections();
                notifyHostPortResult(1);
                return;
            }
            if (!backupConnection.isConnected()) {
                MqttConnectOptions options = MqttUtils.buildConnectOptions(App.getContext());
                // A keepAlive of "30" sets 30; empty or non-positive values keep the defaults.
                if (!TextUtils.isEmpty(keepAlive) && Integer.parseInt(keepAlive) > 0) {
                    options.r(Integer.parseInt(keepAlive));
                }
                backupConnection.setPingSender(MqttConnection.PingSender.THREAD);
                backupConnection.addReceiver(this);
                backupConnection.connectWithOptions(options);
            } else {
                // Already connected, so the switch happens right away.
                switchConnection();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Window flags change only on devices with a notch.
     */
    private void configTheme() {
        if (ThemeUtil.hasNotch(this)) {
            ThemeUtil.setWindowExtraFlags(getWindow());
            ThemeUtil.setDisplayCutoutMode(getWindow(), 1);
        }
    }

    final void shareImage(DialogFragment dialog, ShareModel share, Bitmap bitmap) {
        share.setContent(ShareModel.getImageContent(bitmap));
        showShareModel(dialog, share);
    }

    private ShareDialogFragment createShareDialog(ArrayList<ShareModel> shares) {
        // Up to 5 targets get one column each, and more than 5 get 4 columns; 3 gives 3 and 7
        // gives 4. gameConfig and its room info must be non-null.
        int spanCount = shares.size() > 5 ? 4 : shares.size();
        return new ShareBuilder(shares)
                .setSensorData(ShareSensorModel.create("game_room", String.valueOf(gameConfig.getRoomInfo().getGameType()), String.valueOf(gameConfig.getRoomInfo().getSubType())))
                .setSpanCount(spanCount)
                .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_1424))
                .setCallback(new ShareCallback() {
                    @Override
                    public void onShareSuccess(ShareModel share, DialogFragment dialog) {
                        dialog.dismiss();
                        if (ShareModel.needShowSuccessMsg(share.shareToType)) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                        // Game-room shares record with 8; image shares record with 11.
                        ShareBuilder.recordShareResult(share, "", 8, true);
                    }

                    @Override
                    public boolean onShareFailed(int error, String message, ShareModel share, DialogFragment dialog) {
                        // Error -1 on LINE or the Facebook platforms returns false with no toast
                        // or record. On other platforms a toast is shown, the failure is recorded
                        // and the dialog stays open. Any other error dismisses the dialog.
                        if (error == -1) {
                            switch (share.getPlatform()) {
                                case LINE:
                                case FACEBOOK:
                                case FACEBOOK_MESSAGER:
                                    return false;
                                default:
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                                    ShareBuilder.recordShareResult(share, "", 8, false);
                                    return true;
                            }
                        }
                        dialog.dismiss();
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                        ShareBuilder.recordShareResult(share, "", 8, false);
                        return true;
                    }

                    @Override
                    public boolean checkShareData(ShareModel share, DialogFragment dialog) {
                        return onShare(dialog, share);
                    }
                }).createFragment();
    }

    /**
     * The client id is "a." plus the user id, for example "a.123".
     */
    private Connection createConnection(String host, int port) {
        return MqttManager.getInstance().getOrCreateConnection(
                host,
                port,
                "a." + UserInfoSPManager.getInstance().getUserId(),
                true);
    }

    private ShareDialogFragment createImageShareDialog(final Bitmap imageBitmap) {
        ArrayList<ShareModel> shares = new ArrayList<>(5);
        ShareModel.getImageContent(imageBitmap).imageText = WBContext.getAppContext().getString(R.string.app_str_auto_1423);
        return new ShareBuilder(shares)
                .setCallback(new ShareCallback() {
                    @Override
                    public void onShareSuccess(ShareModel share, DialogFragment dialog) {
                        dialog.dismiss();
                        if (ShareModel.needShowSuccessMsg(share.shareToType)) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                        ShareBuilder.recordShareResult(share, "", 11, true);
                    }

                    @Override
                    public boolean onShareFailed(int error, String message, ShareModel share, DialogFragment dialog) {
                        dialog.dismiss();
                        shareFail(share);
                        return true;
                    }

                    @Override
                    public boolean checkShareData(ShareModel share, DialogFragment dialog) {
                        return true;
                    }
                })
                .createFragment();
    }

    /**
     * A missing entity or shareInfo shows the failure toast and closes the dialog. contentType 8
     * builds mini-program content with path passed twice; every other type falls back to web
     * content.
     */
    private void shareWithEntity(DialogFragment dialog, ShareModel share, ShareEntity shareEntity) {
        if (shareEntity == null || shareEntity.shareInfo == null) {
            WBLogger.e("ShareEntity == null || ShareEntity.shareInfo == null");
            dialog.dismiss();
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
            return;
        }
        ShareModel.ShareContent content = shareEntity.shareInfo.content;
        int contentType = shareEntity.shareInfo.contentType;
        switch (contentType) {
            case 8:
                share.setContent(ShareModel.getMiniProjectContent(
                        content.path,
                        content.path,
                        content.text,
                        content.hdImage,
                        content.userName,
                        content.title,
                        content.defaultUrl
                ));
                break;
            default:
                share.setContent(ShareModel.getWebContent(content.thumbImage, content.urlText, content.title, content.url));
                break;
        }
        showShareModel(dialog, share);
    }

    /**
     * Glide's future get() blocks and must not run on the main thread. The background loads at
     * original size and the avatar is cropped to a 40x40 circle. The name drawn comes from stored
     * user info.
     */
    private Bitmap createShareBitmap(String backgroundUrl, String imageUrl, String userName, String gradeInfo, String score) throws ExecutionException, InterruptedException {
        Bitmap background = Glide.with(this).asBitmap().load(backgroundUrl)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        Bitmap avatar = Glide.with(this).asBitmap().load(imageUrl)
                .transform(new CropCircleTransformation())
                .submit(40, 40).get();
        return BitmapUtils.composeShareBitmap(instance, background, avatar, UserInfoSPManager.getInstance().getUsername(), gradeInfo, score);
    }

    private int lastRequestCode;

    /**
     * lastRequestCode 4 sends MusicEvent(2); any other value sends MusicEvent(1). Both are marked
     * from = 1.
     */
    private void musicOperation() {
        if (lastRequestCode == 4) {
            MusicEvent musicEvent = new MusicEvent(2);
            musicEvent.from = 1;
            EventBus.getDefault().l(musicEvent);
        } else {
            MusicEvent musicEvent = new MusicEvent(1);
            musicEvent.from = 1;
            EventBus.getDefault().l(musicEvent);
        }
    }

    /**
     * {"parameter":[1,"a"]} returns [1,"a"]. Invalid JSON or a missing array returns "".
     */
    private String extractParameter(String param) {
        String json = "";
        try {
            JSONObject paramJson = new JSONObject(param);
            JSONArray parameterJson = paramJson.optJSONArray("parameter");
            json = parameterJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Static entry point for the engine. It forwards with the current instance, which may be null.
     */
    public static void notificationNative(String method, String param) {
        CocosBridge.dispatchNotification(instance, method, param);
    }
}
