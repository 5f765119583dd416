package com.zalvotec.who.activity;
import android.Manifest;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.bean.CocosShowKeyboardBodyBean;
import com.zalvotec.common.util.VolumeUtil;
import com.zalvotec.model.WolfWinBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.AppOnceEventSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.game.CocosFileUtils;
import com.zalvotec.sdk.psm.game.event.SoundOnEvent;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.anim.CocosLoadingLayout;

import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscriber;
import rx.functions.Func1;

@RuntimePermissions
@Route(path = "/cocosgame/enter")
public class CocosGameActivity extends Cocos2dxActivity implements CompoundButton.OnCheckedChangeListener, IMqttMessageReceiver ,DialogFragmentCallback , IDialogViewClickListener, KeyboardHandler.OnKeyboardHandlerListener, SendMessageListener,MessageObserver, IRedpacketViewUserInfo
        , GiftManagerCallback, ShowDanmakuListener{

    private final static int DEFAULT_REQUEST_CODE = 100;
    private boolean isCheckPermission;//是否开启了权限检查
    public static String TAG = "CocosGameActivity";
    private CocosLoadingLayout loadingLayout;
    private V2GameConfig gameConfig;
    String roomId;
    private Handler handler;
    KeyboardHandler keyboardHandler;
    private final Gson gson = WBGson.getGson();
    int bizType2 = -1;
    private boolean isReady;
    private long lastChatTime;
    private String lastMessage;
    private boolean isMuted;
    private String voiceOpenedState;
    private Map<Integer,Integer> bizTypeMap ;
    private FrameLayout chatFrame;
    private RelativeLayout danmakuLayout;
    private String emptyText = "";
    private int liveMode = -1;


    private boolean isRegistered = false;
    private WBLiveEngine liveEngine;
    /**
     * Final, so tasks queued before a join stay attached to the handler the engine was given.
     */
    private final MWBRtcEventHandler rtcEventHandler = new MWBRtcEventHandler();


    /**
     * Picks the biz type into bizType2, with -1 meaning none. New-style configs take it straight
     * from mqttConf. Others first look it up in the stored map by gameTypeId, and fall back to
     * mqttConf only for values above 2.
     */
    public void resolveBizType() {
        if (gameConfig != null && gameConfig.isNew()) {
            if (gameConfig.getMqttConf() != null) {
                bizType2 = gameConfig.getMqttConf().getBizType();
            } else {
                bizType2 = -1;
            }
        } else {
            String bizTypeMapStr = AppInfoSPManager.getInstance().getBizTypeMapJson();
            // Gson gives null for a null or empty stored string, which the null check below relies
            // on.
            bizTypeMap = gson.fromJson(bizTypeMapStr, new TypeToken<Map<Integer, Integer>>() {
            }.getType());
            if (bizTypeMap != null && bizTypeMap.size() > 0 && gameConfig != null && gameConfig.getGameConf() != null && !TextUtils.isEmpty(gameConfig.getGameConf().getGameTypeId())) {
                // gameTypeId must be numeric, or Integer.parseInt throws NumberFormatException. If
                // the stored map is {"12":5} and gameTypeId is "12", bizType2 becomes 5.
                if (bizTypeMap.containsKey(Integer.parseInt(gameConfig.getGameConf().getGameTypeId()))) {
                    bizType2 = bizTypeMap.get(Integer.parseInt(gameConfig.getGameConf().getGameTypeId()));
                    return;
                }
            }
            // Reached when the map has no entry for the game. An mqtt bizType of 2 or less is
            // treated as unset, so 2 gives -1 while 3 gives 3.
            if (gameConfig != null && gameConfig.getMqttConf() != null && gameConfig.getMqttConf().getBizType() > 2) {
                bizType2 = gameConfig.getMqttConf().getBizType();
            } else {
                bizType2 = -1;
            }
        }
    }


    public boolean isGameShown() {
        // A missing config counts as shown. Only hiddenAt equal to 1 hides the game.
        return gameConfig == null || gameConfig.getGameConf() == null
                || gameConfig.getGameConf().getHiddenAt() != 1;
    }

    protected void sendSaveFileResult(final String filePath, final String cdnPath, final String result) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("filePath", filePath);
                    jsonObject.put("cdnPath", cdnPath);
                    jsonObject.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyJs("COCOS_SAVE_FILE_TO_CDN_RESULT", jsonObject.toString());
            }
        });
    }


    protected void startCocosGame(final String gameName, final String uid, final String avatar, final String roomId,
                                  final boolean soundOn, final String mqttTopic, final String matchId, final String gameTypeId
            , final String gameSubTypeId) {
        WBLogger.d("gameName : " + gameName);
        WBLogger.d("TEST----gagmestartt--roomid : " + roomId);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> sounSwitchMap = VolumeUtil.saveVolumeSettings(CocosGameActivity.this);
                Map<String, Object> params = new HashMap<>();
                params.put("cocosResPath", CocosFileUtils.baseDir);
                params.put("gameName", gameName);
                params.put("uid", uid);
                params.put("avatar", avatar);
                // roomId and soundOn are sent only together, and only when a room is given.
                if (roomId != null) {
                    params.put("roomId", roomId);
                    params.put("soundOn", soundOn ? "1" : "0");
                }
                params.put("mqttTopic", mqttTopic);
                params.put("ext", UserInfoSPManager.getInstance().getCocosExt());
                params.put("notch", ThemeUtil.hasNotch(CocosGameActivity.this) ? "1" : "0");
                if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getCocosToUid())) {
                    params.put("toUid", UserInfoSPManager.getInstance().getCocosToUid());
                }
                params.put("matchId", matchId);
                params.put("platformVersion", "100426");
                params.put("gameTypeId", gameTypeId);
                params.put("gameSubTypeId", gameSubTypeId);
                // Merged last, so any volume keys here override earlier entries with the same
                // name.
                params.putAll(sounSwitchMap);
                String dependPluginList = UserInfoSPManager.getInstance().getDependPluginList();
                if (dependPluginList != null && dependPluginList.length() > 0) {
                    //这里只取一次
                    UserInfoSPManager.getInstance().setDependPluginList("");
                    params.put("dependPluginList", WBGson.getGson().fromJson(dependPluginList, List.class));
                }
                String onceData = AppOnceEventSPManager.getInstance().getCocosLogConfig();
                if (!TextUtils.isEmpty(onceData)) {
                    // The one-shot log config turns on tagged logging. "open" must be true and
                    // "tag" present, or isReady ends false through the JSONException path. The
                    // window closes at "endtime" in epoch milliseconds.
                    try {
                        JSONObject obj = new JSONObject(onceData);
                        isReady = obj.getBoolean("open");
                        if (isReady) {
                            lastMessage = obj.getString("tag");
                            if (lastMessage == null) {
                                isReady = false;
                            } else {
                                // optLong yields 0 when "endtime" is absent. The window is then
                                // already over, and the first log message clears isReady.
                                lastChatTime = obj.optLong("endtime");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isReady = false;
                    }
                }
                params.put("logOpen", isReady);
                if (gameConfig != null && gameConfig.getGameConf() != null) {
                    params.put("orientation", String.valueOf(gameConfig.getGameConf().getIsHorizontalScreen()));
                    // hostPort and ticket go to JS only when nativeNotConnect is 1 and an mqtt
                    // config exists.
                    if (gameConfig.getGameConf().getNativeNotConnect() == 1 && gameConfig.getMqttConf() != null) {
                        params.put("hostPort", WBGson.getGson().toJson(gameConfig.getMqttConf()));
                        params.put("ticket", UserInfoSPManager.getInstance().getTicket());
                    }
                }
                params.put("hostUrl", AppInfoSPManager.getInstance().getHostUrl());
                params.put("isTest", !AppInfoSPManager.getInstance().isReleaseEnv());
                String content = WBGson.getGson().toJson(params);
                // keep the ticket out of the log
                Map<String, Object> logParams = new HashMap<>(params);
                logParams.remove("ticket");
                WBLogger.d("TEST----cocosGameStart content:" + WBGson.getGson().toJson(logParams));
                notifyJs("COCOS_GAME_START", content);
            }
        });
    }

    public void showInputBox() {
        // Styles 2 and 4 show the danmaku layout. gameConfig and its game conf must not be null.
        if (2 == gameConfig.getGameConf().getInputBoxStyle() || 4 ==gameConfig.getGameConf().getInputBoxStyle()) {
            danmakuLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSend(String content, final int flag) {
        // Empty content leaves the keyboard open with its input kept. With any non-empty content,
        // the keyboard is cleared and dismissed even for flags other than 0, 1 and 2, which send
        // nothing.
        if (!TextUtils.isEmpty(content)) {
            if (flag == 0) {
                // Flag 0 sends a normal chat message. Flag 1 passes typed text to the game, and
                // flag 2 answers a keyboard request with channel 2.
                if (gameConfig != null) {
                    sendChatMessage(this, content, keyboardHandler.getDisplayType());
                }
            } else if (flag == 1) {
                final JSONObject chatRust = new JSONObject();
                try {
                    chatRust.put("text", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyJs("COCOS_GAME_KEYBOARD_INPUT", chatRust.toString());
                    }
                });
            } else if (flag == 2) {
                final JSONObject chatRust = new JSONObject();
                try {
                    chatRust.put("channel", flag);
                    JSONObject bodyRust = new JSONObject();
                    // The uid comes from the tag set by showCocosKeyboard. If the last tag is not
                    // a CocosShowKeyboardBodyBean, the body carries only content.
                    if (keyboardHandler != null && keyboardHandler.getTag() != null && keyboardHandler.getTag() instanceof CocosShowKeyboardBodyBean) {
                        bodyRust.put("uid", ((CocosShowKeyboardBodyBean) keyboardHandler.getTag()).getUid());
                    }
                    bodyRust.put("content", content);
                    chatRust.put("body", bodyRust);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        notifyJs("COCOS_GET_KEYBOARD_RES", chatRust.toString());
                    }
                });

            }
            keyboardHandler.clearInput();
            keyboardHandler.dismiss();
        }
    }

    protected void stopCocosGame() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyJs("COCOS_GAME_STOP", "{}");
            }
        });
    }


    public void setLiveVoiceBanAll(final boolean mute) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until initLiveVoice has created the engine. The same applies to the
                // other voice calls.
                if (liveEngine != null) {
                    WBLogger.d("======liveVoiceBanAll=========");
                    liveEngine.muteAllRemoteAudio(mute);
                }
            }
        });
    }

    public void setKeyboardType(int keyboardType) {
        if (keyboardHandler != null) {
            keyboardHandler.setDisplayType(keyboardType);
        }
    }

    // 选取邀请目标
    public void selectInviteTarget() {
        loadingLayout.hide();
        String onceDataJson = UserInfoSPManager.getInstance().getCocosExt();
        if (!TextUtils.isEmpty(onceDataJson)) {
            try {
                JSONObject onceData = new JSONObject(UserInfoSPManager.getInstance().getCocosExt());
                // A group target, which needs both groupId and chId, wins over invite_uid. Neither
                // key means no event is posted.
                if (onceData.has("groupId") && onceData.has("chId")) {
                    Group group = new Group();
                    group.setId(onceData.getLong("groupId"));
                    group.setChId(onceData.getLong("chId"));
                    EventBus.getDefault().post(new SelectUserEvent(3, group));
                } else if (onceData.has("invite_uid")) {
                    String uid = onceData.getString("invite_uid");
                    EventBus.getDefault().post(new SelectUserEvent(1, uid));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    public void setLiveVoiceBanByUid(final int uid, final boolean mute) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (liveEngine != null) {
                    WBLogger.d("======liveVoiceBanByUid=========");
                    liveEngine.muteRemoteAudio(uid, mute);
                }
            }
        });
    }

    public void logCocosMessage(JsonElement msg) {
        if (msg == null) {
            return;
        }
        String content = null;
        String level = null;
        // msg must be a JSON object, or getAsJsonObject throws. A message without logInfo is
        // dropped.
        JsonObject msgObj = msg.getAsJsonObject();
        if (msgObj.has("logInfo")) {
            content = msgObj.get("logInfo").getAsString();
        }

        if (content == null) {
            return;
        }

        // Inside the window, messages starting with the tag are written at once and skip the
        // normal cocos log. The first message seen after endtime switches the window off for good.
        if (isReady) {
            if (System.currentTimeMillis() < lastChatTime) {
                if (content.startsWith(lastMessage)) {
                    WBLogger.logImmediately(Log.DEBUG, "cocos", null, content);
                    return;
                }
            } else {
                isReady = false;
            }
        }
        if (msgObj.has("logLevel")) {
            level = msgObj.get("logLevel").getAsString();
        }
        // Only "error" or "fatal", in any case, mark the cocos log as an error.
        if (level != null && (level.equalsIgnoreCase("error") || level.equalsIgnoreCase("fatal"))) {
            WBLogger.logCocos(content, true);
        } else {
            WBLogger.logCocos(content, false);
        }
        WBLogger.d(TAG,"==ssss=="+content);
    }


    public void reconnectVoice(final String uid) {
        if (isRegistered) {
            return;
        }
        // Leaves using emptyText as the room id before rejoining with the liveMode saved by the
        // last initLiveVoice.
        leaveLiveRoom(emptyText);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the 2000 ms delay because registration may have finished in
                // the meantime.
                if (isRegistered) {
                    return;
                }
                initLiveVoice(uid, liveMode);
            }
        }, 2000);
    }


    public void openRouteUri(final String uri) {
        // Hybrid uris get the current roomId bound as an argument before the route opens. Every
        // uri is opened.
        if (WebViewArgumentsManager.isHybridUri(uri)) {
            if (!TextUtils.isEmpty(roomId)) {
                WebViewArgumentsManager.getInstance().putArgument("roomId", roomId);
            }
            WebViewArgumentsManager.getInstance().bindUri(uri);
        }
        WBRouter.open(CocosGameActivity.this, uri);
    }

    public void setLiveMicEnabled(final boolean enable) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    if (!PermissionUtils.hasSelfPermissions(CocosGameActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        WBLogger.d("TEST----isCheckPermission:" + isCheckPermission);
                        // Permission is requested only while isCheckPermission is still false, so
                        // repeated enable calls do not stack requests.
                        if (!isCheckPermission) {
                            isCheckPermission = true;
                            CocosGameActivityPermissionsDispatcher.showVoiceWithPermissionCheck(CocosGameActivity.this);
                        }
                    } else {
                        // With permission already held, voice UI is shown only when not muted.
                        // Disabling skips the permission path entirely.
                        if (!isMuted) {
                            showVoice();
                        }
                    }
                }
                if (liveEngine != null) {
                    WBLogger.d("======liveVoiceEnableMic=========");
                    if (liveEngine.isJoined()) {
                        WBLogger.w("joined room,enableLocalMic:" + enable);
                        liveEngine.enableLocalMic(enable);
                    } else {
                        WBLogger.w("not joined room,save task and run after join");
                        // When the engine has not joined yet, the mic change is queued on
                        // rtcEventHandler to run after joining. It checks liveEngine again because
                        // the engine may be gone by then.
                        rtcEventHandler.addPendingTask(new Runnable() {
                            @Override
                            public void run() {
                                if (liveEngine != null) {
                                    liveEngine.enableLocalMic(enable);
                                }
                            }
                        });

                    }

                }
            }
        });

    }

    /**
     * 分享分榜
     *
     */
    public void shareWolfWinImage(@NonNull final String wolfWinJson) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                WolfWinBean wolfWinBean = WBGson.getGson().fromJson(wolfWinJson, WolfWinBean.class);
                // gameConfig and its game conf must be set before sharing.
                AppApiServiceProvider.getApiService().getShareTemplate(UserInfoSPManager.getInstance().getUid(), gameConfig.getGameConf().getGameTypeId(),wolfWinBean.getTemplateName())
                        .map(new Func1<HttpResult<JsonObject>, Bitmap>() {
                            @Override
                            public Bitmap call(HttpResult<JsonObject> result) {
                                try {
                                    return createShareBitmap(result.getData().get("ui").getAsString(), wolfWinBean.getAvatarUrl(),
                                            UserInfoSPManager.getInstance().getRoomId(), wolfWinBean.getWinRate(), wolfWinBean.getRoomInfo());

                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // A failed bitmap build yields null, which still reaches onNext.
                                // Request errors end in the empty onError.
                                return null;
                            }
                        }).compose(RxUtil.<Bitmap>ioToMainTransformer()).subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {

                        createImageShareDialog(bitmap).show(getSupportFragmentManager(), "cocos game image share");

                    }
                });
            }
        });


    }


    /**
     * 跟踪cocos event
     *
     * @param params map
     */
    public void trackCocosEvent(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        SensorsAnalyticsUitl.trackEvent(this, "cocosEvent", params);

    }

    public void initLiveVoice(final String uid, final int interval) {
        // Saved so reconnectVoice can rejoin with the same mode.
        liveMode = interval;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // voiceType prefers the room info and falls back to match info. It is only logged
                // here.
                String voiceType = gameConfig.getRoomInfo() != null
                        ? gameConfig.getRoomInfo().getVoiceType()
                        : gameConfig.getMatchInfo().getVoiceType();
                // The engine is set up and the event handler added only once. Later calls just
                // join the channel again.
                if (liveEngine == null) {
                    WBLogger.d("=======voiceType=======" + voiceType);
                    liveEngine = WBLiveEngine.getInstance();
                    liveEngine.setMode(0).init();
                    liveEngine.addEventHandler(rtcEventHandler);
                }
                joinLiveChannel(gameConfig.getGameConf().getGameTypeId(), uid);
            }
        });
    }

    public void showCocosKeyboard(final int channel, final boolean clearInput, final CocosShowKeyboardBodyBean body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyboardHandler.attachTo(chatFrame);
                if (clearInput) {
                    keyboardHandler.clearInput();
                }
                keyboardHandler.setChannel(channel);
                // Hint and tag change only when a placeholder is given. Otherwise the previous tag
                // stays and is still read by onSend.
                if (body != null && !TextUtils.isEmpty(body.getPlaceHolder())) {
                    keyboardHandler.setHint(body.getPlaceHolder());
                    keyboardHandler.setTag(body);
                }
            }
        });
    }

    protected void sendChatSelectorResult(final String targetId, final int selectType) {
        // -1 means nothing was selected and nothing is sent. Types other than 1 and 2 send an
        // empty object.
        if (selectType == -1) {
            return;
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (selectType == 1) {
                        jsonObject.put("uid", targetId);
                    } else if (selectType == 2) {
                        jsonObject.put("groupId", targetId);
                    }
                    notifyJs("COCOS_CHAT_SELECTOR_RESULT", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void leaveLiveRoom(String roomId) {
        if (liveEngine != null) {
            liveEngine.leaveRoom(roomId);
        }
    }

    public void onKeyboardShown(final boolean shown) {
        WBLogger.d("showKeyboard : %s", Boolean.valueOf(shown));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In style 2 the forbid-speak view hides while the keyboard is up and returns when
                // it closes.
                if (gameConfig != null && 2 == gameConfig.getGameConf().getInputBoxStyle() && danmakuLayout != null) {
                    danmakuLayout.findViewById(com.zalvotec.who.R.id.forbid_speak_layout)
                            .setVisibility(shown ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    //cocos 音效通道
    public void applyRoomSoundSwitch(int liveSwitch, int liveVol, int musicSwitch, int musicVol, int effectSwitch) {
        WBLogger.i("cocosRoomSounSwitch:\n" +
                "liveSwitch:" + liveSwitch + "\n" +
                "liveVol:" + liveVol + "\n" +
                "musicSwitch:" + musicSwitch + "\n" +
                "musicVol:" + musicVol, "\neffectSwitch:" + effectSwitch);
        VolumeUtil.setMusicVolume(this, musicSwitch, musicVol);
        VolumeUtil.setCallVolume(this, liveSwitch, liveVol);
        // An effectSwitch of 0 turns effects off, and any other value turns them on.
        if (effectSwitch == 0) {
            EventBus.getDefault().post(new SoundOnEvent(false));
        } else {
            EventBus.getDefault().post(new SoundOnEvent(true));
        }
    }

    public void handleLiveVoiceEvent(Map<String, String> customMap) {
        WBLogger.d("======liveVoice=========");
        final String roomId = customMap.get("roomId");
        String status = customMap.get("liveVoiceOpened");
        // Only the exact value "1" opens voice. Missing or any other value leaves the room whether
        // or not this is a mini game.
        if (TextUtils.isEmpty(status) || !TextUtils.equals(status, "1")) {
            WBLogger.d("======liveVoice2=========");
            if (isMiniGame()) {
                RxBus.get().post(new CocosVoiceEvent(roomId, false, false));
            }
            leaveLiveRoom(roomId);
        } else {
            WBLogger.d("======liveVoice1=========");
            if (isMiniGame()) {
                voiceOpenedState = String.valueOf(1);
                // Opening only posts the event here. The channel join itself happens through
                // initLiveVoice.
                RxBus.get().post(new CocosVoiceEvent(true, roomId));
            }
        }
    }

    public void startRoomGame(String roomId) {
        // -1 is passed for both trailing arguments.
        showPlayGameSettingDialog(roomId, -1, -1);
    }
}
