/*
 * Plays one gift slot inside a RelativeLayout. Slots other than H5 show a channel banner with a
 * combo counter. The H5 slot plays a full-size animation picked by gift kind: a spine skeleton, a
 * VAP video, or an SVGA animation in bigView. showGift stores the bean in the shared giftBean
 * field, refreshes it against the config and routes it through dispatchGift. Child views are
 * created lazily and reused across gifts. Completion from every player comes back through
 * onGiftComplete, which can replay an unopened box gift once as opened before telling
 * completeListener. Only the (Context, int) constructor sets context, position and handler, and
 * every playback path uses them.
 */
package com.zalvotec.sdk.psm.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ALog;
import com.tencent.qgame.animplayer.util.IALog;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.protocol.http.util.EncryCheckTool;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.filestore.WBDirType;
import com.zalvotec.sdk.filestore.WBFileStore;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.bean.GiftConfig;
import com.zalvotec.sdk.widget.spine.OnGiftCompleteListener;
import com.zalvotec.sdk.widget.svga.GiftAisleItemTextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * 图文混排礼物播放View，支持SVGA、VAP及spine礼物
 *
 *
 * 支持图文混排的礼物播放
 */
public class GiftView extends RelativeLayout implements OnGiftCompleteListener {

    /**
     * Slot value that selects the full-size animation path instead of the channel banner; it also
     * gates the box replay in onGiftComplete and the per-kind checks in isPlayFinished.
     */
    public static final int H5 = 4;

    private Context context;
    Handler handler;
    /**
     * numberView shows the combo counter, channelView the banner and bigView the full-size SVGA;
     * each is built on first need and kept until release.
     */
    private GiftAisleItemTextView numberView, channelView, bigView;
    /**
     * Slot index from the two-argument constructor; stays -1 when the view is inflated through the
     * attribute constructors, so those never take the H5 path.
     */
    private int position = -1;
    /**
     * Cached layouts for bigView: bigLayoutParams is a square of the shorter screen side,
     * fullScreenLayoutParams fills the parent.
     */
    private LayoutParams bigLayoutParams, fullScreenLayoutParams;
    OnGiftCompleteListener completeListener;
    private GiftConfig giftConfig;
    private GiftBean giftBean;
    /**
     * Records which of the two layouts bigView currently has, so updateLayoutForFullScreen only
     * swaps params when the mode actually changes.
     */
    private boolean fullScreen = false;
    private AnimView animView;
    /**
     * True from the start of playVapGift until notifyPlayFinished, including while the file
     * downloads; isPlayFinished reads it for VAP gifts.
     */
    private boolean vapPlaying;
    SpineGiftViewManager spineManager;

