package com.zalvotec.who.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.Room;
import com.zalvotec.common.util.VolumeUtil;
import com.zalvotec.model.SendRoseAndChooseMusicModel;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.ConnectStatusEvent;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.GameInviteInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.bean.InviteFriendBean;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.event.SoundOnEvent;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.listener.ShowDanmakuListener;
import com.zalvotec.sdk.psm.hybrid.event.CocosTextToListEvent;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;
import com.zalvotec.sdk.psm.msgpanel.event.InputPanelEvent;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.psm.redpacket.IRedpacketViewUserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voice.wbrtc.WBRtcEventHandler;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.event.FollowEvent;
import com.zalvotec.who.event.GameInviteEvent;
import com.zalvotec.who.fragment.dialog.InviteFriendDialogFragment;
import com.zalvotec.who.friend.activity.GameInviteFriendListActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import permissions.dispatcher.RuntimePermissions;
import rx.subscriptions.CompositeSubscription;

/**
 * Entry screen for Cocos games, routed at "/cocosgame/enter". Game-side calls come in through the
 * public methods here. Bus events arrive through the onEventMainThread overloads, and replies go
 * back to the game with notifyJs.
 */
@Route(path = "/cocosgame/enter")
@RuntimePermissions
public class CocosGameActivity extends Cocos2dxActivity implements CompoundButton.OnCheckedChangeListener, IMqttMessageReceiver, DialogFragmentCallback, IDialogViewClickListener, KeyboardHandler.OnKeyboardHandlerListener,
        SendMessageListener, MessageObserver, IRedpacketViewUserInfo, GiftManagerCallback, ShowDanmakuListener {
    private static final int DEFAULT_REQUEST_CODE = 100;


    String roomId;
    private V2GameConfig gameConfig;
    private boolean soundOn;

    private DanmuConfig danmuConfig;
    private CocosChatBubble chatBubble;
    private long channelId;
    private int audioScenario;
    private WBLiveEngine liveEngine;
    private static CocosGameActivity instance;
    private InviteFriendDialogFragment inviteFriendDialog;
    Connection mqttConnection;
    Connection backupConnection;
    private String avatarUrl;
    private String liveHost;
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public boolean isResumed = false;
    private boolean isFollower;
    private SendPanel sendPanel;
    private Room.RoomInfo roomInfo;

    /**
     * Opens the invite list with request code 11003 rather than DEFAULT_REQUEST_CODE, so any
     * result handling has to match 11003.
     */
    public void openInviteFriendList(String params) {
        Intent inviteFriendIntent = new Intent(CocosGameActivity.this, GameInviteFriendListActivity.class);
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 1;
        config.source = 2;
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        inviteFriendIntent.putExtras(bundle);
        inviteFriendIntent.putExtra("tab_info", extractParameter(params));
        startActivityForResult(inviteFriendIntent, 11003);
    }

    /**
     * Reports each upload back to the game through sendSaveFileResult. Success sends code "0", and
     * a failure sends the HTTP status code as a string.
     */
    public void uploadFile(final String filePath, final String token) {
        QiniuUtils.upload(filePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String fileInfo) {
                String url = QiniuUtils.getUrl(fileInfo);
                sendSaveFileResult(filePath, url, "0");

            }

            @Override
            public void onFailure(ResponseInfo info) {
                // When the failure carries no ResponseInfo, nothing is reported to the game at
                // all.
                if (info != null) {
                    String code = "" + info.statusCode;
                    sendSaveFileResult(filePath, token, code);
                }

            }
        });

    }

    /**
     * Cocos2d-x runs its script engine on the GL thread, so the reply is posted there instead of
     * being sent from the calling thread.
     */
    protected void sendHttpResponse(final String json) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                notifyJs("HTTP_RESPONSE", json);
            }
        };
        runOnGLThread(runnable);
    }


    public void showInviteFriendDialog() {
        // Does nothing until gameConfig has been set.
        if (gameConfig != null) {
            inviteFriendDialog = InviteFriendDialogFragment.newInstance(gameConfig);
            inviteFriendDialog.show(getSupportFragmentManager(), "tag");
        }
    }

    /**
     * Events are matched by client handle. The primary handle comes from the game MQTT host and
     * port. Any other handle is checked only against the backup connection.
     */
    public void onEventMainThread(ConnectStatusEvent event) {
        if (TextUtils.equals(MqttManager.buildClientHandle(gameConfig.getMqttConf().getHost(), gameConfig.getMqttConf().getPort()), event.getClientHandle())) {
            switch (event.getConnectStatus()) {
                case CONNECTED:
                    onMqttStateChanged(true);
                    break;
                case DISCONNECT_ERROR:
                    onMqttStateChanged(false);
                    onMqttError();
                    break;
                case DISCONNECT_MANUAL:
                    onMqttStateChanged(false);
                    break;
                // Once reconnected, the connection's own retry loop is stopped. The game is then
                // told with a "reConnect" message, and the red packet list is fetched again.
                case RECONNECTED:
                    if (mqttConnection != null) {
                        mqttConnection.stopReConnect();
                    }
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "reConnect", null, gameConfig);
                    onMqttStateChanged(true);
                    getRedPackageList();
                    break;
                default:
                    break;
            }
        } else if (backupConnection != null && !TextUtils.isEmpty(liveHost) && !TextUtils.isEmpty(avatarUrl)) {

            // avatarUrl must hold a decimal integer here. Otherwise Integer.parseInt throws
            // NumberFormatException on the main thread.
            if (TextUtils.equals(MqttManager.buildClientHandle(liveHost, Integer.parseInt(avatarUrl)), event.getClientHandle())) {
                switch (event.getConnectStatus()) {
                    case CONNECTED:
                        // if you are already connected to native mode
                        if (!isNativeNotConnect()) {
                            switchConnection();
                        }
                        break;
                    case RECONNECTED:
                        // if you are already connected to native mode
                        if (!isNativeNotConnect()) {
                            switchConnection();
                        }
                        break;
                    // Any other backup status, such as a disconnect, only leads to
                    // disconnectPending when isNativeNotConnect() is false.
                    default:
                        if (!isNativeNotConnect()) {
                            disconnectPending();
                        }
                        break;
                }
            }
        }
    }

    /**
     * If ugcAction is 1, the rose goes through SendRoseAndChooseMusicModel with source "miniGame"
     * or "game". Any other value sends a "flower" game message over MQTT. Without gameConfig
     * nothing is sent.
     */
    public void sendRose(String uid, String count) {
        if (gameConfig != null) {
            if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
                if (isMiniGame()) {
                    SendRoseAndChooseMusicModel.sendRose(uid, count, roomId, gameConfig.getGameConf().getGameTypeId(), 0, channelId, gameConfig.getMqttConf().getBizType(), "miniGame");
                } else {
                    SendRoseAndChooseMusicModel.sendRose(uid, count, roomId, gameConfig.getGameConf().getGameTypeId(), 0, channelId, gameConfig.getMqttConf().getBizType(), "game");
                }
            } else {
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(gameConfig.getMqttConf().getTopic()), "flower", RoomUtils.buildTransferJson(uid, count, gameConfig.getGameConf().getGameName()), gameConfig);
            }
        }
    }

    /**
     * Danmaku config is requested only after a successful subscribe that includes the game topic,
     * and only while danmuConfig is still null.
     */
    public void onEventMainThread(MqttStateEvent event) {
        if (event.getAction() == ActionHandler.Action.SUBSCRIBE && event.getResult() == MqttEvent.RESULT.SUCCESS) {
            String[] subTopicArr = event.getToken().getTopics();
            for (String subTopic : subTopicArr) {
                WBLogger.d("MqttStateEvent topic:" + subTopic + "___" + MqttManager.getGameSubscribeTopic(gameConfig.getMqttConf().getTopic()));
                if (TextUtils.equals(subTopic, MqttManager.getGameSubscribeTopic(gameConfig.getMqttConf().getTopic())) && danmuConfig == null) {
                    getDanmakuConfig();
                    // Returns after the first matching topic, so one subscribe token triggers at
                    // most one request.
                    return;
                }
            }
        }
    }


    public void onEventMainThread(SelfAddFriendEvent event) {
        Friend friend = event.friend;
        if (friend == null) {
            return;
        }
        if (event.isAdd) {
            if (chatBubble != null)
                chatBubble.setUpdateMsg(friend);
        }
    }

    /**
     * Expects sendPanel to be set before this event arrives.
     */
    public void onEventMainThread(InputPanelEvent event) {
        if (gameConfig != null && 1 == gameConfig.getGameConf().getInputBoxStyle()) {
            sendPanel.setSpMetaData(gameConfig.getGameConf().getInputBoxConfig().getChatItems());
        }
        if (roomInfo != null) {
            // The string "false" and an empty value both mean "leave unset". Any other value must
            // parse as an integer, or Integer.valueOf throws NumberFormatException.
            if (!TextUtils.isEmpty(roomInfo.sendMsgFrequence) && !"false".equals(roomInfo.sendMsgFrequence)) {
                sendPanel.setMsgFrequence(Integer.valueOf(roomInfo.sendMsgFrequence));
            }
            if (!TextUtils.isEmpty(roomInfo.roomFuncSwitch) && !"false".equals(roomInfo.roomFuncSwitch)) {
                sendPanel.setRoomFuncSwitch(Integer.valueOf(roomInfo.roomFuncSwitch));
            }
        }
    }

    public void onUploadProgress(String file, String rate, String during) {

    }

    public void onMqttCommandReceived(String topic, String cmd, String message) {
    }

    /**
     * Expects roomInfo to be non-null. It keeps the local flag and roomInfo.isFollower in step.
     */
    public void onEventMainThread(FollowEvent event) {
        isFollower = event.isFollow();
        roomInfo.isFollower = isFollower;
    }

    @Override
    public void cancelCallback() {

    }

    public void onGameStart() {

    }

    public void showTipDialog(String title, String context, String btnText) {

    }

    public void onGameNameChanged(String gameName) {

    }

    @Override
    public void notifyUpdateMessage(MsgItem item) {

    }

    public void onGameNameUpdated(String gameName) {

    }

    /**
     * Both the on/off notification and the result of updateVolumeState are sent to the game, in
     * that order.
     */
    public void onEventMainThread(SoundOnEvent event) {
        this.soundOn = event.isSoundOn();
        if (soundOn) {
            notifySoundSwitchOn();
            notifySoundSwitch(VolumeUtil.updateVolumeState(CocosGameActivity.this, 4, 1));
        } else {
            notifySoundSwitchOff();
            notifySoundSwitch(VolumeUtil.updateVolumeState(CocosGameActivity.this, 4, 0));
        }
    }

    /**
     * Type 1 carries a bare userId, and type 2 carries a userInfo. Type 3 is a group invite, and
     * for it userId stays null. Type 2 is tracked when the user is chosen, while type 1 is tracked
     * only after the server accepts.
     */
    public void onEventMainThread(final SelectUserEvent event) {
        String userId = null;
        if (event.type == 1) {
            userId = event.userId;
        } else if (event.type == 2) {
            userId = event.userInfo.uid;
            SensorsAnalyticsUitl.trackInvite(this, "gameInvite", "inapp", "text", "0", roomInfo.gameType);
        }

        // Every type except 3, including unknown types with a null userId, goes to sendGameInvite.
        if (event.type != 3) {
            String cocosGameExt = UserInfoSPManager.getInstance().getCocosGameExt();
            subscriptions.add(AppApiServiceProvider.getApiService().sendGameInvite(userId, roomId, gameConfig.getGameConf().getGameTypeId(), UserInfoSPManager.getInstance().getUsername(), event.type, cocosGameExt)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<InviteFriendBean>() {
                        @Override
                        protected void onSuccess(InviteFriendBean datas, String message) {
                            // Only a type 1 invite is also sent as a chat message from this
                            // client. Type 2 just gets the toast.
                            if (event.type == 1) {
                                String userId = event.userId;
                                GameInviteInfo info = new GameInviteInfo();
                                info.roomId = datas.getRoomId();
                                info.gameInfoText = datas.getMessage();
                                info.gameIconUrl = datas.getImage();
                                info.senderUid = UserInfoSPManager.getInstance().getUserId();
                                WBMessage wbMsg = WBMessage.createMessage(info);
                                wbMsg.setTo(userId);
                                try {
                                    MqttChatModel.getInstance().handleChatMessage(wbMsg);
                                } catch (MqttInitException e) {
                                    e.printStackTrace();
                                }
                                SensorsAnalyticsUitl.trackInvite(CocosGameActivity.this, "gameInvite", "inapp", "text", "0", gameConfig.getGameConf().getGameTypeId());


                            }
                            ToastManager.show(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1421));
                        }

                        // Failures and exceptions are ignored, so no toast appears when an invite
                        // fails.
                        @Override
                        protected void onFail(int errorCode, String message, InviteFriendBean datas) {

                        }

                        @Override
                        protected void onException(Throwable e) {

                        }
                    }));
        } else {
            // The group id is sent as a string both to the server and as the message recipient.
            subscriptions.add(AppApiServiceProvider.getApiService().sendGroupGameInvite(userId, roomId, gameConfig.getGameConf().getGameTypeId(), String.valueOf(event.group.getId()))
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<InviteFriendBean>() {
                        @Override
                        protected void onSuccess(InviteFriendBean datas, String message) {
                            GameInviteInfo info = new GameInviteInfo();
                            info.roomId = datas.getRoomId();
                            info.gameInfoText = datas.getMessage();
                            info.gameIconUrl = datas.getImage();
                            info.senderUid = UserInfoSPManager.getInstance().getUserId();
                            WBMessage wbMsg = WBMessage.createGrpMeesage(info);
                            wbMsg.setTo(String.valueOf(event.group.getId()));
                            try {
                                MqttChatModel.getInstance().handleChatMessage(wbMsg);
                            } catch (MqttInitException e) {
                                e.printStackTrace();
                            }
                            SensorsAnalyticsUitl.trackInvite(CocosGameActivity.this, "gameInvite", "inapp", "text", "0", gameConfig.getGameConf().getGameTypeId());
                            // The toast text depends on whether the chosen group is the current
                            // one.
                            if (isCurrentGroup(event.group)) {
                                ToastManager.show(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1428));
                            } else {
                                ToastManager.show(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1421));
                            }
                        }

                        @Override
                        protected void onFail(int errorCode, String message, InviteFriendBean datas) {

                        }

                        @Override
                        protected void onException(Throwable e) {

                        }
                    }));
        }

    }


    /**
     * inviteType 1 opens the friend picker. Type 2 enters the room only for followers. Others get
     * a dialog whose single button just dismisses it.
     */
    public void onEventMainThread(GameInviteEvent event) {
        if (event.inviteType == 1) {
            IntentManager.startGameInviteFriendList(this);
        } else if (event.inviteType == 2) {

            if (isFollower) {
                IntentManager.enterGameRoom(this, roomId);
            } else {
                new AlertDialog.Builder(CocosGameActivity.this)
                        .setTitle(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1425))
                        .setMessage(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1426))
                        .setPositiveButton(WBContext.getAppContext().getString(com.zalvotec.who.R.string.app_str_auto_1427),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                }).show();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(CocosTextToListEvent event) {

    }

    @Override
    public boolean sendDanmuText(String text) {
        return true;
    }

    /**
     * setThreadPriority(int) applies to the calling thread. The priority is therefore set inside
     * the new thread, before the task runs, not on the thread that creates it.
     */
    private static class LowPriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            });
        }
    }

    /**
     * Forwards RTC engine callbacks to the game as JSON through notifyJs. It also keeps a queue of
     * tasks to run on the UI thread.
     */
    private class MWBRtcEventHandler extends WBRtcEventHandler {

        private ArrayList<Runnable> pendingTasks;

        @Override
        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers == null || speakers.length == 0) {
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Map<String, Map<String, Integer>> mMap = new HashMap<>();
                    Map map = new HashMap();
                    // only speakers louder than 30 are reported
                    for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                        if (speaker.volume > 30) {
                            map.put(String.valueOf(speaker.uid), speaker.volume);
                        }
                    }
                    // Nothing is sent when no speaker is above the threshold.
                    if (map.isEmpty()) {
                        return;
                    }
                    mMap.put("volumes", map);
                    // Volumes are dropped while the activity is not resumed.
                    if (CocosGameActivity.getActivityInstance().isResumed) {
                        notifyJs("COCOS_LIVE_VOICE_VOLUME", WBGson.getGson().toJson(mMap));
                    }

                }
            };

            // The runnable is posted through the static instance, not through this handler's
            // enclosing activity.
            instance.runOnGLThread(runnable);
        }

        @Override
        public void onConnectionLost() {

            // Audio scenario 3 gets the speakerphone switched back on after the loss.
            if (liveEngine != null && audioScenario == 3) {
                liveEngine.enableSpeakerphone(true);
            }
            // The game receives an empty JSON object, {}, as the join result.
            Map map = new HashMap();
            notifyJs("COCOS_LIVE_VOICE_JOIN_ROOM_RESULT", WBGson.getGson().toJson(map));

            // Only the first pending task runs and is removed per call. Any others wait for later
            // calls.
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                Iterator<Runnable> iterator = pendingTasks.iterator();
                if (iterator.hasNext()) {
                    runOnUiThread(iterator.next());
                    iterator.remove();
                }
            }
        }

        /**
         * Sends the room id as the quit result. Any queued tasks are dropped without running.
         */
        @Override
        public void onRtcStats(int totalDuration) {
            Map map = new HashMap();
            map.put("roomId", roomId);
            notifyJs("COCOS_LIVE_VOICE_QUIT_ROOM_RESULT", WBGson.getGson().toJson(map));
            if (pendingTasks != null) {
                this.pendingTasks = null;
            }
        }

        /**
         * The list is created lazily, so pendingTasks is null both before the first add and after
         * onRtcStats.
         */
        public void addPendingTask(Runnable runnable) {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(runnable);
        }

    }

}
