/*
 * Lets a web page control native audio playback through the shared AudioPlayManager, and reports
 * playback changes back to the page as OperateAudioCallBack events on RxBus. A request without
 * playerType takes a simpler path that resumes, toggles or releases the sound directly. A request
 * with playerType first checks the device's audio state and room status, may answer with a status
 * code instead of playing, and then handles five operations. Static state ties the pieces
 * together: isAudioPlaying is written by the listener and read by the toggle and pause operations,
 * and one lifecycle observer stops or releases playback when the attached page pauses or is
 * destroyed.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.orhanobut.logger.Logger;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayListener;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.sdk.psm.media.audio.play.CloudAudioPlayImp;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.who.R;
import com.zalvotec.who.event.rx.FireEventToJSEvent;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OperateAudioModule {
    public static final String TAG = "OperateAudio";

    /**
     * Set true by onProgress and onPlaying, and false by the prepare, start, stop, error, pause
     * and reset callbacks; onFailed and onUnavailable leave it unchanged.
     */
    private static boolean isAudioPlaying = false;

    /**
     * Cached listener for the playerType path only; the path without playerType builds a new
     * listener on each play.
     */
    private static MAudioPlayListener playListener = null;

    /**
     * Created lazily and shared, so removeObserver can detach the same instance that an earlier
     * call added.
     */
    private static OperateAudioLifecycle lifecycleObserver = null;


    public static void operateAudio(Context context, H5InteractiveWithNativeBean bean) {
        try {
            JSONObject json = new JSONObject(bean.parameter.toString());
            if (WBBuildConfig.isDebugBuild()) {
                Logger.d(bean.parameter.toString());
            }
            String audioPath = json.optString("audioPath");
            if (!TextUtils.isEmpty(audioPath)) {
                Timber.d("audioPath：" + audioPath);
                int operationType;
                // paramError is true when playerType is absent, which selects the simpler path
                // below; there operationType defaults to 3, which releases.
                boolean paramError = !json.has("playerType");

                if (paramError) {
                    operationType = json.optInt("operationType", 3);
                    updateLifecycleObserver(context, operationType);
                    Timber.d("operationType：" + operationType);

                    // Compared against the manager's path before any operation changes it, so
                    // toggling the same URL can pause while a different URL restarts playback.
                    boolean isSamePath = TextUtils.equals(audioPath, AudioPlayManager.getInstance().getAudioPath());
                    switch (operationType) {
                        case 1:
                            if (AudioPlayManager.getInstance().haveInitAudioPlay()) {
                                AudioPlayManager.getInstance().resume();
                            } else {
                                Timber.d("haveInitAudioPlay：false --> return");
                                return;
                            }
                            break;
                        case 2:
                            // Pauses only when the same URL is currently playing; a repeated
                            // request for a URL that is already paused releases the player and
                            // plays it again.
                            if (isAudioPlaying && isSamePath) {
                                AudioPlayManager.getInstance().pause();
                            } else {
                                if (AudioPlayManager.getInstance().haveInitAudioPlay()) {
                                    AudioPlayManager.getInstance().release();
                                }
                                // Uses a freshly built listener, whose constructor also overwrites
                                // the static context and path shared with the cached one, and
                                // plays in MEGAPHONE mode.
                                AudioPlayManager.getInstance()
                                        .setListener(new MAudioPlayListener(context, audioPath))
                                        .init(context.getApplicationContext())
                                        .play(audioPath, context, AudioPlayMode.MEGAPHONE);
                            }
                            break;
                        case 3:
                            if (!AudioPlayManager.getInstance().haveInitAudioPlay()) {
                                return;
                            }
                            // Releases only when a player is initialized and it holds the same
                            // URL; otherwise the request is ignored and no callback is sent.
                            if (!isSamePath) {
                                return;
                            }
                            AudioPlayManager.getInstance().release();
                            break;
                    }
                    return;
                }
                // State 3 and the states handled in the switch answer the page with a status code
                // and stop here; any other state falls through to the operation handling.
                int playBackState = CheckAudioStatus.getAudioState(new AudioStateMgr.AUDIO_TYPE[0]);
                if (playBackState == 3) {
                    sendAudioState(110, 0, 0);
                    return;
                }
                switch (playBackState) {
                    case 0:
                        int code;
                        // The conditions are tested in order and the first match wins: on mic
                        // gives 101, then in a room 102, then room audio active 103, otherwise
                        // 100.
                        if (AudioRoomManager.getInstance().isOnMic(UserInfoSPManager.getInstance().getUserId())) {
                            code = 101;
                        } else if (AudioRoomManager.getInstance().isInRoom()) {
                            code = 102;
                        } else if (AudioRoomManager.getInstance().isRoomAudioActive()) {
                            code = 103;
                        } else {
                            code = 100;
                        }

                        sendAudioState(code, 0, 0);
                        return;
                    case 1:
                        sendAudioState(120, 0, 0);
                        return;
                }

                operationType = json.optInt("operationType", 3);
                // The key is known to exist here, so the default of 1 applies only to a
                // non-numeric value; any type other than 1 reaches the debug-only toast.
                int playerType = json.optInt("playerType", 1);
                boolean mustBeUseSpPlayer = playerType == 1;
                if (mustBeUseSpPlayer) {
                    updateLifecycleObserver(context, operationType);
                }
                // With audioDuration missing it stays -1, so a seek request is then rejected for
                // any currentTime of 0 or more.
                int audioDuration = json.optInt("audioDuration", -1);
                int isAudioStreamFile = json.optInt("isAudioStreamFile", 0);
                if (mustBeUseSpPlayer) {
                    switch (operationType) {
                        case 1:
                            if (AudioPlayManager.getInstance().haveInitAudioPlay()) {
                                AudioPlayManager.getInstance().resume();
                            } else {
                                Timber.d("haveInitAudioPlay：false --> return");
                                return;
                            }
                            break;
                        case 2:
                            if (AudioPlayManager.getInstance().haveInitAudioPlay()) {
                                AudioPlayManager.getInstance().release();
                            }

                            AudioPlayManager builder = AudioPlayManager.getInstance();
                            if (isAudioStreamFile == 1) {
                                builder.setAudioPlayImp(new CloudAudioPlayImp());
                            }

                            // Unlike the path without playerType, the cached listener is reused
                            // and no play mode is passed.
                            builder
                                    .setListener(getPlayListener(context, audioPath))
                                    .init(context.getApplicationContext())
                                    .play(audioPath, context, null);
                            break;
                        case 3:
                            if (!AudioPlayManager.getInstance().haveInitAudioPlay()) {
                                // With nothing to release, the page still receives code 1 with
                                // state 6, the same state onStop reports.
                                sendAudioState(1, 6, -1);
                                return;
                            }

                            AudioPlayManager.getInstance().release();
                            break;
                        case 4:
                            // Pauses only while the listener reports playback; otherwise nothing
                            // happens and no callback is sent.
                            if (isAudioPlaying) {
                                AudioPlayManager.getInstance().pause();
                            }

                            break;
                        case 5://跳转播放
                            int currentTime = json.optInt("currentTime", 0);
                            // A seek needs a stream file and a target within the declared
                            // duration; a failure only logs, plus a toast on debug builds.
                            if (isAudioStreamFile != 1) {
                                Timber.e("seek but isAudioStreamFile!= 1");
                                if (WBBuildConfig.isDebugBuild()) {
                                    ToastManager.showToast("seek but isAudioStreamFile!= 1");
                                }
                                return;
                            }

                            if (currentTime > audioDuration) {
                                Timber.e("currentTime > audioDuration");
                                if (WBBuildConfig.isDebugBuild()) {
                                    ToastManager.showToast("currentTime > audioDuration");
                                }
                                return;
                            }

                            AudioPlayManager audioPlayManager = AudioPlayManager.getInstance();
                            // Restarts on the cloud implementation: stop, swap the implementation,
                            // init, then set the listener and seek target before play. currentTime
                            // is multiplied by 1000, so 30 becomes seekTo(30000).
                            audioPlayManager.stop();
                            audioPlayManager.setAudioPlayImp(new CloudAudioPlayImp());
                            audioPlayManager.init(context.getApplicationContext());
                            audioPlayManager
                                    .setListener(getPlayListener(context, audioPath))
                                    .seekTo(currentTime * 1000L)
                                    .play(audioPath, context, null);
                            break;
                    }
                } else {
                    Timber.d("尚未支持悬浮窗播放器");
                    if (WBBuildConfig.isDebugBuild()) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2060));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the JSONObject constructor can throw here, because the opt readers do not, so
            // an unparseable parameter releases whatever is playing.
            AudioPlayManager.getInstance().release();
        }
    }

    /**
     * Wraps the state JSON as a string under parameter, together with the OperateAudioCallBack
     * identifier, and posts it on RxBus.
     */
    public static void sendAudioCallBack(JSONObject json) {
        HashMap tempMap = new HashMap();
        tempMap.put("identifier", "OperateAudioCallBack");
        tempMap.put("parameter", json.toString());
        FireEventToJSEvent event = new FireEventToJSEvent(null, tempMap, false);
        RxBus.get().post(event);
    }

    /**
     * code is added when it is 0 or more and state only when positive, so callers pass -1 or 0 to
     * leave them out; audioUrl is always the manager's current path.
     */
    private static void sendAudioState(int code, int state, int progress) {
        JSONObject json = new JSONObject();
        try {
            if (code >= 0) json.put("code", code);
            if (state > 0) json.put("state", state);
            json.put("audioUrl", AudioPlayManager.getInstance().getAudioPath());
            // For progress (3) and playing (4) the duration string is parsed to an int;
            // audioRecentDuration is duration minus progress, so 60 and 15 give 45. Only state 3
            // adds the total. A non-numeric duration throws, which is caught, and then no callback
            // is sent.
            if (state == 3 || state == 4) {
                int allDuration = Integer.parseInt(AudioPlayManager.getInstance().getDuration(AudioPlayManager.getInstance().getAudioPath()));
                if (state == 3) json.put("audioAllDuration", allDuration);
                if (progress >= 0) json.put("audioRecentDuration", allDuration - progress);
            }
            sendAudioCallBack(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener is reused, and its path and context are updated. Because MAudioPlayListener keeps its
     * fields static, constructing any instance, including the one in the first path, replaces the
     * context and path every instance reads.
     */
    private static MAudioPlayListener getPlayListener(Context context, String audioPath) {
        if (playListener == null) {
            playListener = new MAudioPlayListener(context, audioPath);
        } else {
            playListener.setAudioPath(audioPath);
            MAudioPlayListener.contextRef = new WeakReference<>(context);
        }

        return playListener;
    }


    /**
     * Operations 1, 2, 4 and 5 attach the observer so pausing the page stops playback and destroying
     * it releases playback. Other operations detach it. Context must be a FragmentActivity,
     * because the cast is unchecked.
     */
    private static void updateLifecycleObserver(Context context, int operationType) {
        if (context == null) {
            return;
        }

        switch (operationType) {
            case 1:
            case 2:
            case 4:
            case 5:
                ((FragmentActivity) context).getLifecycle().addObserver(getLifecycleObserver());
                break;
            default:
                ((FragmentActivity) context).getLifecycle().removeObserver(getLifecycleObserver());
                break;
        }
    }

    private static OperateAudioLifecycle getLifecycleObserver() {
        if (lifecycleObserver == null) {
            lifecycleObserver = new OperateAudioLifecycle() {
                @Override
                public void onActivityPause() {
                    Timber.d("页面暂停，停止播放");
                    AudioPlayManager.getInstance().stop();
                }

                @Override
                public void onActivityDestroy() {
                    Timber.d("页面停止，停止播放并释放资源");
                    AudioPlayManager.getInstance().release();
                }
            };
        }

        return lifecycleObserver;
    }


    /**
     * Forwards player callbacks to the page as states: 2 prepared, 3 progress, 4 playing, 1
     * paused, 6 stopped, and code 1 without a state for errors. Its fields are static, so every
     * instance shares the latest context, path and position.
     */
    private static class MAudioPlayListener implements AudioPlayListener {
        private static WeakReference<Context> contextRef;
        private static String audioPath;
        /**
         * Last progress value, reused by onPlaying when it reports state 4.
         */
        private static int position;

        MAudioPlayListener(Context context, String path){
            contextRef = new WeakReference<>(context);

            audioPath = path;
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onBuffering(int current, int all) {
        }

        void setAudioPath(String path) {
            audioPath = path;
        }

        @Override
        public void onPrepared(String path) {
            isAudioPlaying = false;
            sendAudioState(0, 2, -1);
            // A cleared context skips the start event, which needs the context's string; the state
            // callback above is still sent.
            if (contextRef.get() == null) {
                return;
            }

            // Uses the stored request path, while onStart uses the path the player reports.
            sendPlayStartEvent(audioPath);
        }

        @Override
        public void onStart(String path) {
            isAudioPlaying = false;
            if (contextRef.get() == null) {
                return;
            }

            sendPlayStartEvent(path);
        }

        @Override
        public void onProgress(int current, int all) {
            position = current;
            isAudioPlaying = true;
            sendAudioState(0, 3, position);
            // When current equals 1, the end event is posted only if the page is alive and the
            // stored path is still the manager's current one.
            if (current == 1) {
                if (contextRef.get() == null) {
                    return;
                }
                if (!TextUtils.equals(audioPath, AudioPlayManager.getInstance().getAudioPath())) {
                    return;
                }

                HashMap tempMap = new HashMap();
                tempMap.put("identifier", "AudioVoicePlayEnd");
                FireEventToJSEvent event = new FireEventToJSEvent(contextRef.get().toString(), tempMap);
                RxBus.get().post(event);
            }
        }

        //正在播放
        @Override
        public void onPlaying() {
            isAudioPlaying = true;
            sendAudioState(0, 4, position);
        }

        //停止播放
        @Override
        public void onStop() {
            isAudioPlaying = false;
            Timber.d("onStop");
            sendAudioState(0, 6, -1);
        }

        //失败
        @Override
        public void onError(Exception e, String path) {
            isAudioPlaying = false;
            sendAudioState(1, -1, -1);
        }

        @Override
        public void onFailed(int current, int all) {
            sendAudioState(1, -1, -1);
        }

        @Override
        public void onPause(int current, int all) {
            isAudioPlaying = false;
            sendAudioState(0, 1, -1);
        }

        @Override
        public void onUnavailable() {
            sendAudioState(1, -1, -1);
        }

        @Override
        public void onReset() {
            isAudioPlaying = false;
        }

        /**
         * Callers check contextRef first, because contextRef.get().toString() is passed to the
         * event and needs a live context.
         */
        private void sendPlayStartEvent(String path) {
            HashMap tempMap = new HashMap();
            tempMap.put("identifier", "AudioVoicePlayStart");

            JSONObject json = new JSONObject();
            try {
                json.put("path", path);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tempMap.put("parameter", json.toString());
            FireEventToJSEvent event = new FireEventToJSEvent(contextRef.get().toString(), tempMap);
            RxBus.get().post(event);
        }
    }


    /**
     * The annotations bind ON_PAUSE and ON_DESTROY to the two handlers that the shared observer
     * implements.
     */
    private interface OperateAudioLifecycle extends LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onActivityPause();

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onActivityDestroy();
    }
}
