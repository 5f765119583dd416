/*
 * Runs the full-screen voice call screen for one call with another user. onCreate reads the peer
 * id and RelationVoiceConfig from the launch extras, binds and starts CommunicationService, and
 * registers this activity as a callback with the CommunicationServiceProxy and PhoneTimeUtil
 * singletons. The preparing or connected layout is chosen from CommunicationStatusManager's phone
 * status and from userStatus, which bindRelationInfo copies from the config. Button clicks go to
 * the proxy; proxy and timer callbacks update the tip, the time text and the buttons. Headset and
 * Bluetooth broadcasts decide whether the hands-free checkbox may be used. Leaving the screen with
 * the call kept alive needs overlay permission.
 */
package com.drarilor;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drarilor.anim.FlyAnimatorView;
import com.drarilor.service.CommunicationService;
import com.drarilor.service.CommunicationServiceProxy;
import com.drarilor.util.PhoneTimeUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.PermissionUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.IntentManager;
import com.zalvotec.who.R;
import com.zalvotec.who.voiceroom.fragment.dialog.OverlaysPermissionDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.functions.Action1;

/**
 * 类说明：语音聊天界面
 *
 */

@RuntimePermissions
public class PhoneActivity extends BaseActivity implements IDialogViewClickListener, CommunicationMessageCallBack, PhoneTimeUtil.PhoneTimeCallBack {

    public static final int REQUEST_CODE_OVERLAY = 2;
    public static final String EXTRA_TO_ID = "toId";
    public static final String EXTRA_RELATION_CONFIG = "relation_config";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_JUMP_TYPE = "jump_type"; //显示打开页面的动画方式 1 为缩放 其他为从底部滑入
    /**
     * onCreate compares the jump-type extra with this value; Bundle.getInt returns 0 when the
     * extra is missing, so an absent extra gets the slide-in-from-bottom transition.
     */
    public static final int JUMP_TYPE_SCALE = 1;

    /**
     * Made visible in finish(), after the exit transition has been set.
     */
    @BindView(R.id.placeholder) View placeholder;
    @BindView(R.id.relation_iv) ImageView mRelationIv;
    @BindView(R.id.svga_iv) SVGAPlayerImageView mSVGAIv;
    @BindView(R.id.name_tv) TextView mNameTv;
    @BindView(R.id.tip_tv) TextView mTipTv;
    @BindView(R.id.phone_zoom_btn) ImageView mZoomBtn;
    @BindView(R.id.avatar_layout) FrameLayout mAvatarLayout;
    @BindView(R.id.avatar_iv) ImageView mAvatarIv;
    /**
     * Gets its bitmap from the config's animation URL in onResume, stops animating in onPause and
     * is cleared in onDestroy.
     */
    @BindView(R.id.animator_layout) FlyAnimatorView mAnimatorLayout;

    @BindView(R.id.prepare_phone_accept_btn) ImageView mGuestPreparePhoneAcceptBtn;
    @BindView(R.id.prepare_phone_hang_up_btn) ImageView mGuestPreparePhoneHangUpBtn;
    @BindView(R.id.host_prepare_phone_cancel_btn) ImageView mHostPrepareCancelBtn;
    @BindView(R.id.connect_phone_mute_cb) CheckBox mConnectPhoneMuteCb;
    @BindView(R.id.connect_phone_hang_up_btn) ImageView mConnectPhoneHangUpBtn;
    @BindView(R.id.connect_phone_hands_free_cb) CheckBox mConnectPhoneHandsFreeCb;
    /**
     * updateCallLayout shows at most one of the two prepare layouts, picked by userStatus, and
     * shows the connect layout only when the call is not preparing.
     */
    @BindView(R.id.operation_host_prepare_layout) FrameLayout mOperationHostPrepareLayout;
    @BindView(R.id.operation_guest_prepare_layout) FrameLayout mOperationGuestPrepareLayout;
    @BindView(R.id.operation_connect_layout) FrameLayout mOperationConnectLayout;
    @BindView(R.id.phone_time_tv) TextView mPhoneTimeTv;

