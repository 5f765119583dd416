package com.zalvotec.who.activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.common.util.KeyBoardChangeListener;
import com.zalvotec.common.widget.DragView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.hybrid.dialog.WebViewFragmentDialog;
import com.zalvotec.sdk.psm.hybrid.dialog.WeexFragmentDialog;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.anim.CocosLoadingLayout;
import com.zalvotec.who.friend.activity.GameInviteFriendListActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements CompoundButton.OnCheckedChangeListener, IMqttMessageReceiver, DialogFragmentCallback, IDialogViewClickListener, KeyboardHandler.OnKeyboardHandlerListener, SendMessageListener, MessageObserver, IRedpacketViewUserInfo, GiftManagerCallback, ShowDanmakuListener {

    int bizType = -1;
    private boolean isFirstLoad = false;
    private WBLiveEngine liveEngine;
    private long channelId;
    private String liveHost;
    private String backupTopic;
    private String gameTypeName;
    private String gameUid;
    private String backupClientId;
    private CocosChatBubble chatBubble;
    private CocosLoadingLayout loadingLayout;
    private Handler handler;
    private GiftManager giftManager;
    private RelativeLayout danmakuLayout;
    private GiftComboView giftComboView;
    private V2GameConfig gameConfig;

    protected boolean cocosJsEngineLoaded = false;
    Connection mqttConnection;
    Connection backupConnection;
    private boolean isVoiceOn;

    private EditText inputEditText;

    /**
     * Only requests a channel id while none is known (channelId == 0) and room info is present.
     * The request is sent 5000 ms later.
     */
    private void sendRoomChannelId() {
        if (channelId != 0) {
            return;
        }
        if (gameConfig != null && gameConfig.getRoomInfo() != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WBLogger.d("get chid");
                    // Room info is checked again because gameConfig can change during the 5 second
                    // delay.
                    if (gameConfig.getRoomInfo() == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("bizType", gameConfig.getRoomInfo().getGameType());
                        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "roomChannelId", jsonObject.toString(), gameConfig);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }
                }
            }, 5000);
        }
    }

    String roomId;

    /**
     * Returns false for the in-app targets, which dismiss the dialog themselves. FACEBOOK,
     * FACEBOOK_MESSAGER, LINE and any other platform return true.
     */
    private boolean onShare(DialogFragment fragment, ShareModel data) {
        // The chosen model is kept in shareModel so it can still be reached after the friend list
        // activity returns.
        shareModel = data;
        ShareModel.Platform platform = data.getPlatform();
        switch (platform) {
            case WANBA_ROOM_FANS:
                inviteRoomFans();
                fragment.dismiss();
                return false;
            case WANBA_FRIEND:
                Intent intent = new Intent(this, GameInviteFriendListActivity.class);
                intent.putExtra("share_model", data);
                intent.putExtra("tab_info",
                        "[{\"type\":\"recent\",\"value\":1},{\"type\":\"friend\"},{\"type\":\"group\"}]");
                // The result comes back through onActivityResult under request code 9057.
                startActivityForResult(intent, 9057);
                fragment.dismiss();
                return false;
            case FACEBOOK:
            case FACEBOOK_MESSAGER:
            case LINE:
                try {
                    shareRoomInvite(fragment, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return true;
        }
    }

    private void insertAtUser(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // A trailing space separates the mention from what is typed next. "Ann" gives "@Ann " and
        // places the cursor at 5.
        sb.append("@").append(name).append(" ");
        if (gameConfig != null) {
            // Style 1 appends to the send panel, style 2 replaces the edit text, and style 3 opens
            // the keyboard before filling its input. Other styles ignore the mention.
            if (1 == gameConfig.getGameConf().getInputBoxStyle()) {
                sendPanel.appendText(sb.toString());
            }
        }
        if (gameConfig != null) {
            if (2 == gameConfig.getGameConf().getInputBoxStyle()) {
                inputEditText.setText(sb.toString());
                inputEditText.setSelection(sb.toString().length());
            }
        }
        if (gameConfig != null) {
            if (3 == gameConfig.getGameConf().getInputBoxStyle()) {
                keyboardHandler.show(chatFrame);
                keyboardHandler.getInputEditText().setText(sb.toString());
                keyboardHandler.getInputEditText().setSelection(sb.toString().length());
            }
        }
    }

    private HashMap<String, HashMap<String, Object>> delayActions;
    private static final String ACTION_SEND_ROSE = "action_send_rose";
    private static final String ACTION_SEND_AT_TA = "action_send_at_ta";
    private static final String ACTION_KEY_BOARD = "action_key_board";
    /**
     * Starts true, so queued delay actions are held until this flag is cleared and
     * handleDelayActions runs again.
     */
    private boolean delayActionsBlocked = true;

    private void handleDelayActions() {
        if (delayActions == null || delayActions.isEmpty()) {
            return;
        }
        if (delayActionsBlocked) {
            return;
        }
        WBLogger.w("handleDelayActions");
        // Entries are keyed by action name, so a later request of the same action replaces the
        // earlier one and each runs at most once per flush. HashMap order is unspecified, so the
        // keyboard and @ insertion may run in either order.
        for (Map.Entry<String, HashMap<String, Object>> entry : delayActions.entrySet()) {
            String action = entry.getKey();
            switch (action) {
                case ACTION_KEY_BOARD:
                    if (keyboardHandler != null) {
                        keyboardHandler.show(chatFrame);
                    }
                    break;
                case ACTION_SEND_ROSE:
                    sendRose((String) entry.getValue().get("uid"));
                    break;
                case ACTION_SEND_AT_TA:
                    insertAtUser((String) entry.getValue().get("username"));
                    break;
            }
        }
        // Cleared after one pass, so each queued action fires once.
        delayActions.clear();
    }

    /**
     * dismissAllowingStateLoss lets these dialogs close even after the activity state has been
     * saved.
     */
    private void dismissWebDialogs() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof WebViewFragmentDialog) {
                    ((WebViewFragmentDialog) fragment).dismissAllowingStateLoss();
                }
                if (fragment instanceof WeexFragmentDialog) {
                    ((WeexFragmentDialog) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    ShareModel shareModel;

    private void shareFail(ShareModel data) {
        ToastManager.showText(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
        ShareBuilder.recordShareResult(data, "", 11, false);
    }

    /**
     * Posted to the UI thread so it can be called from MQTT or GL callbacks.
     */
    private void showToast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.show(content);
            }
        });
    }


    private DanmuConfig danmuConfig;

    /**
     * This runs only once. Later calls return early until releaseDanmakuView nulls the view.
     */
    private void initDanmakuView() {
        if (danmakuView != null) {
            return;
        }
        danmakuView = (WBDanmakuView) findViewById(R.id.danmaku);
        danmakuView.setOnItemClick(new WBDanmakuView.OnItemClick() {
            @Override
            public boolean onClick(IDanmakus danmakus) {
                BaseDanmaku danmaku = danmakus.c();

                if (danmaku != null && danmaku.q != null) {
                    Danmu danmu = (Danmu) danmaku.q;
                    String unifyJumpUrl = danmu.unifyJumpUrl;
                    int isJumpInGame = danmu.isJumpInGame;
                    String msgId = danmu.barrageId;
                    // Type 1 barrages always consume the click. They navigate only when isJump is
                    // 3, the URL is non-empty and isJumpInGame is 1.
                    if (danmu.barrageType == 1) {
                        if (danmu.isJump == 3 && !TextUtils.isEmpty(unifyJumpUrl) && isJumpInGame == 1) {
                            new SensorsAnalyticsUitl.Helper()
                                    .eventClick()
                                    .module("all_barrage")
                                    .element("").put("url", unifyJumpUrl)
                                    .put("message_id", msgId).send(getContext());
                            WBRouter.navigate(CocosGameActivity.this, unifyJumpUrl);
                        }
                        return true;
                    } else {
                        // Other barrage types return false after tracking. isJump 2 also reports
                        // the target user, with a null toUid sent as "".
                        SensorsAnalyticsUitl.trackBarrageClick(CocosGameActivity.this, msgId, gameConfig.getGameConf().getGameTypeId(), gameConfig.getGameConf().getSubType(), gameConfig.getRoomInfo().getRoomId());
                        if (danmu.isJump == 2) {
                            String uid = danmu.toUid == null ? "" : danmu.toUid;
                            sendBarrageClick(uid);
                        }
                    }

                }
                return false;
            }
        });
        danmakuView.show();
    }

    private void releaseDanmakuView() {
        // The double negation reduces to style == 2 || style == 3. Only those two input box styles
        // drop danmuConfig and tear down the danmaku view; any other style keeps both.
        if (gameConfig != null && (!(2 != gameConfig.getGameConf().getInputBoxStyle()) || !(3 != gameConfig.getGameConf().getInputBoxStyle()))) {
            danmuConfig = null;
            if (danmakuView != null) {
                danmakuView.clear();
                danmakuView.t();
                danmakuView = null;
            }
        }
    }

    private WBDanmakuView danmakuView;

    private FrameLayout chatFrame;

    KeyboardHandler keyboardHandler;

    private String gameMode2;
    private String micState;
    /**
     * Runs on the GL thread with notifyJs. A result of 1 sends {"isSuccess":1}.
     */
    private void notifyRechargeResult(final int result) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_DIRECTRECHARGEXC_RESULT", "{\"isSuccess\":" + result + "}");
            }
        });
    }
    private String inviteRoomId;

    /**
     * Nulling after release makes repeated calls no-ops.
     */
    private void releaseLiveEngine() {
        if (liveEngine != null) {
            liveEngine.release();
            liveEngine = null;
        }
    }

    /**
     * Orientation is only changed when the flag is 1. Any other value leaves the current request
     * untouched.
     */
    private void applyScreenOrientation() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            if (gameConfig.getGameConf().getIsHorizontalScreen() == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    }

    private LinearLayout inputLayout;
    private SendPanel sendPanel;
    DragView dragView;
    private void setupViews() {
        // Move the Cocos content view into the overlay layout that hosts chat, danmaku and gift views
        chatFrame = (FrameLayout) getLayoutInflater().inflate(R.layout.layout_cocos_edittext, null);
        ViewGroup w = (ViewGroup) getWindow().getDecorView();
        ViewGroup p = (ViewGroup) w.getChildAt(0);
        // The content view must be detached from the decor view before it is added to cocos_view,
        // because a View can have only one parent and addView would throw otherwise.
        w.removeView(p);
        ((RelativeLayout) chatFrame.findViewById(R.id.cocos_view)).addView(p);
        w.addView(chatFrame);

        inputLayout = (LinearLayout) chatFrame.findViewById(R.id.send_panel_layout);
        sendPanel = (SendPanel) chatFrame.findViewById(R.id.send_panel);

        sendPanel.setSessionInfo(null, 9999);

        sendPanel.restorePluginFragments(null);

        chatBubble = (CocosChatBubble) chatFrame.findViewById(R.id.cocos_bubble_btn);
        chatBubble.setNotification(true);

        loadingLayout = (CocosLoadingLayout) chatFrame.findViewById(R.id.loading_layout);
        danmakuLayout = (RelativeLayout) chatFrame.findViewById(R.id.danmaku_layout);
        giftComboView = (GiftComboView) chatFrame.findViewById(R.id.gift_combo_view);
        if (giftManager != null) {
            giftManager.setComboView(giftComboView);
        }
        // A failure to reach the GL surface is only logged, and the rest of the view setup still
        // runs.
        try {
            getGLSurfaceView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    // Ignored touches are reported as consumed, so they never reach the GL view.
                    if (ViewUtils.isIgnoredTouch(event)) return true;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Only a release in the bottom area closes the send panel, the gift panel
                        // and the keyboard.
                        if (isBottomArea(event.getY())) {
                            if (sendPanel != null) {
                                if (sendPanel.isPanelShown()) {
                                    sendPanel.hidePanels();
                                }
                            }
                            if (giftManager != null) {
                                giftManager.clearPanelState();
                            }
                            EmojiKeyboardUtils.hideKeyboard(CocosGameActivity.this);
                        }
                    }
                    // Returning isVoiceOn consumes touches on the GL surface while the keyboard is
                    // up, since the keyboard listener sets it true on show and false on hide.
                    return isVoiceOn;
                }

            });
        } catch (Exception e) {
            WBLogger.logError("gLSurfaceView", "getGLSurfaceView exception = " + e.toString());
        }

        new KeyBoardChangeListener(CocosGameActivity.this).setKeyBoardListener(new KeyBoardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyBoardChange(boolean isShow, int height) {
                // When the keyboard is shown, the status bar height is subtracted so the danmaku
                // and input layouts sit on top of it. When it is hidden, the reported height is
                // used as is.
                if (isShow == false) {
                    isVoiceOn = false;
                    ThemeUtil.setBottomMargin(danmakuLayout, height);
                    ThemeUtil.setBottomMargin(inputLayout, height);

                } else {
                    isVoiceOn = true;
                    ThemeUtil.setBottomMargin(danmakuLayout, height - ThemeUtil.getStatusBarHeight());
                    ThemeUtil.setBottomMargin(inputLayout, height - ThemeUtil.getStatusBarHeight());
                }
            }
        });

        dragView = (DragView) chatFrame.findViewById(R.id.play_music_but);
        dragView.setOnDragClickListener(new DragView.OnDragClickListener() {
            @Override
            public void onClick() {
                musicOperation();
            }
        });
        initAnim();
    }

    /**
     * Only the backup connection fields are reset. mqttConnection is left as it is.
     */
    private void clearConnections() {
        liveHost = null;
        backupTopic = null;
        backupConnection = null;
        gameUid = null;
        backupClientId = null;
        gameTypeName = null;
    }

    private void clearPendingState() {
        gameMode2 = null;
        inviteRoomId = null;
        micState = null;
    }

    private void sendChatMessage(Context context, String content, int displayType) {

        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (danmuConfig == null) {
            return;
        }
        // The limit applies to the trimmed text. With a limit of 5, "  hello  " counts as 5
        // characters and is sent, while "hello!" counts as 6 and shows the tip.
        if (content.trim().length() > danmuConfig.getWordLimit()) {
            showToast(danmuConfig.getWordLimitTip());
            return;
        }

        String gameTypeId = null;
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            gameTypeId = gameConfig.getGameConf().getGameTypeId();
        }
        JSONObject jsonObject = buildDanmuJson(content, UserInfoSPManager.getInstance().getUserId(), UserInfoSPManager.getInstance().getRoomId(), gameTypeId);
        // Input style 4 publishes a gzip "barrage" message on the game MQTT connection. Every
        // other style sends through MqttChatModel.
        if (getInputStyle() != 4) {
            try {
                // bizType starts at -1, so nothing is sent on this path until a non-negative biz
                // type has been set.
                if (bizType >= 0) {
                    if (!isNativeNotConnect()) {
                        MqttChatModel.getInstance().sendBizContentMessage(
                                jsonObject,
                                channelId,
                                UserInfoSPManager.getInstance().getRoomId(),
                                bizType,
                                displayType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        } else {
            if (danmuConfig == null) {
                return;
            }
            // Style 4 needs an explicit isAllowSend of 1; otherwise the server-supplied reason is
            // shown and nothing is published.
            if (danmuConfig.getIsAllowSend() != 1) {
                showToast(danmuConfig.getReason());
                return;
            }

            if (!isNativeNotConnect() && mqttConnection != null) {
                GzipMqttMessage gzipMqttMessage = new GzipMqttMessage(MqttManager.getGamePublishTopic(gameConfig.getGameConf().getGameName()), "barrage", jsonObject.toString(), roomId);

                mqttConnection.publish(MqttManager.getGamePublishTopic(gameConfig.getMqttConf().getTopic()), gzipMqttMessage);
            }
        }
    }

    protected void dispatchMqttCommon(final String s) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                WBLogger.d("cocosGameMqttMessageCommonReceived:" + s);
                notifyJs("MQTT_COMMON_RECEIVED", s);
            }
        });
    }

    protected void dispatchMqttPrivate(final String s) {
        // Private messages are dropped, not queued, until the Cocos JS engine is loaded. Common
        // messages are always posted.
        if (cocosJsEngineLoaded) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    WBLogger.d("cocosGameMqttMessagePrivateReceived:" + s);
                    notifyJs("MQTT_PRIVATE_RECEIVED", s);
                }
            });
        }
    }


    /**
     * This is false while no game conf is loaded.
     */
    public boolean isGroundGame() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            return gameConfig.getGameConf().getGroundGame() == 1;
        }
        return false;
    }

    /**
     * Requires gameConfig with an MQTT conf. Only JSONException is caught.
     */
    public void sendClientMemberId(int memberId) {
        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("memberId", memberId);
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "clientMemberId", contentJson.toString(), gameConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void onMqttError() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_GAME_MQTT_ERROR", "{}");
            }
        });
    }

    /**
     * When not connected, the message is dropped with a warning instead of queued.
     */
    public void sendRawMessage(String msg) {
        if (isNativeNotConnect()) {
            WBLogger.w("[sendMessage]NotConnect,return");
            return;
        }
        WBMessage m = WBMessage.createMessage(msg);
        ChatMsgMgr.getInstance().send(m);
    }

    /**
     * The payload is {"connected":true} or {"connected":false}, serialized by Gson on the GL
     * thread.
     */
    protected void onMqttStateChanged(final boolean connected) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("connected", connected);
                String msg = WBGson.getGson().toJson(map);
                notifyJs("COCOS_GAME_MQTT_STATE_CHANGE", msg);
            }
        });
    }

    public boolean isMiniGame() {
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            return gameConfig.getGameConf().getIsMiniGame() == 1;
        }
        return false;
    }

    /**
     * Posted to the UI thread because it touches views and may be called from the GL thread.
     */
    public void setInputText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameConfig != null) {
                    if (2 == gameConfig.getGameConf().getInputBoxStyle()) {
                        if(inputEditText!= null) {
                            if (!TextUtils.isEmpty(text)) {
                                inputEditText.setText(text);
                                inputEditText.setSelection(text.length());
                            }
                        }
                    }
                }
                if (gameConfig != null) {
                    if (3 == gameConfig.getGameConf().getInputBoxStyle()) {
                        keyboardHandler.setChannel(0);
                        keyboardHandler.show(chatFrame);
                        // Style 3 opens the keyboard on channel 0 even for empty text. Style 2
                        // ignores empty text.
                        if (!TextUtils.isEmpty(text)) {
                            keyboardHandler.getInputEditText().setText(text);
                            keyboardHandler.getInputEditText().setSelection(text.length());;
                        }
                    }
                }
            }
        });
    }

    /**
     * Nothing opens when the app review flag is 1. The kick option appears only outside mini and
     * ground games, and the result returns under request code 1000.
     */
    @Override
    public void showRedpacketUserInfo(String uid, String userIcon) {
        if (UserInfoSPManager.getInstance().getAppreview() != 1) {
            boolean showkick = (!isMiniGame() && !isGroundGame());
            boolean showAt = isGameShown();
            ARouter.getInstance().build("/user/showUserDetail").withString("uid", uid)
                    .withString("gameType", gameConfig.getGameConf().getGameTypeId())
                    .withBoolean("isGame", true).withInt("protoType", 1).withBoolean("showKick", showkick)
                    .withBoolean("showAt", showAt).withBoolean("isOwner", isFirstLoad).navigation(this, 1000);
        }
    }

    /**
     * The payload is {"type":n}. For example, type 2 sends {"type":2}.
     */
    protected void notifyGameResume(final int type) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("type", type);
                String msg = WBGson.getGson().toJson(map);
                notifyJs("COCOS_GAME_RESUME", msg);
            }
        });
    }
}
