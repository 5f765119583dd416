/*
 * Singleton that starts a voice playback service, binds to it and forwards playback and float-view
 * commands to it, but only once the overlay (float window) permission is present or granted
 * through a dialog. The three show calls store the service context, the avatar and flags and a
 * soft reference to the activity, then run one of two permission flows. On success
 * startAndBindService launches FeedVoiceService with those values as extras and the caller's
 * StartServiceListener hears onSuccess; refusals report onFailure. The ServiceConnection fills
 * voiceService when binding completes, and every forwarding method is a no-op until then or after
 * stopVoiceService clears it.
 */
package com.zalvotec.who.feed.widget.floatview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.widget.floatview.service.FeedVoiceService;
import com.zalvotec.who.feed.widget.floatview.ui.FloatView;
import com.zalvotec.who.feed.widget.floatview.util.RomUtils;

import java.lang.ref.SoftReference;

/**
 * 语音播放器Manager
 */
public class FeedFloatManager {
    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static FeedFloatManager instance;
    /**
     * Soft reference so the manager does not hold the activity alive; each permission flow checks
     * get() before showing anything.
     */
    private SoftReference<Activity> activityRef;
    public FloatView floatView;
    public FeedVoiceService voiceService;
    /**
     * Holds the result of bindService, so stopVoiceService unbinds only when a bind was actually
     * accepted.
     */
    private boolean serviceBound;
    private boolean disabled = false;
    /**
     * Set by each show call and used for starting, binding and (by callers) stopping the service;
     * it may differ from the activity.
     */
    private Context context;//启动service 要啊传
    /**
     * These three values are copied into the service intent as the extras "avatar", "isLike" and
     * "isWordCard".
     */
    private String avatar;
    private boolean isLike;
    private boolean isWordCard;
    private OnDestoryViewListener destoryViewListener;

