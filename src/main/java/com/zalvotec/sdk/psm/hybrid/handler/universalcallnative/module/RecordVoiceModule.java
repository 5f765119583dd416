/*
 * Bridges a web-page request to record a voice clip: it asks for the microphone permission, then
 * either starts recording or stops and uploads the clip, depending on the request's "type". The
 * outcome of the permission request comes back through the PermissionGrardRequest callbacks. In
 * each, the newest instance reads the request bean and activity that startRecording stored.
 * Progress is pushed to the page as JSON with a "code" and a "state" through RxBus. The shared
 * SoundMeterImpl recorder, the timeout subscriber and the lifecycle observer are static, so all
 * requests share them. A recording stops on an explicit stop request, on the timeout, or is
 * cancelled when the activity pauses or is destroyed.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGrardRequest;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.WBPermissionsDispatcher;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundMeter;
import com.zalvotec.sdk.psm.common.util.SoundMeterImpl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;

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

/**
 * 录音
 */

public class RecordVoiceModule implements PermissionGrardRequest {

    /**
     * Name the bridge dispatcher uses to route requests to this module.
     */
    public static final String actionName = "RecordVoice";

    /**
     * Each startRecording call replaces this, so only the latest request's callback, bean and
     * activity are used.
     */
    private static RecordVoiceModule currentInstance;
    /**
     * Held weakly so a pending recording or upload does not keep the activity alive; every use
     * checks get() for null first.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Bridge callback handed to invokeCallback after a successful upload; it may be null, and then
     * only the RxBus event is sent.
     */
    private Object callbackFunction;
    /**
     * Request data whose "parameter" JSON is parsed again in onPermissionGranted.
     */
    private H5InteractiveWithNativeBean requestBean;

    //最短录音时长
    private static int minRecordSeconds = 5;

    /**
     * Seconds after a start request before the timeout subscriber stops the recording on its own.
     */
    private static int recordTimeoutSeconds = 60;

    /**
     * Static so a later start or stop in any instance can unsubscribe a timeout that is still
     * pending.
     */
    private static Subscriber<Object> timeoutSubscriber;

    /**
     * Created lazily once and reused, so removeObserver in stopRecording gets the same object that
     * onPermissionGranted added.
     */
    private static RecordVoiceLifecycle lifecycleObserver;

