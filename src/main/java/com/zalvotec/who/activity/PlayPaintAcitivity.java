/*
 * Plays back a recorded drawing: the paint id, feed entry, paint type and timestamp arrive as
 * intent extras, the stroke data is fetched by id, and it is replayed in one of two views. When
 * the server's pathType is 1 the strokes come as a gzip file that is downloaded and inflated to a
 * JSON string; when it is 0 the JSON arrives inline. Both routes end in applyPaintData, which
 * parses the JSON, fills the visible view, shows the author and wires the progress listener. The
 * isPlaying and isFinished flags are shared by the click handler, pausePlay, onPlayFinished and
 * the progress callbacks, and drive the play, pause and replay icon, the cover views and the
 * result image. Sharing fetches a share config and shows a dialog whose in-app circle choice opens
 * the publish screen, and most buttons also report an analytics event built from the feed entry.
 */
package com.zalvotec.who.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalvotec.bean.NativePathInfo;
import com.zalvotec.bean.PaintPath;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.file.RequestPermissionsBridgeFragment;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.callback.RequestPermissionsBridgeCallback;
import com.zalvotec.sdk.core.storage.file.callback.SavePhotoAlbumCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.support.share.bean.ShareConfigModel;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.who.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.widget.NativePaintView;
import com.zalvotec.who.widget.PlayPaintView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Registered with ARouter under this path so other screens can open it by route; callers pass the
 * extras keyed by the constants below.
 */
@Route(path = "/play/paint")
public class PlayPaintAcitivity extends BaseActivity
{
    /**
     * Intent extra keys read in init; paint_type 0 selects the stroke-list view and any other
     * value selects the native view.
     */
    public static final String paintIdKey = "paint_id";
    public static final String paintTypeKey = "paint_type";
    public static final String feedKey = "feed";
    /**
     * The value under this key is forwarded unchanged to WBContext during init.
     */
    public final static String timestampKey = "timestamp";
    public final static String densityKey = "density";
    /**
     * Total playback length reported by the active view, set in setupPlayListener; formatTime and
     * the analytics calls treat it as milliseconds.
     */
    public int totalTime;

