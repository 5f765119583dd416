/*
 * Bridges a web page's voice-recording request to the native recorder. start stores the request on
 * a new shared instance and asks for the microphone permission. Once it is granted,
 * onPermissionsGranted either starts recording or stops it, according to the request's type.
 * Starting attaches a pause/destroy observer that cancels the recorder and arms a 60-second timer
 * that stops on its own. Stopping checks the file, its size and its length in seconds, uploads it
 * with QiniuUtils and reports the URL and duration. Progress reaches the page as
 * RecordVoiceCallback events on RxBus, and the final upload result also goes to the bridge
 * callback target.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.Manifest;
import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.orhanobut.logger.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundMeter;
import com.zalvotec.sdk.psm.common.util.SoundMeterImpl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.support.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;
import com.zalvotec.sdk.support.permission.dialog.PermissionGrardRequest;
import com.zalvotec.sdk.support.permission.dispatcher.WBPermissionsDispatcher;
import com.zalvotec.who.R;
import com.zalvotec.who.event.rx.FireEventToJSEvent;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 录音相关
 */
public class RecordVoiceModule implements PermissionGrardRequest {
    public static final String MODULE_NAME = "RecordVoice";

    /**
     * Replaced on every start call, so the permission callbacks that follow act on the latest
     * request's bean, activity and callback target.
     */
    private static RecordVoiceModule instance;

    /**
     * Overwritten from the request's minTime (default 5) on each start and read by stopRecording.
     * Because it is static, a later stop request is judged against the value set by the preceding
     * start.
     */
    private static int minDurationSeconds = 5; // 最短录制时长，单位s

    /**
     * Delay after a start before the timer forces a stop and reports state 2.
     */
    private static final int timeoutSeconds = 60; // 录制时长超过这么长要抛出事件

    /**
     * Weak so the module does not hold the activity alive; callers check get() for null before
     * using it.
     */
    private WeakReference<Activity> activityRef;
    private H5InteractiveWithNativeBean bean;
    /**
     * Bridge callback object that receives only the final upload result; when null, that result
     * goes out only as the RxBus event.
     */
    private Object callbackTarget;

    /**
     * Static so that a new start can unsubscribe the previous session's timer before arming its
     * own, and stopRecording can cancel it.
     */
    private static Subscriber<Object> timeoutSubscriber;

    /**
     * Created lazily and shared, so the same object that start passes to addObserver can later be
     * passed to removeObserver in stopRecording.
     */
    private static RecordVoiceLifecycle lifecycleObserver;

    /**
     * The request is stored on the instance before the permission check, because the dispatcher
     * answers through this class's PermissionGrardRequest callbacks, which read bean,
     * callbackTarget and activityRef.
     */
    public static void start(final Activity activity, final H5InteractiveWithNativeBean bean, final Object callbackTarget) {
        List<PermissionGroup> permissionGroupList = new ArrayList<>();
        PermissionGroup permissionGroup =
                new PermissionGroup(R.drawable.icon_permission_mp, new String[]{Manifest.permission.RECORD_AUDIO},
                        activity.getResources().getString(R.string.str_permission_mp),
                        activity.getResources().getString(R.string.str_permission_mp_desc),
                        "mic"); // 录音权限
        permissionGroupList.add(permissionGroup);
        instance = new RecordVoiceModule();
        instance.callbackTarget = callbackTarget;
        instance.bean = bean;
        instance.activityRef = new WeakReference<>(activity);
        WBPermissionsDispatcher.checkPermissions(activity, instance, permissionGroupList);
    }

    private static RecordVoiceLifecycle getLifecycleObserver() {
        if (lifecycleObserver == null) {
            lifecycleObserver = new RecordVoiceLifecycle() {
                @Override
                public void onActivityPause() {
                    Timber.d("页面暂停");
                    // The recorder is cancelled as soon as the activity pauses, not only when it
                    // is destroyed.
                    SoundMeterImpl.getInstance().cancel();
                }

                @Override
                public void onActivityDestroy() {
                    Timber.d("页面停止，取消录音");
                    SoundMeterImpl.getInstance().cancel();
                }
            };
        }
        return lifecycleObserver;
    }

