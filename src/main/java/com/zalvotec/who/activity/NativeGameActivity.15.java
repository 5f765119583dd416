package com.zalvotec.who.activity;
import android.Manifest;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameGuessResult;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.common.util.sound.SoundPoolManager;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativeGamePerpareFragment;
import com.zalvotec.who.fragment.NativeGuessFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.NativePaintPrepareFragment;
import com.zalvotec.who.fragment.NativePaintQuiteFragment;
import com.zalvotec.who.fragment.dialog.NativeGameUserProfileDialogFragment;
import com.zalvotec.who.fragment.dialog.NativePaintResultDialogFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameSelectingLayout;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import com.zalvotec.who.widget.PaintTipsView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions makes PermissionsDispatcher generate the helper that calls showVoice once
 * RECORD_AUDIO is granted, or showRationaleForRecordAudio first.
 */
@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver,
        NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener,
        GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener,
        GiftManagerCallback {

    private static final String NATIVE_PAINT_PREPARE_FRAGMENT_TAG = "nativePaintPrepareFragment";
    private static final String NATIVE_GUESS_PERPARE_FRAGMENT_TAG = "nativeGuessPrepareFragment";
    private static final String PAINT_GAME_FRAGMENT_TAG = "paintGameFragment";
    private static final String NATIVE_PAINT_RESULT_DIALOG_FRAGMENT_TAG = "nativePaintResultDialogFragment";
    private static final String NATIVE_USER_PROFILE_TAG = "nativeGameUserProfileDialogFragment";
    PaintTipsView paintTipsView;
    public NativePaintFragment nativePaintFragment;
    NativeGamePerpareFragment nativeGamePerpareFragment;
    NativeGuessFragment nativeGuessFragment;
    NativePaintQuiteFragment nativePaintQuiteFragment;
    NativePaintPrepareFragment nativePaintPrepareFragment;
    NativeGameSelectingLayout nativeGameSelectingLayout;
    FragmentManager fragmentManager;
    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;
    @BindView(R.id.dialog_content)
    FrameLayout dialogContent;
    @BindView(R.id.watch_layout)
    NativeGameWatchUsersView watchLayout;
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    @BindView(R.id.egg_layout)
    LinearLayout sendEggIv;
    @BindView(R.id.rose_layout)
    LinearLayout sendRoseIv;
    @BindView(R.id.guess_voice_tip_iv)
    ImageView guessVoiceTipIv;
    @BindView(R.id.native_game_bg)
    ImageView nativeGameBg;
    private Connection connection;
    public String currentDescribeUid;
    public NativeGameAction.NativeGameStage goodsFriendsStageInfo;
    private boolean isCheckPermission;
    private PermissionGuardDialog lastPermissionGuardDialog;
    private SoundPoolManager mSoundPoolManager;
    private int profile;
    String roomId;
    NativeGameRoomInfo roomInfo;
    private int scenario;
    private V2GameConfig v2GameConfig;
    private int currentStatue = 0;
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    public boolean selfIsWatch = false;
    public boolean selfIsDraw = false;
    /**
     * -1 until a seat is assigned. This value is sent with submitted sentences.
     */
    int currentSid = -1;
    /**
     * -1 means no countdown sound is playing.
     */
    private int soundPlayId = -1;
    /**
     * Defaults to "101". Type "100" gets its own selecting-layout style.
     */
    private String gameTypeId = "101";
    boolean isRepaint = false;
    private boolean isHasScore = false;
    /**
     * At most one of the three content fragment fields is non-null after this runs: each branch
     * clears the other two before storing its own. Any other fragment type adds nothing but the
     * transaction is still finished below.
     */
    private void showContentFragment(Fragment fragment, boolean isNow) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (fragment instanceof NativePaintFragment) {
            if (nativeGamePerpareFragment != null) {
                fragmentTransaction.w(nativeGamePerpareFragment);
                nativeGamePerpareFragment = null;
            }
            if (nativePaintPrepareFragment != null) {
                fragmentTransaction.w(nativePaintPrepareFragment);
                nativePaintPrepareFragment = null;
            }
            nativePaintFragment = (NativePaintFragment) fragment;
            fragmentTransaction.y(R.id.content_layout, fragment, PAINT_GAME_FRAGMENT_TAG);
        } else if (fragment instanceof NativeGamePerpareFragment) {
            if (nativePaintFragment != null) {
                fragmentTransaction.w(nativePaintFragment);
                nativePaintFragment = null;
            }
            if (nativePaintPrepareFragment != null) {
                fragmentTransaction.w(nativePaintPrepareFragment);
                nativePaintPrepareFragment = null;
            }
            nativeGamePerpareFragment = (NativeGamePerpareFragment) fragment;
            fragmentTransaction.y(R.id.content_layout, fragment, NATIVE_GUESS_PERPARE_FRAGMENT_TAG);

        } else if (fragment instanceof NativePaintPrepareFragment) {
            if (nativePaintFragment != null) {
                fragmentTransaction.w(nativePaintFragment);
                nativePaintFragment = null;
            }
            if (nativeGamePerpareFragment != null) {
                fragmentTransaction.w(nativeGamePerpareFragment);
                nativeGamePerpareFragment = null;
            }
            nativePaintPrepareFragment = (NativePaintPrepareFragment) fragment;
            fragmentTransaction.y(R.id.content_layout, fragment, NATIVE_PAINT_PREPARE_FRAGMENT_TAG);
        }
        // isNow only chooses which of the two calls finishes the transaction. The field updates
        // above happen either way.
        if (isNow) {
            fragmentTransaction.p();
        } else {
            fragmentTransaction.n();
        }
    }

    /**
     * Returns early when there is no fragment manager or its n() check is true. The fragment is
     * created once and reused, so its listener is set only once.
     */
    public void showQuiteFragment(int type, String content) {
        if (fragmentManager == null || fragmentManager.n()) {
            return;
        }
        if (nativePaintQuiteFragment == null) {
            nativePaintQuiteFragment = new NativePaintQuiteFragment();
            nativePaintQuiteFragment.setOptionListener(this);
        }
        // While the fragment is attached, a second call is dropped along with its new type and
        // content.
        if (nativePaintQuiteFragment.isAdded())
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("quite_type", type);
        bundle.putInt("current_stage", currentStatue);
        bundle.putString("game_type", gameTypeId);
        bundle.putBoolean("is_score", isHasScore);
        bundle.putString("submit_content", content);
        nativePaintQuiteFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.f(R.id.quite_content, nativePaintQuiteFragment);
        fragmentTransaction.n();

    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecordAudio(PermissionRequest request) {
        // Does not stack a second guide dialog over one that is already showing.
        if (lastPermissionGuardDialog != null && lastPermissionGuardDialog.isShowing()) {
            return;
        }
        List<PermissionGroup> permissionList = new ArrayList<>();
        permissionList.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showRationaleGuideWithClose(this, request, permissionList, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                // Closing the guide clears isCheckPermission so the check can run again.
                isCheckPermission = false;
            }
        });
    }

    /**
     * 显示结果
     *
     * @param nativeGameGuessResult
     */
    public void showResult(NativeGameGuessResult nativeGameGuessResult) {
        // The sid indexes both the room positions and the six player views, so it must be 0 to 5
        // or the players access throws. Nothing happens while roomInfo is null.
        if (roomInfo != null) {
            UserInfo userInfo = userInfoMap.get(roomInfo.positions.get(nativeGameGuessResult.sid).uid);

            // isDesc stays false when the seat's user is unknown.
            boolean isDesc = false;
            if (userInfo != null && userInfo.uid.equals(currentDescribeUid)) {
                isDesc = true;
            }
            players[nativeGameGuessResult.sid].setGuessresult(nativeGameGuessResult, isDesc);
            // The describer image is reset after every result.
            players[nativeGameGuessResult.sid].setDescPlayerImageResource(0);
        }
    }

    /**
     * 显示结算弹窗
     */
    public void showResultDialog(NativeGameAction.NativeGameStage nativeGameStage) {
        // The user panel is hidden even when the dialog is then skipped. A new dialog is built on
        // each call.
        hidePaintUserPanelFragment();
        if (fragmentManager.n()) {
            return;
        }
        NativePaintResultDialogFragment nativePaintResultDialogFragment = new NativePaintResultDialogFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        nativePaintResultDialogFragment.setOptionListener(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_watch", selfIsWatch);
        bundle.putString("game_type", gameTypeId);
        bundle.putBoolean("is_paint", isPaint());
        bundle.putSerializable("users", userInfoMap);
        bundle.putSerializable("room_info", roomInfo);
        bundle.putSerializable("game_stage", nativeGameStage);
        nativePaintResultDialogFragment.setArguments(bundle);
        fragmentTransaction.add(nativePaintResultDialogFragment, NATIVE_PAINT_RESULT_DIALOG_FRAGMENT_TAG);

        fragmentTransaction.n();
    }


    public void showResultSocre(NativeGameAction.NativeGameStage stageInfo) {
        // Type 1 is shown as a result with result 1 and isFirst 0. Type 7 is only stored in
        // goodsFriendsStageInfo. Other types are ignored.
        if (stageInfo.noticeType == 1) {
            NativeGameGuessResult nativeGameGuessResult = new NativeGameGuessResult();
            nativeGameGuessResult.sid = stageInfo.sid;
            nativeGameGuessResult.score = stageInfo.score;
            nativeGameGuessResult.totalScore = stageInfo.totalScore;
            nativeGameGuessResult.result = 1;
            nativeGameGuessResult.isFirst = 0;
            showResult(nativeGameGuessResult);
        }
        if (stageInfo.noticeType == 7) {
            goodsFriendsStageInfo = stageInfo;
        }
    }


    /**
     * The rose is sent only when the accept button is tapped.
     */
    public void showRoseDialog(String message, final String toUid, final String amout) {
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this, "", message);
        simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRose(toUid, amout);
            }
        });
        simpleAlertDialog.show();
    }

    /**
     * 显示保存和分享按钮
     */
    public void showSaveAndShareIv() {
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            if (AppInfoSPManager.getInstance().getYouDrawMeGuessHide() != 1) {
                nativePaintFragment.showSaveButtons();
            }
        }
    }

    /**
     * 显示选择描述者的布局
     */
    public void showSelectDescLayout(NativeGameAction.NativeGameStage nativeGameStage) {
        // The null-parent check stops the same view from being added twice, since Android throws
        // when a view that already has a parent is added again.
        if (nativeGameSelectingLayout != null && nativeGameSelectingLayout.getParent() == null) {
            WBLogger.d("====showSelectDescLayout===");
            if ("100".equals(gameTypeId)) {
                nativeGameSelectingLayout.setBackgroundResource(R.drawable.guess_select_world_desc);
                nativeGameSelectingLayout.setTextColor(R.color.color_006057);
                dialogContent.addView(nativeGameSelectingLayout);
            } else {
                // Outside type "100", the layout is sized to the on-screen rect of the background
                // so it covers it exactly. For example, a 720x960 visible background gives a
                // 720x960 layout. The params are set before addView.
                if (nativeGameBg != null) {
                    Rect rect = new Rect();
                    nativeGameBg.getGlobalVisibleRect(rect);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
                    nativeGameSelectingLayout.setLayoutParams(layoutParams);
                }
                dialogContent.addView(nativeGameSelectingLayout);
                nativeGameSelectingLayout.setTextColor(R.color.black);
                nativeGameSelectingLayout.setUserIconBg(R.drawable.paint_circle_user_white_bg);
                nativeGameSelectingLayout.setUserIconPadding();
            }
            // The selecting user may be null when the seat's uid is not in userInfoMap.
            UserInfo userInfo = userInfoMap.get(roomInfo.positions.get(nativeGameStage.sid).uid);
            nativeGameSelectingLayout.setSelectingUser(userInfo);
        }
    }

    /**
     * 显示发鸡蛋和花
     */
    public void showSendEggAndRose() {
        // Non-paint games show the activity's own egg and rose buttons. Paint games hand this to
        // the paint fragment, and only while it is attached.
        if (!isPaint()) {
            sendEggIv.setVisibility(View.VISIBLE);
            sendRoseIv.setVisibility(View.VISIBLE);
        } else {
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.showEggAndRoseButtons();
                // Save buttons stay hidden when the stored flag is 1, the same rule as in
                // showSaveAndShareIv.
                if (AppInfoSPManager.getInstance().getYouDrawMeGuessHide() != 1) {
                    nativePaintFragment.showSaveButtons();
                }
            }
        }
    }

    /**
     * @param stageInfo 显示接龙模式的分数
     */
    public void showStoryReslut(NativeGameAction.NativeGameStage stageInfo) {
        if (stageInfo.sidScoreMap != null) {
            if (stageInfo.sidAddScoreMap != null) {
                // Each key is parsed as an int seat id, so a non-numeric key throws
                // NumberFormatException. totalScore keeps its default when the sid has no entry in
                // sidScoreMap.
                Set<String> sids = stageInfo.sidAddScoreMap.keySet();
                for (String sid : sids) {
                    NativeGameGuessResult nativeGameGuessResult = new NativeGameGuessResult();
                    nativeGameGuessResult.sid = Integer.parseInt(sid);
                    nativeGameGuessResult.score = stageInfo.sidAddScoreMap.get(sid);
                    if (stageInfo.sidScoreMap != null && stageInfo.sidScoreMap.containsKey(sid)) {
                        nativeGameGuessResult.totalScore = (stageInfo.sidScoreMap.get(sid));
                    }
                    nativeGameGuessResult.result = 1;
                    nativeGameGuessResult.isFirst = 0;
                    showResult(nativeGameGuessResult);
                }
            } else {
                setStoryScore(stageInfo);
            }
        }
    }

    public void showTipsView() {
        if (paintTipsView == null) {
            paintTipsView = new PaintTipsView(this);
        }
        // The tips view is added at most once, and only when this user draws and it is not a
        // repaint.
        if (paintTipsView.getParent() == null && !isRepaint && selfIsDraw) {
            contentLayout.addView(paintTipsView);
        }
    }

    public void showUserProfileDialog() {
        NativeGameUserProfileDialogFragment nativeGameUserProfileDialogFragment = new NativeGameUserProfileDialogFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(nativeGameUserProfileDialogFragment, NATIVE_USER_PROFILE_TAG);
        fragmentTransaction.n();
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void showVoice() {
        // Runs only after RECORD_AUDIO is granted. The audio profile is set before joining the
        // room channel.
        WBLiveEngine.getInstance().setAudioProfile(profile, scenario);
        WBLiveEngine.getInstance().joinChannel(roomInfo.roomId, 300);
        // The first grant is tracked once, then stored so later joins skip the tracking.
        if (!AppInfoSPManager.getInstance().isPermissionMicrophone()) {
            SensorsAnalyticsUitl.trackPermission(this, "mic",
                    "normal", "allow", "");
            AppInfoSPManager.getInstance().grantMicrophonePermission();
        }
    }

    @Override
    public void startNewGame() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "startNewGame", RoomUtils.buildUserJson(UserInfoSPManager.getInstance().getUserId()), v2GameConfig);
        }
    }

    @Override
    public void startSpeaking() {
        // The first tap hides the voice tip for good by storing 1 in preferences.
        if (guessVoiceTipIv.getVisibility() == View.VISIBLE) {
            showGuessVoiceTip(View.GONE);
            UserInfoSPManager.getInstance().setClickGuessVoice(1);
        }
        if (nativeGuessFragment != null && nativeGuessFragment.isAdded()) {
            nativeGuessFragment.resumeVoice();
        }
    }

    public void stopCutDownSound() {
        // -1 means no countdown sound is playing. Resetting it makes a second stop a no-op.
        if (soundPlayId != -1) {
            mSoundPoolManager.stopSound(soundPlayId);
            soundPlayId = -1;
        }
    }

    /**
     * Type 3 only opens the confirmation. The sentence is sent from submitSentenceSure.
     */
    @Override
    public void submitSentence(String content) {
        showQuiteFragment(3, content);
    }

    @Override
    public void submitSentenceSure(String content) {
        // The keyboard is hidden even when nothing is sent.
        hideKeyboard();
        if (v2GameConfig != null) {
            // An empty sentence shows a toast and leaves the editor open.
            if (!TextUtils.isEmpty(content)) {
                hideStoryEditFragment();
                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "submitSentence", RoomUtils.buildEditorContentJson(content, currentSid), v2GameConfig);
            } else {
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2171));
            }
        }
    }

    /**
     * No-op without a connection. One topic is subscribed at QoS 0, which means at-most-once
     * delivery.
     */
    public void subscirbeGame(V2GameConfig v2GameConfig) {
        if (connection != null) {
            String topics[] = new String[]{MqttManager.getGameSubscribeTopic(v2GameConfig.getMqttConf().getTopic())};
            int qos[] = new int[]{0};
            connection.subscribeAll(topics, qos);
        }
    }

    public void sync() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "sync", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
        }
    }

    /**
     * Sent only when both an egg and a game config are present. count is passed through as given.
     */
    public void throwEggCmd(NativeGameAction.Egg egg, String count) {
        if (egg != null && v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "egg", RoomUtils.buildTeasePurchaseJson(roomId, egg.teaseId, egg.priceId, count), v2GameConfig);
        }
    }

    public void toastShareFeed() {
        showToast(R.string.share_to_feed_s);
    }

    /**
     * Guess and paint games toggle guessWatchUsersView. Other games toggle watchLayout.
     */
    public void toggleWatchLayout() {
        if (isGuess() || isPaint()) {
            if (guessWatchUsersView.getVisibility() == View.VISIBLE) {
                guessWatchUsersView.setVisibility(View.GONE);
                // The watcher image returns on close only in paint games where the current user is
                // in the observer list. Opening always hides it.
                if (isPaint() && getObserverList() != null && getObserverList().contains(UserInfoSPManager.getInstance().getUserId())) {
                    showImgWatcher(true);
                }
            } else {
                guessWatchUsersView.setVisibility(View.VISIBLE);
                showImgWatcher(false);
            }
        } else {
            if (watchLayout.getVisibility() == View.VISIBLE) {
                watchLayout.setVisibility(View.GONE);
            } else {
                watchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * No-op without a connection.
     */
    public void unsubscribeGame(V2GameConfig v2GameConfig) {
        if (connection != null) {
            connection.unsubscribeAll(new String[]{MqttUtils.getS2cTopic(v2GameConfig.getMqttConf().getTopic())});
        }
    }

    @Override
    public void userEndSpeak() {
        endSpeak();
    }

    @Override
    public void userStartSpeak() {
        startSpeaking();
    }

    @Override
    public void voiceVolumeIndication(int index) {
        if (nativeGuessFragment != null && nativeGuessFragment.isAdded()) {
            nativeGuessFragment.updateVolume(index);
        }
    }
}