    public static final String defaultText = WBContext.getAppContext().getString(R.string.app_str_auto_2081);
    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.play_paint_view)
    PlayPaintView playPaintView;
    @BindView(R.id.play_new_paint_view)
    NativePaintView nativePaintView;
    @BindView(R.id.user_icon)
    ImageView userIcon;
    @BindView(R.id.opration_image)
    TextView oprationImage;
    @BindView(R.id.play_btn)
    ImageView playBtn;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.cover_view1)
    View coverView1;
    @BindView(R.id.cover_view2)
    View coverView2;

    @BindView(R.id.al_playe_time)
    TextView alPlayTime;

    @BindView(R.id.leave_time)
    TextView leaveTime;
    @BindView(R.id.result_iamge)
    ImageView resultImage;
    @BindView(R.id.user_name)
    TextView userName;

    /**
     * Server response for paintId; it stays null until loadPaintData succeeds, which is why the
     * avatar, preview and share paths check it first.
     */
    private PaintPath paintData;
    /**
     * Last choice made in the share dialog, cached by handleShareChoice so forwardToPublish can
     * put it in the publish screen's bundle.
     */
    ShareModel shareModel;
    @BindView(R.id.fast_forward)
    TextView fastForward;

    private FeedModel feedModel;
    /**
     * Copied from the paint_type extra in init and never changed afterwards, so the view chosen
     * there stays in use for the whole screen.
     */
    int paintType = 0;
    /**
     * Main-looper handler that brings download callbacks onto the main thread before they touch
     * views; onDestroy empties its queue.
     */
    final WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    /**
     * -1 means no download was started, and onDestroy pauses the task only when a real id was
     * assigned.
     */
    private int downloadTaskId = -1;
    /**
     * Latest time passed to onPlayProgress, in the same units as totalTime; analytics receives it
     * as whole seconds.
     */
    private int playedTime = 0;

    /**
     * Set true by pausePlay and onPlayFinished and false when the play button restarts drawing, so
     * a true value means playback is halted; the play and share buttons branch on it.
     */
    boolean isPlaying = false;
    /**
     * True only after onPlayFinished; it switches the operation button from previewing the image
     * to saving it, and the play button clears it.
     */
    boolean isFinished = false;

    @Override
    protected void configTheme() {
        ThemeUtil.setTranslucentStatusBar(this);
        ThemeUtil.setLightStatusBar(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_paint_activity_layout);
        // Injection and view binding must come before init, because init configures the bound
        // views and starts the network load; the theme is applied last.
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
        init();
        configTheme();
    }


    private String paintId;

    public void init()
    {
        // The screen density goes into the static UserInfoSPManager.sScale as well as both views,
        // so both paint views scale strokes by the same factor.
        float density = DisplayUtil.getDensity(this);
        UserInfoSPManager.sScale = density;
        playPaintView.setDensity(density);
        nativePaintView.setDensity(UserInfoSPManager.sScale);
        ViewUtils.setupView(resultImage,this);
        Intent intent = getIntent();
        WBContext.getInstance().setTimestamp(intent.getStringExtra(timestampKey));
        paintId = intent.getStringExtra(paintIdKey);
        feedModel = (FeedModel) intent.getSerializableExtra(feedKey);
        paintType = intent.getIntExtra(paintTypeKey, 0);
        // Only the view matching the paint type is set up and made visible; the other is hidden
        // with GONE so it takes no space.
        if (paintType == 0)
        {
            ViewUtils.setupView(playPaintView,this);
            playPaintView.setVisibility(View.VISIBLE);
            nativePaintView.setVisibility(View.GONE);
        }
        else
        {
            ViewUtils.setupView(nativePaintView,this);
            playPaintView.setVisibility(View.GONE);
            nativePaintView.setVisibility(View.VISIBLE);
        }

        // Runs once per creation; everything shown afterwards depends on this request succeeding.
        loadPaintData();
    }

    @OnClick({R.id.back_btn, R.id.play_btn, R.id.share_btn, R.id.opration_image, R.id.user_icon, R.id.fast_forward, R.id.cover_view1, R.id.cover_view2})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_btn:
                // Native mode resets its playback while the stroke-list view stops drawing, then
                // the back event is reported before the screen closes.
                if (isNativeMode())
                {
                    nativePaintView.resetPlayback();
                }
                else
                {
                    playPaintView.stopDrawing();
                }
                reportBackEvent();
                finish();
                break;
            case R.id.share_btn:
                // Halts drawing only when it is running (flag false), then opens sharing; the
                // analytics times are integer-divided by 1000, so 83500 ms reports 83.
                if (!isPlaying) pausePlay();
                shareCurrentPaint();
                SensorsAnalyticsUitl.drawVideoRecording(PlayPaintAcitivity.this, "save_pic", feedModel.id, feedModel.uid, totalTime / 1000, playedTime / 1000, feedModel.paintInfo.paintId, buildTopicsJson(feedModel.tagList), feedModel.tagList == null || feedModel.tagList.isEmpty() ? 0 : feedModel.tagList.size(),"");
                break;
            case R.id.play_btn:
                // A false flag means drawing is running, so this tap pauses it; a true flag means
                // paused or finished, handled by the restart branch below.
                if (!isPlaying)
                {
                    pausePlay();
                    SensorsAnalyticsUitl.drawVideoRecording(PlayPaintAcitivity.this, "play_pause", feedModel.id, feedModel.uid, totalTime / 1000, playedTime / 1000, feedModel.paintInfo.paintId, buildTopicsJson(feedModel.tagList), feedModel.tagList == null || feedModel.tagList.isEmpty() ? 0 : feedModel.tagList.size(),"pause");
                }
                else
                {
                    // Restarting clears both flags, brings the covers back, hides the finished
                    // result image and restores the preview label and play icon.
                    isPlaying = false;
                    isFinished = false;
                    coverView1.setVisibility(View.VISIBLE);
                    coverView2.setVisibility(View.VISIBLE);
                    resultImage.setVisibility(View.GONE);
                    oprationImage.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.look_image), null, null, null);
                    oprationImage.setText(getResources().getString(R.string.look_image));
                    playBtn.setImageResource(R.drawable.play);
                    // Native mode restarts through resetPlayback, while the stroke-list view
                    // continues with resumeDrawing.
                    if (isNativeMode())
                    {
                        nativePaintView.resetPlayback();
                    }
                    else
                    {
                        playPaintView.resumeDrawing();
                    }
                    SensorsAnalyticsUitl.drawVideoRecording(PlayPaintAcitivity.this, "play_pause", feedModel.id, feedModel.uid, totalTime / 1000, playedTime / 1000, feedModel.paintInfo.paintId, buildTopicsJson(feedModel.tagList), feedModel.tagList == null || feedModel.tagList.isEmpty() ? 0 : feedModel.tagList.size(),"play");
                }
                break;
            case R.id.user_icon:
                // Opening the profile needs the author uid from the loaded paint, so it does
                // nothing before the load succeeds; the analytics event is still sent.
                if (paintData != null)
                {
                    AppRuntimeUtils.openUserProfile(PlayPaintAcitivity.this, paintData.uid);
                }
                SensorsAnalyticsUitl.drawVideoRecording(PlayPaintAcitivity.this, "user_profile", feedModel.id, feedModel.uid, totalTime / 1000, playedTime / 1000, feedModel.paintInfo.paintId, buildTopicsJson(feedModel.tagList), feedModel.tagList == null || feedModel.tagList.isEmpty() ? 0 : feedModel.tagList.size(),"");
                break;
            case R.id.opration_image:
                // Without a loaded image URL the tap returns before the analytics call, so no
                // event is recorded.
                if (paintData == null || TextUtils.isEmpty(paintData.imgUrl))
                {
                    return;
                }
                // Before the end the button previews the finished image; if drawing is running it
                // is paused first and the play icon switches to paused.
                if (!isFinished)
                {
                    if (!isPlaying)
                    {
                        isPlaying = true;
                        playBtn.setImageResource(R.drawable.paused);
                        playPaintView.pauseDrawing();
                    }
                    if (paintData != null && !TextUtils.isEmpty(paintData.imgUrl))
                    {
                        com.zalvotec.who.voiceroom.util.IntentManager.showImagePreview(PlayPaintAcitivity.this, null, paintData.imgUrl, paintData.imgUrl, "paintPlayLocal");
                    }
                }
                else
                {
                    // After playback finishes the same button saves the image to the album
                    // instead.
                    saveImageToAlbum();
                }
                SensorsAnalyticsUitl.drawVideoRecording(PlayPaintAcitivity.this, "save_pic", feedModel.id, feedModel.uid, totalTime / 1000, playedTime / 1000, feedModel.paintInfo.paintId, buildTopicsJson(feedModel.tagList), feedModel.tagList == null || feedModel.tagList.isEmpty() ? 0 : feedModel.tagList.size(),"");
                break;
            case R.id.fast_forward:
                // The analytics event reads the label after the toggle, so it reports the newly
                // chosen speed.
                fastForward();
                SensorsAnalyticsUitl.drawVideoRecording(PlayPaintAcitivity.this, "fast", feedModel.id, feedModel.uid, totalTime / 1000, playedTime / 1000, feedModel.paintInfo.paintId, buildTopicsJson(feedModel.tagList), feedModel.tagList == null || feedModel.tagList.isEmpty() ? 0 : feedModel.tagList.size(), fastForward.getText().toString());
                break;
            // Tapping either cover hides both of them together.
            case R.id.cover_view2:
            case R.id.cover_view1:
                coverView1.setVisibility(View.GONE);
                coverView2.setVisibility(View.GONE);
                break;
        }

    }

    public void fastForward()
    {
        // The view cycles its own speed factor and the label shows it prefixed with X, so the text
        // always matches the view's current scale.
        if (isNativeMode())
        {
            nativePaintView.toggleFastScale();
            fastForward.setText("X" + nativePaintView.getFastScale());
        }
        else
        {
            playPaintView.toggleFastScale();
            fastForward.setText("X" + playPaintView.getFastScale());
        }
    }

    public void loadPaintData()
    {
        // The loading indicator is dismissed in every outcome below; a download started from
        // onSuccess shows it again.
        showLoading();
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getPaintById(paintId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PaintPath>() {
                    @Override
                    protected void onFail(int status, String msg, PaintPath data)
                    {
                        dismissLoading();
                        ToastManager.showText(msg);
                    }

                    @Override
                    protected void onSuccess(PaintPath data, String msg)
                    {
                        dismissLoading();
                        // A null body counts as a failure and shows the generic load-error toast.
                        if (data != null)
                        {
                            paintData = data;

                            // pathType 1 means the strokes must be downloaded as a gzip file and 0
                            // means the JSON is inline; any other value leaves the screen empty
                            // without a message.
                            switch (paintData.pathType)
                            {
                                case 1:
                                    downloadPaintFile(data);
                                    break;
                                case 0:
                                    applyPaintData(data);
                                    break;
                            }
                        }
                        else
                        {
                            ToastManager.showText(getResources().getString(R.string.str_get_data_faile));
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable)
                    {
                        dismissLoading();
                        throwable.printStackTrace();
                        ToastManager.showText(getResources().getString(R.string.str_get_data_faile));
                    }
                }));
    }

    private void downloadPaintFile(final PaintPath data)
    {
        showLoading();
        // The returned id is kept so onDestroy can pause the task if the screen closes
        // mid-download.
        downloadTaskId = FileDownloader.getImpl().create(data.pathArrUrl).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void warn(BaseDownloadTask task)
            {
                // A warning only dismisses the loading indicator; no paint data is applied.
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        dismissLoading();
                    }
                });
            }

            @Override
            protected void completed(final BaseDownloadTask task)
            {
                WBLogger.d("paint path : %s", task.getPath());
                // Decompression runs inside the callback before posting; if it fails pathArr
                // becomes null and applyPaintData returns early, leaving the views empty.
                data.pathArr = readGzipFile(task.getPath());
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        dismissLoading();
                        applyPaintData(data);
                    }
                });

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e)
            {
                // A download error dismisses the loading indicator without a toast.
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        dismissLoading();
                    }
                });
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes)
            {
                // not implement
            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes)
            {
                // not implement
            }

            // Progress callbacks are switched off by setCallbackProgressIgnored at the end of the
            // builder chain, so this method stays empty.
            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes)
            {
                // not implement
            }
        }).setCallbackProgressIgnored().start();
    }

    final void applyPaintData(PaintPath data)
    {
        // TextUtils.isEmpty covers both null and "", so a failed gzip read or an empty payload
        // stops here before any parsing.
        if (TextUtils.isEmpty(data.pathArr)) return;
        if (paintType == 0)
        {
            // The stroke-list view takes a JSON array of PaintPath.Path, kept on the response so
            // later code can reuse the parsed list.
            data.pathList = Arrays.asList(gson.fromJson(data.pathArr, PaintPath.Path[].class));
            playPaintView.setPathList(data.pathList);
        }
        else
        {
            // A TypeToken is needed because Gson cannot recover the generic element type of
            // ArrayList<NativePathInfo> from a plain class.
            Type listType = new TypeToken<ArrayList<NativePathInfo>>(){}.getType();
            ArrayList<NativePathInfo> nativePaths = gson.fromJson(data.pathArr, listType);
            nativePaintView.setPlayingPathInfo(nativePaths);
        }
        // The listener is wired only after the paths are set, because the total playback time is
        // computed from the loaded paths.
        showUserInfo(data);
        setupPlayListener();
    }

    final String readGzipFile(String gzipFile)
    {
        FileInputStream fis = null;
        GZIPInputStream gzis = null;
        ByteArrayOutputStream baos = null;

        try
        {
            fis = new FileInputStream(gzipFile);
            gzis = new GZIPInputStream(fis);
            baos = new ByteArrayOutputStream();
            // The stream is copied in 1024-byte chunks until read returns -1, so files of any size
            // are fully inflated in memory.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzis.read(buffer)) != -1)
            {
                baos.write(buffer, 0, len);
            }
            // The inflated bytes are decoded as UTF-8 JSON text.
            return baos.toString("UTF-8");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fis != null) fis.close();
                if (gzis != null) gzis.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Reached only after a caught exception, so callers get null for a missing file, a bad
        // gzip stream or a read error.
        return null;
    }

    public void shareCurrentPaint()
    {
        // Sharing needs a finished image URL, so before the load succeeds the share button does
        // nothing.
        if (paintData != null && !TextUtils.isEmpty(paintData.imgUrl))
        {
            showShareDialog();
        }
    }

    private void showShareDialog()
    {
        // The share config is fetched per paint id on each tap; its shareList decides which
        // platforms the dialog offers.
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().getPaintConfig(paintId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<ShareConfigModel>() {

            @Override
            protected void onFail(int status, String msg, ShareConfigModel data)
            {
                ToastManager.showText(msg);
            }

            @Override
            protected void onSuccess(ShareConfigModel data, String msg)
            {

                // A missing config or an empty platform list shows a toast instead of the dialog.
                if (data == null || data.shareList == null || data.shareList.size() == 0)
                {
                    ToastManager.showText(WBContext.getAppContext().getString(R.string.app_str_auto_2047));
                }
                else
                {
                    ShareBuilder builder = new ShareBuilder(data.shareList);
                    builder.setSensorData(ShareSensorModel.create("draw_play", ""));
                    builder.setCallback(new ShareCallback() {
                        @Override
                        public void onShareSuccess(ShareModel shareModel, DialogFragment dialog)
                        {
                            ToastManager.showText(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                            // Results are recorded against the paint author's uid, so paintData
                            // must still be loaded when the dialog reports back.
                            ShareBuilder.recordShareResult(shareModel, paintData.uid, 5, true);
                        }

                        @Override
                        public boolean onShareFailed(int statusCode, String errorMsg, ShareModel shareInfo, DialogFragment dialog)
                        {
                            ToastManager.showText(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                            ShareBuilder.recordShareResult(shareInfo, paintData.uid, 5, false);
                            return true;
                        }

                        @Override
                        public boolean checkShareData(ShareModel shareModel, DialogFragment dialog)
                        {
                            // The dialog is dismissed whatever handleShareChoice returns, and its
                            // result is passed back to the share builder.
                            boolean bl = handleShareChoice(shareModel);
                            dialog.dismiss();
                            return bl;
                        }
                    }).createFragment().show(getSupportFragmentManager(), "play paint share web");
                }
            }

            @Override
            protected void onException(Throwable throwable)
            {
                ToastManager.showText(getResources().getString(R.string.str_get_data_faile));
            }
        }));

    }

    /**
     * Request code for the publish screen, matched in onActivityResult to record the forward
     * result.
     */
    private final static int requestCodeFeedDetail = 9057;

    private boolean handleShareChoice(ShareModel shareModel)
    {

        // The choice is cached first because forwardToPublish reads the field rather than a
        // parameter.
        this.shareModel = shareModel;
        ShareModel.Platform platform = shareModel.getPlatform();
        switch (platform)
        {
            // The in-app circle forwards the feed entry, using its single image if present and
            // otherwise the first of its multiple images; with neither nothing opens, yet false is
            // still returned.
            case WANBA_CIRCLE:
                FeedModel feedModel = this.feedModel;
                if (feedModel.imageInfo != null && feedModel.imageInfo.iconImg != null)
                {
                    forwardToPublish(feedModel, feedModel.username, feedModel.imageInfo.iconImg, feedModel.message);
                }
                else if (feedModel.multiImage != null && feedModel.multiImage.imageList != null && feedModel.multiImage.imageList.size() > 0)
                {
                    forwardToPublish(feedModel, feedModel.username, feedModel.multiImage.imageList.get(0).iconImg, feedModel.message);
                }
                return false;
        }
        return true;
    }

    private void forwardToPublish(final FeedModelShare feedModel, String sourceName, String mImageUrl, String mCurContent)
    {
        // Post type 2 and these keys form the bundle read by the /feed/publish screen, which is
        // opened for a result so the forward outcome comes back here.
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 2);
        bundle.putSerializable("key_forward_feed", feedModel);
        bundle.putString("key_forward_name", sourceName);
        bundle.putString("key_forward_content", mCurContent);
        bundle.putString("key_image_url", mImageUrl);
        bundle.putSerializable("share_model", shareModel);
        ARouter.getInstance().build("/feed/publish").with(bundle).navigation(this, requestCodeFeedDetail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result for the publish request is recorded; a missing is_success flag
        // counts as success, and the uid passed is empty.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == requestCodeFeedDetail && data != null)
            {
                boolean forwardSuccess = data.getBooleanExtra("is_success", true);
                ShareModel shareModel = (ShareModel) data.getSerializableExtra("share_model");
                ShareBuilder.recordShareResult(shareModel, "", 10,forwardSuccess);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Playback is halted and the back event reported after the system back handling; finish is
        // called explicitly as well.
        super.onBackPressed();
        if (isNativeMode())
        {
            nativePaintView.resetPlayback();
        }
        else
        {
            playPaintView.stopDrawing();
        }
        reportBackEvent();
        finish();
    }

    private void reportBackEvent()
    {
        SensorsAnalyticsUitl.drawVideoRecording(PlayPaintAcitivity.this, "back", feedModel.id, feedModel.uid, totalTime / 1000, playedTime / 1000, feedModel.paintInfo.paintId, buildTopicsJson(feedModel.tagList), feedModel.tagList == null || feedModel.tagList.isEmpty() ? 0 : feedModel.tagList.size(),"");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pausing the download and clearing the handler queue keeps posted callbacks from touching
        // views after destruction.
        if (downloadTaskId != -1) FileDownloader.getImpl().pause(downloadTaskId);
        handler.removeCallbacksAndMessages(null);
        if (nativePaintView != null) nativePaintView.resetPlayback();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the screen pauses drawing and sets the paused state, so returning shows the play
        // icon ready to resume.
        pausePlay();
    }

    /**
     * Wraps the given content and target type in a new ShareModel and appends it to the supplied
     * list.
     */
    private void addShareModel(ArrayList<ShareModel> data, ShareModel.ShareContent content, int type)
    {
        ShareModel shareModel = new ShareModel();
        shareModel.setContent(content);
        shareModel.shareToType = type;
        data.add(shareModel);
    }

    /**
     * Builds a JSON object mapping topic id to name, e.g. one topic with id "7" and name "cats"
     * gives {"7":"cats"}; entries with empty ids are skipped, a repeated id keeps the last name,
     * and a null or empty list gives "".
     */
    private String buildTopicsJson(List<TopicModel> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        Map<String, String> dataMap = new HashMap<>();
        for (TopicModel model : list) {
            if (!TextUtils.isEmpty(model.id)) {
                dataMap.put(model.id, model.name);
            }
        }
        JSONObject jsonObject = new JSONObject(dataMap);
        return jsonObject.toString();
    }

    private void saveImageToAlbum()
    {
        if (paintData == null || TextUtils.isEmpty(paintData.imgUrl))
        {
            return;
        }
        // Saving waits for the storage permission bridge to grant access, then downloads the image
        // URL into the album and reports success or failure by toast.
        RequestPermissionsBridgeFragment.show(this, 11, new RequestPermissionsBridgeCallback() {
            @Override
            public void onPermissionGranted()
            {
                ToastManager.showText(getResources().getString(R.string.saving));
                SaveToAlbumUtils.downloadImageToAlbum(mCompositeSubscription, paintData.imgUrl, new SavePhotoAlbumCallback() {
                    @Override
                    public void onSaved(File imageFile, Uri imageUri)
                    {
                        ToastManager.showTextRes(R.string.saved_seccuss);
                    }
                    @Override
                    public void onError(Throwable throwable)
                    {
                        ToastManager.showToastRes(PlayPaintAcitivity.this, R.string.saved_image_fail);
                    }
                });
            }
        });
    }

    public String formatTime(int time)
    {
        // Milliseconds are truncated to whole seconds, then split into zero-padded minutes and
        // seconds joined by ": ", e.g. 75500 gives "01: 15"; minutes are not capped, so 3700000
        // gives "61: 40".
        time = time / 1000;
        int minuate = time / 60;
        int second = time % 60;
        String second1 = "";
        String minuate1 = "";
        minuate1 += minuate;
        if (minuate < 10)
        {
            minuate1 = "0" + minuate;
        }
        second1 += second;
        if (second < 10)
        {
            second1 = "0" + second;
        }
        return minuate1 + ": " + second1;
    }

    public void setupPlayListener()
    {
        if (isNativeMode())
        {
            // The native view computes its own total length from the loaded path info.
            totalTime = nativePaintView.computePlaybackTotal();

            nativePaintView.setPlayListener(new NativePaintView.PlayListener() {
                @Override
                public void onPlayFinished()
                {
                    PlayPaintAcitivity.this.onPlayFinished();
                }

                @Override
                public void onPlayProgress(int time)
                {
                    PlayPaintAcitivity.this.onPlayProgress(time);
                }
            });
        }
        else
        {
            // The stroke-list view's total comes from countPoints and is used in the same units as
            // the native total.
            totalTime = playPaintView.countPoints();

            playPaintView.setPlayListener(new PlayPaintView.PlayListener() {
                @Override
                public void onPlayStart()
                {
                    // The stroke-list view's onPlayStart callback is routed to the finished
                    // handler.
                    PlayPaintAcitivity.this.onPlayFinished();
                }

                @Override
                public void onProgress(int time)
                {
                    PlayPaintAcitivity.this.onPlayProgress(time);
                }
            });
        }

        // Before any progress arrives, the remaining-time label shows the full length with a
        // leading minus.
        leaveTime.setText("- " + formatTime(totalTime));
    }

    public void showUserInfo(PaintPath data)
    {
        ImageLoaderUtils.loadCircleWithDefaultPlaceholder(this, data.iconImg, userIcon);
        userName.setText(data.username);
    }

    public boolean isNativeMode()
    {
        // Returns true only for paint type 1.
        return paintType == 1;
    }

    public void onPlayFinished()
    {
        // The large result image replaces the covers, the button shows replay, and the operation
        // button switches to saving the image.
        ImageLoaderUtils.loadUrl(this, paintData.getIconImgLarge(), resultImage);
        playBtn.setImageResource(R.drawable.replay);
        isPlaying = true;
        isFinished = true;
        coverView1.setVisibility(View.GONE);
        coverView2.setVisibility(View.GONE);
        resultImage.setVisibility(View.VISIBLE);
        oprationImage.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.load_image), null, null, null);
        oprationImage.setText(getResources().getString(R.string.saved_image));
    }

    public void pausePlay()
    {
        // Marks playback halted and shows the paused icon; native mode stops playback while the
        // stroke-list view pauses drawing.
        isPlaying = true;
        playBtn.setImageResource(R.drawable.paused);
        if (isNativeMode())
        {
            nativePaintView.stopPlayback();
        }
        else
        {
            playPaintView.pauseDrawing();
        }
    }

    public void onPlayProgress(int time)
    {
        // Each tick updates elapsed and remaining labels from the same time value and sets
        // progress as a percentage, e.g. 30000 of 120000 gives 25.
        playedTime = time;
        leaveTime.setText("- " + formatTime(totalTime - time));
        alPlayTime.setText(formatTime(time));
        int pro = (int)((((float) time) / totalTime) * 100);
        progressBar.setProgress(pro);
    }
}