    /**
     * Handler is bound to the main looper, so every post below runs on the UI thread.
     */
    public GiftView(Context context, int position) {
        super(context);
        this.context = context;
        this.position = position;
        handler = new Handler(Looper.getMainLooper());
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 显示礼物
     *
     * @param giftBean 礼物的信息
     */
    public void showGift(GiftBean giftBean) {
        // A null bean is ignored and leaves the current gift and its views untouched.
        if (giftBean == null)
            return;
        this.giftBean = giftBean;
        // The multi-receiver flag and the current config are applied to the bean before routing,
        // so the fields read by the play methods already reflect both.
        boolean hasMoreReceiver = giftBean.getToUserCount() > 1;
        GiftBean.updateGiftBean(giftBean, giftConfig, hasMoreReceiver);
        dispatchGift();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Children are detached before references are dropped; the next showGift rebuilds each
        // view lazily.
        removeAllViews();
        animView = null;
        if (numberView != null) {
            numberView.release();
            numberView = null;
        }
        if (channelView != null) {
            channelView.release();
            channelView = null;
        }
        if (bigView != null) {
            bigView.release();
            bigView = null;
        }
        // Dropping the manager makes the next spine gift construct a fresh one with this view as
        // its listener.
        if (spineManager!=null){
            spineManager.requestRender();
            spineManager = null;
        }
    }

    /**
     * 设置正在播放的次数，用于正确地更新显示的计数内容
     *
     * @param count 次数
     */
    public void setTotalCount(int count) {
        // The same count goes to every view that exists; views not yet built are skipped.
        if (bigView != null) {
            bigView.startCounting(count);
        }
        if (channelView != null) {
            channelView.startCounting(count);
        }
        if (numberView != null) {
            numberView.startCounting(count);
        }
    }

    /**
     * 礼物播放完成的回调
     *
     * @param giftBean 模型
     */
    @Override
    public void onGiftComplete(GiftBean giftBean) {
        if (giftBean == null) {
            return;
        }
        // An unopened box gift in the H5 slot is marked opened and shown again, so the second pass
        // plays the opened animation instead of the treasure one; the listener hears only after
        // that pass. Setting the flag first keeps this from looping.
        if (position == H5 && giftBean.isBigGift() && giftBean.shouldOpenBox() && !giftBean.isHasPlayBox()) {
            giftBean.setHasPlayBox(true);
            showGift(giftBean);
            return;
        }
        if (completeListener != null) {
            completeListener.onGiftComplete(giftBean);
        }
    }

    @Override
    public void onGiftUpdate(GiftBean giftBean) {
        // Called by the child players when a gift changes; only re-evaluates bigView's full-screen
        // layout.
        updateLayoutForFullScreen(giftBean);
    }

    /**
     * 获取模型
     *
     * @return 礼物模型
     */
    public GiftBean getGiftBean() {
        return giftBean;
    }

    /**
     * 获取连击的token
     */
    public String getToken() {
        // The combo token of the current gift; null while the slot is idle.
        if (null != giftBean) {
            return giftBean.getDoubleHitId();
        }
        return null;
    }

    /**
     * 隐藏计数显示，频道动画回到首帧
     */
    public void hideCounters() {
        if (numberView != null) {
            numberView.setVisibility(GONE);
        }
        if (channelView != null) {
            // Rewinds the banner to its first frame without playing it.
            channelView.stepToPercentage(0.0, false);
        }
    }

    /**
     * 清理空闲后的数据重置
     */
    public void clearGift() {
        // A null bean is what isIdle and hasGift read; views are reset but stay attached for
        // reuse.
        giftBean = null;
        if (numberView != null) {
            numberView.reset();
            numberView.setVisibility(GONE);
        }
        if (channelView != null) {
            channelView.reset();
            channelView.stepToPercentage(0.0, false);
        }
        if (bigView != null) {
            bigView.reset();
        }
    }


    /**
     * 是否可以用来显示该礼物：同一个礼物或当前空闲
     */
    public boolean isReusable(GiftBean giftBean) {
        // True when the request continues the gift already shown (a combo) or the slot is empty.
        return isSameGift(giftBean) || isIdle();
    }

    public boolean isIdle() {
        return giftBean == null;
    }

    public boolean hasGift() {
        return giftBean != null;
    }

    /**
     * 是否是同一个礼物
     */
    public boolean isSameGift(GiftBean giftBean) {
        // Relies on GiftBean.equals; always false while idle.
        return hasGift() && this.giftBean.equals(giftBean);
    }

    public void setGiftConfig(GiftConfig giftConfig) {
        this.giftConfig = giftConfig;
    }

    public void setOnGiftCompleteListener(OnGiftCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * In the H5 slot checks go in order spine, VAP, then SVGA urls, and giftBean is read, so call
     * it only while a gift is set. An unopened box VAP gift is played as SVGA, hence bigView.
     * Anything unmatched falls back to numberView, or true when none exists.
     */
    public boolean isPlayFinished() {
        if (position == H5) {
            if (StringUtil.isNotEmpty(giftBean.getShowSpineUrl()) && spineManager != null) {
                return spineManager.isComplete();
            }

            if (giftBean.isVapGift()) {
                if (giftBean.isBoxGift() && !giftBean.isHasPlayBox() && bigView != null) {
                    return bigView.isFinished();
                }
                return !vapPlaying;
            }
            if ((StringUtil.isNotEmpty(giftBean.getShowTypeUrl()) || StringUtil.isNotEmpty(giftBean.getFullScreenUrl())) && bigView != null) {
                return bigView.isFinished();
            }
        }
        if (numberView != null) {
            return numberView.isFinished();
        }
        return true;
    }

    /**
     * 根据标记加载用户头像
     */
    private void resolveAvatar(@NonNull Resource resource, @NonNull final Function1<? super Bitmap, Unit> callback) {
        // Maps a VAP resource tag to the sender or receiver avatar url; an empty tag, an unknown
        // tag or an empty url returns null at once instead of loading.
        String tag = resource.getTag();
        if (TextUtils.isEmpty(tag)) {
            callback.invoke(null);
            return;
        }
        String url = "";
        switch (tag) {
            case "senderAvatar":
                url = giftBean.getFromAvatar();
                break;
            case "recvAvatar":
                url = giftBean.getToAvatar();
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(url)) {
            callback.invoke(null);
        } else {
            // Glide target: a ready bitmap is passed on, a failed load yields null, and a cleared
            // load does nothing.
            CustomTarget<Bitmap> customTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    callback.invoke(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    callback.invoke(null);
                }
            };
            // The avatar is loaded as a circular bitmap before reaching the player.
            ImageLoaderUtils.loadCircleBitmapToTargetDefault(context, url, customTarget);
        }
    }

    /**
     * 根据标记，获取用户昵称
     */
    private void resolveName(@NonNull Resource resource, @NonNull final Function1<? super String, Unit> callback) {
        // Same tag mapping as resolveAvatar, for names; an empty tag, an unknown tag or an empty
        // name yields null.
        String tag = resource.getTag();
        if (TextUtils.isEmpty(tag)) {
            callback.invoke(null);
            return;
        }
        String userName = "";
        switch (tag) {
            case "senderName":
                userName = giftBean.getFromName();
                break;
            case "recvName":
                userName = giftBean.getToName();
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(userName)) {
            callback.invoke(null);
        } else {
            callback.invoke(userName);
        }
    }

    @NotNull
    private Map<String, String> buildAnchorMap() {
        Map<String, String> anchor = new HashMap<>();
        if (giftBean.getAnchorPointInfo() == null) {
            return anchor;
        }
        for (Map.Entry<String, String> entry : giftBean.getAnchorPointInfo().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            if (TextUtils.equals(key, value)) {
                value = giftBean.replaceFixedAnchorPoint(key);
            }
            anchor.put(key, value);
        }
        return anchor;
    }

    /**
     * 按fullscreen动态更新布局
     */
    private boolean updateLayoutForFullScreen(GiftBean giftBean) {
        // Returns whether bigView plays full screen; showBigGift uses the result to choose the
        // url.
        boolean playFullScreen = giftBean.isFullScreenGift();
        //盲盒礼物未开启不允许播放全屏特效
        if (playFullScreen && giftBean.isBoxGift()) {
            // A full-screen box gift stays in the square layout until opened: unopened gives
            // false.
            playFullScreen = giftBean.isHasPlayBox();
        }
        // Params are swapped only on a transition, tracked by fullScreen; full screen also
        // switches bigView to CENTER_CROP.
        if (playFullScreen && !fullScreen) {
            fullScreen = true;
            if (fullScreenLayoutParams == null) {
                fullScreenLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                fullScreenLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }
            bigView.setLayoutParams(fullScreenLayoutParams);
            bigView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!playFullScreen && fullScreen) {
            fullScreen = false;
            if (bigLayoutParams == null) {
                // Side is the shorter screen dimension, e.g. 1080x2340 gives a 1080x1080 box.
                bigLayoutParams = new LayoutParams(getWidthPixels(), getWidthPixels());
                bigLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
            }
            bigView.setLayoutParams(bigLayoutParams);
        }
        return playFullScreen;
    }

    private void setupAnimListener() {
        animView.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                // Completion and failure both end in notifyPlayFinished, so the slot reports done
                // either way.
                notifyPlayFinished();
            }

            @Override
            public void onVideoDestroy() {

            }

            // Scales the video to cover the screen by dividing by the smaller ratio. E.g. 750x1334
            // on 1080x2400: ratios 0.694 and 0.556, min 0.556, giving about 1349x2400. Returns
            // false only when this computation throws.
            @Override
            public boolean onVideoConfigReady(@NotNull AnimConfig animConfig) {
                try {
                    int vapWidth = animConfig.getWidth();
                    int vapHeight = animConfig.getHeight();
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;

                    float widthSingle = vapWidth * 1.0f / screenWidth;
                    float heightSingle = vapHeight * 1.0f / screenHeight;
                    float max = Math.min(widthSingle, heightSingle);
                    int finalWidth = (int) (vapWidth / max);
                    int finalHeight = (int) (vapHeight / max);
                    LayoutParams layoutParams = new LayoutParams(finalWidth, finalHeight);
                    layoutParams.addRule(CENTER_IN_PARENT, TRUE);
                    // Layout is applied through the main-looper handler, so it lands on the UI
                    // thread whatever thread delivered the config.
                    handler.post(() -> centerAnimView(finalWidth, screenWidth, layoutParams, finalHeight, screenHeight));
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            }

            private void centerAnimView(int finalWidth, int screenWidth, LayoutParams layoutParams, int finalHeight, int screenHeight) {
                // animView may have been cleared by release before this post runs.
                if (animView == null)
                    return;
                // Overflow is split as equal negative margins on both sides to keep the video
                // centred, e.g. 1349 wide on 1080 gives -134 each side.
                if (finalWidth > screenWidth) {
                    layoutParams.setMarginStart(-((finalWidth - screenWidth) / 2));
                    layoutParams.setMarginEnd(-((finalWidth - screenWidth) / 2));
                }
                if (finalHeight > screenHeight) {//当前高>屏幕的高
                    layoutParams.bottomMargin = -((finalHeight - screenHeight) / 2);
                    layoutParams.topMargin = -((finalHeight - screenHeight) / 2);
                }
                animView.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                notifyPlayFinished();
            }
        });
    }

    /**
     * 礼物开始播放
     */
    private void showBigGift() {
        // Without a gift the views are reset instead of played.
        if (giftBean == null) {
            clearGift();
            return;
        }
        if (bigView == null) {
            // Built once: a square of the shorter screen side, one loop, with this view as
            // completion listener.
            bigView = new GiftAisleItemTextView(context, position, giftConfig);
            bigLayoutParams = new LayoutParams(getWidthPixels(), getWidthPixels());
            bigLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
            bigView.setLayoutParams(bigLayoutParams);
            bigView.setSvgaType(GiftAisleItemTextView.SVGATYPE.BIG);
            bigView.setOnGiftCompleteListener(this);
            bigView.setLoops(1);
        }
        // A leftover non-SVGA first child, such as a spine view, is cleared along with its render
        // before bigView is attached.
        if (getChildCount() != 0 && !(getChildAt(0) instanceof GiftAisleItemTextView) && spineManager != null) {
            spineManager.requestRender();
            removeAllViews();
        }
        if (bigView.getParent() == null) {
            // Index 0 puts bigView beneath any other children.
            addView(bigView, 0);
        }

        Map<String, String> anchorMap = buildAnchorMap();
        boolean fullScreenGift = updateLayoutForFullScreen(giftBean);
        String url;
        //盲盒礼物未开启时用这个url
        if (giftBean.isBoxGift() && !giftBean.isHasPlayBox()) {
            // The count anchor is only set above one, e.g. 3 gives "x3"; a single gift shows no
            // count.
            if (giftBean.getCount() > 1) {
                anchorMap.put("giftCount", "x" + giftBean.getCount());
            }
            anchorMap.put("giftIcon", giftBean.getIcon());
            url = giftBean.getTreasureMobility();
        } else {//非盲盒礼物和已开启的盲盒礼物
            // Opened or ordinary gifts choose between the full-screen and normal url using the
            // layout decision above.
            url = fullScreenGift ? giftBean.getFullScreenUrl() : giftBean.getShowTypeUrl();
        }
        bigView.setPlayBigCount(giftBean.getBigPlayCount());
        // Anchors, bean and url are all set on bigView before start.
        bigView.setAnchorPoints(anchorMap).setGiftBean(giftBean).setUrl(url).start();
    }

    /**
     * 礼物开始播放
     */
    private void playVapGift() {
        // Set first so isPlayFinished reports playing even while the file still downloads.
        vapPlaying = true;
        // The first call creates a wrap-content AnimView and installs logging and the listener
        // once; later calls re-attach it if a removeAllViews detached it.
        if (animView == null) {
            animView = new AnimView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(animView, layoutParams);
            initLog();
            setupAnimListener();
        } else if (animView.getParent() == null) {
            addView(animView);
        }
        // The fetcher reads the giftBean field, so it is reinstalled on each play to resolve tags
        // against the current gift.
        setResourceFetcher();
        // The cached file is keyed by the url; a hit plays at once, a miss downloads and plays on
        // completion.
        String curFilePath = getVapCachePath(giftBean.getVapUrl());
        File vapFile = new File(curFilePath);
        if (vapFile.exists()) {
            animView.startPlay(vapFile);
        } else {
            //本地没有缓存，先下载再播放
            downloadVapFile();
        }
    }

    /**
     * The counter updates on every hit. The banner animation starts only when its play count is 0
     * and is then set to 1, so repeat combo hits refresh only the number.
     */
    private void showChannelGift() {
        ensureChannelViews();
        numberView.setChannel(channelView);
        numberView.setVisibility(VISIBLE);
        numberView.setPlayCount(giftBean.getPlayCount());
        numberView.updateCountText();

        numberView.setGiftBean(giftBean).setUrl(giftBean.getDoubleHitSvga()).start();
        if (channelView.getPlayCount() == 0) {
            channelView.clearDynamicEntity();
            channelView.setSenderName(StringUtil.abbreviateName(giftBean.getFromName()))
                    .setSenderAvatar(giftBean.getFromAvatar(), giftBean.getFromMemberLevel())
                    .setGiftIcon(giftBean.getIcon());
            if (giftBean.getToUserCount() > 1) {
                // More than two receivers uses the "num" string and exactly two the other; both
                // are formatted with the count.
                String receiver = giftBean.getToUserCount() > 2 ?
                        context.getResources().getString(R.string.gift_view_receive_people_num, giftBean.getToUserCount()) :
                        context.getResources().getString(R.string.gift_view_receive_people, giftBean.getToUserCount());
                channelView.setRecvName(receiver);
                channelView.setRecvUsers(giftBean.getToUserList());
            } else {
                channelView.setSenderBackground(giftBean.getRelationIcon());
                channelView.setRecvBackground(giftBean.getRelationIcon());
                channelView.setRecvName(StringUtil.abbreviateName(giftBean.getToName()));
                channelView.setRecvAvatar(giftBean.getToAvatar(), giftBean.getToMemberLevel());
            }
            if (giftBean.isBoxGift()) {//盲盒礼物大喇叭需要加提示
                channelView.setTreasureNoticeIcon(giftBean.getTreasureNoticeIcon());
            }
            // Forward fill holds the last frame after the banner stops.
            channelView.setFillMode(SVGAImageView.FillMode.Forward);
            channelView.setGiftBean(giftBean).setUrl(giftBean.getMsgShowUrlNew()).start();
            channelView.setPlayCount(1);
        }
    }

    /**
     * Slots other than H5 show the banner synchronously; H5 kinds are posted to the main thread,
     * running after the current call returns.
     */
    private void dispatchGift() {
        if (position != H5) {
            showChannelGift();
        } else {
            if (giftBean.isSpineGift()) {
                handler.post(this::showSpineGift);
            } else if (giftBean.isVapGift()) {
                handler.post(this::playGift);
            } else {
                handler.post(this::showBigGift);
            }
        }
    }

    private void showSpineGift() {
        // Plays only when the spine .json already exists locally at the path derived from the
        // spine url.
        String boxSpineFilePath = WBStorageDirectoryManager.getSpineFilePath(giftBean.getShowSpineUrl(), ".json");
        File file = new File(boxSpineFilePath);
        if (!file.exists())
            return;
        removeAllViews();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This view is resized to the full screen before the spine view is added.
        ViewUtils.setViewSize(this, context, displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (spineManager == null) {
            spineManager = new SpineGiftViewManager(context, this);
            spineManager.setGiftCompleteListener(this);
        }
        spineManager.playGift(giftBean, giftBean.getShowSpineUrl());
        if (spineManager.createViewWithFormat() != null) {
            View view = spineManager.createViewWithFormat();
            handler.post(() -> addSpineView(view));
        }
    }

    private void notifyPlayFinished() {
        // The flag clears immediately; the completion runs on the main thread with whatever
        // giftBean holds then.
        vapPlaying = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onGiftComplete(giftBean);
            }
        });
    }

    private int getWidthPixels() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Shorter screen side, so the square fits in either orientation.
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private void downloadVapFile() {
        // Downloads straight to the cache path with forced re-download and identity encoding, so
        // bytes are stored as sent, retrying up to 3 times. Success plays the file if animView
        // still exists; an error reports the gift finished.
        FileDownloader.getImpl().create(giftBean.getVapUrl())
                .setPath(getVapCachePath(giftBean.getVapUrl()))
                .addHeader("Accept-Encoding", "identity")
                .setForceReDownload(true)
                .setWifiRequired(false)
                .setAutoRetryTimes(3)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        File file = new File(task.getTargetFilePath());
                        if (animView != null && file.exists()) {
                            animView.startPlay(file);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        notifyPlayFinished();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                })
                .start();
    }

    private void setResourceFetcher() {
        // Bitmaps the player hands back are recycled; an empty list does nothing.
        animView.setFetchResource(new IFetchResource() {
            @Override
            public void fetchImage(@NotNull Resource resource, @NotNull final Function1<? super Bitmap, Unit> callback) {
                resolveAvatar(resource, callback);
            }

            @Override
            public void fetchText(@NotNull Resource resource, @NotNull Function1<? super String, Unit> callback) {
                resolveName(resource, callback);
            }

            @Override
            public void releaseResource(@NotNull List<Resource> resources) {
                if (resources.isEmpty()) {
                    return;
                }
                for (Resource resource : resources) {
                    Bitmap bitmap = resource.getBitmap();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        });
    }

    private String getVapCachePath(String vapUrl) {
        // The extension keeps its dot, e.g. ".mp4" from a url ending in ".mp4".
        String fileExtension = vapUrl.substring(vapUrl.lastIndexOf("."));
        String dirPath = WBFileStore.getExternalFileDir(WBDirType.DOWNLOAD, "svga").getAbsolutePath();
        // File name is the md5 of the url plus the extension, so the same url always maps to the
        // same cache file.
        return dirPath + File.separator + EncryCheckTool.md5(vapUrl) + fileExtension;
    }

    private void ensureChannelViews() {
        if (channelView == null) {
            channelView = new GiftAisleItemTextView(context, position, giftConfig);
            // -1 is MATCH_PARENT for both dimensions, so the banner fills the slot.
            LayoutParams channelLp = new LayoutParams(-1, -1);
            channelView.setLayoutParams(channelLp);
            channelView.setId(R.id.empty_text);
            channelView.setLoops(1);
            channelView.setSvgaType(GiftAisleItemTextView.SVGATYPE.CHANNEL);
            channelView.setClearsAfterStop(false);
            channelView.setOnGiftCompleteListener(this);
            addView(channelView);
        }


        if (numberView == null) {
            numberView = new GiftAisleItemTextView(context, position, giftConfig);
            // Counter is 115x70 dp, pinned to the end edge with a 4 dp bottom margin.
            LayoutParams numberLp = new LayoutParams(DisplayUtil.dip2px(context, 115), DisplayUtil.dip2px(context, 70));
            numberLp.addRule(ALIGN_PARENT_END, TRUE);
            numberLp.bottomMargin = DisplayUtil.dip2px(context, 4);
            numberView.setLayoutParams(numberLp);
            numberView.setLoops(1);
            numberView.setSvgaType(GiftAisleItemTextView.SVGATYPE.NUMBER);
            numberView.setClearsAfterStop(false);
            numberView.setOnGiftCompleteListener(this);
            addView(numberView);
        }
    }

    private void initLog() {
        // Player debug logging follows the build type; messages go through VapLog.
        ALog.INSTANCE.setDebug(WBBuildConfig.isDebugBuild());
        ALog.INSTANCE.setLog(new VapLog());
    }

    /**
     * Forwards player log calls to WBLogger using the player's tag.
     */
    static class VapLog implements IALog {
        @Override
        public void d(@NotNull String s, @NotNull String s1) {
            WBLogger.Logcat.tag(s).d(s1);
        }

        @Override
        public void e(@NotNull String s, @NotNull String s1) {
            WBLogger.Logcat.tag(s).e(s1);
        }

        @Override
        public void i(@NotNull String s, @NotNull String s1) {
            WBLogger.Logcat.tag(s).i(s1);
        }

        @Override
        public void e(@NotNull String s, @NotNull String s1, @NotNull Throwable throwable) {
            WBLogger.Logcat.tag(s).e(s1);
        }
    }


    /**
     * An unopened box gift plays its treasure animation through the SVGA path; otherwise the VAP
     * video plays.
     */
    private void playGift() {
        if (giftBean.isBoxGift() && !giftBean.isHasPlayBox()) {
            //盲盒礼物未开启同大喇叭用svga播放
            showBigGift();
        } else {
            playVapGift();
        }
    }


    private void addSpineView(View view) {
        addView(view);
    }

}
