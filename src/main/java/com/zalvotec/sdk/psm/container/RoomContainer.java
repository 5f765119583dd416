/*
 * Holds one room's chat, music and flower-animation helpers. Chat bodies from MQTT messages are
 * parsed and appended to a caller-owned list, followed by a listener callback. Music enters
 * through playMusic, playMusicWithButton or playRoomMusic, which check the user toggle and the
 * network. playMusicUrl then plays a cached file, downloads silently, or asks first with a dialog,
 * depending on the stored network preference. startMusicPlayer either mixes the file into the
 * voice engine or starts KTVService. isVoiceRoom and showButton are set by the entry methods and
 * read later, even when a download finishes, so the last call's values apply.
 */
package com.zalvotec.sdk.psm.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ImageUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.router.WBRouterGameStateManager;
import com.zalvotec.sdk.support.push.topsnackbar.SystemUtils;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.confetti.BitmapConfetto;
import com.zalvotec.sdk.widget.confetti.ConfettiManager;
import com.zalvotec.sdk.widget.confetti.ConfettiSource;
import com.zalvotec.sdk.widget.confetti.Confetto;
import com.zalvotec.sdk.widget.confetti.ConfettoGenerator;
import com.zalvotec.util.CrashLogUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * 房间容器、管理音效，动画等
 */
public class RoomContainer extends Container {

    private static final String TAG = "RoomContainer";
    /**
     * Notified after each appended chat message; may be null.
     */
    private RoomContainerListener listener;
    /**
     * Told when a voice-room track starts mixing; may be null.
     */
    private VoiceRoomPlayMusicListener musicListener;
    /**
     * 是否为语音房，语音房音乐通过语音引擎播放
     */
    private boolean isVoiceRoom = false;


    /**
     * 是否显示音乐控制按钮
     */
    private boolean showButton = false;

    private boolean isRoomOwner = false;

    /**
     * 添加聊天消息
     *
     * @param msg
     * @param chatMessageList
     */
    public void appendChatMessage(MqttRevMessage msg, List<ChatMessage> chatMessageList) {
        // Gson maps the body string onto ChatMessage; a malformed body throws before the list or
        // listener is touched.
        ChatMessage message = new Gson().fromJson(msg.getBodyString(), ChatMessage.class);
        chatMessageList.add(message);
        // The listener runs after the add, so it sees the new message in the list.
        if (null != listener) {
            listener.onMessageReceived();
        }
    }

    /**
     * 播放音乐
     */
    private void playMusicUrl(Context context, String url) {
        try {
            // An empty url does nothing: no toast, no dialog.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Preference "all": play the cached file, or download without asking, on any network.
            if ("all".equals(UserInfoSPManager.getInstance().getMusicNetwork())) {
                String filePath = FileDownload.getInstance().getDownloadPath(url);
                if (isMusicDownloaded(url, filePath)) {
                    startMusicPlayer(context, filePath);
                } else {
                    downloadMusic(context, url);
                }
            } else if (NetworkUtils.isMobileNetwork(context)) {
                if ("traffic".equals(UserInfoSPManager.getInstance().getMusicNetwork())) {
                    String filePath = FileDownload.getInstance().getDownloadPath(url);
                    if (isMusicDownloaded(url, filePath)) {
                        startMusicPlayer(context, filePath);
                    } else {
                        downloadMusic(context, url);
                    }
                } else {
                    String filePath = FileDownload.getInstance().getDownloadPath(url);
                    if (isMusicDownloaded(url, filePath)) {
                        startMusicPlayer(context, filePath);
                        return;
                    }
                    // Asks before using mobile data. Only the accept listener calls downloadMusic,
                    // and with the tip box checked it also stores "all" so later tracks skip the
                    // dialog.
                    final SimpleAlertDialog alertDialog = new SimpleAlertDialog(context, context.getResources().getString(R.string.str_tip__wifi), context.getResources().getString(R.string.str_tip_music));
                    alertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            if (alertDialog.isTipChecked()) {
                                UserInfoSPManager.getInstance().setMusicNetwork("all");
                            }
                            downloadMusic(context, url);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    alertDialog.show();
                    alertDialog.setTipCheckBoxVisibility(View.VISIBLE);
                }
            } else {
                // Not on a mobile network and the preference is not "all": even "traffic" gets the
                // confirmation dialog here unless the file is cached.
                String filePath = FileDownload.getInstance().getDownloadPath(url);
                if (isMusicDownloaded(url, filePath)) {
                    startMusicPlayer(context, filePath);
                    return;
                }
                // Same accept flow as the mobile dialog, shown with a different pair of message
                // strings.
                final SimpleAlertDialog alertDialog = new SimpleAlertDialog(context, context.getResources().getString(R.string.str_tip_diange_not_wifi), context.getResources().getString(R.string.str_tip_music_size));
                alertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (alertDialog.isTipChecked()) {
                            UserInfoSPManager.getInstance().setMusicNetwork("all");
                        }
                        downloadMusic(context, url);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                alertDialog.show();
                alertDialog.setTipCheckBoxVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

            // Any exception from preferences, paths or the dialog is printed and the track is
            // skipped.
            e.printStackTrace();
        }
    }

    private void startMusicPlayer(Context context, String filePath) {

        // Playback can be reached later from a download callback, so the screen is re-checked
        // here. A finishing Activity plays nothing, and neither does an Activity whose class name
        // contains CocosGameActivity while its game has not started.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.getClass().getName().contains("CocosGameActivity")) {
                if (!WBRouterGameStateManager.getInstance().isCocosGameStart()) {
                    return;
                }
            }
        }