    @Override
    public void showRationale(PermissionRequest request, List<PermissionGroup> list) {
        // The explanation dialog is shown only while the activity is still alive.
        if (activityRef.get() != null) {
            PermissionGuardDialogUtil.showRationaleWithoutSettings(activityRef.get(), request, list);
        }
    }

    @Override
    public void onPermissionDenied(List<PermissionGroup> list) {
        if (activityRef.get() != null) {
            // Requests the microphone again straight away, then logs one reject event per denied
            // group.
            WBPermissionsDispatcher.checkPermissions(activityRef.get(), this, list);

            if (null != list && list.size() > 0) {
                for (PermissionGroup permissionGroup : list) {
                    SensorsAnalyticsUitl.permission(activityRef.get(), permissionGroup.getBuryName(), "normal", "reject", "");
                }
            }
        }
    }

    @Override
    public void onNeverAskAgain(List<PermissionGroup> list) {
        if (activityRef.get() != null) {
            // No result is sent to the page here; the guide dialog is shown and each group is
            // logged with the never-ask flag set to yes.
            PermissionGuardDialogUtil.showNeverAskAgainWithoutSettings(activityRef.get(), list);
            if (null != list && list.size() > 0) {
                for (PermissionGroup permissionGroup : list) {
                    SensorsAnalyticsUitl.permission(activityRef.get(), permissionGroup.getBuryName(), "normal", "reject", "yes");
                }
            }
        }
    }

