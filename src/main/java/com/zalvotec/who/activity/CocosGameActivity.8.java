package com.zalvotec.who.activity;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.bean.Room;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.event.QuitRoomEvent;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.support.pay.IPay;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.pay.module.RequestQuickPayBean;
import com.zalvotec.sdk.support.quickpay.QuickPayManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.OnLoadGameSharePlatformListCallback;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.InviteGroupDialog;
import com.zalvotec.who.fragment.dialog.InviteFriendDialogFragment;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;
import rx.subscriptions.CompositeSubscription;

@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements
        CompoundButton.OnCheckedChangeListener,
        IMqttMessageReceiver, DialogFragmentCallback,
        IDialogViewClickListener, KeyboardHandler.OnKeyboardHandlerListener,
        SendMessageListener,
        MessageObserver,
        IRedpacketViewUserInfo,
        GiftManagerCallback,
        ShowDanmakuListener {

    private final Gson gson = WBGson.getGson();

    /**
     * -1 means no biz type has been set yet.
     */
    int bizType2 = -1;

    private Room.RoomInfo roomInfo;

    private String groupName;
    private String gameMode;
    String roomId;
    private V2GameConfig gameConfig;

    private boolean soundOn;// mSoundOn;
    private boolean isFollower;
    private boolean isOwnerRoom;

    /**
     * Becomes true only after initGameConfig has loaded a usable config.
     */
    private boolean configReady = false;
    private int liveMode = -1;

    private RelativeLayout danmakuLayout;
    private GiftManager giftManager;
    private RedPackageLayout redPackageLayout;
    KeyboardHandler keyboardHandler;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Until this is true, chat messages are not forwarded to JS.
     */
    protected boolean cocosJsEngineLoaded = false;

    private int audioProfile;
    private int audioScenario;
    private String audioSign;
    private boolean isMuted;


    public void openShopping(String gameName) {
        // The shop opens only when the stored open-shop flag is 1.
        if (UserInfoSPManager.getInstance().getOpenShop() == 1){
            ShoppingActivity.start4(this);
        }
    }

    @Override
    public void playMusic() {
        Intent intent = new Intent(this, KTVActivity.class);
        // The config and channel extras are only added when a game config exists. KTVActivity
        // starts either way.
        if (gameConfig != null) {
            intent.putExtra("config", gameConfig);
            intent.putExtra("channel", channelId);
        }
        startActivity(intent);
    }

    public void dismissDialogs() {
        if (inviteGroupDialog != null) {
            inviteGroupDialog.dismiss();
        }
        if (inviteFriendDialog != null) {
            inviteFriendDialog.dismiss();
        }
    }

    public void showToastOnUiThread(final String msgStr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(msgStr);
            }
        });
    }

    /**
     * Gift panel setup touches views, so it is posted to the UI thread.
     */
    public void initGiftRoom(String subType) {
        final String subType2 = subType;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiftGameRoomInfoBean roomInfoBean = new GiftGameRoomInfoBean();
                gameConfig.getRoomInfo().getGameType();
                // A negative bizType2 (the initial -1) means no biz type was set, and the bean
                // keeps its default.
                if (bizType2 >= 0) roomInfoBean.setBizType(bizType2);
                roomInfoBean.setRoomId(roomId);
                roomInfoBean.setInputSkinStyle(gameConfig.getGameConf().getInputSkinStyle());

                // A channel id of 0 means none is known yet. The value is read again after
                // sendRoomChannelId, so only a value set during that call reaches the bean.
                if (0 == channelId) {
                    sendRoomChannelId();
                }
                roomInfoBean.setChannelId(channelId);
                giftManager.setGameRoomInfo(roomInfoBean);
                giftManager.initGamePanel(subType2, gameConfig.getRoomInfo().getSubType());

                // Input box styles 2 and 4 hide the danmaku layer.
                if (2 == gameConfig.getGameConf().getInputBoxStyle() || 4 == gameConfig.getGameConf().getInputBoxStyle()) {
                    danmakuLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    RoomContainer roomContainer;

    /**
     * Order matters: the game is marked stopped and QuitRoomEvent is posted before the cached
     * Cocos room is cleared and the room container is released.
     */
    public void quit() {
        WBLogger.d("=========quit==========v3");
        setGameStarted(false);
        EventBus.getDefault().l(new QuitRoomEvent());
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        if (null != roomContainer) {
            roomContainer.release();
        }
        // The task is moved to the back instead of finishing the activity. Passing 0,0 to
        // overridePendingTransition turns off the transition animation.
        moveTaskToBack(true);
        overridePendingTransition(0,0);
    }
    private InviteGroupDialog inviteGroupDialog;
    private InviteFriendDialogFragment inviteFriendDialog;
    /**
     * 0 means the channel id is not known yet.
     */
    private long channelId; //频道id

    private PayAlertManager payAlertManager;
    private WBLiveEngine liveEngine;

    protected void notifyChatMessage(final String message){
        // Chat messages that arrive before the Cocos JS engine is loaded are dropped, not queued.
        if (!cocosJsEngineLoaded) {
            return;
        }
        // notifyJs runs on the Cocos GL thread, so every JS notification is posted there.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("cocosGameChatMessageReceived:" + message);
                // If the message is not valid JSON, the error is only printed. JS then receives an
                // object without a "message" key.
                JSONObject jsCallStr = new JSONObject();
                try {
                    jsCallStr.put("message",new JSONObject(message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyJs("COCOS_ROOM_CHAT", jsCallStr.toString());
            }
        });
    }

    /**
     * 关闭用户信息
     */
    protected void notifyUserInfoPanelClose(){
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_USERINFO_PANEL_CLOSE", "{}");
            }
        });
    }

    public void initGameConfig(Intent data) {

        groupName = UserInfoSPManager.getInstance().getUserId();
        gameMode = UserInfoSPManager.getInstance().getSmallIconUrl();

        // Cleared first so that a missing or empty config string leaves it null, and the check
        // below then quits the game.
        gameConfig = null;
        String strdata = data.getStringExtra("com.zalvotec.who.gameConfigStr");
        WBLogger.d("TEST---strdata:" + strdata);
        if (data.getExtras() == null) {
            CrashLogUtil.d("getExtra", "null");
        }
        CrashLogUtil.d("GAME_CONFIG_STR", strdata);
        if (!TextUtils.isEmpty(strdata)) {
            if (gameConfig == null) {
                gameConfig = gson.fromJson(strdata, V2GameConfig.class);
            }
        }

        // Without a config or its gameConf, nothing below can run. The user sees an error toast
        // and the game quits.
        if (null == gameConfig || null == gameConfig.getGameConf()) {
            CrashLogUtil.d("gameConfig is null", gson.toJson(gameConfig));
            this.showToast(getResources().getString(R.string.cocos_game_init_error));
            quitGame();
            return;
        }

        /**
         * 根据游戏屏幕方向是否横屏切换
         * isIsHorizontalScreen 0：不是横屏游戏；1：横屏游戏)
         */
        if(null!=gameConfig.getGameConf()) {
            // Configuration orientation 1 is portrait and 2 is landscape.
            // setRequestedOrientation(0) asks for landscape and 1 asks for portrait. The request
            // is only made when the current orientation does not match the game.
            int orientation = getResources().getConfiguration().orientation;
            if ((gameConfig.getGameConf().getIsHorizontalScreen() == 1)) {
                if (orientation == 1) {
                    setRequestedOrientation(0);
                }
            } else {
                if (orientation == 2) {
                    setRequestedOrientation(1);
                }
            }
        }

        WBLogger.d("TEST---mGameConfig.getRoomInfo():" + gameConfig.getRoomInfo());
        // A room config stores the room id under room, current room, history room and the cached
        // Cocos room. A match config stores only the current room and a game type taken from
        // gameConf. If neither is present, roomId and the stored values keep what they held
        // before.
        if (null != gameConfig.getRoomInfo()) {
            this.roomId = null;

            UserInfoSPManager.getInstance().setRoomId(null);
            UserInfoSPManager.getInstance().setCurrentRoom(null);

            CrashLogUtil.d("gameConfig", gson.toJson(gameConfig));
            this.roomId = gameConfig.getRoomInfo().getRoomId();
            WBLogger.d("TEST---mGameConfig.roomId:" + roomId);
            UserInfoSPManager.getInstance().setRoomId(roomId);
            UserInfoSPManager.getInstance().setCurrentRoom(roomId);
            UserInfoSPManager.getInstance().setHistoryRoom(this.roomId);
            UserInfoSPManager.getInstance().setCacheCocosRoom(this.roomId);
            UserInfoSPManager.getInstance().setCurrentGameType(gameConfig.getRoomInfo().getGameType() + "");

        } else {
            if (null != gameConfig.getMatchInfo()) {
                this.roomId = gameConfig.getMatchInfo().getMatchId();
                UserInfoSPManager.getInstance().setCurrentRoom(roomId);

                if(null!=gameConfig.getGameConf())UserInfoSPManager.getInstance().setCurrentGameType(gameConfig.getGameConf().getGameTypeId() + "");
            }
        }

        soundOn = data.getBooleanExtra("key_sound_on", true);
        WBLogger.d("TEST---data-mSoundOn:" + soundOn);

        roomInfo = null;
        WBLogger.d("TEST---data-keyroominfo:" + data.getStringExtra("key_room_info"));
        // When the intent carries no room info, it is fetched by roomId, but only if a room id was
        // found above.
        if (!TextUtils.isEmpty(data.getStringExtra("key_room_info"))) {
            roomInfo = WBGson.getGson().fromJson(data.getStringExtra("key_room_info"), Room.RoomInfo.class);
            isOwnerRoom = roomInfo.isVip;
            isFollower = roomInfo.isFollower;
        } else {
            if (!TextUtils.isEmpty(roomId)) {
                getRoomInfo(roomId);
            }
        }
        // Set only after the config and room fields are filled, and before the gift manager
        // refreshes.
        configReady = true;
        CurrentActivityInfoMmkvManager.saveGameConfig(gameConfig);


        if (giftManager != null) {
            giftManager.refresh();
        }
    }

    /**
     * connectMqtt takes host, port, keepalive, topic and biz type in that order, so the arguments
     * are reordered here.
     */
    public void connectMqtt2(String host,String port,String bizType,String topic,String keepalive){
        String groupIdName = topic;
        String groupIdHost = host;
        String groupIdPort = port;
        String gameType = bizType;
        String keepAlive = keepalive;
        // 连接新的host和port
        connectMqtt(groupIdHost,groupIdPort,keepAlive,groupIdName,gameType);
    }

    /**
     * The dismissal is posted to the UI thread so this can be called from any thread.
     */
    public void hideKeyboard(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyboardHandler.dismiss();
            }
        });
    }


    public void openPublishFeed(int source, final String shareImgUrl, String unifiedJump, String analysisName, String imageUrl, String title){

        // The game type comes from gameConf and falls back to the room info. parseInt throws
        // NumberFormatException if the result is not numeric.
        String gameType = gameConfig.getGameConf().getGameTypeId();
        if(TextUtils.isEmpty(gameType)) gameType = gameConfig.getRoomInfo().getGameType() + "";
        int gameTypeInt = Integer.parseInt(gameType);
        // For example, source 0 with game type 1400 gives share source 2, and source 0 with any
        // other type gives 1. Any non-zero source is passed through unchanged.
        int shareSourceNumber = source == 0 ? (gameTypeInt == 1400?2:1) : source;

        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type",3);
        bundle.putInt("shareSource",shareSourceNumber);
        bundle.putInt("shareValue",gameTypeInt); // 游戏id
        bundle.putString("key_image_url",shareImgUrl);
        bundle.putString("game_id",gameType); // 游戏id
        bundle.putString("unified_jump",unifiedJump); // 游戏跳转链接
        bundle.putString("analysis_name",analysisName);

        bundle.putString("image_url",imageUrl);
        bundle.putString("title",title);


        // The publish screen is started for a result with request code 100.
        ARouter.getInstance().build("/feed/publish")
                .with(bundle)
                .e0(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation(CocosGameActivity.this, 100);

    }

    @Override
    public void sendDice(int random) {
        HttpBaseApiServiceProvider.getApiService().rollDice(UserInfoSPManager.getInstance().getUserId(), channelId + "", "room")
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String message) {
                        JsonObject jsonObject = data.getAsJsonObject();
                        if (jsonObject != null) {
                            // The dice value comes from the server's "num" field and is sent to
                            // the room as a gChat dice message.
                            int num = jsonObject.get("num").getAsInt();
                            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "gChat", RoomUtils.buildDiceMessageJson(gameConfig.getGameConf().getGameName(), String.valueOf(num)), gameConfig
                            );

                        }
                    }

                    @Override
                    protected void onFail(int code, String message, JsonElement data) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
    }

    @Override
    public void sendImage(String smallUrl, String url, boolean isEmoji) {
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "gChat", RoomUtils.buildImageMessageJson(gameConfig.getGameConf().getGameName(), smallUrl, url, isEmoji ? 1 : 0), gameConfig
        );
    }

    public void sendRose(String uid) {

        if (TextUtils.isEmpty(uid))
            return;

        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // input dialog exists at a time.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.w(prev);
        }
        Bundle bundle = new Bundle();
        // The target uid travels in the dialog's extra bundle, and the input accepts numbers only.
        bundle.putString("uid", uid);
        EditDialogFragment editDialogFragment = new EditDialogFragment.Builder(CocosGameActivity.this)
                .setTitleRes(R.string.str_send_rose_title)
                .setTitleTextSize(16)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setExtBundle(bundle)
                .build();
        ft.add(editDialogFragment, "dialog");
        ft.m();
    }

    @Override
    public void sendText(String message) {
        // Input is trimmed first, so whitespace-only text is never sent. Nothing is sent while the
        // native connection is down.
        message = message.trim();
        if (TextUtils.isEmpty(message))
            return;
        if(isNativeNotConnect())return;
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "gChat", RoomUtils.buildTextMessageJson(gameConfig.getGameConf().getGameName(), message), gameConfig
        );
    }

    @Override
    public void sendVoice(String url, String fileName) {
        MqttUtils.sendGameMessage(
                RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                "gChat",
                RoomUtils.buildVoiceMessageJson(
                        gameConfig.getGameConf().getGameName(),
                        url,
                        AMRSoundUtils.getInstance().getAudioDuration(fileName)), gameConfig
        );
    }

    @Override
    protected void setCocosResPath() {
        cocosResPath = WBStorageDirectoryManager.getCocosDir();
    }

    private PermissionGuardDialog permissionDialog;
    private boolean isCheckPermission;

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecordAudio(final PermissionRequest request) {
        // Repeated rationale callbacks are ignored while the guide dialog is still showing, so
        // dialogs do not stack.
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                return;
            }
        }
        List<PermissionGroup> permissions = new ArrayList<>();
        permissions.add(new PermissionGroup(R.drawable.icon_permission_mp,
                getResources().getString(R.string.str_permission_mp),
                getResources().getString(R.string.str_permission_mp_desc)));
        permissionDialog = PermissionGuardDialogUtil.showRationaleGuideWithClose(this, request,
                permissions, new PermissionGuardDialog.OnCloseClickListener() {
                    @Override
                    public void onClose(PermissionGuardDialog dialog) {
                       isCheckPermission = false;
                    }
                });
    }
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    void showVoice() {
        // The audio profile and scenario are applied before voice starts.
        WBLiveEngine.getInstance().setAudioProfile(audioProfile, audioScenario);
        if (liveEngine != null) {
            isMuted = true;
            liveEngine.startVoice(audioSign, liveMode);
        }
        // The microphone grant is tracked and stored only the first time. After that the stored
        // flag skips both steps.
        if (!AppInfoSPManager.getInstance().isPermissionMicrophone()){
            SensorsAnalyticsUitl.trackPermissionEvent(this,"mic","normal","allow","");
            AppInfoSPManager.getInstance().grantMicrophonePermission();
        }
    }

    public void showRoseDialog(String msg, final String entityUid, final String inputUid) {

        SimpleAlertDialog dialog = new SimpleAlertDialog(this, "", msg);
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRose(entityUid, inputUid);
            }
        });
        dialog.show();
    }

    public void payOrder(String productId, String orderSource) {
        // If either argument is empty, no order is created and failure (2) is reported right away.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(orderSource)) {
            PayAgent.createOrderAndPay(this, subscriptions, productId, orderSource, new IPay.PayCallback() {
                @Override
                public void onPaySuccess(JsonElement data) {
                    notifyRechargeResult(1);
                }

                @Override
                public void onPayFail(int code, String msg) {
                    switch (code) {
                        case 9:
                            notifyRechargeResult(4);
                            break;
                        case 3:
                            notifyRechargeResult(3);
                            break;
                        default:
                            notifyRechargeResult(2);
                            break;
                    }
                }
            });
        } else {
            notifyRechargeResult(2);
        }
    }
    // 充值结果回调 错误类型:1->成功 2->失败 3->支付返回码3 4->支付返回码9

    /**
     * 在 Cocos 视图外包一层红包布局
     */
    public void initRedPackageLayout() {
        // The decor view's first child, which holds the Cocos view, is moved inside the red packet
        // layout's container. It must be removed from the decor view before addView, because a
        // View with a parent cannot be added to another one; addView would throw
        // IllegalStateException.
        FrameLayout rootLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.cocos_red_package_layout, null, false);
        FrameLayout cocosContainer = (FrameLayout) rootLayout.findViewById(R.id.old_ccocos_view);
        redPackageLayout = (RedPackageLayout) rootLayout.findViewById(R.id.red_package_view);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.getChildAt(0);
        decorView.removeView(contentView);
        cocosContainer.addView(contentView);
        // The wrapper takes the content view's old place, so the red packet view is laid out
        // alongside the Cocos view.
        decorView.addView(rootLayout);
    }

    /**
     * 支付引导弹窗
     * @param costType 0：钻石充值弹窗；其他：快捷支付
     * @param diffCount
     * @param scene
     * @param detail
     * @param source
     * @param gameSubType
     */
    public void showPayAlert(int costType, int diffCount, String scene, String detail, String source, String gameSubType) {
        if (costType == 0) {
            // The manager is created once. The result callback registered here stays for all later
            // diamond alerts.
            if (payAlertManager == null) {
                payAlertManager = new PayAlertManager(this, subscriptions);
                payAlertManager.setBuyDiamondResultCallback(new PayAlertManager.BuyDiamondResultCallback() {
                    @Override
                    public void onPayResultSuccess(int addDiamondCount) {
                        // Success is reported with result type 1 and the number of diamonds added.
                        notifyJs("COCOS_SCENESHORTCUTPAY_RESULT", buildResultJson(1, addDiamondCount));
                    }

                    @Override
                    public void onPayResultFail(int errorType, int addDiamondCount) {
                        notifyJs("COCOS_SCENESHORTCUTPAY_RESULT", buildResultJson(errorType, addDiamondCount));
                    }
                });
            }
            payAlertManager.showDiamondAlert(0, diffCount, getSupportFragmentManager(), source, detail, "popup_pay", "game_room", detail, gameConfig.getGameConf().getGameTypeId(), gameSubType);
        } else {
            RequestQuickPayBean requestQuickPayBean = new RequestQuickPayBean();
            requestQuickPayBean.setSource(source);
            requestQuickPayBean.setScene(scene);
            requestQuickPayBean.setDetail(detail);
            // A quick pay request always uses platform 2 and op type 1.
            requestQuickPayBean.setPlatform(2);
            requestQuickPayBean.setDiffCount(diffCount);
            requestQuickPayBean.setOpType(1);
            requestQuickPayBean.setGameSubType(gameSubType);
            QuickPayManager.shortcutPay(subscriptions, this, requestQuickPayBean);
        }
    }

    // 无参回调
    protected void notifyRechargeSuccess() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_GAME_RECHARGE_SUCCESS", "{}");
            }
        });
    }

    protected void notifyHostPortResult(final int code){
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("cocosGameConnectionChangeHostPortResult:");
                JSONObject jsCallStr = new JSONObject();
                // JS receives the result as {"result": code}.
                try {
                    jsCallStr.put("result",code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyJs("COCOS_CHANGE_HOST_PORT_RESULT", jsCallStr.toString());
            }
        });

    }



    public void loadShareDialog() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading platforms needs the game type id, so gameConf must be set.
                ShareBuilder.loadSharePlatforms(subscriptions,
                        gameConfig.getGameConf().getGameTypeId(),
                        new OnLoadGameSharePlatformListCallback() {
                            @Override
                            public void onSharePlatformListLoaded(ArrayList<ShareModel> shareModels) {
                                // The share dialog opens only when at least one platform is
                                // returned.
                                if (null != shareModels && !shareModels.isEmpty()) {
                                    createShareDialog(shareModels).show(getSupportFragmentManager(), "cocos game invite");
                                }
                            }
                        });
            }
        });
    }


}