        if (!TextUtils.isEmpty(filePath)) {
            if (isVoiceRoom) {
                // Voice rooms mix the file into the live voice engine at volume 30 instead of
                // using KTVService, then notify musicListener.
                WBLiveEngine.getInstance().startAudioMixing(filePath, false);
                WBLiveEngine.getInstance().adjustAudioMixingVolume(30);

                if (musicListener != null) {
                    musicListener.onMusicStart();
                }
            } else {
                // Outside voice rooms, the service is started only while the app is in the
                // foreground; otherwise the track is dropped.
                if (SystemUtils.isAppForeground(context)) {
                    Intent intent = new Intent();
                    intent.setClass(context, KTVService.class);
                    intent.putExtra(KTVService.MUSIC_PATH_KEY, filePath);
                    // Inside this branch isVoiceRoom is false, so the flag equals showButton.
                    intent.putExtra(KTVService.IS_VOICE_KEY, showButton || isVoiceRoom ? true : false);
                    try {
                        // startService can throw, for example when the platform refuses a
                        // background start; the error is recorded and nothing plays.
                        context.startService(intent);
                    } catch (Exception e) {
                        CrashLogUtil.recordException(e);
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * 音效下载，已下载则直接回调
     */
    public void downloadAudioEffect(String url, final DownAudioEffectListener callback) {
        // An invalid url returns without calling either callback.
        if (!Validator.isValidUrl(url)) {
            return;
        }
        String filePath = FileDownload.getInstance().getDownloadPath(url);
        // A completed cached file is reported synchronously, before this method returns.
        if (isMusicDownloaded(url, filePath)) {
            if (callback != null) {
                callback.onSuccess(filePath);
            }
            return;
        }
        FileDownloader.getImpl().create(url).setPath(filePath).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // Reports the task's path; a null task skips the callback.
                if (null != callback && task != null) {
                    callback.onSuccess(task.getPath());
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (null != callback) {
                    callback.onFailure();
                }
            }

            // Pause, pending, progress and warn are ignored; only completion or error reach the
            // callback.
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();
    }

    /**
     * 下载音乐
     *
     * @param url
     */
    public void downloadMusic(final Context context, String url) {
        // The toast shows even when url is empty and nothing is downloaded.
        ToastManager.show(context.getResources().getString(R.string.str_tip_start_download));
        if (!TextUtils.isEmpty(url)) {
            final String filePath = FileDownload.getInstance().getDownloadPath(url);
            FileDownloader.getImpl().create(url)
                    .setPath(filePath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void blockComplete(BaseDownloadTask task) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            if (task != null) {
                                // Plays right after the download using whatever isVoiceRoom and
                                // showButton hold at completion time, and the context passed when
                                // the download began.
                                startMusicPlayer(context, task.getPath());
                            }
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                        }

                        // Errors and retries are silent: no toast and no playback.
                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                    }).start();
        }
    }

    /**
     * Both checks must pass. A file without completed status, or a completed status whose file is
     * gone, counts as not downloaded and is fetched again.
     */
    public boolean isMusicDownloaded(String url, String filePath) {
        //-3 为下载完成状态
        return new File(filePath).exists() && FileDownloader.getImpl().getStatus(url, filePath) == -3;
    }

    public void playMusic(Context context, String url) {
        // When the user has music turned off, all three entry points do nothing.
        if (UserInfoSPManager.getInstance().isMusicToggle()) {
            // The network check runs before the cache check, so when offline even a downloaded
            // track is not played; a toast is shown instead.
            if (NetworkUtils.isNetworkAvailable(context)) {
                playMusicUrl(context, url);
            } else {
                ToastManager.show(context.getResources().getString(R.string.tips_network_error));
            }
        }
    }

    public void playMusicWithButton(Context context, String url, boolean isShowButton) {
        // Stored before the toggle check, so it sticks even when music is off.
        showButton = isShowButton;
        if (UserInfoSPManager.getInstance().isMusicToggle()) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                playMusicUrl(context, url);
            } else {
                ToastManager.show(context.getResources().getString(R.string.tips_network_error));
            }
        }
    }

