/*
 * Wraps SVGAImageView with loaders that decode an SVGA from a url, the parser cache or assets
 * through the shared SVGAParser, build an SVGADrawable with the optional dynamicEntity, and play
 * once the view is both loaded and attached. keepStopped, loaded and showingFirstFrame decide
 * whether onAttachedToWindow resumes playback. setUrl clears keepStopped, so keepStoppedOnLoad
 * must come after it. SVGACallback events are forwarded to playerCallback, and start loads from
 * the network.
 */
package com.zalvotec.sdk.widget.svga;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARange;
import com.zalvotec.sdk.log.WBLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Cache;

public class SVGAPlayerImageView extends SVGAImageView implements ISVGAPlay, SVGACallback {
    SVGADynamicEntity dynamicEntity;
    protected boolean keepStopped = false;
    protected boolean loaded = false;
    protected boolean attached = false;
    private boolean showingFirstFrame = false;
    protected String url;
    protected Context context;
    private SVGAPlayerCallback playerCallback;
    protected SVGARange range;
    protected SVGAParser parser;

    public SVGAPlayerImageView(Context context) {
        this(context, null);
    }

    public SVGAPlayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        parser = SVGAParser.Companion.shareParser();
        // Keeps the drawable while detached so onAttachedToWindow can restart the loaded animation
        // without a reload.
        setClearsAfterDetached(false);
    }

    /**
     * Float division rounded by adding 0.5 and truncating: 100 px at density 3.0 gives 33.3 + 0.5,
     * truncated to 33; 50 px gives 17.
     */
    public static int pxToDp(Context context, int pxValue) {
        return (int) (pxValue/context.getResources().getDisplayMetrics().density +0.5);
    }

    /**
     * Shared end of the url, network and asset loads: halts any running animation, installs the
     * new drawable, routes callbacks to this view and reports the entity. It plays from range only
     * when not kept stopped and already attached; a detached view starts later in
     * onAttachedToWindow.
     */
    private void applyVideoEntity(SVGAVideoEntity svgaVideoEntity, @Nullable final OnLoadFinishCallback callback) {
        if (isAnimating()) {
            stopAnimation(true);
        }
        loaded = true;
        // Clearing first-frame mode lets a later reattach resume this animation.
        showingFirstFrame = false;
        SVGADrawable drawable = null;
        if (this.dynamicEntity != null) {
            drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
        } else {
            drawable = new SVGADrawable(svgaVideoEntity);
        }
        setImageDrawable(drawable);
        setCallback(this);
        if (callback != null) {
            callback.onLoadFinish(svgaVideoEntity);
        }
        if (!keepStopped) {
            if (isAttachedToWindow()) {
                startAnimation(range,false);
            }
        }
    }


    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 加载成功后停止播放
     */
    public SVGAPlayerImageView keepStoppedOnLoad() {
        this.keepStopped = true;
        return this;
    }

    /**
     * 加载并显示 SVGA 图片首帧
     */
    public void loadAndShowFirstFrame() {
        if (!TextUtils.isEmpty(url)) {
            try {
            // Unlike the other loaders it neither calls setCallback nor starts playback; frame 0
            // is shown, and showingFirstFrame stops onAttachedToWindow from autoplaying.
            parser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    loaded = true;
                    SVGADrawable drawable = null;
                    if (dynamicEntity != null) {
                        drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                    } else {
                        drawable = new SVGADrawable(svgaVideoEntity);
                    }
                    setImageDrawable(drawable);
                    showingFirstFrame = true;
                    stepToFrame(0, false);
                }

                @Override
                public void onError() {
                    Log.d("error---->", "error");
                }
            });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 5 * 1024 * 1024 is 5,242,880 bytes of okhttp disk cache in cacheDir.
     */
    public Cache createCache(File cacheDir) {
        return new Cache(cacheDir, 5 * 1024 * 1024);
    }

    /**
     * 播放区间
     */
    public SVGAPlayerImageView setRange(SVGARange range) {
        this.range = range;
        return this;
    }

    /**
     * 直接从网络加载
     */
    public void loadFromNetwork(@Nullable final OnLoadFinishCallback callback) {
        // An empty or malformed url loads nothing, and decode failures are only logged without
        // calling callback.
        try {
            if (!TextUtils.isEmpty(url)) {
                parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        applyVideoEntity(svgaVideoEntity, callback);
                    }

                    @Override
                    public void onError() {
                        WBLogger.tag("error---->").d("error");
                    }
                });
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void load() {
        loadFromCacheOrUrl(null);
    }

    public void loadFromCacheOrUrl(@Nullable final OnLoadFinishCallback callback) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // Uses the parser's parse path rather than the decodeFromURL call in
                // loadFromNetwork.
                parser.parse(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        applyVideoEntity(svgaVideoEntity, callback);
                    }

                    @Override
                    public void onError() {
                        Log.d("error---->", "error");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an .svga file from the app's assets. Like a url load, it plays once decoded unless
     * keepStoppedOnLoad was called afterwards.
     */
    public SVGAPlayerImageView setAssetsName(String assetFile) {
        keepStopped = false;
        parser.decodeFromAssets(assetFile, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                applyVideoEntity(svgaVideoEntity, null);
            }

            @Override
            public void onError() {
                WBLogger.d("svga assets decode error: " + assetFile);
            }
        });
        return this;
    }

    /**
     * Only records the url and clears keepStopped; nothing loads until start, load or another
     * loader runs.
     */
    public SVGAPlayerImageView setUrl(String url) {
        keepStopped = false;
        this.url = url;
        return this;
    }

    /**
     * Forwarded only when a playerCallback is set; subclasses that override this must call super
     * to keep the forwarding.
     */
    @Override
    public void onFinished() {
        WBLogger.d("onFinished");
        if (playerCallback != null) {
            playerCallback.onFinished();
        }
    }

    @Override
    public void onStep(int i, double v) {
        if (playerCallback != null) {
            playerCallback.onStep(i, v);
        }
    }

    @Override
    public void onRepeat() {
        if (playerCallback != null) {
            playerCallback.onRepeat();
        }
    }


    public interface OnLoadFinishCallback {
        void onLoadFinish(SVGAVideoEntity svgaVideoEntity);
    }

    public interface SVGAPlayerCallback {
        void onFinished();

        void onStep(int i, double v);

        void onRepeat();
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Resumes only a loaded animation that is neither kept stopped nor in first-frame mode.
        if (loaded && !keepStopped && !showingFirstFrame) {
            startAnimation(range, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onPause() {
        WBLogger.d("onPause");
    }

    /**
     * Read when the next decode completes, so it must be set before loading to take effect.
     */
    public void setDynamicEntity(SVGADynamicEntity dynamicEntity) {
        this.dynamicEntity = dynamicEntity;
    }

    public void setPlayerCallback(SVGAPlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * 开始播放：从网络加载后播放
     */
    @Override
    public void start() {
        // Each call decodes again, and playback still depends on keepStopped and attachment as in
        // applyVideoEntity.
        loadFromNetwork(null);
    }
}