    /**
     * The annotations map the pause and destroy events onto these methods once the observer is
     * added to a FragmentActivity's Lifecycle.
     */
    private interface RecordVoiceLifecycle extends LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onActivityPause();

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onActivityDestroy();
    }

    private static String describeStatus(int status, int timeState) {
        String statusStr = null;
        String timeStateStr = null;
        switch (status) {
            case 0:
                statusStr = WBContext.getAppContext().getString(R.string.app_str_auto_2061);
                break;
            case 1:
                statusStr = WBContext.getAppContext().getString(R.string.app_str_auto_2062);
                break;
            case 2:
                statusStr = WBContext.getAppContext().getString(R.string.app_str_auto_2063);
                break;
            default:
                break;
        }
        switch (timeState) {
            case 1:
                timeStateStr = WBContext.getAppContext().getString(R.string.app_str_auto_2064);
                break;
            case 2:
                timeStateStr = WBContext.getAppContext().getString(R.string.app_str_auto_2065);
                break;
            case 3:
                timeStateStr = WBContext.getAppContext().getString(R.string.app_str_auto_2066);
                break;
            case 4:
                timeStateStr = WBContext.getAppContext().getString(R.string.app_str_auto_2067);
                break;
            default:
                break;
        }
        return statusStr + " : " + timeStateStr;
    }

    /**
     * Wraps the JSON as the parameter of a RecordVoiceCallback event and posts it on RxBus, keyed
     * by the activity's toString(). If the activity is gone, the event is dropped.
     */
    private void sendCallback(JSONObject jsonObject) {
        HashMap<String, Object> callback = new HashMap<>();
        callback.put("identifier", "RecordVoiceCallback");
        callback.put("parameter", jsonObject.toString());
        if (activityRef.get() != null) {
            RxBus.get().post(new FireEventToJSEvent(activityRef.get().toString(), callback, true));
        }
    }

    /**
     * code 0-成功（只有0是成功）;1-录音保存失败（包括上传七牛失败）;2-录音过短;
     * state: 1-开始 3-停止 4-结果
     *
     * @param code 小于0时不返回
     * @param state 不大于0时不返回
     */
    private void sendResult(int code, int state) {
        // Example: sendResult(110, -1) sends {"code":110} with no state, and the timeout's
        // sendResult(0, 2) sends code 0 with state 2.
        JSONObject jsonObject = new JSONObject();
        try {
            if (code >= 0) {
                jsonObject.put("code", code);
            }
            if (state > 0) {
                jsonObject.put("state", state);
            }
        } catch (JSONException e) {
            // A failed put is only logged; whatever was added so far is still sent.
            e.printStackTrace();
        }
        sendCallback(jsonObject);
    }

    @Override
    public void onPermissionsGranted(List<PermissionGroup> allGranteds) {
        Logger.d((Object) bean.parameter.toString());

        // The audio check runs on stop requests as well as starts. A blocking status returns
        // without touching the recorder: status 3 reports 110, status 0 reports 100 to 103, and
        // status 1 reports 120. Any other status goes on to the request.
        int audioStatus = CheckAudioStatus.checkStatus();
        if (audioStatus == 3) {
            sendResult(110, -1);
            return;
        }
        switch (audioStatus) {
            case 0: {
                int code = 100;
                // Checked in order, so being in a room wins over calling, and calling wins over
                // voice chatting. With none of them, the code stays 100.
                if (AudioRoomManager.getInstance().isInRoom(UserInfoSPManager.getInstance().getUserId())) {
                    code = 101;
                } else if (AudioRoomManager.getInstance().isCalling()) {
                    code = 102;
                } else if (AudioRoomManager.getInstance().isVoiceChatting()) {
                    code = 103;
                }
                sendResult(code, -1);
                return;
            }
            case 1:
                sendResult(120, -1);
                return;
            default:
                break;
        }

        try {
            // Re-parsed with org.json so that optInt defaults apply when a key is absent: type 0
            // (a stop), quality 1, encodeFormat 0 and minTime 5.
            JSONObject parameter = new JSONObject(bean.parameter.toString());
            // type : 1-开始录音，其他-结束录音
            JSONObject data = new JSONObject();
            int type = parameter.optInt("type");
            // quality : 2-高清
            int quality = parameter.optInt("quality",1);
            int encodeFormat = parameter.optInt("encodeFormat",0);// 0:amr，其他:aac
            if (type == 1) { // 录音，开始
                minDurationSeconds = parameter.optInt("minTime", 5);

                // State 1 is reported before the recorder is started.
                sendResult(0, 1);

                if (null != activityRef && null != activityRef.get()) {
                    // The cast assumes the activity is a FragmentActivity. The observer added here
                    // is removed at the start of stopRecording.
                    FragmentActivity fragmentActivity = (FragmentActivity) activityRef.get();
                    fragmentActivity.getLifecycle().addObserver(getLifecycleObserver());
                }

                // For AMR, quality 2 calls start(true) and any other quality calls start(). Any
                // non-zero encodeFormat selects ACC and ignores quality.
                if (encodeFormat == 0) {
                    SoundMeterImpl.getInstance().setSoundType(SoundMeter.SoundType.AMR);
                    if (quality == 2) {
                        SoundMeterImpl.getInstance().start(true);
                    } else {
                        SoundMeterImpl.getInstance().start();
                    }
                }else {
                    SoundMeterImpl.getInstance().setSoundType(SoundMeter.SoundType.ACC);
                    SoundMeterImpl.getInstance().start();
                }

                data.put("code", 0);

                // 启动录音定时器，超时后结束录音
                if (null != timeoutSubscriber && !timeoutSubscriber.isUnsubscribed()) {
                    timeoutSubscriber.unsubscribe();
                }
                // Fires once on the main thread. It sends state 2 and then runs the same stop path
                // as an explicit stop request, using this start's quality. Because the previous
                // timer is unsubscribed just above, only the latest start can force a stop.
                timeoutSubscriber = new Subscriber<Object>() {
                    @Override
                    public void onNext(Object aLong) {
                        sendResult(0, 2);
                        stopRecording(quality,callbackTarget);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                };
                // The source emits a single item and never completes. delay holds that item for
                // timeoutSeconds, and unsubscribing within that time drops it.
                rx.Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        subscriber.onNext(1);
                    }
                }).delay(timeoutSeconds, java.util.concurrent.TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(timeoutSubscriber);
            } else { // 结束
                // A stop request uses its own quality value, read with default 1.
                stopRecording(quality,callbackTarget);
            }
        } catch (JSONException e1) {
            // A parse failure is only logged; the permission analytics below still run.
            e1.printStackTrace();
        }

        if (null == activityRef || null == activityRef.get()) {
            return;
        }

        // One allow event is logged per granted group, on stop requests as well as starts.
        if (null != allGranteds && allGranteds.size() > 0) {
            for (PermissionGroup permissionGroup : allGranteds) {
                SensorsAnalyticsUitl.permission(activityRef.get(), permissionGroup.getBuryName(), "normal", "allow", "");
            }
        }
    }

    /**
     * Detaches the lifecycle observer first. It then rejects, in turn, a missing file path, an
     * empty file and a too-short clip; each failure reports a state 3 result and skips the upload.
     * The missing-path case returns before the recorder is stopped or the timer is cancelled.
     */
    private void stopRecording(int quality, Object callbackTarget) {
        final String voiceUrl;

        if (null != activityRef && null != activityRef.get()) {
            FragmentActivity fragmentActivity = (FragmentActivity) activityRef.get();
            fragmentActivity.getLifecycle().removeObserver(getLifecycleObserver());
        }

        if (null == SoundMeterImpl.getInstance().recordFile || TextUtils.isEmpty(SoundMeterImpl.getInstance().recordFile.getAbsolutePath())) {
            // 录音出错
            sendResult(1, 3);
            return;
        }

        SoundMeterImpl.getInstance().stop();
        if (null != timeoutSubscriber && !timeoutSubscriber.isUnsubscribed()) {
            timeoutSubscriber.unsubscribe();
            timeoutSubscriber = null;
        }
        voiceUrl = SoundMeterImpl.getInstance().recordFile.getAbsolutePath();

        // An empty file reports code 1 after the recorder has already been stopped.
        if (new File(voiceUrl).length() <= 0) {
            // 录音文件为空
            sendResult(1, 3);
            return;
        }

        DecimalFormat df = new DecimalFormat("#");
        final long duration = SoundMeterImpl.getInstance().getDuration();
        // duration / 1000 is integer division, so 4999 gives 4 and 5000 gives 5. With the default
        // minimum of 5, the first is rejected with code 2 and the second passes.
        final int seconds = Integer.parseInt(df.format(duration / 1000));

        if (seconds < minDurationSeconds) {
            // 录音时间过短
            SoundMeterImpl.getInstance().cancel();
            sendResult(2, 3);
            if (activityRef.get() != null) {
                ToastManager.show(activityRef.get().getString(R.string.str_record_voice_too_short, minDurationSeconds));
            }
            return;
        } else {
            // 成功
            sendResult(0, 3);
        }

        // Code 0 with state 3 has already been sent before the upload starts. The upload then ends
        // either with a state 4 result carrying the URL and seconds, or with a second state 3
        // result carrying code 1.
        QiniuUtils.uploadFile(voiceUrl, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String s) {
                // The recorder is cancelled once the upload has succeeded.
                SoundMeterImpl.getInstance().cancel();

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 0);
                    jsonObject.put("state", 4);
                    JSONObject data = new JSONObject();
                    // An empty URL from getFileUrl turns this success into a code 1, state 3
                    // failure, and the bridge callback is not invoked.
                    if (TextUtils.isEmpty(QiniuUtils.getFileUrl(s))) {
                        Timber.e("url == null");
                        sendResult(1, 3);
                        return;
                    }
                    data.put("url", QiniuUtils.getFileUrl(s));
                    data.put("duration", seconds);
                    jsonObject.put("data", data);

                    // The full result goes to the page event and, when a target is present, to the
                    // bridge callback. The earlier results from sendResult go only to the event.
                    sendCallback(jsonObject);
                    if (null != callbackTarget) {
                        UniversalBridgeHandlerBase.invokeCallback(callbackTarget, jsonObject.toString());
                    }
                    Timber.d("stopVoice----->" + QiniuUtils.getFileUrl(s));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseInfo responseInfo) {
                if (quality == 2) {
                    SoundMeterImpl.getInstance().cancel();
                } else {
                    SoundMeterImpl.getInstance().cancel();
                }
                // A failed upload reports code 1 with state 3 and shows a toast; the bridge
                // callback is not invoked.
                sendResult(1, 3);
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2048));
            }
        });
    }
}
