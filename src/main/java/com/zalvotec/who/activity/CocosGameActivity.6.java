package com.zalvotec.who.activity;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.RoseAndSoundInfo;
import com.zalvotec.protocol.manager.LocalPushManager;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.GlobleMultiDanmuBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.avatar.AvatarManager;
import com.zalvotec.sdk.psm.common.event.InviteFriendEvent;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.event.QuitRoomEvent;
import com.zalvotec.sdk.psm.game.manager.BattleGameQuitStateManager;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.handler.WBShareManager;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.adapter.GroupChatAdapter;
import com.zalvotec.who.event.rx.ChargeEvent;
import com.zalvotec.who.fragment.InviteGroupDialog;

import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;
import rx.subscriptions.CompositeSubscription;

@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements
        CompoundButton.OnCheckedChangeListener, IMqttMessageReceiver,
        DialogFragmentCallback, IDialogViewClickListener,
        KeyboardHandler.OnKeyboardHandlerListener, SendMessageListener,
        MessageObserver, IRedpacketViewUserInfo, GiftManagerCallback, ShowDanmakuListener {

    /**
     * This flag is static, so it is shared by every instance. notifyNewMessage reads it.
     */
    public static boolean chatBubbleShowing = false;
    private static final int DEFAULT_REQUEST_CODE = 100;
    private static CocosGameActivity instance;

    private final Gson gson = WBGson.getGson();

    public CompositeSubscription subscriptions = new CompositeSubscription();
    private GiftManager giftManager;
    private WBDanmakuView danmakuView;
    private View danmakuCloseLayout;
    private RedPackageLayout redPackageLayout;
    private long channelId;

    protected boolean cocosJsEngineLoaded = false;
    KeyboardHandler keyboardHandler;
    public boolean isResumed = false;
    private String gameCacheDir;
    private EditText inputEditText;
    private AvatarManager avatarManager;
    private LocalPushManager localPushManager;
    private CocosChatBubble chatBubble;
    private Map<String, String> extraParams;
    private Map<String, String> blockedUsers;
    private List<ChatMessage> chatMessages;
    private GroupChatAdapter groupChatAdapter;
    private V2GameConfig gameConfig;
    private RecyclerView chatRecyclerView;
    private FrameLayout chatFrame;

    String roomId;
    Connection mqttConnection;
    RoomContainer roomContainer;

    // 分享接口的model
    ShareModel shareModel;

    int orientationSign;

    // 邀请好友dialog
    private InviteGroupDialog inviteGroupDialog;
    private boolean isRegistered = false;

    public void getRedPackageList() {
        // The call is added to subscriptions so it can be unsubscribed together with the others.
        // Failures and exceptions are ignored. redPackageLayout must be set before a success
        // arrives.
        subscriptions.add(
                AppApiServiceProvider.getApiService().getRedPackageList(UserInfoSPManager.getInstance().getUid(), roomId).compose(RxUtil.applySchedulers()).subscribe(new V2ApiResultCallBack<RedPackageBean>() {
                    @Override
                    protected void onSuccess(RedPackageBean data, String info) {
                        if (data != null && data.notRobList != null) {
                            redPackageLayout.addRedPackages(data.notRobList);
                        }
                    }

                    @Override
                    protected void onFail(int code, String info, RedPackageBean error) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }

                }));
    }

    @Override
    public void onKeyboardShown(final int keyboardHeight) {
        // JS notifications are posted to the GL thread rather than sent from the caller's thread.
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("height", keyboardHeight);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CocosGameActivity.this
                        .notifyJs("COCOS_KEYBOARD_HEIGHT_CHANGED", object.toString());
            }
        });
    }

    /**
     * 真实退出游戏。
     */
    public void quitGame() {
        WBLogger.d("=========quit==========v1");

        quitGameWithResult(null);
    }

    @Subscribe
    public void handleBuyEvent(ChargeEvent chargeEvent) {
        notifyGameExchange();
    }

    @Subscribe
    public void handleMqttMessage(MqttRevMessage mqttRevMessage) {
        WBLogger.d("handleMqttMessage:%s", mqttRevMessage.getBodyString());
        if (TextUtils.equals(mqttRevMessage.cmd, "chat")) {
            WBMessage wbMessage = MqttUtils.parseWBMessage(mqttRevMessage.getBodyString());
            try {
                // Messages whose bizType equals the "match" connection's bizType are dropped
                // before any handling. If that config lookup throws, the message is not dropped
                // and processing goes on.
                if (wbMessage.getBizType() == MqttManager.getIPConfig("match").bizType) {
                    return;
                }
            } catch (MqttInitException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {
                // The message body is parsed as JSON. Only cmd 2101 with message type 1 is
                // forwarded to the avatar manager. A body that is not JSON is logged and the rest
                // of the handling still runs.
                if (new JSONObject(wbMessage.getBody()).optInt("cmd") == 2101) {
                    if (wbMessage.getMsgType() == 1 && avatarManager != null) {
                        avatarManager.sendMessage(wbMessage);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Messages of type other than 1 go through the displayType array. A type 1 or type 5
            // entry ends the loop, while type 2 and type 6 entries let later entries in the same
            // array be handled too.
            if (wbMessage.getMsgType() != 1) {
                try {
                    JSONObject jsonObject = new JSONObject(mqttRevMessage.getBodyString());
                    // A missing body or displayType gives a null here, which the generic Exception
                    // catch below absorbs. notifyChatMessage and dispatchMqttPrivate still run
                    // afterwards.
                    JSONArray array = jsonObject.optJSONObject("body").optJSONArray("displayType");
                    for (int i = 0; i < array.length(); i++) {
                        int type = array.getInt(i);
                        if (type == 1) {
                            JSONObject object = jsonObject.optJSONObject("body");
                            String jsonstring = object.optString("content");
                            Danmu danmu = WBGson.getGson().fromJson(jsonstring, Danmu.class);
                            showDanmu(danmu);
                            break;
                        }
                        if (type == 2) {
                            if (chatRecyclerView != null) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setMsgType("text");
                                JSONObject content = jsonObject.optJSONObject("body").getJSONObject("content");
                                if (content == null) {
                                    return;
                                }
                                chatMessage.setMessage(content.getString("message"));
                                chatMessage.setUsername(content.getString("username"));
                                chatMessage.setUid(content.getString("uid"));
                                chatMessage.setNickColor(content.getString("usernameColor"));
                                chatMessage.setVipLevel(content.getInt("vipLevel"));
                                chatMessages.add(chatMessage);
                                groupChatAdapter.notifyDataSetChanged();
                                // The list scrolls so that the newly appended message, at index
                                // count minus one, is visible.
                                chatRecyclerView.scrollToPosition(groupChatAdapter.getItemCount() - 1);
                            }
                            // The chat JSON is posted to the mini game even when there is no chat
                            // list to show it in.
                            postMiniGameChat(mqttRevMessage.getBodyString());
                        }
                        // Gifts are shown only when the stored dragon flag is exactly 1. Otherwise
                        // the entry is passed over and the loop continues.
                        if (type == 5 && UserInfoSPManager.getInstance().getDragon() == 1) {
                            JSONObject object = jsonObject.optJSONObject("body");
                            String jsonstring = object.optString("content");
                            GiftBean bean = WBGson.getGson().fromJson(jsonstring, GiftBean.class);
                            bean.setFromUid(wbMessage.getFrom());
                            giftManager.receiveGift(bean);
                            break;
                        }
                        if (type == 6) {
                            GlobleMultiDanmuBean multiDanmuBean = null;
                            try {
                                multiDanmuBean = WBGson.getGson().fromJson(wbMessage.getBody(), GlobleMultiDanmuBean.class);
                            } catch (JsonSyntaxException e) {
                                WBLogger.e(e);
                            }
                            // Type 6 parses the whole message body again as a multi-danmu bean and
                            // requires that bean's own first display type to be 6 as well. Null
                            // entries in its contents are skipped one by one.
                            if (multiDanmuBean != null && multiDanmuBean.getDisplayType() != null &&
                                    multiDanmuBean.getDisplayType().size() > 0 && multiDanmuBean.getDisplayType().get(0) == 6 &&
                                    multiDanmuBean.getContents() != null && multiDanmuBean.getContents().size() > 0 && danmakuView != null) {
                                for (int j = 0; j < multiDanmuBean.getContents().size(); j++) {
                                    if (multiDanmuBean.getContents().get(j) != null) {
                                        danmakuView.addDanmu(multiDanmuBean.getContents().get(j));
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (wbMessage.getFormat() == 10000) {
                // 格式为10000的mqtt消息
                if (Validator.isNotEmpty(wbMessage.getBody())) {
                    RoseAndSoundInfo roseAndSoundInfo = gson.fromJson(wbMessage.getBody(), RoseAndSoundInfo.class);
                    // Returning here also skips notifyChatMessage and dispatchMqttPrivate for this
                    // message.
                    if (roseAndSoundInfo == null) {
                        return;
                    }
                    switch (roseAndSoundInfo.cmd) {
                        case 1109:
                            if (Validator.isNotEmpty(roseAndSoundInfo.musicSource)) {
                                roomContainer.playMusicWithButton(this, roseAndSoundInfo.musicSource, true);
                            }
                            break;
                        case 1107:
                            if (roseAndSoundInfo.roseInfoList != null && roseAndSoundInfo.roseInfoList.size() > 0) {
                                for (int i = 0; i < roseAndSoundInfo.roseInfoList.size(); i++) {
                                    roomContainer.showFlowerEffect(this, chatFrame, roseAndSoundInfo.roseInfoList.get(i).fileName,
                                            roseAndSoundInfo.roseInfoList.get(i).birthrate);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Every chat message that gets this far reaches both the chat notification and the
            // topic dispatch, whatever branch handled it above. Only the early returns skip these
            // two calls.
            notifyChatMessage(mqttRevMessage.getBodyString());
            dispatchMqttPrivate(MqttUtils.buildTopicMessageJson(mqttRevMessage.topic, mqttRevMessage
                    .getCocosMessage()));
        }
    }

    /**
     * 显示邀请好友
     */
    @Subscribe
    public void handlerInviteFriend(final InviteFriendEvent event) {
        CocosGameActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("handlerInviteFriend");
                // Only an invite for the room currently in gameConfig is handled.
                if (event.getRoomId().equals(gameConfig == null ? "" : gameConfig.getRoomInfo()
                        .getRoomId())) {
                    event.setRoomId(gameConfig.getRoomInfo().getRoomId());
                    event.setGameTypeId(gameConfig == null ? "" : gameConfig.getGameConf().getGameTypeId());
                    event.setSubType(gameConfig == null ? "" : gameConfig.getGameConf().getSubType());
                    // A new dialog is created only when none is showing, so repeated events do not
                    // stack dialogs.
                    if (inviteGroupDialog == null || inviteGroupDialog.getDialog() == null || !inviteGroupDialog.getDialog().isShowing()) {
                        inviteGroupDialog = InviteGroupDialog.newInstance(event);
                        inviteGroupDialog.show(getSupportFragmentManager(), "tag");
                    }
                }
            }
        });
    }

    public void connectMqtt() {
        // A connection is fetched only when a host is configured. Otherwise mqttConnection keeps
        // whatever value it already had.
        if (gameConfig != null && gameConfig.getMqttConf() != null && !TextUtils.isEmpty(gameConfig.getMqttConf().getHost())) {
            mqttConnection = MqttManager.getInstance().getConnection(gameConfig.getMqttConf().getHost(), gameConfig.getMqttConf().getPort());
        }
    }

    /**
     * The UI work is only posted here, while cleanEngineScripts runs right away on the calling
     * thread, so the scripts may be cleaned before the quit steps run. The activity is sent to the
     * back instead of finished, and the zero transition suppresses the animation.
     */
    public void quitGameWithResult(final Map<String, String> result) {
        WBLogger.d("=========quit==========v1");
        isRegistered = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BattleGameQuitStateManager.getInstance().parseGameStatus(result);
                dismissDialogs();
                setGameStarted(false);

                // The channel id is reset so that no channel is kept after quitting.
                channelId = 0;
                EventBus.getDefault().post(new QuitRoomEvent());

                // The cached room is cleared so that it is no longer reported as the current cocos
                // room.
                UserInfoSPManager.getInstance().setCacheCocosRoom(null);
                if (roomContainer != null) {
                    //退出房间的时候，关闭所有的声音
                    roomContainer.stopMusic();
                }
                if (avatarManager != null) {
                    avatarManager.release();
                }
                moveTaskToBack(true);
                overridePendingTransition(0, 0);
            }
        });
        cleanEngineScripts();
    }

    /**
     * 发送网络状态信息给cocos
     *
     * @throws org.json.JSONException
     */
    public void sendNetworkType() throws JSONException {
        // Unlike the sound notifications, this one runs on the caller's thread.
        int type = NetworkUtils.getNetworkType(this);
        JSONObject obj = new JSONObject();
        obj.put("networkType", type);
        notifyJs("COCOS_ON_GET_NETWORK_TYPE", obj.toString());
    }

    protected void notifySoundSwitchOff() {
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("ROOM_SOUND_SWITCH_OFF", "{}");
            }
        });
    }

    protected void notifySoundSwitchOn() {
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("ROOM_SOUND_SWITCH_ON", "{}");
            }
        });
    }

    /**
     * 发送全局设置属性至js
     */
    public void sendGlobalConfig(String propName) {
        // org.json drops the key when the value is null. If propName is "x" and no config is
        // stored, JS receives "{}" rather than {"x":null}.
        Object object = UserInfoSPManager.getInstance().getUserConfig(propName);
        JSONObject obj = new JSONObject();
        try {
            obj.put(propName, object);
            notifyJs("ON_GET_NATIVE_GLOBAL_CONFIG", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openHelpPage(String gameType, String gameUrl, String title) {
        WBLogger.d("onViewHelp|" + gameType + "|" + gameUrl + "|" + title);

        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("jmpUrl", "https://" + Config.getHtmlDomain() + gameUrl);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * An empty id is ignored. Otherwise gameConfig must already be set. The new id goes to the
     * in-memory config, the stored preferences, an EventBus post of the raw String, and the launch
     * intent.
     */
    public void applyRoomId(String roomId) {
        if (Validator.isNotEmpty(roomId)) {
            this.roomId = roomId;

            gameConfig.getRoomInfo().setRoomId(roomId);
            UserInfoSPManager.getInstance().setRoomId(roomId);

            UserInfoSPManager.getInstance().setCurrentRoom(roomId);
            UserInfoSPManager.getInstance().setHistoryRoom(roomId);
            UserInfoSPManager.getInstance().setCacheCocosRoom(roomId);
            EventBus.getDefault().post(roomId);
            if (redPackageLayout != null) {
                redPackageLayout.setRoomInfo(roomId, gameConfig.getGameConf().getGameTypeId(), gameConfig.getGameConf().getSubType());
            }

            if (getIntent() != null) {
                String gameConfigStr = getIntent().getStringExtra("com.zalvotec.who.gameConfigStr");
                if (!TextUtils.isEmpty(gameConfigStr)) {
                    // This local shadows the field. Only the JSON copy kept in the intent is
                    // rewritten, so a later read of that intent sees the new room id.
                    V2GameConfig gameConfig = gson.fromJson(gameConfigStr, V2GameConfig.class);
                    gameConfig.getRoomInfo().setRoomId(roomId);
                    getIntent().putExtra("com.zalvotec.who.gameConfigStr", gson.toJson(gameConfig));
                }
            }
            if (avatarManager != null) {
                avatarManager.stopAnimation(roomId);
            }
        }
    }

    @Override
    public void notifyNewMessage(MsgItem msgItem) {
        // The bubble is updated only while it is showing. Senders whose uid appears among the
        // values, not the keys, of extraParams or blockedUsers are silently skipped.
        if (chatBubbleShowing && chatBubble != null) {

            if (extraParams != null) {
                Set<Map.Entry<String, String>> set = extraParams.entrySet();
                for (Map.Entry mapValue : set) {
                    final String uid = (String) mapValue.getValue();
                    if (TextUtils.equals(uid, msgItem.getFromId())) {
                        return;
                    }
                }
            }

            if (blockedUsers != null) {
                Set<Map.Entry<String, String>> set = blockedUsers.entrySet();
                for (Map.Entry mapValue : set) {
                    final String uid = (String) mapValue.getValue();
                    if (TextUtils.equals(uid, msgItem.getFromId())) {
                        return;
                    }
                }
            }

            chatBubble.setData(msgItem);
        }
    }

    protected void clearRoomCache() {
        UserInfoSPManager.getInstance().setRoomId(null);
        UserInfoSPManager.getInstance().setCurrentRoom(null);
        UserInfoSPManager.getInstance().setCurrentGameType(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the share and pay handlers first, before the request codes below
        // are checked.
        super.onActivityResult(requestCode, resultCode, data);
        WBShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        PayAgent.getInstance().onActivityResult(requestCode, resultCode, data);

        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            // Only the first true flag in this chain is acted on. Rose and @ actions are deferred
            // as pending actions while the activity is not resumed, but add friend and kick run at
            // once.
            if (data.getBooleanExtra("send_rose", false)) {
                if (isResumed) {
                    sendRose(data.getStringExtra("uid"));
                } else {
                    HashMap<String, Object> args = new HashMap<String, Object>();
                    args.put("uid", data.getStringExtra("uid"));
                    putPendingAction("action_send_rose", args);
                }
            } else if (data.getBooleanExtra("at_ta", false)) {
                if (isResumed) {
                    insertAtUser(data.getStringExtra("username"));
                } else {
                    HashMap<String, Object> args = new HashMap<String, Object>();
                    args.put("username", data.getStringExtra("username"));
                    putPendingAction("action_send_at_ta", args);
                }
            } else if (data.getBooleanExtra("add_friend", false)) {
                addFriend(data.getStringExtra("uid"), "profile");
            } else if (data.getBooleanExtra("kick", false)) {
                kick(data.getStringExtra("uid"));
            }
        } else if (requestCode == DEFAULT_REQUEST_CODE && data != null) {
            final String msg = data.getStringExtra("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastManager.show(msg);
            }
        } else if (requestCode == 11003) {
            if (data == null) {
                return;
            }
            final String selectUid = data.getStringExtra("selectUid");
            // -1 stands for a missing chatType, and nothing is sent in that case.
            final int chatType = data.getIntExtra("chatType", -1);
            if (!TextUtils.isEmpty(selectUid) && chatType != -1) {
                sendChatSelectorResult(selectUid, chatType);
            }
        } else if (requestCode == 9057) {
            if (data == null) {
                return;
            }
            // If the extra is absent, the share is recorded as a success.
            final boolean isSuccess = data.getBooleanExtra("is_success", true);
            ShareBuilder.recordShareResult(shareModel, "", 8, isSuccess);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        UserInfoSPManager.getInstance().setCacheCocosRoom(null);
        setGameStarted(false);
        moveTaskToBack(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This applies only to input box style 2. When checked, the close layout is shown and both
        // the input box and the danmaku view are hidden.
        if (gameConfig != null && 2 == gameConfig.getGameConf().getInputBoxStyle()) {
            danmakuCloseLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            inputEditText.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            if (isChecked) {
                danmakuView.hide();
            } else {
                danmakuView.show();
            }
        }
        // The click is tracked on every change, whatever the input box style.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WBLogger.d("[KeyboardPanLayout]newConfig.orientation:  " + newConfig.orientation);
        // Orientation changes that arrive before the JS engine has loaded are neither sent nor
        // saved in orientationSign.
        if (!cocosJsEngineLoaded) {
            WBLogger.w("cocosJsEngineLoaded = false");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("code", 1);
            // The sign is 1 for landscape and 0 for portrait. Any other orientation value sends
            // nothing.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationSign = 1;
                json.put("sign", 1);
                notifyJs("COCOS_SCREEN_ORIENTATION_CHANGE", json.toString());
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationSign = 0;
                json.put("sign", 0);
                notifyJs("COCOS_SCREEN_ORIENTATION_CHANGE", json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Code run by the steps that follow, during a first creation, sees roomContainer,
        // keyboardHandler and localPushManager still null, because they are created only after
        // setupViews.
        setGameStarted(false);
        ARouter.getInstance().inject(this);
        // The keyboard starts hidden, and the window resizes when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        CrashLogUtil.logWarning("onCreate", "");

        // 初始化gameconfig配置
        initGameConfig(getIntent());
        // 启动mqtt线程
        startMqttThread();
        // 添加红包layout
        addRedPackageLayout();
        // 初始化礼物列表
        initGiftView();
        setupViews();

        roomContainer = new RoomContainer();
        keyboardHandler = new KeyboardHandler(this);
        keyboardHandler.setOnKeyboardHandlerListener(this);
        gameCacheDir = WBStorageDirectoryManager.getLocalPushFilePath(getClass().getSimpleName());
        localPushManager = new LocalPushManager(this);
        configTheme();
        // The game load starts last, once all helpers above exist.
        startGameLoad();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The static instance always points to the activity that most recently created a GL view.
        instance = this;
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565, 16-bit depth, 8-bit stencil
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
}