    /**
     * Single shared connection object, so the same instance passed to bindService can later be
     * passed to unbindService.
     */
    final private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            // The cast only works for the in-process binder returned by FeedVoiceService; any
            // other binder would throw ClassCastException.
            FeedVoiceService.FloatViewServiceBinder b = (FeedVoiceService.FloatViewServiceBinder) binder;
            voiceService = b.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the connection is lost unexpectedly, not on a normal unbind, so
            // stopVoiceService clears voiceService itself.
            voiceService = null;
        }
    };

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static FeedFloatManager getInstance() {
        if (null == instance) {
            synchronized (FeedFloatManager.class) {
                if (null == instance) {
                    instance = new FeedFloatManager();
                }
            }
        }
        return instance;
    }

    private FeedFloatManager() {
    }

    /**
     * If no activity is available it returns without calling the callback at all. Without
     * permission, the dialog appears only on the day's first launch check or when
     * alwaysNeedPermission is true; otherwise the callback fails at once.
     */
    private void showPermissionDialog(final StartServiceListener callback, boolean alwaysNeedPermission) {
        //这里检测下Activity
        if (activityRef == null || activityRef.get() == null) {
            WBLogger.d("showPermissionDialog======Activity==null");
            return;
        }
        // Permission already held: start the service and report success without any dialog.
        if (RomUtils.checkFloatPermission(activityRef.get())) {
            startAndBindService(context);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            //没有悬浮窗权限时,只在当天首次或要求权限时弹框
            if (TimeUtil.isFirstLaunchToday() || alwaysNeedPermission) {
                SimpleAlertDialog tipsDialog =
                        new SimpleAlertDialog(activityRef.get(),
                                WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1670),
                                WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1671),
                                WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1672),
                                WBContext.getAppContext().getString(R.string.basic_base_cancel));
                // Accept opens the system permission flow and decides success or failure only when
                // its result callback fires.
                tipsDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        RomUtils.applyFloatPermission(activityRef.get(), new RomUtils.OnSuspensionPermissionListener() {
                            @Override
                            public void onPermissionResult() {
                                // Permission is checked again because returning from the
                                // permission flow does not mean the user granted it; a refusal
                                // also shows a toast.
                                if (RomUtils.checkFloatPermission(activityRef.get())) {
                                    startAndBindService(context);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1669));
                                }
                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tipsDialog.setCancelButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tipsDialog.show();
            } else {
                // Dialog skipped for today, so the caller is told it failed without any prompt.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }


    /**
     * Same flow as showPermissionDialog except that, when permission is missing, the dialog is
     * always shown.
     */
    private void showFloatPermissionDialog(final StartServiceListener callback) {
        //这里检测下Activity
        if (activityRef == null || activityRef.get() == null) {
            WBLogger.d("showPermissionDialog======Activity==null");
            return;
        }
        if (RomUtils.checkFloatPermission(activityRef.get())) {
            startAndBindService(context);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            SimpleAlertDialog tipsDialog =
                    new SimpleAlertDialog(activityRef.get(),
                            WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1670),
                            WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1671),
                            WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1672),
                            WBContext.getAppContext().getString(R.string.basic_base_cancel));
            tipsDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    RomUtils.applyFloatPermission(activityRef.get(), new RomUtils.OnSuspensionPermissionListener() {
                        @Override
                        public void onPermissionResult() {
                            if (RomUtils.checkFloatPermission(activityRef.get())) {
                                startAndBindService(context);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1669));
                            }
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tipsDialog.setCancelButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tipsDialog.show();
        }
    }


    /**
     * Starts the service and then binds to it; a started service keeps running after unbinding
     * until stopService is called.
     */
    private void startAndBindService(Context context) {
        try {
            Intent mediaPlayerService = new Intent(context, FeedVoiceService.class);
            mediaPlayerService.putExtra("avatar", avatar);
            mediaPlayerService.putExtra("isLike", isLike);
            mediaPlayerService.putExtra("isWordCard", isWordCard);
            try {
                context.startService(mediaPlayerService);
            } catch (Exception e) {
                CrashLogUtil.recordException(e);
                e.printStackTrace();
            }
            // Binding is attempted even if startService threw; BIND_AUTO_CREATE creates the
            // service when it is not already running.
            serviceBound = context.bindService(mediaPlayerService, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    /**
     * Each forwarding method below calls one FeedVoiceService method and does nothing while
     * voiceService is null. This one calls stopPlayback.
     */
    public void pauseVoice() {
        if (voiceService != null) {
            voiceService.stopPlayback();
        }
    }

    /**
     * Unbinds first, then stops the service; stopService runs even when nothing was bound.
     */
    public void stopVoiceService(Context context) {
        try {
            if (serviceBound) {
                context.unbindService(serviceConnection);
                // Resetting the flag stops a second call from unbinding an already removed
                // connection, which would throw.
                serviceBound = false;
                voiceService = null;
            }
            // Needed because startAndBindService also started the service, so unbinding alone
            // would leave it running.
            context.stopService(new Intent(context, FeedVoiceService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls collapseFloatView on the service.
     */
    public void resumeVoice() {
        if (voiceService != null) {
            voiceService.collapseFloatView();
        }
    }

    /**
     * Calls stopFloatAnimation on the service.
     */
    public void playPrevious() {
        if (voiceService != null) {
            voiceService.stopFloatAnimation();
        }
    }

    /**
     * Calls releaseResources on the service.
     */
    public void playNext() {
        if (voiceService != null) {
            voiceService.releaseResources();
        }
    }

    /**
     * Does nothing if no listener has been registered.
     */
    public void onDestroyView() {
        if (destoryViewListener != null) {
            destoryViewListener.onDestroyView();
        }
    }

    /**
     * Works only after one of the show calls has set activityRef, and returns null once the
     * activity has been collected.
     */
    public Context getActivity() {
        return activityRef.get();
    }

    /**
     * Returns this so calls can be chained.
     */
    public FeedFloatManager setFloatView(FloatView floatView) {
        this.floatView = floatView;
        return this;
    }

    public void setOnDestoryViewListener(OnDestoryViewListener listener) {
        this.destoryViewListener = listener;
    }


    /**
     * mContext must be an Activity, since it is cast before any check; context is the one used to
     * start and bind the service.
     */
    public FeedFloatManager showFloatView(Context context, Context mContext, boolean alwaysNeedPermission, String mAvatar, boolean isLike, boolean isWordCard, StartServiceListener startServiceListener) {
        this.context = context;
        this.avatar = mAvatar;
        this.isLike = isLike;
        this.isWordCard = isWordCard;
        activityRef = new SoftReference<>((Activity) mContext);
        showPermissionDialog(startServiceListener, alwaysNeedPermission);
        return this;
    }

    /**
     * Does not set isWordCard, so the service receives whatever value an earlier show call stored.
     */
    public void showFloatViewSimple(Context context, Context mContext, String mAvatar, boolean isLike, StartServiceListener startServiceListener) {
        this.context = context;
        this.avatar = mAvatar;
        this.isLike = isLike;
        activityRef = new SoftReference<>((Activity) mContext);
        showFloatPermissionDialog(startServiceListener);
    }


    /**
     * Calls reportAndPause on the service.
     */
    public void stopVoice() {
        if (voiceService != null) {
            voiceService.reportAndPause();
        }
    }

    /**
     * Calls showFloatView on the service.
     */
    public void playCurrent() {
        if (voiceService != null) {
            voiceService.showFloatView();
        }
    }

    /**
     * Calls showControls on the service.
     */
    public void nextSong() {
        if (voiceService != null) {
            voiceService.showControls();
        }
    }

    /**
     * Calls pausePlayback on the service.
     */
    public void previousSong() {
        if (voiceService != null) {
            voiceService.pausePlayback();
        }
    }

    /**
     * Calls startPlayback on the service.
     */
    public void showVoiceView() {
        if (voiceService != null) {
            voiceService.startPlayback();
        }
    }

    public void hideVoiceView() {
        if (voiceService != null) {
            voiceService.hideFloatView();
        }
    }

    /**
     * Calls playMegaphone on the service.
     */
    public void togglePlay() {
        if (voiceService != null) {
            voiceService.playMegaphone();
        }
    }

    /**
     * Calls showPlayingState on the service.
     */
    public void onVoiceEnd() {
        if (voiceService != null) {
            voiceService.showPlayingState();
        }
    }

    /**
     * Passes the string to setAvatarUrl on the service.
     */
    public void playUrl(String url) {
        if (voiceService != null) {
            voiceService.setAvatarUrl(url);
        }
    }

    /**
     * Still checks permission, but with alwaysNeedPermission false, so a missing permission is
     * prompted for only on the day's first launch check.
     */
    public void showFloatViewWithoutCheck(Context context, Context mContext, String mAvatar, boolean isLike, boolean isWordcard, StartServiceListener startServiceListener) {
        this.context = context;
        this.avatar = mAvatar;
        this.isLike = isLike;
        this.isWordCard = isWordcard;
        activityRef = new SoftReference<>((Activity) mContext);
        showPermissionDialog(startServiceListener, false);
    }

    public void release() {

    }

    public interface OnDestoryViewListener {
        void onDestroyView();
    }

    /**
     * onSuccess follows a start-and-bind request; onFailure follows a refusal, a cancelled dialog
     * or a skipped dialog. Neither fires when the activity is gone.
     */
    public interface StartServiceListener {
        void onSuccess();

        void onFailure();
    }

}