    /**
     * Annotated lifecycle callbacks: both pause and destroy cancel the shared recorder, so leaving
     * the page ends a recording without uploading it.
     */
    private interface RecordVoiceLifecycle extends LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onActivityPause();
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onActivityDestroy();
    }

    /**
     * Entry point: builds a single microphone permission group and stores the request on a new
     * instance before asking for permission. The result arrives later in onPermissionGranted,
     * onPermissionDenied, onShowRationale or onNeverAskAgain.
     */
    public static void startRecording(Activity activity, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, Object callbackFunction){
        List<PermissionGroup> permissionGroups = new ArrayList<>();
        PermissionGroup permissionGroup = new PermissionGroup(R.drawable.icon_permission_mp, new String[]{
                Manifest.permission.RECORD_AUDIO
        }, activity.getResources().getString(R.string.str_permission_mp),
                activity.getResources().getString(R.string.str_permission_mp_desc), "mic");
        permissionGroups.add(permissionGroup);
        currentInstance = new RecordVoiceModule();
        currentInstance.callbackFunction = callbackFunction;
        currentInstance.requestBean = h5InteractiveWithNativeBean;
        currentInstance.activityRef = new WeakReference<Activity>(activity);
        WBPermissionsDispatcher.requestPermissions(activity, currentInstance, permissionGroups);
    }

    /**
     * Not synchronized; it relies on being called from one thread, the same main thread the
     * lifecycle and timeout callbacks use.
     */
    private static RecordVoiceLifecycle getLifecycleObserver(){
        if (lifecycleObserver == null){

            lifecycleObserver =  new RecordVoiceLifecycle() {
                @Override
                public void onActivityPause() {
                    WBLogger.d("页面暂停");
                    SoundMeterImpl.getInstance().cancel();
                }

                @Override
                public void onActivityDestroy() {
                    WBLogger.d("页面停止，取消录音");
                    SoundMeterImpl.getInstance().cancel();
                }
            };
        }
        return lifecycleObserver;
    }

    /**
     * Sends only the keys that are in range: "code" if statuscode >= 0 and "state" if action > 0.
     * For example, (120, -1) sends {"code":120} and (0, 3) sends {"code":0,"state":3}.
     */
    private void sendResult(int statuscode, int action){
        JSONObject object = new JSONObject();
        try {
            if (statuscode >= 0){
                object.put("code", statuscode);
            }
            if (action > 0){
                object.put("state", action);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendCallback(object);
    }

    private static String buildStatusText(int statusCode, int action){
        String str1 = null;
        switch (statusCode){
            case 0://state=3 && code=0表示成功
                str1 = WBContext.getAppContext().getString(R.string.str_success);
                break;
            case 1:
                str1 = WBContext.getAppContext().getString(R.string.str_error);
                break;
            case 2:
                str1 = WBContext.getAppContext().getString(R.string.str_record_time_not_enough);
                break;
        }
        String str2 = null;
        switch (action){
            case 1:
                str2 = WBContext.getAppContext().getString(R.string.str_prepare_record);
                break;
            case 2:
                str2 = WBContext.getAppContext().getString(R.string.str_recording);
                break;
            case 3:
                str2 = WBContext.getAppContext().getString(R.string.str_stop_record);
                break;
            case 4:
                str2 = WBContext.getAppContext().getString(R.string.str_return_record);
                break;
        }
        return str1 + " : " + str2;
    }

    /**
     * Wraps the JSON as a string under the "RecordVoiceCallback" identifier and posts it for the
     * page tied to the activity's toString(). If the activity is already gone, the result is
     * dropped.
     */
    private void sendCallback(JSONObject statuescode){
        HashMap<String, Object> eventParam = new HashMap<>();
        eventParam.put("identifier", "RecordVoiceCallback");
        eventParam.put("parameter", statuescode.toString());
        if (activityRef.get() != null){
            RxBus.get().post(new FireEventToJSEvent(activityRef.get().toString(), eventParam, true));
        }
    }

    /**
     * The order of steps matters. It detaches the lifecycle observer, checks that a record file
     * exists, stops the recorder and clears the timeout. Then it rejects empty or too-short clips,
     * and only then uploads. The "type" argument receives the request's quality value.
     */
    private void stopRecording(final int type, final Object callback) {
        if (activityRef.get() != null) {
            ((FragmentActivity)activityRef.get()).getLifecycle().removeObserver(getLifecycleObserver());
        }
        // This check runs before stop(), so a stop request with no recording in progress only
        // reports {"code":1,"state":3}.
        if (SoundMeterImpl.getInstance().recordFile == null || TextUtils.isEmpty(SoundMeterImpl.getInstance().recordFile.getAbsolutePath())) {
            sendResult(1, 3);
            return;
        }
        SoundMeterImpl.getInstance().stop();
        // Unsubscribing here keeps a pending timeout from calling stopRecording a second time
        // after an explicit stop.
        if (timeoutSubscriber != null && !timeoutSubscriber.isUnsubscribed()) {
            timeoutSubscriber.unsubscribe();
            timeoutSubscriber = null;
        }
        final String filePath = SoundMeterImpl.getInstance().recordFile.getAbsolutePath();
        // A zero-length file means nothing was captured, so it is reported as an error rather than
        // uploaded.
        if (new File(filePath).length() <= 0) {
            sendResult(1, 3);
            return;
        }

        DecimalFormat df = new DecimalFormat("#");
        // The elapsed value is divided by 1000 with integer division before formatting. For
        // example, 4999 becomes 4, which is under the default minimum of 5 and is reported as too
        // short with code 2.
        final int duration = Integer.parseInt(df.format(SoundMeterImpl.getInstance().getElapsedTime() / 1000L));
        //如果录音时长过短，则不上传
        if (duration < minRecordSeconds) {
            SoundMeterImpl.getInstance().cancel();
            sendResult(2, 3);
            if (activityRef.get() != null) {
                ToastManager.showToast(activityRef.get().getString(R.string.str_record_voice_too_short,minRecordSeconds));
            }
            return;
        }

        // Reports that recording stopped successfully before the upload starts; the upload result
        // follows as state 4 or as another state 3 with code 1.
        sendResult(0, 3);

        QiniuUtils.upload(filePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                // The local clip is cancelled once the upload has succeeded; the page then gets
                // the remote URL instead.
                SoundMeterImpl.getInstance().cancel();

                try {
                    JSONObject jo = new JSONObject();
                    jo.put("code", 0);
                    jo.put("state", 4);
                    JSONObject sub = new JSONObject();
                    // An empty URL for the uploaded key is treated as a failed upload.
                    if (TextUtils.isEmpty(QiniuUtils.getUrl(key))) {
                        WBLogger.e("url == null");
                        sendResult(1, 3);
                        return;
                    }
                    sub.put("url", QiniuUtils.getUrl(key));
                    sub.put("duration", duration);
                    jo.put("data", sub);

                    sendCallback(jo);
                    // On success the same JSON,
                    // {"code":0,"state":4,"data":{"url":...,"duration":...}}, goes both to RxBus
                    // and to the direct bridge callback.
                    if (callback != null) {
                        UniversalBridgeHandlerBase.invokeCallback(callback, jo.toString());
                    }
                    WBLogger.d("stopVoice----->" + QiniuUtils.getUrl(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ResponseInfo info) {
                if (type == 2) {
                    SoundMeterImpl.getInstance().cancel();
                } else {
                    SoundMeterImpl.getInstance().cancel();
                }
                // An upload failure cancels the clip, reports {"code":1,"state":3} and shows an
                // error toast.
                sendResult(1, 3);
                ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_record_upload_error));
            }
        });
    }

    /**
     * Asks for the same permission groups again, then records one "reject" analytics event for
     * each group.
     */
    @Override
    public void onPermissionDenied(List<PermissionGroup> permissionGroups) {
        if (activityRef.get()==null){
            return;
        }
        WBPermissionsDispatcher.requestPermissions(activityRef.get(), this, permissionGroups);

        if (permissionGroups != null && permissionGroups.size() > 0) {
            for (PermissionGroup permissionGroup : permissionGroups) {
                SensorsAnalyticsUitl.permission(activityRef.get(), permissionGroup.getBuryName(), "normal", "reject", "");
            }
        }
    }

    /**
     * Shows the rationale guide dialog for the pending request, but only while the activity is
     * still alive.
     */
    @Override
    public void onShowRationale(PermissionRequest request, List<PermissionGroup> permissionGroups) {
        if (activityRef.get()==null){
            return;
        }
        PermissionGuardDialogUtil.showRationaleGuideWithExit(activityRef.get(), request, permissionGroups);
    }

    /**
     * Recording starts or stops only in the default branch. The other audio-status indexes return
     * a code with no state, so the page can tell why nothing happened.
     */
    @Override
    public void onPermissionGranted(List<PermissionGroup> permissionGroups) {
        WBLogger.d(requestBean.parameter.toString());
        int index = CheckAudioStatus.getActiveAudioTypeIndex();
        IVoiceRoomProvider iVoiceRoomProvider = (IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation();
        // Indexes 1 and 3 map to codes 120 and 110. Index 0 maps to 101, 102 or 103 when a
        // voice-room check matches, in that order, and otherwise to 100.
        switch (index) {
            case 1:
                sendResult(120, -1);
                break;
            case 0:
                int statuscode = 100;
                if (iVoiceRoomProvider.isOnMic(UserInfoSPManager.getInstance().getUserId())) {
                    statuscode = 101;
                } else if (iVoiceRoomProvider.isInRoom()) {
                    statuscode = 102;
                } else if (iVoiceRoomProvider.isRoomAudioActive()) {
                    statuscode = 103;
                }
                sendResult(statuscode, -1);
                break;
            // Parses the request again with org.json. A JSONException skips both starting and
            // stopping, but the "allow" analytics below still run.
            default:
                try {
                    final JSONObject jsb = new JSONObject(requestBean.parameter.toString());
                    final JSONObject returnObj = new JSONObject();
                    final int type = jsb.optInt("type"); //1是开始录音，其他是结束录音并发送
                    final int quality = jsb.optInt("quality", 1);// 录音质量
                    int encodeFormat = jsb.optInt("encodeFormat", 0);  // 录音编码  0：amr 1:acc 默认是amr
                    // A "type" of 1 starts recording; any other value, including a missing one
                    // (optInt gives 0), stops and uploads.
                    if (type == 1) {
                        // Each start request overwrites the shared minimum. A missing "minTime"
                        // resets it to 5, and the stop that follows checks against this value.
                        minRecordSeconds = jsb.optInt("minTime", 5);
                        sendResult(0, 1);
                        // The cast needs the activity to be a FragmentActivity, or it throws
                        // ClassCastException; registering here lets a pause or destroy cancel the
                        // recording.
                        if (activityRef.get() != null){
                            ((FragmentActivity)activityRef.get()).getLifecycle().addObserver(getLifecycleObserver());
                        }
                        // An "encodeFormat" of 0, the default, selects AMR, and only AMR with
                        // "quality" 2 uses startRecording(true). Any other format selects ACC with
                        // a plain start().
                        if (encodeFormat == 0){
                            SoundMeterImpl.getInstance().setSoundType(SoundMeter.SoundType.AMR);
                            if (quality == 2) {
                                SoundMeterImpl.getInstance().startRecording(true);
                            } else {
                                SoundMeterImpl.getInstance().start();
                            }
                        } else {
                            SoundMeterImpl.getInstance().setSoundType(SoundMeter.SoundType.ACC);
                            SoundMeterImpl.getInstance().start();
                        }
                        returnObj.put("code", 0);

                        // Drops any earlier pending timeout before a new one is armed, so only one
                        // timeout is ever live.
                        if (timeoutSubscriber != null && !timeoutSubscriber.isUnsubscribed()) {
                            timeoutSubscriber.unsubscribe();
                        }
                        // When the timeout fires, it reports state 2 and then runs the normal
                        // stop-and-upload path with this request's quality and callback.
                        timeoutSubscriber = new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                sendResult(0, 2);
                                stopRecording(quality, callbackFunction);
                            }
                        };
                        // Emits a single value, delayed by recordTimeoutSeconds on a background
                        // scheduler and delivered on the main thread, where the recorder and UI
                        // calls happen.
                        Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                subscriber.onNext(1);
                            }
                        }).delay(recordTimeoutSeconds, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(timeoutSubscriber);

                    } else {
                        // A stop request reuses the quality from its own parameter, which only
                        // selects the failure branch in stopRecording.
                        stopRecording(quality, callbackFunction);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (activityRef.get()==null){
                    return;
                }

                // Records one "allow" event for each permission group, only when the recording
                // branch was taken and the activity is still alive.
                if (permissionGroups != null && permissionGroups.size() > 0) {
                    for (PermissionGroup permissionGroup : permissionGroups) {
                        SensorsAnalyticsUitl.permission(activityRef.get(), permissionGroup.getBuryName(), "normal", "allow", "");
                    }
                }
                break;
            case 3:
                sendResult(110, -1);
                break;
        }
    }

    /**
     * Sends the user to the settings guide, then records "reject" with the never-ask-again flag
     * "yes" for each group.
     */
    @Override
    public void onNeverAskAgain(List<PermissionGroup> permissionGroups) {
        if (activityRef.get()==null){
            return;
        }
        PermissionGuardDialogUtil.showSettingsGuide(activityRef.get(), permissionGroups);

        //神策数据是否选择不再提示
        if (permissionGroups != null && permissionGroups.size() > 0) {
            for (PermissionGroup permissionGroup : permissionGroups) {
                SensorsAnalyticsUitl.permission(activityRef.get(), permissionGroup.getBuryName(), "normal", "reject", "yes");
            }
        }
    }
}
