/*
 * Handles the H5 "OperateAudio" request by driving the shared AudioPlayManager singleton and
 * reporting playback state back to the page. operateAudio parses the request's JSON parameter and
 * takes one of two paths. Without a playerType key it runs a simple pause/play/stop switch. With
 * one, it first checks the active audio source through CheckAudioStatus and the voice-room
 * provider, then runs an advanced switch that also supports resume and seek. Player callbacks
 * arrive on MAudioPlayListener, which notifyAudioState and callbackToJs turn into JSON events
 * posted on RxBus. The isPaused flag, the cached listener and the lifecycle observer are static
 * and shared across calls, and bindLifecycle ties stopping and releasing to the calling activity.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayListener;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.play.CloudAudioPlayImp;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateAudioModule {

    public static final String OPERATE_AUDIO = "OperateAudio";

    /**
     * 是否暂停
     */
    private static boolean isPaused;

    /**
     * Created once by getLifecycleObserver, so addObserver and removeObserver in bindLifecycle
     * always refer to the same object; removing a different instance would leave the first one
     * attached.
     */
    private static OperateAudioLifecycle lifecycleObserver;

    /**
     * Cached by getAudioListener and used only by the advanced player path; the simple path builds
     * a new listener for every fresh play.
     */
    private static MAudioPlayListener audioListener;

    /**
     * 回调JS方法
     *
     * @param code          errorCode  1表示失败  0表示成功
     * @param state         status 缓冲：1  播放：2  播放进行中：3  暂停：4  停止：6
     * @param remainingTime 剩余秒数（小于 0 时不回传播放位置）
     */
    private static void notifyAudioState(int code, int state, int remainingTime) {
        JSONObject object = new JSONObject();
        try {
            // Callers pass 0, 1 or a status code here; the state check below is what filters their
            // -1 and 0 values, so error and status replies carry only code and audioUrl.
            if (code >= 0) {
                object.put("code", code);
            }
            if (state > 0) {
                object.put("state", state);
            }
            object.put("audioUrl", AudioPlayManager.getInstance().getAudioPath());
            if (state == 3 || state == 4) {
                // Only progress (3) and pause (4) carry timing, and the total is read as a string
                // and parsed; a non-numeric value throws NumberFormatException, which the catch
                // below swallows, so nothing is sent for that event.
                int allDuration = Integer.parseInt(AudioPlayManager.getInstance().getDuration(AudioPlayManager.getInstance().getAudioPath()));
                if (state == 3) {
                    object.put("audioAllDuration", allDuration);
                }
                if (remainingTime >= 0) {
                    // Elapsed position is total minus the passed value, e.g. total 120 with
                    // remainingTime 45 gives audioRecentDuration 75; callers pass -1 to leave it
                    // out.
                    object.put("audioRecentDuration", allDuration - remainingTime);
                }
            }
            callbackToJs(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the state JSON as a string under "parameter" with identifier OperateAudioCallBack and
     * posts it on RxBus with a null first argument, unlike the listener's own events, which pass
     * the context's toString().
     */
    public static void callbackToJs(JSONObject callbackJson) {
        HashMap<String, Object> callback = new HashMap<>();
        callback.put("identifier", "OperateAudioCallBack");
        callback.put("parameter", callbackJson.toString());
        RxBus.get().post(new FireEventToJSEvent(null, callback, false));
    }

    /**
     * 语音
     *
     * @param context
     * @param bean
     */
    public static void operateAudio(final Context context, H5InteractiveWithNativeBean bean) {
        // A malformed parameter throws JSONException from the JSONObject constructor; the catch at
        // the end then releases the player.
        try {

            /**
             * 解析数据
             */
            JSONObject object = new JSONObject(bean.parameter.toString());
            if (WBBuildConfig.isDebugBuild()) {
                WBLogger.json(bean.parameter.toString());
            }
            String audioPath = object.optString("audioPath");
            // Every operation needs a path, so an empty or missing audioPath ends the call with no
            // reply to the page.
            if (TextUtils.isEmpty(audioPath)) {
                return;
            }

            WBLogger.w("audioPath：" + audioPath);
            //音频数据
            if (!object.has("playerType")) {
                //默认操作类型为停止
                int operationType = object.optInt("operationType", 3);
                // A missing operationType defaults to 3 (stop), which detaches the lifecycle
                // observer; operations 1 and 2 attach it.
                bindLifecycle(context, operationType);
                WBLogger.w("operationType：" + operationType);
                // Taken before any release below, so it compares against the path currently loaded
                // in the manager.
                boolean isSamePath = TextUtils.equals(audioPath, AudioPlayManager.getInstance().getAudioPath());
                switch (operationType) {
                    // Pause acts only when a player exists; otherwise the call returns without
                    // reporting any state.
                    case 1:
                        if (!AudioPlayManager.getInstance().isInitialized()) {
                            WBLogger.w("haveInitAudioPlay：false --> return");
                            return;
                        }
                        AudioPlayManager.getInstance().pause();
                        break;
                    case 2:
                        // Resume happens only when the last callback marked the player paused and
                        // the same file is requested; any other play releases the current player
                        // and starts over.
                        if (isPaused && isSamePath) {
                            AudioPlayManager.getInstance().resume();
                        } else {
                            if (AudioPlayManager.getInstance().isInitialized()) {
                                AudioPlayManager.getInstance().release();
                            }
                            // Building this listener overwrites the static context and path shared
                            // by every listener instance, including the cached advanced one.
                            MAudioPlayListener mListener = new MAudioPlayListener(context, audioPath);
                            // The simple path plays in MEGAPHONE mode, whereas the advanced path
                            // passes null as the mode.
                            AudioPlayManager.getInstance().setListener(mListener)
                                    .init(context.getApplicationContext())
                                    .play(audioPath, context, AudioPlayMode.MEGAPHONE);
                        }
                        break;
                    // Stop applies only to the loaded file: with no player, or with a different
                    // path, the request is ignored without a reply.
                    case 3:
                        if (!AudioPlayManager.getInstance().isInitialized()) {
                            return;
                        } else {
                            if (!isSamePath) {
                                return;
                            }
                            AudioPlayManager.getInstance().release();
                        }
                        break;
                }
            } else {
                //高级版
                int status = CheckAudioStatus.getActiveAudioTypeIndex();
                // The provider is looked up by route through ARouter and cast to
                // IVoiceRoomProvider.
                IVoiceRoomProvider provider = (IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation();
                // CheckAudioStatus indexes 0, 1 and 3 block playback: each sends a code with state
                // 0 (so no state key) and returns. For index 0 the code is chosen in order: on mic
                // 101, else in room 102, else room audio active 103, else 100. Any other index
                // goes on to the requested operation.
                if (status == 0) {
                    int msgStatus = 100;
                    if (provider.isOnMic(UserInfoSPManager.getInstance().getUserId())) {
                        msgStatus = 101;
                    } else if (provider.isInRoom()) {
                        msgStatus = 102;
                    } else if (provider.isRoomAudioActive()) {
                        msgStatus = 103;
                    }
                    notifyAudioState(msgStatus, 0, 0);
                    return;
                } else if (status == 1) {
                    notifyAudioState(120, 0, 0);
                    return;
                } else if (status == 3) {
                    notifyAudioState(110, 0, 0);
                    return;
                }

                //默认操作类型：停止播放
                int operationType = object.optInt("operationType", 3);
                //默认播放器类型：高级版播放器
                int playerType = object.optInt("playerType", 1);
                // Only the advanced player (type 1, also the default) binds or unbinds the
                // lifecycle; other types leave it as it was.
                if (playerType == 1) {
                    bindLifecycle(context, operationType);
                }
                //默认音频时长
                int audioDuration = object.optInt("audioDuration", -1);
                //是否为音频流文件（1---是）
                int audioStreamFlag = object.optInt("isAudioStreamFile", 0);

                // Other player types only log, plus a toast in debug builds; no state is sent back
                // to the page.
                if (playerType != 1) {
                    //悬浮窗播放器
                    WBLogger.w("尚未支持悬浮窗播放器");
                    if (WBBuildConfig.isDebugBuild()) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.str_unsupport_floating_window));
                    }
                } else {
                    //高级版播放器
                    switch (operationType) {
                        case 1:
                            if (!AudioPlayManager.getInstance().isInitialized()) {
                                WBLogger.w("haveInitAudioPlay：false --> return");
                                return;
                            }
                            AudioPlayManager.getInstance().pause();
                            break;
                        // Advanced play always restarts, with no resume check or path comparison,
                        // and reuses the cached listener with its path updated.
                        case 2: {
                            if (AudioPlayManager.getInstance().isInitialized()) {
                                AudioPlayManager.getInstance().release();
                            }
                            AudioPlayManager player = AudioPlayManager.getInstance();
                            // Stream files switch the manager to CloudAudioPlayImp before init;
                            // for other files no implementation is set here.
                            if (audioStreamFlag == 1) {
                                player.setAudioPlay(new CloudAudioPlayImp());
                            }
                            player.setListener(getAudioListener(context, audioPath))
                                    .init(context.getApplicationContext())
                                    .play(audioPath, context, null);
                            break;
                        }
                        // In advanced mode, resume is its own operation 4 and acts only when
                        // isPaused is set, without comparing paths.
                        case 4:
                            if (isPaused) {
                                AudioPlayManager.getInstance().resume();
                            }
                            break;
                        case 3: {
                            // Unlike the simple stop, a stop with no player still answers the page
                            // with code 1 and state 6, and with a player it releases whatever path
                            // is loaded.
                            if (!AudioPlayManager.getInstance().isInitialized()) {
                                notifyAudioState(1, 6, -1);
                                return;
                            } else {
                                AudioPlayManager.getInstance().release();
                            }
                            break;
                        }
                        case 5: {
                            /**
                             * seek
                             */
                            int currentTime = object.optInt("currentTime", 0);//播放到第几秒
                            // Seek needs a stream file and a target not past audioDuration.
                            // Because audioDuration defaults to -1, a request without it rejects
                            // every currentTime of 0 or more.
                            if (audioStreamFlag != 1) {
                                WBLogger.e("seek but isAudioStreamFile!= 1");
                                if (WBBuildConfig.isDebugBuild()) {
                                    ToastManager.show("seek but isAudioStreamFile!= 1");
                                }
                                return;
                            }
                            if (currentTime > audioDuration) {
                                WBLogger.e("currentTime > audioDuration");
                                if (WBBuildConfig.isDebugBuild()) {
                                    ToastManager.show("currentTime > audioDuration");
                                }
                                return;
                            }
                            //初始化seek点
                            AudioPlayManager player = AudioPlayManager.getInstance();
                            // Seek restarts playback: stop, switch to CloudAudioPlayImp, init,
                            // then set the start position in milliseconds before play, e.g.
                            // currentTime 30 becomes 30000.
                            player.stop();
                            player.setAudioPlay(new CloudAudioPlayImp());
                            player.init(context.getApplicationContext());
                            player.setListener(getAudioListener(context, audioPath))
                                    .seekTo(currentTime * 1000L)
                                    .play(audioPath, context, null);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // Any JSON error here, including a parse failure, also releases the player.
            e.printStackTrace();
            AudioPlayManager.getInstance().release();
        }
    }

    /**
     * Turns player callbacks into page events. State changes go through notifyAudioState, and
     * start and end go out as AudioVoicePlay events tagged with the context's toString(). Its
     * fields are static, so all instances share the latest context, path and progress.
     */
    private static class MAudioPlayListener implements AudioPlayListener {

        private static WeakReference<Context> contextRef;
        private static String audioPath;
        /**
         * Holds the last value from onPlayProgress, which onPause reports so the paused position
         * matches the last progress update.
         */
        private static int lastProgress;

        /**
         * Overwrites the class-wide context and path, so creating one listener changes what every
         * other instance reports.
         */
        MAudioPlayListener(Context context, String audioPathP) {
            contextRef = new WeakReference<>(context);
            audioPath = audioPathP;
        }

        /**
         * Callers check contextRef first, because contextRef.get().toString() below throws
         * NullPointerException once the context has been cleared.
         */
        private void sendPlayStartEvent(String path) {
            HashMap<String, Object> callback = new HashMap<>();
            callback.put("identifier", "AudioVoicePlayStart");
            JSONObject object = new JSONObject();
            try {
                object.put("path", path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.put("parameter", object.toString());
            RxBus.get().post(new FireEventToJSEvent(contextRef.get().toString(), callback));
        }

        void setAudioPath(String audioPathP) {
            audioPath = audioPathP;
        }

        /**
         * 播放进度
         *
         * @param progress
         * @param maxSize
         */
        @Override
        public void onPlayProgress(int progress, int maxSize) {
            // Each tick clears isPaused and reports state 3. A progress of exactly 1 also posts
            // AudioVoicePlayEnd, but only if the context is still alive and this listener's path
            // is still the one loaded.
            lastProgress = progress;
            isPaused = false;
            notifyAudioState(0, 3, lastProgress);
            if (progress == 1) {
                if (contextRef.get() == null) {
                    return;
                }
                if (!TextUtils.equals(audioPath, AudioPlayManager.getInstance().getAudioPath())) {
                    return;
                }
                HashMap<String, Object> callback = new HashMap<>();
                callback.put("identifier", "AudioVoicePlayEnd");
                RxBus.get().post(new FireEventToJSEvent(contextRef.get().toString(), callback));
            }
        }

        /**
         * 缓冲中
         *
         * @param soFarBytes  到当前所在的文件位置
         * @param totalBytes  文件总长度
         */
        @Override
        public void onBufferProgress(int soFarBytes, int totalBytes) {
            // Buffering reports state 1 with -1, so no position is sent.
            notifyAudioState(0, 1, -1);
        }


        @Override
        public void onDestroy() {//播放拒绝
            // Clearing the flag here makes a later same-path play in simple mode start fresh
            // instead of resuming.
            isPaused = false;
        }

        @Override
        public void onError(Exception e, String msg) {//播放失败
            // Reports code 1; state -1 leaves the state key out.
            isPaused = false;
            notifyAudioState(1, -1, -1);
        }

        @Override
        public void onPlayerError(int what, int extra) {
            // Unlike onError, this leaves isPaused unchanged.
            notifyAudioState(1, -1, -1);
        }

        @Override
        public void onResume(String audioPath) {
            // Resume sends the start event with the path the player passes in, but sends no state
            // 2 callback.
            isPaused = false;
            if (contextRef.get() == null) {
                return;
            }
            sendPlayStartEvent(audioPath);
        }

        @Override
        public void onStart(String audioPath) {
            // Start reports state 2 and sends the start event with the listener's stored path, not
            // the argument.
            isPaused = false;
            notifyAudioState(0, 2, -1);
            if (contextRef.get() == null) {
                return;
            }
            sendPlayStartEvent(MAudioPlayListener.audioPath);
        }

        @Override
        public void onCompletion() {
        }


        @Override
        public void onPause() {//播放暂停
            // Setting isPaused is what lets a later same-path play in simple mode, or operation 4
            // in advanced mode, resume instead of restarting.
            isPaused = true;
            notifyAudioState(0, 4, lastProgress);
        }

        @Override
        public void onStop() {
            // Stop reports state 6 and clears the pause flag, so the next play starts fresh.
            isPaused = false;
            WBLogger.w("onStop");
            notifyAudioState(0, 6, -1);
        }


        @Override
        public void onCacheProgress(int soFarBytes, int totalBytes) {
        }

        /** The file is not cached yet and its download starts: reported as loading. */
        @Override
        public void onBufferStart() {
            notifyAudioState(0, 1, -1);
        }

        public void onFailure() {
            // Not marked @Override; it reports code 1 the same way onError does.
            notifyAudioState(1, -1, -1);
        }
    }

    /**
     * Advanced mode keeps a single listener and updates its path and context on each call. Simple
     * mode builds a new listener, which overwrites the shared static context.
     */
    private static MAudioPlayListener getAudioListener(Context context, String audioPath) {
        if (audioListener == null) {
            audioListener = new MAudioPlayListener(context, audioPath);
        } else {
            audioListener.setAudioPath(audioPath);
            // contextRef is static, so this assignment also changes the context seen by any
            // simple-mode listener.
            MAudioPlayListener.contextRef = new WeakReference<>(context);
        }
        return audioListener;
    }

    private static OperateAudioLifecycle getLifecycleObserver() {
        if (lifecycleObserver == null) {
            // Activity pause only stops playback, while activity destroy releases the player.
            lifecycleObserver = new OperateAudioLifecycle() {
                @Override
                public void onActivityDestroy() {
                    WBLogger.d("页面停止，停止播放并释放资源");
                    AudioPlayManager.getInstance().release();
                }

                @Override
                public void onActivityPause() {
                    WBLogger.d("页面暂停，停止播放");
                    AudioPlayManager.getInstance().stop();
                }
            };
        }
        return lifecycleObserver;
    }


    /**
     * The OnLifecycleEvent annotations route the observed activity's ON_PAUSE and ON_DESTROY
     * events to these two methods.
     */
    private interface OperateAudioLifecycle extends LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onActivityDestroy();

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onActivityPause();
    }

    /**
     * The context must be a FragmentActivity. Operations 1, 2, 4 and 5 attach the pause and
     * destroy handlers; every other operation detaches them.
     */
    private static void bindLifecycle(Context context, int operationType) {
        // A null context skips both binding and unbinding.
        if (context == null) {
            return;
        }
        if (operationType == 1 || operationType == 2 || operationType == 4 || operationType == 5) {
            //绑定生命周期
            ((FragmentActivity) context).getLifecycle().addObserver(getLifecycleObserver());
        } else {
            //解绑定生命周期
            ((FragmentActivity) context).getLifecycle().removeObserver(getLifecycleObserver());
        }
    }
}
