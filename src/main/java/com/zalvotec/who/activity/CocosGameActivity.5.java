package com.zalvotec.who.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.bean.AudioProfileBean;
import com.zalvotec.bean.Room;
import com.zalvotec.bean.SendRoseInfo;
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
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.msg.GzipMqttMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.abtest.ABTest;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.PackerNg;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.event.MiniGameChatEvent;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.event.BackRoomEvent;
import com.zalvotec.who.fragment.dialog.PlayGameSettingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Cocos game screen opened through the "/cocosgame/enter" route. It bridges the JS game to native
 * MQTT topics, HTTP, danmaku, gifts and dialogs, and answers JS through notifyJs.
 */
@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements
        CompoundButton.OnCheckedChangeListener, IMqttMessageReceiver,
        DialogFragmentCallback, IDialogViewClickListener,
        KeyboardHandler.OnKeyboardHandlerListener, SendMessageListener,
        MessageObserver, IRedpacketViewUserInfo,
        GiftManagerCallback, ShowDanmakuListener {
    private final Gson gson = WBGson.getGson();
    private boolean isFirstLoad = false;

    private Room.OfficialRoomMenu officialRoomMenu;

    private long channelId;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    private RelativeLayout danmakuLayout;

    private GiftManager giftManager;

    RoomContainer roomContainer;

    private int joinSubType = 0;

    private boolean isFollower;

    protected boolean cocosJsEngineLoaded = false;
    private String groupName;

    private String gameMode;

    private V2GameConfig gameConfig;

    private boolean soundOn;

    String roomId;

    public void saveMediaToAlbum(final String jsonUrl) {
        WBLogger.d("TEST----path:" + jsonUrl);
        if (TextUtils.isEmpty(jsonUrl)) {
            return;
        }
        final File file = new File(jsonUrl);
        // A missing or empty path returns without any toast.
        if (!file.exists()) {
            return;
        }
        String name = file.getName();
        // The copy is named by the current time in milliseconds plus the source extension, so
        // "clip.mp4" becomes "<millis>.mp4". With no dot, lastIndexOf gives -1 and the whole name
        // becomes the extension, so "clip" becomes "<millis>.clip".
        final File destFile = new File(SaveToAlbumUtils.getPictureCacheDir(),
                System.currentTimeMillis() + "." + name.substring(name.lastIndexOf(".") + 1));

        WBLogger.d("TEST---destFile:" + destFile);
        try {
            PackerNg.Helper.b(file, destFile);
            SaveToAlbumUtils.saveFileToAlbumOptionallyDelete(destFile, true);
            ToastManager.show(getResources().getString(R.string.saved_seccuss));
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.show(getResources().getString(R.string.saved_failure));
        }
    }


    private boolean isOwnerRoom;

    public void showPlayGameSettingDialog(final String roomId, int valueType, int valueCount) {
        PlayGameSettingDialog.CommonBuilder commonBuilder = PlayGameSettingDialog.newBuilder(this, getSupportFragmentManager());
        // The dialog is pinned 80 dp from the top, converted to pixels: at density 3 that is 240
        // px.
        commonBuilder.setGravity(Gravity.TOP).setWindowY((int) (DisplayUtil.getDensity(this) * 80.00f))
                .setVip(isOwnerRoom)
                .setOwner(isFirstLoad)
                .setFollower(isFollower)
                .setRoomId(roomId)
                .setCanQuit(false)
                .setSound(soundOn)
                .setFullscreen(true)
                .setPropertyType(valueType)
                .setPropertyValue(valueCount);
        // The operate entry is added only when the menu exists and canShow allows it.
        if (officialRoomMenu != null && Room.OfficialRoomMenu.canShow(officialRoomMenu)) {
            commonBuilder.setOperateTitle(officialRoomMenu.title).setOperateOptUrl(officialRoomMenu.url);
        }

        commonBuilder.show();
    }

    @Override
    public void OnDialogViewClick(View v, Bundle data) {
        switch (v.getId()) {
            case R.id.rl_rule:
                // The roomId is handed to the web page only when non-empty; the title extra is set
                // only when non-empty.
                if (!TextUtils.isEmpty(roomId)) {
                    WebViewArgumentsManager.getInstance().putParam("roomId", roomId);
                }
                Intent intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("jmpUrl", gameConfig.getGameConf().getGameHelpUrl());
                if (!TextUtils.isEmpty(gameConfig.getGameConf().getGameHelpTitle())) {
                    intent.putExtra("title", gameConfig.getGameConf().getGameHelpTitle());
                }
                startActivity(intent);
                break;
            case R.id.vip_room_info:
                Intent intent1 = new Intent(this, VipRoomActivity.class);
                // The VIP room screen takes the room id from stored user info, not from the roomId
                // field.
                intent1.putExtra("roomId", UserInfoSPManager.getInstance().getRoomId());
                intent1.putExtra("follower", isFollower);
                startActivity(intent1);
                break;
        }

    }


    int orientationSign;

    public void switchOrientation(int orientaion, int sign) {
        orientationSign = sign;
        int current = getResources().getConfiguration().orientation;
        // 0 requests portrait only when the screen is landscape, and 1 requests landscape only
        // when it is portrait. Other values, or being already in the target orientation, change
        // nothing, but the sign is still stored.
        if (orientaion == 0 && current == Configuration.ORIENTATION_LANDSCAPE) { //竖
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientaion == 1 && current == Configuration.ORIENTATION_PORTRAIT) { //横
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void showChatDanmu(final String uid, final String userName, final String userAvatar, final String comment, List<HeadDressBean> headDressList, String usernameColor) {
        // Chat danmaku use a fixed look: avatar and username shown, white text, size 16, 5 s,
        // position 1. The avatar URL fills both avatar fields.
        Danmu danmu = new Danmu();
        danmu.avatarUrl = userAvatar;
        danmu.userIcon = userAvatar;
        danmu.message = comment;
        danmu.username = userName;
        danmu.usernameColor = usernameColor;
        danmu.uid = uid;
        danmu.showAvatar = String.valueOf(1);
        danmu.showUsername = String.valueOf(1);
        danmu.time = 5f;
        danmu.position = 1;
        danmu.color = "#FFFFFF";
        danmu.size = 16;
        danmu.style = 0;
        danmu.headDressList = headDressList;
        showDanmu(danmu);
    }


    @Override
    public void onShowInputBox() {
        showInputBox();
    }

    @Override
    public void onKeyboardHidden() {
        // Calls into JS are posted to the Cocos GL thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("NATIVE_HIDE_KEYBOARD", "{}");
            }
        });
    }

    public void openKtvActivity() {
        if (gameConfig != null) {
            Intent intent = new Intent(this, KTVActivity.class);
            if (gameConfig != null) {
                intent.putExtra("config", gameConfig);
                intent.putExtra("channel", channelId);
            }
            startActivity(intent);
        }
    }


    /**
     * 上报聊天信息
     */
    public void postMiniGameChat(String chat) {
        if (gameConfig != null &&
                gameConfig.getGameConf() != null
                && isMiniGame() && gameConfig.getGameConf().getSaveChatMsg() == 1 && gameConfig.getActivityPath() == 1) {
            MiniGameChatEvent miniGameChatEvent = new MiniGameChatEvent();
            miniGameChatEvent.content = chat;
            RxBus.get().post(miniGameChatEvent);
        }
    }

    private Handler handler;
    HandlerThread handlerThread;

    public void startMqttThread() {
        // The handler posts to a dedicated "mqtt" thread, not the UI thread.
        handlerThread = new HandlerThread("mqtt");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    Connection mqttConnection;

    protected void notifySoundSwitch(final String state) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_ROOM_SOUND_SWITCH_TO_JS", state);
            }
        });
    }

    public void subscribeTopic(String barrageTopic) {
        if (!TextUtils.isEmpty(barrageTopic)) {
            // Any topic containing "wolf" or "avalon" is skipped. A null or empty topic still goes
            // through getBarrageTopic.
            if (barrageTopic.contains("wolf") || barrageTopic.contains("avalon")) {
                return;
            }
        }
        String barrageTopic1 = barrageTopic;
        barrageTopic1 = MqttManager.getBarrageTopic(barrageTopic1);
        String[] topics = {barrageTopic1};
        // QoS 0. Nothing is subscribed while there is no connection.
        int[] qos = {0};
        if (mqttConnection != null)
            mqttConnection.subscribeAll(topics, qos);
    }

    public void trackEvent(String event, HashMap<String, Object> info) {
        SensorsAnalyticsUitl.track(this, event, info);
    }

    public void unsubscribeTopic(String barrageTopic) {
        // Only the exact names "wolf" and "avalon" are skipped here.
        if (TextUtils.equals(barrageTopic, "wolf") || TextUtils.equals(barrageTopic, "avalon")) {
            return;
        }
        if (mqttConnection != null) {
            String barrageTopic1 = barrageTopic;
            barrageTopic1 = MqttManager.getBarrageTopic(barrageTopic1);
            mqttConnection.unsubscribeAll(new String[]{barrageTopic1});
        }
    }

    protected void notifyGameExchange() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_GAME_EXCHANGE", "{}");
            }
        });
    }

    public JSONObject buildDanmuJson(String message, String uid, String roomId, String gameType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("color", "#FFFFFF");
            jsonObject.put("size", 10);
            jsonObject.put("position", 0);
            jsonObject.put("message", message);
            jsonObject.put("roomId", roomId);
            // gameType is left out of the JSON when empty.
            if (!TextUtils.isEmpty(gameType)) {
                jsonObject.put("gameType", gameType);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return jsonObject;
    }

    public void quitRoom(final String cocosJsonObject) {
        WBLogger.d("=========quit==========v2");
        // Runs on the UI thread. The game flag is cleared and music stopped before BackRoomEvent
        // is posted. The cached room is cleared and the task is then sent to the back; the
        // activity is not finished.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CocosGameActivity.setGameStarted(false);
                if (roomContainer != null) {
                    roomContainer.stopMusic();
                }
                EventBus.getDefault().post(new BackRoomEvent(cocosJsonObject));
                UserInfoSPManager.getInstance().setCacheCocosRoom(null);
                moveTaskToBack(true);
            }
        });
    }

    public void setPendingQuit() {
        cocosJsEngineLoaded = true;
    }


    public void reportGameEnter() {
        // The load flag is one-shot: it is cleared before tracking, so the enter event fires only
        // on the first Cocos load.
        if (UserInfoSPManager.getInstance().isLoadCocos()) {
            UserInfoSPManager.getInstance().setLoadCocos(false);
            // 首次加载 Cocos 时上报游戏类型
            if (gameConfig.getRoomInfo() != null) {
                SensorsAnalyticsUitl.trackEnterGame(this, String.valueOf(gameConfig.getRoomInfo().getGameType()));
            }
        }
        String matchId = null;
        if (gameConfig != null && gameConfig.getMatchInfo() != null) {
            matchId = gameConfig.getMatchInfo().getMatchId();
        }
        String gameTypeId = null;
        String obj = null;
        String gameName = null;
        if (gameConfig != null && gameConfig.getGameConf() != null) {
            gameTypeId = gameConfig.getGameConf().getGameTypeId();
            gameName = gameConfig.getGameConf().getGameName();
            // The subtype comes from the game config string when that is non-empty, then from the
            // room info, then "0". An empty config subtype with room subtype 3 gives "3". Without
            // gameConf it stays null.
            if (TextUtils.isEmpty(gameConfig.getGameConf().getSubType())) {
                if (gameConfig.getRoomInfo() != null) {
                    obj = String.valueOf(gameConfig.getRoomInfo().getSubType());
                } else {
                    obj = "0";
                }
            } else {
                obj = gameConfig.getGameConf().getSubType();
            }
        }
        String topic = null;
        if (gameConfig != null && gameConfig.getMqttConf() != null) {
            topic = gameConfig.getMqttConf().getTopic();
        }

        startCocosGame(gameName, gameMode, groupName, UserInfoSPManager.getInstance()
                .getRoomId(), soundOn, topic, matchId, gameTypeId, obj);
    }

    protected void notifyRoomChat(final String roomChatkey, final Object roomChatValue) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A JSONException leaves the object empty, so JS then receives "{}".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(roomChatkey, roomChatValue);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                notifyJs("COCOS_ROOM_CHAT", jsonObject.toString());
            }
        });
    }

    public void postHttpForm(String path, final String sign, String params) {
        try {
            // Params must be a flat JSON object of strings. A parse failure lands in the outer
            // catch, so JS never gets a reply for this sign.
            Map<String, String> paramsMap = gson.fromJson(params, new TypeToken<Map<String, String>>() {
            }.getType());

            OkHttpClient okHttpClient = WBHttp.getInstance().getDefaultOkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();

            if (paramsMap != null) {
                Iterator<Map.Entry<String, String>> entryIterator = paramsMap.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<String, String> entry = entryIterator.next();
                    // Entries with a null key or value are dropped instead of failing the whole
                    // form.
                    if (entry.getKey() != null && entry.getValue() != null)
                        builder.add(entry.getKey(), entry.getValue());
                }
            }
            // Always appended last, so a caller param with the same name does not replace it; both
            // are sent.
            builder.add("__httpFrom_", "cocos");
            Request request = new Request.Builder().url("https://" + Config.getHttpDomain() + "/" + path).post(builder.build()).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    sendHttpFailure(sign);
                    CrashLogUtil.recordException(e);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("sign", sign);
                            jsonObject.put("data", response.body().string());
                            final JSONObject finalJsonObject = jsonObject;
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyJs("HTTP_RESPONSE", finalJsonObject.toString());
                                }
                            });
                        } catch (JSONException e) {
                            CrashLogUtil.recordException(e);
                        }
                    } else {
                        // Non-2xx responses and network failures report the same way, by sign
                        // only.
                        sendHttpFailure(sign);
                    }
                }
            });
        } catch (Exception e) {
            WBLogger.e(e);
            CrashLogUtil.recordException(e);
        }

    }

    public void sendMqttMessage(String topic, String cmd, String body, String roomId) {
        WBLogger.d("sendMqttPtMessage:topic:" + topic + "\nmessage:" + body + "\nroomId:" + roomId);
        // The message is tagged with the activity's roomId field, not with the roomId argument,
        // which is only logged.
        GzipMqttMessage gzipMqttMessage = new GzipMqttMessage(topic, cmd, body, this.roomId);
        if (mqttConnection != null) {
            // The topic is sent with the user topic prefix added; nothing is published while there
            // is no connection.
            mqttConnection.publish(MqttManager.getUserTopicPrefix() + topic, gzipMqttMessage);
        }
        try {
            // An "addfriend" body is tracked only when the game type id is non-empty, and the body
            // must be JSON with a "uid" key.
            if (!TextUtils.isEmpty(gzipMqttMessage.getCmd()) && TextUtils.equals(gzipMqttMessage.getCmd(), "addfriend")) {
                JSONObject jobj = new JSONObject(gzipMqttMessage.getBody());
                String _uid = jobj.optString("uid");
                String gameTypeId;
                if (gameConfig != null && gameConfig.getGameConf() != null && !TextUtils.isEmpty(gameConfig.getGameConf().getGameTypeId())) {
                    gameTypeId = gameConfig.getGameConf().getGameTypeId();
                    SensorsAnalyticsUitl.trackAddFriend(this, "room", _uid, gameTypeId, "", "");
                }
            }
            // 存储用户当前房间请求语音的状态
            JSONObject jsonObject = new JSONObject(gzipMqttMessage.getBody());
            if (jsonObject.has("soundState")) {
                // The soundState value is stored in inviteRoomId.
                inviteRoomId = jsonObject.optString("soundState");
                WBLogger.d("=========soundState=======" + inviteRoomId);
            }
            if (jsonObject.has("micState")) {
                micState = jsonObject.optString("micState");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private String inviteRoomId;
    private String micState;

    @Override
    public void acceptCallback(String textCount, String callbackJson, Bundle data) {
        if (!TextUtils.isEmpty(textCount)) {
            getMoneyCount(data.getString("uid"), textCount);
            // The Handler binds to the calling thread's looper. The keyboard is hidden 200 ms
            // later, after the dialog has handled the input. data must be non-null when textCount
            // is set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EmojiKeyboardUtils.hideSoftKeyboard(CocosGameActivity.this);
                }
            }, 200);
        }
    }

    public void addFriend(String uid, String source) {
        if (gameConfig != null) {
            // A UGC action of 1 sends the request to the server; any other value sends an
            // "addfriend" MQTT message to the room's c2s topic. Both paths need gameConf and
            // mqttConf to be non-null.
            if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                int subType = 0;
                if (gameConfig.getRoomInfo() != null) {
                    subType = gameConfig.getRoomInfo().getSubType();
                }
                // A non-zero joinSubType overrides the room's subtype. Room subtype 2 with
                // joinSubType 5 gives 5; with joinSubType 0 it gives 2.
                int joinSub = joinSubType;
                if (joinSub != 0) {
                    subType = joinSub;
                }
                FriendService.getInstance().requestAddFriendFromRoom(uid, isMiniGame() ? "miniGame" : "game", source, roomId, gameConfig.getGameConf().getGameTypeId(), subType, channelId,
                        gameConfig.getMqttConf().getBizType(),
                        AddFriendWithBlackNameUtils.createErrorCallback(this, uid));
            } else {
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()),
                        "addfriend",
                        RoomUtils.buildUserGameJson(uid, gameConfig.getGameConf().getGameName()), gameConfig);
            }
        }
    }

    public void queryAbTestConfig(String abTestKey) {
        String abTestValue = ABTest.getInstance().getConfig(abTestKey);

        Map<String, Object> map = new HashMap<>();
        // result is 1 whenever any value exists for the key. data is the parsed value, or an empty
        // object when parsing yields null.
        map.put("result", abTestValue == null ? 0 : 1);
        Object jsonResult = parseJson(abTestValue);
        map.put("data", (jsonResult == null ? WBGson.getGson().fromJson("{}", Object.class) : jsonResult));
        notifyJs("COCOS_GETABTESTCONFIG_RESULT", WBGson.getGson().toJson(map));
    }

    private int audioProfile;
    private int audioScenario;
    private String audioSign;

    public void fetchAudioProfile(String gameTypeId, final String sign) {
        Subscription subscribe = AppApiServiceProvider.getApiService().getAudioProfile(gameTypeId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioProfileBean>() {
                    @Override
                    protected void onFail(int code, String message, AudioProfileBean data) {
                        // joinSWChannel runs on success, failure and exception alike, so joining
                        // is never blocked by this request. On failure the earlier profile,
                        // scenario and sign are kept.
                        joinSWChannel();
                    }

                    @Override
                    protected void onSuccess(AudioProfileBean data, String message) {
                        // Profile and scenario are clamped to 0..5; anything outside, such as 7 or
                        // -1, becomes 0.
                        if (data.profile > 5 || data.profile < 0) {
                            data.profile = 0;
                        }

                        if (data.scenario > 5 || data.scenario < 0) {
                            data.scenario = 0;
                        }

                        audioProfile = data.profile;
                        audioScenario = data.scenario;
                        audioSign = sign;

                        joinSWChannel();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        joinSWChannel();
                    }
                });
        // Added to the composite so it can be cancelled together with the other requests.
        subscriptions.add(subscribe);
    }

    public void enableTopicListening(String c2sTopic,String userTopic) {
        if(mqttConnection != null){
            // Subscribes to the prefixed c2s topic at QoS 0.
            String userTopic1 = MqttManager.getUserTopicPrefix() + c2sTopic;
            mqttConnection.subscribe(userTopic1,0);
        }
    }

    public void closeCard() {
        notifyUserInfoPanelClose();
    }

    public void closeGiftPanel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftManager.onGiftPanelClosed();
                // The danmaku layer is shown again only for input box styles 2 and 4.
                if (2 == gameConfig.getGameConf().getInputBoxStyle() || 4 == gameConfig.getGameConf().getInputBoxStyle()) {
                    danmakuLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void closeUserInfoPanel() {
        closeCard();
    }

    public void queryBatchFriends(final String idx, final String count) {
        try {
            // Non-numeric input throws here and is swallowed, so JS gets no callback. A negative
            // index or a count of 0 also gets no callback.
            int sIdx = Integer.parseInt(idx);
            int pageCount = Integer.parseInt(count);
            if (sIdx >= 0 && pageCount > 0) {
                FriendService.getInstance().queryFriendPageJson(sIdx, pageCount, new DBResultCallback<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // On a database error JS is still notified, with null data.
                        notifyJs("COCOS_ON_GET_BATCH_FRIEND", null);
                    }

                    @Override
                    public void onNext(String data) {
                        notifyJs("COCOS_ON_GET_BATCH_FRIEND", data);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ensureTopicSubscribed(String c2sTopic, String userTopic) {
        if(mqttConnection != null){
            String userTopic1 = MqttManager.getUserTopicPrefix() + c2sTopic;
            mqttConnection.subscribe(userTopic1,0);
        }
    }

    public void unsubscribeRoomTopic(String c2sTopic, String userTopic) {
        if(mqttConnection != null){
            mqttConnection.unsubscribe(MqttManager.getUserTopicPrefix()+ c2sTopic);
        }
    }

    public void unsubscribeGameTopic(String c2sTopic, String userTopic) {
        if(mqttConnection != null){
            mqttConnection.unsubscribe(MqttManager.getUserTopicPrefix()+ c2sTopic);
        }
    }

    public void getDanmakuConfig() {
        if(mqttConnection != null){
            String topic = gameConfig.getMqttConf().getTopic();
            // The same game publish topic is both the message topic and the publish target, with
            // an empty body.
            GzipMqttMessage gzipMqttMessage = new GzipMqttMessage(MqttManager.getGamePublishTopic(topic), "barrageClientConf", null);
            mqttConnection.publish(MqttManager.getGamePublishTopic(topic), gzipMqttMessage);
        }
    }

    public void getMoneyCount(final String uid, final String giftPrice) {
        Subscription sendRoseSubscription = AppApiServiceProvider.getApiService().getSendRoseInfo(UserInfoSPManager.getInstance().getUserId(), giftPrice)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<SendRoseInfo>() {
                    @Override
                    protected void onSuccess(SendRoseInfo data, String message) {
                        // canSend 1 sends at once, 0 asks for confirmation in a dialog, and any
                        // other value only shows the server message. Failures are silent.
                        if (data != null) {
                            if (data.canSend == 1) {
                                sendRose(uid, giftPrice);
                            } else if (data.canSend == 0) {
                                showRoseDialog(data.msg, uid, giftPrice);
                            } else {
                                ToastManager.show(data.msg);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errCode, String message, SendRoseInfo data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });

        subscriptions.add(sendRoseSubscription);

    }
}
