package com.zalvotec.who.voiceroom.activity;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.jakewharton.rxbinding.view.RxView;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionGuardDialog;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.PEGameManager;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherStepListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.event.CloseAudioFloatSeviceEvent;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioEmojiBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteDealBean;
import com.zalvotec.who.voiceroom.bean.BlackListBean;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.cmdhandler.handler.RoomBlindDateCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.handler.RoomCommonCMDHandler;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomBlindDateCMDObserver;
import com.zalvotec.who.voiceroom.cmdhandler.observer.IRoomCommonCMDObserver;
import com.zalvotec.who.voiceroom.fragment.PkEndDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.UserPanelSettingDialogFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;
import com.zalvotec.who.voiceroom.manager.AgoraRecordImp;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.receiver.NetWorkChangeReceiver;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.LiveRoomPlayerManager;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;
import com.zalvotec.who.voiceroom.util.keyboardheight.KeyboardHeightObserver;
import com.zalvotec.who.voiceroom.util.keyboardheight.KeyboardHeightProvider;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomActivityViewModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import rx.functions.Action1;

@RuntimePermissions
public class AudioRoomActivity extends AudioRoomKeyboardActivity implements VoiceRoomOperationListener,
        VoiceRoomSendMessageListener, IDialogViewClickListener, AudioMessageReceiveListener,
        WBGameLauncherStepListener, IRoomCommonCMDObserver,
        IRoomBlindDateCMDObserver, UserPanelOptionListener, GiftManagerCallback {

    public static final int DEFAULT_MODE = 0;

    private long lastClickTime;
    /**
     * 1 = dice, 2 = guessNum, 3 = mora, as set in onEmojiSelected; 0 until the first game emoji,
     * which picks no toast.
     */
    private int lastGameType;
    VoiceRoomBasic voiceRoomBasic = new VoiceRoomBasic();

    RoomContainer roomContainer;

    int screenHeight;

    private boolean exiting = false;

    boolean isChatLocked = false;

    public PKContributeBean pkContributeBean;
    /**
     * 音频对话mqtt
     */
    MqttSendManager mqttSendManager;

    public SoundPoolHelper soundPoolHelper;

    private NetWorkChangeReceiver networkChangeReceiver;

    private KeyboardHeightProvider keyboardHeightProvider;
    private KeyboardHeightObserver keyboardHeightObserver;

    AudioRoomActivityViewModel viewModel;

    @BindView(5387)
    ImageView playMusicBtn;

    @BindView(5465)
    RecoderPanelView recoderPanelView;

    @BindView(4929)
    EditText inputPositonNameEt;
    @BindView(5623)
    TextView savePositionNameTv;
    @BindView(5684)
    NativeGameSendPanel sendPanel;


    ShareModel shareModel;

    private String roomId;
    private boolean isKeyboardShown;
    private PayAlertManager payAlertManager;

    @Override
    public void onEmojiSelected(AudioEmojiBean.EmojiItem emojiItem) {
        if (mqttSendManager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        WBLogger.d("last====" + now + "====" + lastClickTime);

        // mini-game emojis have a cooldown; tell the user which game is still running
        if ((now - lastClickTime) < 5500) {
            if (lastGameType == 2) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2236));
            } else if (lastGameType == 1) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2237));
            } else if (lastGameType == 3) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2238));
            }

        } else {
            // The emoji itself is always sent first; the type switch below only adds game, special
            // or text handling on top.
            sendAudioEmoji(emojiItem);

            switch (emojiItem.type) {

                case 2:
                    // The window restarts for every type-2 emoji, even when its detail matches
                    // none of the three cases. In that case lastGameType keeps its previous value,
                    // so a blocked tap shows that game's toast, or no toast while it is still 0.
                    lastClickTime = System.currentTimeMillis();
                    switch (emojiItem.detail) {
                        case "dice":
                            sendGuessNumber(1);
                            lastGameType = 1;
                            break;
                        case "guessNum":
                            sendGuessNumber(2);
                            lastGameType = 2;
                            break;
                        case "mora":
                            sendGuessNumber(3);
                            lastGameType = 3;
                            break;
                    }

                    break;
                case 3:
                    onSpecialEmojiClick(1);
                    break;
                default:
                    onSendText(emojiItem.detail);
            }

        }
        // This runs on both branches, so a tap blocked by the cooldown still closes the emoji
        // panel.
        dismissEmojiFragment();


    }

    /**
     * Requires mqttSendManager to be set; this method has no null check, unlike the other senders
     * here.
     */
    public void sendConfigNote() {

        HashMap<String, Object> producform = new HashMap<>();
        producform.put("act", "config");
        mqttSendManager.sendGameMessageMap("note", producform);
    }

    public void playVoiceUrl(String path) {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(100, AudioManager.STREAM_MUSIC);
        }
        // The audio name is the last path segment, e.g. "a/b/x.mp3" gives "x.mp3". String.split
        // drops trailing empty strings, so "a/b/" gives "b".
        String[] fileName = path.split("/");
        String audioName = fileName[fileName.length - 1];
        // A download starts when no local path is known or the file there has length 0. An
        // existing file with any content is reused as is.
        if (TextUtils.isEmpty(WBStorageDirectoryManager.getAudioFilePath(audioName)) || new File(WBStorageDirectoryManager.getAudioFilePath(audioName)).length() == 0) {
            FileDownloader.i().f(path).n(WBStorageDirectoryManager.getAudioFilePath(audioName)).start();
        }
        // Registration runs when the name is missing from soundIdMap or maps to id 0; otherwise
        // the cached sound id is kept.
        if (soundPoolHelper.soundIdMap == null || soundPoolHelper.soundIdMap.size() == 0 || soundPoolHelper.soundIdMap.get(audioName) == null || soundPoolHelper.soundIdMap.get(audioName) == 0) {
            soundPoolHelper.addRingtonePath(this, audioName, WBStorageDirectoryManager.getAudioFilePath(audioName));
        }
    }

    public void sendTransferRequest(String sendRoomId, String uid) {
        if (mqttSendManager != null) {
            HashMap<String, Object> producform = new HashMap<>();
            producform.put("receiverRoomId", sendRoomId);
            producform.put("receiverUid", uid);
            mqttSendManager.sendGameMessageMap("transferReq", producform);
        }
    }

    public void showPkEndDialog(PkEndBean pkEndBean) {
        FragmentTransaction transaction = getSupportFragmentManager().b();
        Fragment fragment = new PkEndDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pk_end_str", pkEndBean);
        fragment.setArguments(bundle);
        transaction.add(fragment, "pkEndDialogFragment");
        transaction.n();
        // The contribution data is cleared as soon as the end dialog is queued, so it does not
        // carry over past this PK.
        pkContributeBean = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check sits outside the RESULT_OK gate, so float setup runs on any result code as
        // long as the permission is now granted.
        if (requestCode == 19891 && PermissionUtils.hasFloatWindowPermission(this)) {
            initFloatFunction();
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Falls back to 8 when the result carries no "count".
                applySelectedCount(data.getIntExtra("count", 8));
            }
            if (requestCode == 1000) {
                if (data.getBooleanExtra("at_ta", false)) {
                    appendInputText("@" + data.getStringExtra("username"));
                } else if (data.getBooleanExtra("add_friend", false)) {
                    addFriend(data.getStringExtra("uid"), "profile");
                }
            }
            if (requestCode == 101) {
                String musicUrl = data.getStringExtra("music_url");
                if (Validator.isNotEmpty(musicUrl)) {
                    roomContainer.playRoomMusic(this, musicUrl, true, isAudioRoomActive());
                }
            }
            // Both requestCode 101 blocks run on the same result. A non-empty music_url plays
            // music, and operation_type, which defaults to -1, triggers a user action only for 0,
            // 1 or 2.
            if (requestCode == 101) {
                int operation_type = data.getIntExtra("operation_type", -1);
                String uid = data.getStringExtra("uid");
                if (operation_type == 0) {
                    String position = data.getStringExtra("position");
                    boolean isUp = data.getBooleanExtra("isUp", false);
                    onSelectPosition(uid, position, isUp);
                } else if (operation_type == 1) {
                    String userName = data.getStringExtra("userName");
                    onKickUser(uid, userName);
                } else if (operation_type == 2) {
                    handleUserOperation(uid);
                }
            }
            if (requestCode == 9057 && data != null) {
                boolean shareSuccess = data.getBooleanExtra("is_success", false);
                ShareBuilder.trackShareResult(shareModel, "", 9, shareSuccess, voiceRoomBasic.getRoomUid());
            }
            if (requestCode == 9058 && data != null) {
                boolean shareSuccess = data.getBooleanExtra("is_success", false);
                if (shareSuccess) {
                    hideRecorderPanel();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WBLogger.d("==onConfigurationChanged==");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoiceRoomStart.getInstance().markEvent("CreateAudioRoomActivity");
        // The window does not resize for the soft keyboard; the keyboard height is tracked through
        // KeyboardHeightProvider instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        setContentView(R.layout.activity_audio_room_layout);
        ButterKnife.bind(this);
        viewModel = new ViewModelProvider(this).get(AudioRoomActivityViewModel.class);

        // Needed for onEventMainThread to receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.g().p(this);

        sendPanel.setInputSkin(6);

        screenHeight = AppRuntimeManager.getInstance().getScreenHeight();
        VoiceRoomManagerUtils.init();

        configTheme();
        handleIntent();
        initRoomFragment();
        initConnection();
        initAnim();
        updateMusicStatus();
        // The listener is cleared in onDestroy, so the engine stops calling into this activity
        // after it is gone.
        WBLiveEngine.getInstance().setOperationListener(liveEngineOperationListener);
        recoderPanelView.setVoiceRoom(true);
        recoderPanelView.setIAudioRecoed(new AgoraRecordImp());

        RxView.e(playMusicBtn).X5(1000, TimeUnit.MILLISECONDS).u5(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                WBLogger.d("==newMusicStatus====");
                musicOperation();
            }
        });

        RxView.e(savePositionNameTv).X5(1000, TimeUnit.MILLISECONDS).u5(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String positionName = inputPositonNameEt.getText().toString();
                savePositionName(positionName);
            }
        });

        if (!NetworkUtils.isWifiConnected(this)) {
            ToastManager.show(getResources().getString(R.string.audio_net_work_not_wifi_tips));
        }
        WBLogger.d("AudioMessageRoomActivity--------onCreate");

        payAlertManager = new PayAlertManager(this, mCompositeSubscription, "sendgift");
        // These singleton handlers hold this activity until removeObserver runs in onDestroy; both
        // add and remove must stay paired.
        RoomCommonCMDHandler.getInstance().addObserver(this);
        //添加相亲室的cmd command
        RoomBlindDateCMDHandler.getInstance().addObserver(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        WBLogger.d("onDestroy====");
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
            keyboardHeightProvider = null;
            keyboardHeightObserver = null;
        }
        releaseRoomResources();
        EventBus.g().G(AudioRoomActivity.this);
        WBLiveEngine.getInstance().setOperationListener(null);
        // Clears the shared game info so a later room does not inherit this room's game state.
        PEGameManager.getInstance().setGameInfo(null, null, false);
        LiveRoomPlayerManager.instance.clearCaches();
        RoomCommonCMDHandler.getInstance().removeObserver(this);
        //移除相亲室的cmd command
        RoomBlindDateCMDHandler.getInstance().removeObserver(this);

    }


    public void onEventMainThread(CloseAudioFloatSeviceEvent event) {
        // Only source 4 makes the room leave; other sources are ignored here.
        if (event.source == 4) {
            leaveRoom();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WBLogger.d("==onKeyDown===" + (keyCode == KeyEvent.KEYCODE_BACK));
        // Back never reaches super here. A closed floating window consumes the key; otherwise the
        // exit confirmation's result is returned as the handled flag.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeFloatingWindow()) {
                return true;
            }
            return this.confirmExitWithPeGame(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WBLogger.d("AudioMessageRoomActivity--------onNewIntent");
        // Intents that arrive while the activity is finishing are logged and dropped.
        if (isFinishing()) {
            CrashLogUtil.logCallInfo("[AudioMessageRoomActivity]onNewIntent:Activity is finishing...");
            return;
        }
        // isChatLocked is set in onUserLeaveHint and cleared only in onResume. Android delivers
        // onNewIntent before onResume, so an intent that brings the room back after the user left
        // with Home is ignored.
        if (!isChatLocked) {
            dismissUserPanelDialog();
            closeGiftPanel();
            this.handleNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is detached while paused and reattached in onResume, so keyboard height
        // changes are only handled in the foreground.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioDenied() {
        // A denial immediately re-requests the microphone, so the user is asked again until they
        // grant it or choose never ask again.
        AudioRoomActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);
        SensorsAnalyticsUitl.trackPermissionResult(this, "mic", "normal", "reject", "");
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioNeverAskAgain() {
        List<PermissionGroup> groupList = new ArrayList<>();
        PermissionGroup group = new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc));
        groupList.add(group);
        // Closing the settings guide leads to a non-cancelable alert whose only button exits the
        // room with reason "no_mic". The text depends on isAudioRoomActive().
        PermissionGuardDialogUtil.showNeverAskAgainGuideWithSettings(this, groupList, null, new PermissionGuardDialog.OnCloseClickListener() {
            @Override
            public void onClose(PermissionGuardDialog dialog) {
                String message = getResources().getString(R.string.audio_permission_tip1);
                if (!isAudioRoomActive()) {
                    message = getResources().getString(R.string.audio_permission_tip2);
                }
                final SimpleAlertDialog noticeDialog = new SimpleAlertDialog(AudioRoomActivity.this, "", message);
                noticeDialog.setCancelable(false);
                noticeDialog.show();
                noticeDialog.setCancelButtonVisibility(View.GONE);
                noticeDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitRoom2("no_mic");
                    }
                });
            }
        });
        SensorsAnalyticsUitl.trackPermissionResult(this, "mic", "normal", "reject", "yes");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionsDispatcher routes the result to the annotated handlers; super is not called.
        AudioRoomActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isChatLocked = false;
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(keyboardHeightObserver);
        }
        updateMusicStatus();
        stopMessageService();
        WBLogger.d("AudioRoomActivity--------onResume");
    }

    @Override
    public void onSendFlirt(String toUid) {
        dismissUserPanelDialog();

        if (mqttSendManager != null) {
            HashMap<String, Object> producform = new HashMap<>();
            producform.put("toUid", toUid);
            mqttSendManager.sendGameMessageMap("flirt", producform);

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The RTC handler is added here and removed in onStop, so engine events are only handled
        // while the activity is visible.
        WBLiveEngine.getInstance().addEventHandler(rtcEventHandler);
        registerNetworkReceiver();
        // The microphone check runs on every start, including returns from the background.
        AudioRoomActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WBLogger.d("==onStop==");
        WBLiveEngine.getInstance().removeEventHandler(rtcEventHandler);
        if (isKeyboardShown && networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // While exiting is true, leaving by Home neither locks chat nor opens the float window.
        if (!exiting) {
            isChatLocked = true;
            // The float window opens only if the overlay permission is already granted; no request
            // is made here.
            if (PermissionUtils.hasFloatWindowPermission(this) && voiceRoomBasic != null) {
                showFloatWindow(true);
            }
        }
    }

    @Override
    public void openGiftPanel(UserInfo userInfo) {
        showUserPanelWithTag(userInfo, false, -1);
    }

    @Override
    public void openSetting(final UserInfo userInfo) {
        // Only proceeds when isAudioRoomActive() is true or the user has manage permission;
        // otherwise nothing is shown.
        if (isAudioRoomActive() || AudioManagerPermissionUtil.getInstance().hasManagePermission()) {
        } else {
            return;
        }
        // The blacklist is fetched first because the settings dialog is built from it. Failure
        // shows the server message, and exceptions are silently dropped.
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApi().getBlackList(roomId).s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<BlackListBean>() {
            @Override
            protected void onFail(int i, String s, BlackListBean blackListBean) {
                ToastManager.show(s);
            }

            @Override
            protected void onSuccess(BlackListBean o, String s) {
                UserPanelSettingDialogFragment userPanelSettingDialogF = UserPanelSettingDialogFragment.Companion.newInstance(userInfo, o);
                userPanelSettingDialogF.setListener(AudioRoomActivity.this);
                userPanelSettingDialogF.show(getSupportFragmentManager(), "UserPanelSettingDialogF");
            }

            @Override
            protected void onException(Throwable throwable) {
            }
        }));
    }

    @Override
    public void onCountChanged(final int position) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final String dialogTag = "CONFIRM_UP_MIC";
        // Any earlier CONFIRM_UP_MIC dialog is dismissed first, so only one prompt is on screen
        // for the latest position.
        Fragment prev = fragmentManager.findFragmentByTag(dialogTag);
        if (prev != null) {
            if (prev instanceof IWanBaDialogFragment) {
                if (prev != null && prev.isAdded()) {
                    ((IWanBaDialogFragment) prev).dismiss();
                }
            }
        }
        IWanBaDialogFragment.newBuilder(this)
                .setTitle(R.string.str_confirm_up_mic_title)
                .setMessage(R.string.str_confirm_up_mic_message)
                .setPositiveButton(R.string.audio_transfer_well)
                .setNegativeButton(R.string.audio_game_pe_single_playing_dialog_cancel)
                .setCancelable(false)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String input, String tag, Bundle bundle) {
                        trackInviteGetVoiceClick("accept_getvoice");
                        confirmToPosition(position, 1);
                    }

                    @Override
                    public void onCancel() {
                        trackInviteGetVoiceClick("refuse_getvoice");
                        confirmToPosition(position, 0);
                    }
                })
                .show(fragmentManager, dialogTag);
    }

    @Override
    public void onBackPressedRound(String round, int joinStatus, int joinPlan) {
        // The request is added to mCompositeSubscription, so it shares the activity's subscription
        // lifetime.
        mCompositeSubscription.a(VoiceRoomApiServiceProvider.getApi().dealHeadInvite(UserInfoSPManager.getInstance().getUserId(), roomId, round, joinStatus, joinPlan).s0(RxUtil.ioToMainTransformer()).s5(new V2ApiResultCallBack<AudioHeadInviteDealBean>() {
            @Override
            protected void onFail(int i, String s, AudioHeadInviteDealBean audioHeadInviteDealBean) {
                ToastManager.show(s);
            }

            @Override
            protected void onSuccess(AudioHeadInviteDealBean audioHeadInviteDealBean, String s) {
                if (audioHeadInviteDealBean == null) {
                    return;
                }
                // Only status 2 leads to a payment prompt. Cost types 1 and 3 start quick pay with
                // diffCount, type 2 shows the diamond alert if payAlertManager exists, and any
                // other type does nothing.
                if (audioHeadInviteDealBean.getStatus() == 2) {
                    if (audioHeadInviteDealBean.getCostType() == 1) {
                        startTurntableQuickPay(audioHeadInviteDealBean.getDiffCount(), 3, audioHeadInviteDealBean.getCostType());
                    } else if (audioHeadInviteDealBean.getCostType() == 2) {
                        if (payAlertManager != null) {
                            payAlertManager.showDiamondAlert(1, audioHeadInviteDealBean.getDiffCount(), getSupportFragmentManager(), "turntable", "turntable", "live_room", UserInfoSPManager.getInstance().getCurrentGameType(), "0");
                        }
                    } else if (audioHeadInviteDealBean.getCostType() == 3) {
                        startTurntableQuickPay(audioHeadInviteDealBean.getDiffCount(), 3, audioHeadInviteDealBean.getCostType());
                    }
                }
            }

            @Override
            protected void onException(Throwable throwable) {
            }
        }));
    }



}