    /**
     * Comes from EXTRA_TO_ID and stays null if that key is absent. It is used for the remark
     * lookup, the user detail page and as the key for the saved duration hint.
     */
    private String peerId;
    /**
     * Deserialized from EXTRA_RELATION_CONFIG; bindRelationInfo, loadAnimatorBitmap,
     * resumeVoiceIfNeeded and onElapsedSeconds do nothing when it is null.
     */
    private RelationVoiceConfig relationConfig;
    private int userStatus; //主叫1 被叫2

    /**
     * Fetched on first use in refreshAudioRouteState; it stays null on a device with no Bluetooth
     * adapter.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Assigned only at the end of onCreate, so each callback that vibrates checks it for null
     * first.
     */
    private Vibrator vibrator;
    /**
     * Time in milliseconds of the last click that isClickAllowed accepted. The hang-up, zoom and
     * cancel buttons share it, so a click on one of them blocks the others for one second.
     */
    private long lastClickTime;
    private Unbinder unbinder;
    private AudioManager audioManager;
    private BroadcastReceiver headsetReceiver;

    /**
     * Once bound, adds this activity as a proxy callback, lets a callee retry, then copies the
     * mute and speaker state into the checkboxes. The checkbox listeners are set in onCreate, so a
     * checked state that changes here is also sent back to the proxy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            WBLogger.d("Communication service connected");
            registerCommunicationCallback();
            resumeVoiceIfNeeded();
            syncToggleStates();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; the proxy callback stays registered until onDestroy removes it.
            WBLogger.d("Communication service disconnected");
        }
    };

    /**
     * Used by the zoom button and the back key. With overlay permission it calls the proxy's
     * cancel() and closes the screen. Without it, only the permission dialog is shown and the
     * screen stays open.
     */
    private void endCallOrRequestOverlay() {
        if (PermissionUtils.canDrawOverlays(getApplicationContext())) {
            CommunicationServiceProxy.getInstance().cancel();
            finish();
            // Runs after finish(), so it replaces the slide-out-to-bottom transition that finish()
            // sets with a scale-out toward the top right.
            overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_scale_out_to_top_right);
        } else {
            // No setType here; openPeerPage passes type 1, which is the value OnDialogViewClick
            // checks before asking for the permission with REQUEST_CODE_OVERLAY.
            OverlaysPermissionDialogFragment.newBuilder(this, getSupportFragmentManager())
                    .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2447))
                    .setContent(WBContext.getAppContext().getString(R.string.app_str_auto_2448))
                    .setOkText(WBContext.getAppContext().getString(R.string.app_str_auto_2449))
                    .setCancelText(WBContext.getAppContext().getString(R.string.app_str_auto_2450))
                    .show();
        }
    }

    /**
     * Opens the peer's detail page over the call only when overlays are allowed. Otherwise it
     * shows the dialog with type 1, so that once the permission is granted onActivityResult opens
     * the page.
     */
    private void openPeerPage() {
        if (PermissionUtils.canDrawOverlays(getApplicationContext())) {
            startActivity(IntentManager.createUserDetailIntent(this, peerId));
        } else {
            OverlaysPermissionDialogFragment.newBuilder(this, getSupportFragmentManager())
                    .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2447))
                    .setContent(WBContext.getAppContext().getString(R.string.app_str_auto_2448))
                    .setOkText(WBContext.getAppContext().getString(R.string.app_str_auto_2449))
                    .setCancelText(WBContext.getAppContext().getString(R.string.app_str_auto_2450))
                    .setType(1)
                    .show();
        }
    }

    private void sendCallDurationMessage() {
        // The duration is taken from the text now shown in mPhoneTimeTv, not from the timer, so it
        // is whatever onTimeUpdated or updateCallLayout wrote last. It is read before the timer is
        // stopped below.
        String formatStr = String.format(getString(R.string.str_phone_holding_time), mPhoneTimeTv.getText().toString());

        WBLogger.d("---sendWeakMessage--3");
        BattleGameUtil.saveWeakHint(formatStr, peerId);

        PhoneTimeUtil.getInstance().stop();
        setCallButtonsEnabled(false);
    }

    /**
     * Enables the hands-free checkbox only when no headset is in use. The order is: wired headset
     * means disabled; no adapter or Bluetooth off means enabled; an A2DP, headset or health
     * profile connected means disabled; otherwise enabled. For example, with no wired headset,
     * Bluetooth on and A2DP connected, the checkbox is disabled. Only the enabled flag changes,
     * never the checked state.
     */
    private void refreshAudioRouteState() {
        if(audioManager == null) audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        if(bluetoothAdapter == null) bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        WBLogger.d("headset is :" + isWiredHeadsetOn);
        if (isWiredHeadsetOn) {
            setHandsFreeEnabled(false);
            return;
        }

        // BluetoothAdapter.getDefaultAdapter returns null when the device has no Bluetooth, so
        // null is handled like Bluetooth switched off.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            setHandsFreeEnabled(true);
            return;
        }

        // Each value is a BluetoothProfile state constant; only STATE_CONNECTED counts below, so
        // connecting or disconnecting leaves speaker switching allowed.
        int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);// 蓝牙穿戴式设备

        // 查看是否蓝牙是否连接到三种设备的一种，以此来判断是否处于连接状态还是打开并没有连接的状态
        if (a2dp == BluetoothProfile.STATE_CONNECTED) {
            WBLogger.d("bluetooth a2dp is connected");
            setHandsFreeEnabled(false);
        } else if (headset == BluetoothProfile.STATE_CONNECTED) {
            WBLogger.d("bluetooth headset is connected");
            setHandsFreeEnabled(false);
        } else if (health == BluetoothProfile.STATE_CONNECTED) {
            WBLogger.d("bluetooth health is connected");
            setHandsFreeEnabled(false);
        } else {
            //蓝牙没有连接，允许切换扬声器
            setHandsFreeEnabled(true);
        }
    }

    /**
     * Runs on every path that ends a call, so no later accept, minimise or peer-page click is
     * taken. The hang-up and cancel buttons and the two checkboxes keep their state.
     */
    private void setCallButtonsEnabled(boolean enabled) {
        mGuestPreparePhoneAcceptBtn.setEnabled(enabled);
        mZoomBtn.setEnabled(enabled);
        mAvatarLayout.setEnabled(enabled);
    }

    /**
     * Called on each resume. The first time, the bitmap is loaded asynchronously and animation
     * starts when it arrives; on later resumes the bitmap the view holds is reused.
     */
    private void loadAnimatorBitmap() {
        if (relationConfig == null) return;
        if (!mAnimatorLayout.hasBitmaps()) {
            ImageLoaderUtils.loadBitmapIntoCustomTarget(PhoneActivity.this, relationConfig.getAnimationUrl(), new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The load finishes asynchronously, so the view field is checked before use.
                    if (mAnimatorLayout != null) {
                        mAnimatorLayout.setBitmap(resource);
                        mAnimatorLayout.startAnimating();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } else {
            mAnimatorLayout.startAnimating();
        }
    }

    /**
     * Every action except ACTION_AUDIO_BECOMING_NOISY leads AudioHeadsetBroadcast to call
     * refreshAudioRouteState. onDestroy unregisters the receiver stored in headsetReceiver.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new AudioHeadsetBroadcast();
        IntentFilter headSetFilter = new IntentFilter();
        headSetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);//拔掉耳机时触发
        headSetFilter.addAction(Intent.ACTION_HEADSET_PLUG);//有线耳机插拔
        headSetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        headSetFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetReceiver, headSetFilter);
    }

    private void registerCommunicationCallback() {
        CommunicationServiceProxy.getInstance().addCallBack(PhoneActivity.this);
    }

    /**
     * Each RxView stream keeps the first click in any 500 ms and drops the rest. The hang-up, zoom
     * and cancel handlers also pass isClickAllowed's shared one-second window.
     */
    private void bindClickListeners() {
        RxView.clicks(mGuestPreparePhoneAcceptBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(NetworkUtils.isNetworkAvailable(PhoneActivity.this)){
                    // The permission dispatcher runs showVoice once RECORD_AUDIO is granted.
                    // Otherwise the rationale, denied or never-ask-again handler further down
                    // runs.
                    PhoneActivityPermissionsDispatcher.showVoiceWithPermissionCheck(PhoneActivity.this);
                }else {
                    showToast(getString(R.string.network_error));
                }

            }
        });

        RxView.clicks(mGuestPreparePhoneHangUpBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(isClickAllowed()){
                    // Code 0 is the value that onCallError answers with vibration and the cancel
                    // toast.
                    CommunicationServiceProxy.getInstance().notifyError(0);
                    setCallButtonsEnabled(false);
                }
            }
        });

        RxView.clicks(mConnectPhoneHangUpBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(isClickAllowed()){
                    // Calls the proxy's resume(), then saves the duration hint using the time
                    // still shown on screen.
                    CommunicationServiceProxy.getInstance().resume();
                    sendCallDurationMessage();
                    setCallButtonsEnabled(false);
                }
            }
        });

        RxView.clicks(mZoomBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(isClickAllowed()){
                    endCallOrRequestOverlay();
                }
            }
        });

        RxView.clicks(mHostPrepareCancelBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(isClickAllowed()){
                    // Calls hold() on the proxy and stops the timer, the same steps
                    // onElapsedSeconds takes on timeout.
                    CommunicationServiceProxy.getInstance().hold();
                    PhoneTimeUtil.getInstance().stop();
                    setCallButtonsEnabled(false);
                }
            }
        });

        // Passes only the 500 ms throttle, not isClickAllowed, so it does not use up the shared
        // click window.
        RxView.clicks(mAvatarLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openPeerPage();
            }
        });

        // Fires on user taps and also when syncToggleStates changes the checked state, so both
        // paths reach setSpeakerEnabled.
        mConnectPhoneHandsFreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CommunicationServiceProxy.getInstance().setSpeakerEnabled(b);
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        mConnectPhoneMuteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CommunicationServiceProxy.getInstance().setMuted(b);
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
    }

    /**
     * Sets userStatus, which initTimeCallback and updateCallLayout read afterwards in onCreate. If
     * the config is null, userStatus stays 0. The display name is filled in asynchronously from
     * the remark lookup.
     */
    private void bindRelationInfo() {
        if (relationConfig == null) return;
        userStatus = relationConfig.getUserStatus();
        RemarkDWManager.getInstance().loadRemark(peerId, relationConfig.getUsername(), new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult remarkDWDataResult) {
                mNameTv.setText(Utils.formatName(remarkDWDataResult.remark));
            }
        });
        ImageLoaderUtils.loadUrl(this, relationConfig.getHeadUrl(), mRelationIv);
        loadAvatar(relationConfig.getIconImgLarge(), mAvatarIv);
    }

    /**
     * Runs only when the service connects. It calls retry() for a callee (2) while the phone
     * status is still 1, the preparing state.
     */
    private void resumeVoiceIfNeeded() {
        if (relationConfig != null
                && relationConfig.getUserStatus() == 2
                && CommunicationStatusManager.getInstance().getPhoneStatus() == 1)
            CommunicationServiceProxy.getInstance().retry();
    }

    /**
     * The proxy holds the current mute and speaker state, so the checkboxes show it even when this
     * screen opens on a call already in progress.
     */
    private void syncToggleStates() {
        mConnectPhoneMuteCb.setChecked(CommunicationServiceProxy.getInstance().isMuted());
        mConnectPhoneHandsFreeCb.setChecked(CommunicationServiceProxy.getInstance().isSpeakerEnabled());
    }

    /**
     * Registers for both tick and time callbacks. Only a caller still in phone status 1 starts the
     * timer here, so onElapsedSeconds can advance the tip and time out; a callee's timer starts in
     * startConnectedCall.
     */
    private void initTimeCallback() {
        PhoneTimeUtil.getInstance().addCallBack(this);
        if (userStatus == 1 && CommunicationStatusManager.getInstance().getPhoneStatus() == 1) {
            PhoneTimeUtil.getInstance().startTimer();
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE and also starts the service, so unbinding in onDestroy alone
     * does not end it.
     */
    private void startCommunicationService() {
        Intent intent = new Intent(this, CommunicationService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        try {
            // startService can throw, for example IllegalStateException when a background start is
            // not allowed; the error is recorded and the screen carries on with the binding alone.
            startService(intent);
        } catch (Exception e) {
            CrashLogUtil.recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fields whose keys are absent keep their current values, which are null on first launch.
     */
    private void readIntentExtras() {
        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.getExtras() != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle.containsKey(EXTRA_TO_ID))
                peerId = bundle.getString(EXTRA_TO_ID);
            if (bundle.containsKey(EXTRA_RELATION_CONFIG))
                relationConfig = (RelationVoiceConfig) bundle.getSerializable(EXTRA_RELATION_CONFIG);
        }
    }

    private void setHandsFreeEnabled(boolean enabled) {
        if (mConnectPhoneHandsFreeCb != null) {
            WBLogger.d("isAbleCheckHandsFree  " + enabled);
            mConnectPhoneHandsFreeCb.setEnabled(enabled);
        }
    }

    /**
     * Accepts at most one click per second. Example: lastClickTime 10000 and now 10600 gives 600 <
     * 1000, so the click is rejected and lastClickTime is unchanged; at 11200 it is accepted and
     * stored. The first click is always accepted because lastClickTime starts at 0. If the clock
     * has moved back so that now < lastClickTime, the click is accepted and the time resets.
     */
    private synchronized boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (lastClickTime <= now && (now - lastClickTime) < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Turns headset and Bluetooth changes into calls to refreshAudioRouteState. Becoming noisy
     * only logs, and intermediate Bluetooth states fall through to default and are ignored.
     */
    private class AudioHeadsetBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WBLogger.d("AudioHeadsetBroadcast onReceive()");
            String action;

            if (intent != null) {
                action = intent.getAction();
                if (action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) { //拔掉耳机
                    WBLogger.d("ACTION_AUDIO_BECOMING_NOISY");
                } else if (action == Intent.ACTION_HEADSET_PLUG) { //有线设备的插拔
                    WBLogger.d("ACTION_HEADSET_PLUG");
                    // ACTION_HEADSET_PLUG carries a "state" extra, 0 for unplugged and 1 for
                    // plugged. Both values re-check the route, and any other value is ignored.
                    if (intent.hasExtra("state")) {

                        if (intent.getIntExtra("state", 0) == 0) {
                            WBLogger.d("headset not connected");
                            refreshAudioRouteState();
                        } else if (intent.getIntExtra("state", 0) == 1) {
                            WBLogger.d("headset connected");
                            refreshAudioRouteState();
                        }
                    }
                } else if (action == BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) {
                    WBLogger.d("BLUETOOTHHeadset_ACTION_CONNECTION_STATE_CHANGED");
                    // Defaults to -1 when the extra is missing, which matches no case and is
                    // ignored.
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    switch (state) {
                        case BluetoothProfile.STATE_CONNECTED:
                            refreshAudioRouteState();
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            refreshAudioRouteState();
                            break;
                        default:
                            break;
                    }
                } else if (action == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) {
                    WBLogger.d("BLUETOOTHA2dp_ACTION_CONNECTION_STATE_CHANGED");
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    switch (state) {
                        case BluetoothProfile.STATE_CONNECTED:
                            WBLogger.d("BLUETOOTHA2dp_ACTION_CONNECTION_STATE_CHANGED_connected");
                            refreshAudioRouteState();
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            WBLogger.d("BLUETOOTHA2dp_ACTION_CONNECTION_STATE_CHANGED_disconnected");
                            refreshAudioRouteState();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Called when the proxy reports onCallFinished.
     */
    private void finishActivity() {
        finish();
    }

    /**
     * Reached from showVoice when the callee accepts and from onCallAccepted. The timer starts
     * first, so the connected layout right after it shows the timer's current value. The proxy's
     * switchToVideo() is called last.
     */
    private void startConnectedCall() {
        PhoneTimeUtil.getInstance().startTimer();
        updateCallLayout(false);
        notifyServiceCallStart();
    }

    private void notifyServiceCallStart() {
        CommunicationServiceProxy.getInstance().switchToVideo();
    }

    /**
     * With preparing true, shows the role's prepare layout and tip and plays the SVGA animation
     * with the time hidden. With false, shows the connect layout and time. When userStatus is
     * neither 1 nor 2 (0 without a config), the prepare layouts and tip keep their inflated
     * visibility and only the connect layout, time and animation change.
     */
    private synchronized void updateCallLayout(boolean preparing) {
        if (userStatus == 1) {
            mOperationGuestPrepareLayout.setVisibility(View.GONE);
            mOperationHostPrepareLayout.setVisibility(preparing ? View.VISIBLE : View.GONE);
            if (preparing) {
                mTipTv.setVisibility(View.VISIBLE);
                mTipTv.setText(getString(R.string.str_phone_host_prepare_tip_1));
            } else {
                mTipTv.setVisibility(View.GONE);
            }
        } else if (userStatus == 2) {
            mOperationHostPrepareLayout.setVisibility(View.GONE);
            mOperationGuestPrepareLayout.setVisibility(preparing ? View.VISIBLE : View.GONE);
            if (preparing) {
                mTipTv.setVisibility(View.VISIBLE);
                mTipTv.setText(getString(R.string.str_phone_guest_prepare_tip));
            } else {
                mTipTv.setVisibility(View.GONE);
            }
        }
        mOperationConnectLayout.setVisibility(preparing ? View.GONE : View.VISIBLE);
        if (preparing) {
            mPhoneTimeTv.setVisibility(View.GONE);
            mSVGAIv.setVisibility(View.VISIBLE);
            mSVGAIv.start();
        } else {
            mSVGAIv.setVisibility(View.GONE);
            mPhoneTimeTv.setVisibility(View.VISIBLE);
            mPhoneTimeTv.setText(PhoneTimeUtil.getInstance().getCurrentTime());
        }
    }

    /**
     * Only code 0 gets vibration and the cancel toast. Codes 0, 100001 and 100002 stop the timer
     * and disable the buttons, and any other code is ignored.
     */
    @Override
    public void onCallError(int errCode) {
        if (errCode == 0) {
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
            ToastManager.show(getString(R.string.str_phone_cancel));
        }
        if (errCode == 0 || errCode == 100001 || errCode == 100002) {
            PhoneTimeUtil.getInstance().stop();
            setCallButtonsEnabled(false);
        }
    }

    /**
     * uid and code are not used; every call vibrates if possible, shows the end toast, stops the
     * timer and disables the buttons. No duration hint is saved here, unlike onCallHangUp.
     */
    @Override
    public void onCallEnded(int uid, int code) {
        WBLogger.d("---toast show--3");
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
        ToastManager.show(getString(R.string.str_phone_end));
        PhoneTimeUtil.getInstance().stop();
        setCallButtonsEnabled(false);
    }

    /**
     * Reacts only to the dialog's sure_excahnge view. TYPE 1 asks for the permission with
     * REQUEST_CODE_OVERLAY so onActivityResult can open the peer page; a missing bundle, missing
     * TYPE or any other value asks without a result code.
     */
    @Override
    public void OnDialogViewClick(View view, Bundle bundle) {
        if(view.getId() == R.id.sure_excahnge) {
            if(bundle != null) {
                if(bundle.containsKey("TYPE")) {
                   if(bundle.getInt("TYPE") == 1) {
                       PermissionUtils.requestOverlayPermissionForResult(PhoneActivity.this, REQUEST_CODE_OVERLAY);
                   } else {
                       PermissionUtils.requestOverlayPermission(PhoneActivity.this);
                   }
                } else {
                    PermissionUtils.requestOverlayPermission(PhoneActivity.this);
                }
            } else {
                PermissionUtils.requestOverlayPermission(PhoneActivity.this);
            }

        }
    }

    @Override
    protected void configTheme() {
        // onCreate calls this after setContentView, once the window content exists.
        super.configTheme();
        MIUIUtil.setupSendPanel(this, null);
        ThemeUtil.setTransparentBars(this);
        BaseThemeUtil.applyFullScreen(this);
        BaseThemeUtil.applyStatusBar(this);
    }

    @Override
    public void onTimeUpdated(String timeStr) {
        //通话中
        if (CommunicationStatusManager.getInstance().getPhoneStatus() == 2) {
            mPhoneTimeTv.setText(timeStr);
        }
    }

    @Override
    public void onCallFinished() {
        finishActivity();
    }

    /**
     * Hides the keyboard before closing. Callers that set their own transition after calling this
     * replace the slide-out set here.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
        if(placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered through RxBus, which onCreate registers and onDestroy unregisters. It acts only
     * when the environment status is 3, the event has its release flag and the phone status is 2.
     */
    @Subscribe
    public void handleCocosVoice(CocosVoiceEvent voiceEvent) {
        if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 3 && voiceEvent.release && CommunicationStatusManager.getInstance().getPhoneStatus() == 2) {
            WBLogger.d("---toast show--5");
            ToastManager.showMessage(getString(R.string.str_phone_end));
            PhoneTimeUtil.getInstance().stop();
            setCallButtonsEnabled(false);
        }
    }

    /**
     * Same steps as sendCallDurationMessage plus an end message: the hint is built from the time
     * text shown on screen before the timer stops.
     */
    @Override
    public void onCallHangUp() {
        WBLogger.d("---toast show--1");
        ToastManager.showMessage(getString(R.string.str_phone_end));

        String formatStr = String.format(getString(R.string.str_phone_holding_time), mPhoneTimeTv.getText().toString());

        WBLogger.d("---sendWeakMessage--4");
        BattleGameUtil.saveWeakHint(formatStr, peerId);

        PhoneTimeUtil.getInstance().stop();
        setCallButtonsEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 19891, if overlays are now allowed, calls cancel() on the proxy and
        // finishes with finish()'s slide-out transition.
        if(requestCode == 19891) {
            if (PermissionUtils.canDrawOverlays(getApplicationContext())) {
                CommunicationServiceProxy.getInstance().cancel();
                finish();
            }
        } else if(requestCode == REQUEST_CODE_OVERLAY && PermissionUtils.canDrawOverlays(getApplicationContext())) {
            startActivity(IntentManager.createUserDetailIntent(this, peerId));
        }
    }

    /**
     * super is not called, so back never closes the screen directly. Without overlay permission it
     * only shows the dialog.
     */
    @Override
    public void onBackPressed() {
        endCallOrRequestOverlay();
    }

    /**
     * Expects extras on the launch intent. The order matters: extras are read before the service
     * and relation info use them, and bindRelationInfo sets userStatus before initTimeCallback and
     * updateCallLayout read it. Phone status 1 shows the preparing layout, 2 the connected one,
     * and any other status leaves the layout as inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras().getInt(EXTRA_JUMP_TYPE) == JUMP_TYPE_SCALE) {
            overridePendingTransition(R.anim.basic_base_scale_in_from_top_right, R.anim.basic_base_stand);

        } else {
            overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        }

        setContentView(R.layout.activity_phone);
        // RxBus registration is done by hand on the next lines, matching the unregister in
        // onDestroy.
        mRxbusAutoRegist = false;
        unbinder = ButterKnife.bind(this);
        RxBus.get().register(this);

        readIntentExtras();
        startCommunicationService();
        bindRelationInfo();
        registerHeadsetReceiver();
        // The receiver reports only changes, so the route is checked once here for the state at
        // launch.
        refreshAudioRouteState();

        bindClickListeners();
        initTimeCallback();

        //根据当前通话状态刷新通话界面
        if (CommunicationStatusManager.getInstance().getPhoneStatus() == 1) {
            updateCallLayout(true);
        } else if (CommunicationStatusManager.getInstance().getPhoneStatus() == 2) {
            updateCallLayout(false);
        }

        configTheme();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Undoes what onCreate and the service connection set up. Removing the PhoneTimeUtil and proxy
     * callbacks stops those singletons from calling this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        WBLogger.d("onDestroy()");
        super.onDestroy();

        if (mAnimatorLayout != null) {
            mAnimatorLayout.clearAll();
        }

        unbindService(serviceConnection);

        unregisterReceiver(headsetReceiver);

        this.mSVGAIv.stopAnimation(true);

        RxBus.get().unregister(this);

        PhoneTimeUtil.getInstance().removeCallBack(this);

        CommunicationServiceProxy.getInstance().removeCallBack(this);
    }

    /**
     * Only logs; the new intent's extras are not read, so peerId and relationConfig keep the
     * values from the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        WBLogger.d("onNewIntent()");
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // loadAnimatorBitmap starts the animation again on the next resume.
        super.onPause();
        if (mAnimatorLayout != null) {
            mAnimatorLayout.stopAnimating();
        }
    }

    /**
     * Only reports the refusal to analytics; the call is not accepted and the buttons stay as they
     * are.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(this, "mic", "normal", "reject", "");
    }

    /**
     * The system dialog will no longer appear, so a guide to the app's settings for the microphone
     * is shown instead.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onRecordAudioNeverAskAgain() {
        List<PermissionGroup> groupList = new ArrayList<>();
        groupList.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showSettingsGuide(this, groupList);
        SensorsAnalyticsUitl.permission(this, "mic", "normal", "reject", "yes");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Gives the result to the permission dispatcher, which then calls showVoice or one of the
        // denial handlers.
        PhoneActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Each resume restarts the animation, calls the proxy's endCall() and sets the window
     * background to white.
     */
    @Override
    protected void onResume() {
        WBLogger.d("onResume()");
        super.onResume();
        loadAnimatorBitmap();

        CommunicationServiceProxy.getInstance().endCall();

        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onUserLeaveHint() {
        //表示用户按下了Home键
        super.onUserLeaveHint();
        // With overlay permission, calls cancel() on the proxy but, unlike
        // endCallOrRequestOverlay, does not finish the screen.
        if (PermissionUtils.canDrawOverlays(this)) {
            CommunicationServiceProxy.getInstance().cancel();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies full screen whenever window focus changes, for example after a dialog closes.
        BaseThemeUtil.applyFullScreen(this);
    }

    /**
     * Advances the caller's tip while the call is unanswered. Example with timeline1 15 and
     * timeline2 30: 10 or 15 seconds shows tip 1, 20 or 30 seconds shows tip 2, and 31 shows the
     * end toast, calls hold() on the proxy and stops the timer. Nothing happens without a config
     * or outside phone status 1.
     */
    @Override
    public void onElapsedSeconds(int elapsedSeconds) {
        //主叫未接通
        if (CommunicationStatusManager.getInstance().getPhoneStatus() == 1) {
            if (relationConfig != null) {
                if (elapsedSeconds <= relationConfig.getTimeline1()) {
                    mTipTv.setText(getString(R.string.str_phone_host_prepare_tip_1));
                } else if (relationConfig.getTimeline1() < elapsedSeconds && elapsedSeconds <= relationConfig.getTimeline2()) {
                    mTipTv.setText(getString(R.string.str_phone_host_prepare_tip_2));
                } else if (elapsedSeconds > relationConfig.getTimeline2()) {
                    //判定超时
                    WBLogger.d("---toast show--2");
                    ToastManager.show(getString(R.string.str_phone_end));
                    CommunicationServiceProxy.getInstance().hold();
                    PhoneTimeUtil.getInstance().stop();
                }
            }
        }
    }

    @Override
    public void onCallAccepted() {
        // The proxy reports that the other party answered; the connected layout and timer start
        // the same way as when this side accepts.
        startConnectedCall();
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecordAudio(PermissionRequest request) {
        List<PermissionGroup> groupList = new ArrayList<>();
        groupList.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(this, request, groupList);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void showVoice() {
        CommunicationServiceProxy.getInstance().accept();
        startConnectedCall();
        SensorsAnalyticsUitl.permission(this, "mic", "normal", "allow", "");
    }

    @Override
    public void onCallCancelled() {
        if (vibrator != null) {
            vibrator.vibrate(500);
        }
        ToastManager.show(getString(R.string.str_phone_cancel));
        PhoneTimeUtil.getInstance().stop();
        setCallButtonsEnabled(false);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }
}
