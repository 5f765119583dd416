/*
 * Plays SVGA animations, decoding them either from app assets (loadSvga) or from a URL (start).
 * Each decode result is wrapped in a drawable, with the dynamic entity when one is set. The shared
 * videoLoaded and windowAttached state lets whichever comes last, a finished decode or attaching
 * to a window, call startAnimation. Every instance uses the library's shared parser and one static
 * downloader backed by a 5 MB HTTP cache in the SVGA directory. Library playback events go to an
 * optional SVGAPlayerCallback, and setSvgaUrl must come before loadSvga or start, because both do
 * nothing when the URL is empty.
 */
package com.zalvotec.who.widget.svga;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.widget.svga.CacheSVGADownloader;
import com.zalvotec.sdk.widget.svga.ISVGAPlay;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Cache;

public class FullSVGAImageView extends SVGAImageView implements ISVGAPlay, SVGACallback {
    protected SVGAParser parser;
    protected Context context;
    /**
     * videoLoaded is set by either decode callback and never reset here; windowAttached tracks
     * attach/detach and is what the decode callbacks check below API 19.
     */
    protected boolean videoLoaded = false, windowAttached = false;
    protected String svgaUrl;
    /**
     * Package-private; a decode builds its drawable with this entity only if it is non-null when
     * that decode completes, so it must be set before then.
     */
    SVGADynamicEntity dynamicEntity;
    private SVGAPlayerCallback playerCallback;
    /**
     * One downloader for all instances, created lazily the first time any view builds its parser.
     */
    private static CacheSVGADownloader sharedDownloader;

    public FullSVGAImageView(Context context) {
        this(context,  null);
    }

    public FullSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setClearsAfterDetached(false);
        initParser();

    }

    private void initParser() {
        parser = SVGAParser.Companion.shareParser();
        // The class lock makes sure only one downloader is created even if views are built on
        // several threads; reassigning the same instance to the shared parser on every
        // construction has no further effect.
        synchronized (FullSVGAImageView.class) {
            if (sharedDownloader == null) {
                sharedDownloader = new CacheSVGADownloader(createCache(new File(WBStorageDirectoryManager.getSvgaDir())));
            }
            parser.setFileDownloader(sharedDownloader);
        }
    }

    public boolean isVideoLoaded(){
        return videoLoaded;
    }

    public Cache createCache(File cacheDir) {
        // 1024 * 1024 * 5 = 5,242,880 bytes of disk cache for downloaded SVGA files.
        return new Cache(cacheDir, 1024 * 1024 * 5);
    }

    /**
     * Treats svgaUrl as an asset name; exceptions thrown while starting the decode are printed and
     * swallowed, and decode failures are only logged, so nothing plays and no caller is told.
     */
    public void loadSvga() {
        try {
            if(!TextUtils.isEmpty(svgaUrl)) {
                parser.decodeFromAssets(svgaUrl, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // Set before the attach check, so a view that is not yet on screen still
                        // gets startAnimation() from onAttachedToWindow later.
                        videoLoaded = true;
                        SVGADrawable drawable;
                        if (dynamicEntity != null) {
                            drawable = new SVGADrawable(videoItem, dynamicEntity);
                        } else {
                            drawable = new SVGADrawable(videoItem);
                        }
                        setImageDrawable(drawable);
                        // Registers this view so the library's onStep/onFinished/onRepeat reach
                        // playerCallback.
                        setCallback(FullSVGAImageView.this);
                        // View.isAttachedToWindow only exists from API 19, so older devices fall
                        // back to the flag kept by the attach/detach overrides.
                        if (Build.VERSION.SDK_INT >= 19) {
                            if (isAttachedToWindow()) {
                                startAnimation();
                            }
                        } else {
                            if (windowAttached) {
                                startAnimation();
                            }
                        }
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
     * 为链-调用,记得
     */
    public FullSVGAImageView setSvgaUrl(String url){
        this.svgaUrl = url;
        return this;
    }

    @Override
    public void onFinished() {
        WBLogger.d("onFinished");
        // With no callback set, playback events are logged and dropped.
        if (playerCallback != null) {
            playerCallback.onFinished();
        }
    }

    @Override
    public void onStep(int frame, double percentage) {
        if (playerCallback != null) {
            playerCallback.onStep(frame, percentage);
        }


    }

    @Override
    public void onRepeat() {
        WBLogger.d("onRepeat");
        if (playerCallback != null) {
            playerCallback.onRepeat();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        windowAttached = true;
        // Covers a decode that finished while detached; because videoLoaded stays true, every
        // later re-attach also calls startAnimation again.
        if (videoLoaded) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowAttached = false;
    }

    @Override
    public void onPause() {
        WBLogger.d("onPause");
    }

    /**
     * 使用这个接口 记得设置回调
     */
    public void setPlayerCallback(SVGAPlayerCallback callback) {
        this.playerCallback = callback;
    }


    public interface SVGAPlayerCallback {
        void onFinished();

        void onStep(int frame, double percentage);

        void onRepeat();
    }


    /**
     * Same flow as loadSvga, but decodes from the network through the shared caching downloader;
     * only a malformed URL is caught and printed, and any other exception reaches the caller.
     */
    @Override
    public void start(){
        try {
            if(!TextUtils.isEmpty(svgaUrl)) {
                parser.decodeFromURL(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        videoLoaded = true;
                        SVGADrawable drawable;
                        if (dynamicEntity != null) {
                            drawable = new SVGADrawable(videoItem, dynamicEntity);
                        } else {
                            drawable = new SVGADrawable(videoItem);
                        }
                        setImageDrawable(drawable);
                        setCallback(FullSVGAImageView.this);
                        if (Build.VERSION.SDK_INT >= 19) {
                            if (isAttachedToWindow()) {
                                startAnimation();
                            }
                        } else {
                            if (windowAttached) {
                                startAnimation();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        Log.d("error---->", "error");
                    }
                });
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public interface SVGAWithWindow {
        void onWindowAttached();
        void onWindowDetached();
    }
}
