package com.zalvotec.who.activity;
import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.DailyTaskBean;
import com.zalvotec.bean.DailyTaskConfBean;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.TimeLimitModel;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.GiftGameRoomInfoBean;
import com.zalvotec.sdk.psm.gift.bean.GiftUserInfoBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativeGuessFragment;
import com.zalvotec.who.fragment.NativePaintChoiceWordFragment;
import com.zalvotec.who.fragment.NativePaintSaveTipsSwitchDialog;
import com.zalvotec.who.fragment.dialog.NativeGameChoiceWordDialogFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;

import de.greenrobot.event.EventBus;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver, NativeGameWatchUsersView.OnUpListener,
        NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener
        , MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {

    FragmentManager fragmentManager;
    String roomId;
    NativeGameRoomInfo roomInfo;
    // MQTT command -> names of the handler methods invoked by reflection
    Map<String, String[]> cmdToAction;
    @BindView(R.id.observer_num)
    TextView observerNum;
    @BindView(R.id.watch_icon)
    ImageView watchIcon;
    @BindView(R.id.watch_layout)
    NativeGameWatchUsersView watchLayout;
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    @BindView(R.id.daily_task_red_dot)
    View dailyTaskRedDot;
    @BindView(R.id.daily_task_layout)
    View dailyTaskLayout;

    NativeGuessFragment nativeGuessFragment;
    NativePaintChoiceWordFragment nativePaintChoiceWordFragment;

    NativeGameChoiceWordDialogFragment nativeGameChoiceWordDialogFragment;
    private boolean isShareFeed;

    private GiftManager giftManager;
    private ColorConfigBean colorConfigBean;

    private TimeHandle timeHandle;
    private int nativeTime = 0;
    private int currentStatue = 0;

    int bizType = -1;

    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();

    public boolean selfIsWatch = false;

    boolean isPause = false;
    boolean isPassBack = false;
    int currentSid = -1;
    int disConnectSid = -1;
    private int upCount = 0;
    private boolean isNotCanUp = false;
    private V2GameConfig v2GameConfig;
    private String gameTypeId = "101";
    private boolean isCheckPermission;


    boolean isRepaint = false;
    long channelId;

    private PermissionGuardDialog lastPermissionGuardDialog;


    private boolean isFirstIn = true;

    @Override
    public void onMessageArrived(String topic, MqttRevMessage message) {
        try {
            if (message != null && message.cmd != null) {
                // While isPassBack is set, every incoming command is dropped, not queued.
                if (!isPassBack) {
                    WBLogger.d("===mqttRevMessage===" + message);
                    String[] actions = cmdToAction.get(message.cmd);
                    if (WBBuildConfig.isDebugBuild() == true) {
                        WBLogger.d(message.cmd + " -> " + Arrays.toString(actions));
                    }
                    if (actions != null && actions.length > 0) {
                        for (String action : actions) {
                            try {
                                // Handlers are looked up by name among this class's own declared
                                // methods, so inherited methods are not found. A renamed handler
                                // is never called and no error is raised, because the failed
                                // lookup is only printed. The one-argument form taking the message
                                // is tried first; the no-argument form is the fallback.
                                Method method = NativeGameActivity.class.getDeclaredMethod(action, MqttRevMessage.class);
                                method.setAccessible(true);
                                method.invoke(this, message);
                            } catch (NoSuchMethodException e) {
                                try {
                                    Method method = NativeGameActivity.class.getDeclaredMethod(action);
                                    method.setAccessible(true);
                                    method.invoke(this);
                                } catch (NoSuchMethodException noMethodException) {
                                    // When neither signature exists, the action is skipped and the
                                    // loop moves to the next name.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception thrown inside a handler lands here. The remaining actions mapped to
            // the same command are then skipped for this message.
            e.printStackTrace();
            CrashLogUtil.recordException(e);
        }
    }

    public void parserChatMsg(String chatMsg) {
        ChatMessage chatMessage = gson.fromJson(chatMsg, ChatMessage.class);
        addChatMessage(chatMessage);
    }

    public void parserDescribe(MqttRevMessage revMessage) {
        ChatMessage chatMessage = gson.fromJson(revMessage.getBodyString(), ChatMessage.class);
        // Name, avatar and uid are replaced with cached values when the speaker is known.
        // Otherwise the message keeps its own fields.
        UserInfo userInfo = userInfoMap.get(chatMessage.getUid());
        if (userInfo != null) {
            chatMessage.setAvatarUrl(userInfo.avatarUrl);
            chatMessage.setUsername(userInfo.name);
            chatMessage.setUid(userInfo.uid);
        }

        // Descriptions appear only in text guess mode. They are dropped in voice guess mode and in
        // other games.
        if (isGuess() && !isGuessVoice()) {
            if (nativeGuessFragment != null && nativeGuessFragment.isAdded()) {
                nativeGuessFragment.addMessage(chatMessage);
            }
        }
    }


    public void parserDailyRewardConfig(MqttRevMessage revMessage) {
        DailyTaskConfBean config = revMessage.getBody(DailyTaskConfBean.class);
        if (config != null) {
            // State 0 hides the entry. State 1 shows it without the red dot, and state 2 shows it
            // with the dot. Any other value hides it. A null body leaves the current state
            // untouched.
            if (config.getState() == 0) {
                dailyTaskLayout.setVisibility(View.GONE);
            } else if (config.getState() == 1) {
                dailyTaskLayout.setVisibility(View.VISIBLE);
                dailyTaskRedDot.setVisibility(View.GONE);
            } else if (config.getState() == 2) {
                dailyTaskLayout.setVisibility(View.VISIBLE);
                dailyTaskRedDot.setVisibility(View.VISIBLE);
            } else {
                dailyTaskLayout.setVisibility(View.GONE);
            }
        }
    }

    public void parserDailyRewardTask(MqttRevMessage revMessage) {
        DailyTaskBean taskBean = revMessage.getBody(DailyTaskBean.class);
        if (taskBean != null) {
            showDailyTaskDialog(taskBean);
        }
    }

    public void parserCountDown(MqttRevMessage message) {
        try {
            JSONObject jobject = new JSONObject(message.getBodyString());
            // limitTime is required. If it is missing, getInt throws, and the countdown is not
            // started.
            int limitTime = jobject.getInt("limitTime");
            TimeLimitModel.getInstance().startCountdown(limitTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void parserChangeWord(MqttRevMessage message) {
        NativeGameAction.NativeGameStage stage = gson.fromJson(message.getBodyString(), NativeGameAction.NativeGameStage.class);
        // Paint mode updates the inline word picker. Other modes update the dialog picker, and
        // only if it is currently added.
        if (isPaint()) {
            if (nativePaintChoiceWordFragment != null && nativePaintChoiceWordFragment.isAdded()) {
                nativePaintChoiceWordFragment.showStage(stage);
            }
        } else {
            if (nativeGameChoiceWordDialogFragment != null && nativeGameChoiceWordDialogFragment.isAdded()) {
                nativeGameChoiceWordDialogFragment.updateStage(stage);
            }
        }

    }

    private ArrayList<NativeGameAction.NativeGameStage> actionArrayList;

    public void parserActions(MqttRevMessage message) {
        NativeGameAction nativeGameAction = gson.fromJson(message.getBodyString(), NativeGameAction.class);
        if (nativeGameAction != null && nativeGameAction.actions != null) {
            if (actionArrayList == null) {
                actionArrayList = new ArrayList<>();
            }
            // Only the batch that finds the queue empty starts handleActions. Batches arriving
            // while earlier stages are still queued are appended and do not start it again.
            if (actionArrayList.size() == 0) {
                actionArrayList.addAll(nativeGameAction.actions);
                handleActions();
            } else {
                actionArrayList.addAll(nativeGameAction.actions);
            }
        }
        // The watch icon is refreshed after every actions batch, even when the body held no
        // actions.
        if (selfIsWatch) {
            changeTopTitle(1, null, null);
            if (isPaint()) {
                watchIcon.setImageResource(R.drawable.watcher_stand_up);
            } else {
                watchIcon.setImageResource(R.drawable.guess_watch_selected);
            }
        } else {
            watchIcon.setImageResource(R.drawable.guess_watch);
        }

    }


    public void parseWatchUsers() {
        ArrayList<UserInfo> playingUserInfo = new ArrayList<>();
        // Watch state is rebuilt from scratch on every call. Self is detected from the raw
        // observer ids, so it is found even before its user info has been loaded.
        selfIsWatch = false;

        boolean isSelfWatch = false;

        UserInfo userSelfWatchInfo = null;
        if (roomInfo != null && roomInfo.observerList != null && roomInfo.observerList.size() != 0) {
            observerNum.setText(String.valueOf(roomInfo.observerList.size()));

            ArrayList<String> unInitObserver = new ArrayList<>();
            for (int i = 0; i < roomInfo.observerList.size(); i++) {
                if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), roomInfo.observerList.get(i))) {
                    selfIsWatch = true;
                }
                if (userInfoMap != null) {
                    UserInfo userInfo = userInfoMap.get(roomInfo.observerList.get(i));
                    if (userInfo != null) {
                        if (TextUtils.equals(UserInfoSPManager.getInstance().getUserId(), userInfo.uid)) {
                            selfIsWatch = true;
                            userSelfWatchInfo = userInfo;
                            isSelfWatch = true;
                        } else {
                            // Reset for each entry so that one match on self does not exclude the
                            // observers that follow it.
                            isSelfWatch = false;
                        }
                        // The current user is kept out of the list, and an observer listed twice
                        // is added only once.
                        if (!playingUserInfo.contains(userInfo) && !isSelfWatch) {
                            playingUserInfo.add(userInfo);
                        }
                    } else {
                        unInitObserver.add(roomInfo.observerList.get(i));
                    }
                } else {
                    unInitObserver.add(roomInfo.observerList.get(i));
                }

            }

            // Observers missing from userInfoMap are fetched as a group. They are left out of this
            // render.
            if (unInitObserver.size() > 0) {
                requstUserInfo(unInitObserver);
            }
        } else {
            observerNum.setText("0");
        }

        if (isGuess() || isPaint()) {
            String selfAvatarUrl = "";
            // If the current user's info is not loaded yet, the view receives an empty avatar URL.
            if(userInfoMap!=null&&userInfoMap.get(UserInfoSPManager.getInstance().getUserId())!=null){
                selfAvatarUrl=  userInfoMap.get(UserInfoSPManager.getInstance().getUserId()).avatarUrl;
            }

            guessWatchUsersView.setData(userSelfWatchInfo, selfIsWatch, playingUserInfo,selfAvatarUrl);
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setData(userSelfWatchInfo, selfIsWatch, playingUserInfo);
            watchLayout.setCurrentGameStatge(currentStatue);
        }

        if (selfIsWatch) {
            if (isPaint()) {
                watchIcon.setImageResource(R.drawable.watcher_stand_up);
            } else {
                watchIcon.setImageResource(R.drawable.guess_watch_selected);
            }
        } else {
            watchIcon.setImageResource(R.drawable.guess_watch);
        }

        prepareFragmentSetIsWatch(selfIsWatch);
        setPrepareFragmentIsWatch(selfIsWatch);

    }

    @Override
    public void onOpenPlayerPanel(String uid) {
        sendPlayerPanel(uid);
        isRepaint = false;
    }

    @Override
    public void onUp(String position) {
        // Taps are ignored from stage 2 onward, except in stage 6.
        if (currentStatue >= 2 && currentStatue != 6) {
            return;
        }
        // The count grows on every accepted tap, including taps rejected by the block below. Taps
        // 1 to 4 are applied. The fourth tap pushes the count to 4, which is greater than 3, so it
        // sets the block and posts message 7 after 1000 ms. From the fifth tap on, only the toast
        // is shown, and each such tap posts message 7 again.
        upCount++;

        if (isNotCanUp == true) {
            ToastManager.showToast(getResources().getString(R.string.guess_up_tip_text));
        } else {

            selectionPostion(position);
            if (isPaint()) {
                if ("-1".equals(position)) {
                    watchIcon.setImageResource(R.drawable.watcher_stand_up);
                    showImgWatcher(guessWatchUsersView.getVisibility()!=View.VISIBLE);
                } else {
                    watchIcon.setImageResource(R.drawable.native_game_paint_watch_s);
                    showImgWatcher(false);
                }
            } else {
                watchIcon.setImageResource(R.drawable.native_game_paint_watch_s);
            }
        }

        if (upCount > 3) {
            timeHandle.sendEmptyMessageDelayed(7, 1000);
            isNotCanUp = true;
            nativeTime = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // Records the sid at the moment of pausing, so it can be compared with currentSid after
        // returning.
        disConnectSid = currentSid;
        stopCutDownSound();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getCocosGameExt())) {
            try {
                JSONObject jsonObject = new JSONObject(UserInfoSPManager.getInstance().getCocosGameExt());
                // A group target, which needs both groupId and chId, takes precedence over
                // invite_uid. The first is posted as SelectUserEvent type 3 and the second as type
                // 1. When game_type is present, it replaces the default gameTypeId of "101".
                if (jsonObject.has("groupId") && jsonObject.has("chId")) {
                    Group group = new Group();
                    group.setId(jsonObject.getLong("groupId"));
                    group.setChId(jsonObject.getLong("chId"));
                    if (jsonObject.has("game_type")) {
                        gameTypeId = jsonObject.getString("game_type");
                    }
                    EventBus.getDefault().post(new SelectUserEvent(3, group));
                } else if (jsonObject.has("invite_uid")) {
                    String uid = jsonObject.getString("invite_uid");
                    if (jsonObject.has("game_type")) {
                        gameTypeId = jsonObject.getString("game_type");
                    }
                    EventBus.getDefault().post(new SelectUserEvent(1, uid));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The stored extra is cleared even when parsing fails, so it is acted on at most
                // once.
                UserInfoSPManager.getInstance().setCocosGameExt(null);
            }
        }

    }

    @Override
    public void onPrepare(boolean isPrepare) {

        prepare();

        // The colour config is requested on each prepare until a response has set colorConfigBean.
        if (colorConfigBean == null) {
            sendColorConfig();
        }

        String preMes = isPrepare ? "prepare" : "prepare_cancel";

        // This call reads v2GameConfig, so it expects the config to be set by the time the prepare
        // button is used.
        SensorsAnalyticsUitl.trackPrepareClick(this, gameTypeId, preMes, v2GameConfig.getGameConf().getSubType());
    }


    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioDenied() {
        // A plain denial starts the permission check again through the generated dispatcher.
        NativeGameActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);
        SensorsAnalyticsUitl.trackPermissionResult(this, "mic", "normal", "reject", "");
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioNeverAskAgain() {
        // Stops a second guide dialog from stacking on one that is already showing.
        if (lastPermissionGuardDialog != null && lastPermissionGuardDialog.isShowing()) {
            return;
        }
        List<PermissionGroup> groups = new ArrayList();
        groups.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        lastPermissionGuardDialog = PermissionGuardDialogUtil.showNeverAskAgainGuideWithClose(this, groups, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                isCheckPermission = false;
            }
        });

        SensorsAnalyticsUitl.trackPermissionResult(this, "mic", "normal", "reject", "yes");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NativeGameActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Cleared on every result, whether granted or not, so a later check can run.
        isCheckPermission = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        hideKeyboard();


        // The full sync runs only on the first resume. Later resumes rely on MQTT updates.
        if (isFirstIn) {
            sync();
            isFirstIn = false;
        }
        // Each resume in paint mode re-adds the prepare screen while the stage is still 0 or 1.
        if (isPaint() && currentStatue <= 1) {
            addPrepareFragment();
        }
    }

    @Override
    public void onSaveTimeLine(boolean isCountOver) {
        isShareFeed = true;
        SensorsAnalyticsUitl.trackShareClick(this, gameTypeId, isCountOver ? "saveover" : "savebottom", "feed", "PIC", "" + v2GameConfig.getRoomInfo().getSubType());
        sendRequestPaintId();

        // The tips dialog is shown once. The stored flag suppresses it on every later save.
        if (UserInfoSPManager.getInstance().isSaveTipsDialog() == false) {
            NativePaintSaveTipsSwitchDialog nativePaintSaveTipsSwitchDialog = new NativePaintSaveTipsSwitchDialog();
            nativePaintSaveTipsSwitchDialog.show(getSupportFragmentManager(), "");
            UserInfoSPManager.getInstance().setSaveTipsDialog(true);
        }
    }

    @Override
    public void onSendRoseClick(String uid, boolean isClick) {
        if (isClick) {
            // A click sends the rose with an explicit count of "3". The other path uses sendRose's
            // single-argument form.
            sendRose(uid, 3 + "");
        } else {
            sendRose(uid);
        }
        hidePaintUserPanelFragment();
    }

    @Override
    public void onShare() {
        // isShareFeed records which flow asked for the paint id: true for saving to the timeline,
        // false for sharing.
        isShareFeed = false;
        sendRequestPaintId();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop. Keep these two calls paired so the handler
        // is never left attached to a stopped screen.
        WBLiveEngine.getInstance().addEventHandler(iRtcEngineEventHandler);
        sendViewReadyCmd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WBLiveEngine.getInstance().removeEventHandler(iRtcEngineEventHandler);
    }

    @Override
    public void openGiftPanel(UserInfo userInfo) {
        // No gift panel when the account state is 1 or the dragon flag is 0.
        if (1 == AppInfoSPManager.getInstance().getAccountState()) {
            return;
        }

        if (UserInfoSPManager.getInstance().getDragon() == 0) {
            return;
        }

        GiftUserInfoBean giftUserInfoBean = getGiftUserInfoBean(userInfo);
        GiftGameRoomInfoBean giftRoomInfoBean = new GiftGameRoomInfoBean();
        // A bizType of -1 means unset, so the bean keeps its own default.
        if (bizType >= 0) {
            giftRoomInfoBean.setBizType(bizType);
        }
        giftRoomInfoBean.setRoomId(roomId);
        giftRoomInfoBean.setInputSkinStyle(v2GameConfig.getGameConf().getInputSkinStyle());

        // A channelId of 0 means it is not known yet. The bean receives whatever channelId holds
        // once getChanelId returns.
        if (channelId == 0) {
            getChanelId();
        }
        giftRoomInfoBean.setChannelId(channelId);
        giftManager.setGameRoomInfo(giftRoomInfoBean);
        giftManager.showGiftPanelForUser(giftUserInfoBean, getAllPlayers(), 0, v2GameConfig.getRoomInfo().getSubType());
    }


    @Override

    public void paintQuiteYes() {
        // The dialog is closed before leaving. sEnabled is switched off only after finish has been
        // requested.
        hideQuiteFragment();
        onBack();
        finish();
        UserInfoSPManager.sEnabled = false;
    }

    @Override

    public void paintQuiteNo() {
        hideQuiteFragment();
    }


    @Override
    public void paintAddTime() {
        if (v2GameConfig != null) {
            // Uses one delay card per tap. Does nothing until v2GameConfig is set.
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "useDelayCard", RoomUtils.buildCardNumJson(1), v2GameConfig);
        }
    }

    public void paintShowUserPanelFragment(UserInfo userInfo) {
        // The keyboard and any open panel are closed first, so only one user panel is ever shown.
        closeSoftKeyboardAndSendPanelExtra();
        hidePaintUserPanelFragment();
        WBUserPanelDialogFragment.Builder builder = new WBUserPanelDialogFragment.Builder();
        builder.setTargetUser(userInfo);
        builder.setOpenUid(UserInfoSPManager.getInstance().getUserId());
        builder.setScenesType(0);
        boolean showExpression = false;
        builder.setRoleType(isRoomOwner(userInfo.uid) ? 1 : 0);
        // Expressions are offered only when the target is another user and both that user and the
        // current user are on the mic. Otherwise the list is set to null.
        if (!UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid) && isOnMic(userInfo.uid) && isOnMic(UserInfoSPManager.getInstance().getUserId())) {
            showExpression = true;
        }
        if (showExpression) {
            sendExpressionCmd(userInfo.uid);
        } else {
            builder.setExpressionList(null);
        }
        WBUserPanelDialogFragment dialog = WBUserPanelDialogFragment.Companion.newInstance(builder);
        dialog.setOptionListener(this);
        dialog.show(fragmentManager, "WBUserPanelDialogFragment");
    }

}
