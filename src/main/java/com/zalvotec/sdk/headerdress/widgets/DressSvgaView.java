/*
 * Decodes SVGA animations from a url on one shared background thread and plays them in a
 * caller-supplied SVGAImageView. load only records the url and callback. preload then answers from
 * a static cache of decoded entities keyed by url, or queues a message that handleDecodeMessage
 * runs on the decode thread through the shared SVGAParser. A finished decode is cached and
 * reported with onSvgaLoaded, after which updateVisibility or playSvg start playback from the
 * cache. Every instance shares the cache and the decode thread, so one decode serves all views
 * with the same url.
 */
package com.zalvotec.sdk.headerdress.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.callback.DressSvgaViewLoadCallback;
import com.zalvotec.sdk.headerdress.callback.DressWidgetCallback;
import com.zalvotec.sdk.headerdress.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class DressSvgaView extends BaseDressWidget<SVGAImageView> {

    private static final String TAG = "DressSvgaView";

    private SVGAParser svgaParser;
    private static int decodeWhat = 0x01;
    private SVGAImageView svgaImageView;
    /**
     * The LruCache counts entries, since sizeOf is not overridden, so a 17th url evicts the least
     * recently used entity.
     */
    private static LruCache<String, SVGAVideoEntity> memoryCache = new LruCache<>(16);
    private DressSvgaViewLoadCallback loadCallback;
    //解析 url -svga SVGAVideoEntity 的 handler
    private static Handler decodeHandler;
    static {
        HandlerThread decodeThread = new HandlerThread("SVGADecodeUrlThread");
        decodeThread.start();
        // Each message carries its widget as obj, which keeps the widget reachable until the
        // message is handled; returning false falls through to the Handler's own handleMessage,
        // which does nothing here.
        decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                DressSvgaView view = (DressSvgaView)msg.obj;
                if (view != null) {
                    view.handleDecodeMessage(msg);
                }
                return false;
            }
        });
    }

    private boolean autoPlay = true;
    /**
     * Counts the cache-miss re-decodes that playSvga has queued since the last clear.
     */
    private int retryCount;

    public DressSvgaView(Context context, SVGAImageView svgaImageView, HeaderDressView headerDressView) {
        this.contextRef = new WeakReference<>(context);
        this.hostViewRef = new WeakReference<>(headerDressView);
        this.svgaImageView = svgaImageView;
        svgaParser = SVGAParser.Companion.shareParser();
    }

    private boolean isCached(String url) {
        return memoryCache.get(url) != null;
    }

    private void requestDecode(boolean decodeOnly) {
        Message message = decodeHandler.obtainMessage();
        message.what = decodeWhat;
        message.obj = this;
        Bundle bundle = new Bundle();
        // obj already carries this widget, so the flag travels in the Bundle.
        bundle.putBoolean("decodeOnly", decodeOnly);
        message.setData(bundle);
        decodeHandler.sendMessage(message);
    }

    private void playSvga(int loop) {
        if (isCached(url)) {
            SVGAVideoEntity svgaVideoEntity = memoryCache.get(url);
            svgaImageView.setVideoItem(svgaVideoEntity);
            svgaImageView.setLoops(loop);
            svgaImageView.startAnimation();
        } else if (retryCount < 1) {
            //缓存未命中时重新请求解析
            requestDecode(false);
            // This limits re-decodes to one per clear cycle: with retryCount 0 a miss queues a
            // decode and sets it to 1, and later misses do nothing until clear resets it.
            retryCount++;
        }
    }

    private void notifyCached() {
        // load must run first; loadCallback is unset before that.
        loadCallback.onSvgaLoaded(false);
    }

    @Override
    public <T extends DressWidgetCallback> void load(String url, T callback) {
        this.url = url;
        this.loadCallback = (DressSvgaViewLoadCallback)callback;
    }

    @Override
    public void clear() {
        // The decoded entity stays in the shared cache; only this view and its retry counter are
        // reset.
        retryCount = 0;
        if (svgaImageView != null) {
            svgaImageView.stopAnimation(true);
            svgaImageView.setVideoItem(null);
        }
    }

    @Override
    public void updateVisibility(boolean isRunning, int loopCount) {
        if (isRunning) {
            setWidgetVisibility(View.VISIBLE);
            if (autoPlay) {
                try {
                    playSvga(loopCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A play failure drops the cached entity, queues a decode-only rebuild and
                    // reports the error, which requires load to have set loadCallback.
                    memoryCache.remove(url);
                    requestDecode(true);
                    loadCallback.onLoadError(e);
                }
            }
        }
    }

    @Override
    public SVGAImageView getWidget() {
        return svgaImageView;
    }

    public void stop() {
        svgaImageView.stopAnimation();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void playSvg(int loop) {
        // Does nothing while an animation is already running; unlike updateVisibility, a failure
        // here is only logged and the cache is left as it is.
        if (!svgaImageView.isAnimating()) {
            try {
                LogUtils.debug("HeaderDressView", "start:   " + resolveHexString() + " loop: " + loop + " url: " + url);
                playSvga(loop);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.errorLog(TAG, e.getMessage());
            }
        }
    }

    public void pause() {
        svgaImageView.pauseAnimation();
    }


    public void setClearsOnStop(boolean clearsOnStop) {
        // Stops the current animation at once, passing the flag through rather than storing it.
        svgaImageView.stopAnimation(clearsOnStop);
    }

    public void preload(boolean decodeOnly) {
        if (isCached(url)) {
            // A cache hit reports decodeOnly as false, whatever was requested.
            notifyCached();
        } else {
            // The cache is checked again under a lock on the HeaderDressView class before a decode
            // is queued.
            synchronized (HeaderDressView.class) {
                if (isCached(url)) {
                    notifyCached();
                } else {
                    requestDecode(decodeOnly);
                }
            }
        }
    }

    public void handleDecodeMessage(Message msg) {
        // Runs on the decode thread; if the context has been collected, the request is dropped
        // without any callback.
        if (contextRef.get() == null) {
            return;
        }

        if (msg.what == decodeWhat) {

            if (TextUtils.isEmpty(url)) {
                LogUtils.debug(resolveHexString(), "svgaDecode() return; url is empty!");
                return;
            }

            if (svgaParser != null) {
                try {
                    boolean onlyDecode = msg.getData().getBoolean("decodeOnly");
                    svgaParser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                        // Captures the url at request time. If load has since set another, the
                        // result is neither cached nor reported.
                        String resUrl = url;
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                            LogUtils.debug("HeaderDressView", " 头像装扮解析成功：  资源对应的URL: " + resUrl + "  当前View对应的URL： " + url);
                            if (!TextUtils.equals(resUrl, url)) {
                                return;
                            }
                            memoryCache.put(url, svgaVideoEntity);
                            if (loadCallback != null) {
                                loadCallback.onSvgaLoaded(onlyDecode);
                            }
                        }

                        @Override
                        public void onError() {
                            // Failure resets the view and reports this.url as it is at that
                            // moment.
                            clear();
                            if (loadCallback != null) {
                                loadCallback.onLoadError(new Exception("SVGA load Error: url -> " + url));
                            }
                        }
                    });
                } catch (MalformedURLException exception) {
                    // A url that cannot be parsed resets the view and reports the exception
                    // without reaching the parser.
                    clear();
                    DressWidgetCallback callback = loadCallback;
                    if (callback != null) {
                        callback.onLoadError(exception);
                    }
                }
            }
        }
    }
}