    public void playRoomMusic(Context context, String url, boolean isVoice, boolean isRoomOwner) {
        // Both flags are stored before the toggle check and stay in effect for later playMusic
        // calls and download completions.
        isVoiceRoom = isVoice;
        this.isRoomOwner = isRoomOwner;
        if (UserInfoSPManager.getInstance().isMusicToggle()) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                playMusicUrl(context, url);
            } else {
                ToastManager.show(context.getResources().getString(R.string.tips_network_error));
            }
        }
    }

    public void stopMusic() {
        // KTVService handles type 0 by releasing its player.
        MusicEvent event = new MusicEvent(0);   //关闭音乐
        EventBus.getDefault().post(event);
    }

    public void setListener(RoomContainerListener listener) {
        this.listener = listener;
    }

    public void setMusicListener(VoiceRoomPlayMusicListener musicListener) {
        this.musicListener = musicListener;
    }

    /**
     * 音效下载回调
     */
    public interface DownAudioEffectListener {
        void onSuccess(String path);

        void onFailure();
    }

    public interface VoiceRoomPlayMusicListener {
        void onMusicStart();
    }

    /**
     * 加载花朵效果
     *
     * @param context   上下文
     * @param container 在哪个容器进行动画
     * @param fileName  内置花朵名称或图片地址
     * @param count     数量
     */
    public void showFlowerEffect(final Context context, final ViewGroup container, final String fileName, final int count) {
        // An empty name shows nothing. The listed names use bundled drawables, and any other value
        // is loaded as an image address.
        if (!TextUtils.isEmpty(fileName))
            switch (fileName) {
                case "red":
                    showFlowerConfetti(context, container, BitmapFactory.decodeResource(context.getResources(), R.drawable.flower_red),
                            count);
                    break;
                case "pink":
                    showFlowerConfetti(context, container, BitmapFactory.decodeResource(context.getResources(), R.drawable.flower_pink),
                            count);
                    break;
                case "blue":
                    showFlowerConfetti(context, container, BitmapFactory.decodeResource(context.getResources(), R.drawable.flower_blue),
                            count);
                    break;
                case "yellow":
                    showFlowerConfetti(context, container, BitmapFactory.decodeResource(context.getResources(), R.drawable.flower_yellow),
                            count);
                    break;
                case "white":
                    showFlowerConfetti(context, container, BitmapFactory.decodeResource(context.getResources(), R.drawable.flower_white),
                            count);
                    break;
                case "purple":
                    showFlowerConfetti(context, container, BitmapFactory.decodeResource(context.getResources(), R.drawable.flower_purple),
                            count);
                    break;
                case "heart":
                    showFlowerConfetti(context, container, BitmapFactory.decodeResource(context.getResources(), R.drawable.heart),
                            count);
                    break;
                default:
                    // Loads asynchronously; if the load fails or is cleared, nothing is shown.
                    ImageLoaderUtils.loadBitmapIntoCustomTarget(context, fileName, new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // Remote images are scaled to a square of normal_flower_size pixels on
                            // each side.
                            final Bitmap scaled = ImageUtils.scaleBitmap(bitmap, context.getResources().getDimensionPixelSize(R.dimen.normal_flower_size),
                                    context.getResources().getDimensionPixelSize(R.dimen.normal_flower_size));

                            ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
                                @Override
                                public Confetto generateConfetto(Random random) {
                                    // Every piece reuses the same scaled bitmap.
                                    return new BitmapConfetto(scaled);
                                }
                            };

                            // The source is a line across the container width, one flower size
                            // above its top; the width is read when the image arrives and is 0 if
                            // the container has no layout yet. Count 1500 gives 1000 initial
                            // pieces and emission duration 1500; count 50 gives 50 and 50.
                            ConfettiSource confettiSource = new ConfettiSource(0, -context.getResources().getDimensionPixelSize(R.dimen.normal_flower_size), container.getWidth(), -context.getResources().getDimensionPixelSize(R.dimen.normal_flower_size));

                            //从容器顶部撒下，数量最多1000
                            new ConfettiManager(context, confettoGenerator, confettiSource, container).
                                    setNumInitialCount(count > 1000 ? 1000 : count).
                                    setEmissionDuration(count).
                                    setVelocityY(400, 200).
                                    setRotationalVelocity(90, 90)
                                    .animate();

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {

                        }
                    });
                    break;
            }
    }

    /**
     * 撒花动画
     *
     * @param context   上下文
     * @param container 开启容器
     * @param bitmap    图片
     * @param count     个数
     */
    public void showFlowerConfetti(Context context, final ViewGroup container, final Bitmap bitmap, int count) {
        // Every piece reuses the given bitmap, which is not scaled here, unlike the remote images
        // in showFlowerEffect.
        ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                return new BitmapConfetto(bitmap);
            }
        };

        // Same source line as showFlowerEffect, but the count is capped at 200 and the emission
        // duration is fixed at 10. Count 500 gives 200 initial pieces, and count 50 gives 50.
        ConfettiSource confettiSource = new ConfettiSource(0, -context.getResources()
                .getDimensionPixelSize(R.dimen.normal_flower_size), container.getWidth(),
                -context.getResources().getDimensionPixelSize(R.dimen.normal_flower_size));

        //从容器顶部撒下，数量最多200
        new ConfettiManager(context, confettoGenerator, confettiSource, container).
                setNumInitialCount(count > 200 ? 200 : count).
                setEmissionDuration(10).
                setVelocityY(400, 200).
                setRotationalVelocity(90, 90)
                .animate();
    }
}
