/*
 * Runs a libGDX application inside a view that any layout can host, with this class playing the
 * backend's application role: it builds the graphics, input, audio, files and net objects and
 * publishes them through the Gdx statics. A caller constructs it with a Context or a parent View,
 * which fixes the animation's centre offsets, then calls createView or createViewWithFormat to get
 * the surface. playGift hands gift data to the spine adapter. The adapter's completion callback
 * sets the complete flag, notifies the caller's listener and requests a frame. requestRender,
 * postRunnable and that callback all use graphics, so a create method must run first.
 */
package com.zalvotec.sdk.psm.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidInputFactory;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.spine.BaseSpineAdapter;
import com.zalvotec.sdk.widget.spine.OnGiftCompleteListener;

public class SpineGiftViewManager implements AndroidApplicationBase,OnGiftCompleteListener{

    static {
        // Runs once, when the class is first loaded, so the libGDX native libraries are present
        // before any instance builds graphics.
        GdxNativesLoader.load();
    }

    /**
     * Stays null until initialize runs. requestRender dereferences it directly, and postRunnable
     * reaches it through Gdx.graphics.
     */
    protected AndroidGraphics graphics;
    protected AndroidInput input;
    protected AndroidAudio audio;
    protected AndroidFiles files;
    protected AndroidNet net;
    protected ApplicationListener listener;
    public Handler handler;
    protected boolean running = true;
    /**
     * postRunnable adds to this queue while holding its lock. The graphics object reads it through
     * getRunnables, and executedRunnables through getExecutedRunnables.
     */
    protected final Array<Runnable> runnables = new Array();
    protected final Array<Runnable> executedRunnables = new Array();
    // must be a SnapshotArray because z1() hands it out as one
    protected final Array<LifecycleListener> lifecycleListeners = new SnapshotArray();
    private final Array<AndroidEventListener> eventListeners = new Array();
    /**
     * Starts at 2, so with no setLogLevel call, info and error messages reach WBLogger and debug
     * messages are dropped.
     */
    protected int logLevel = 2;
    protected boolean useAccelerometer = false;
    protected boolean useCompass = false;
    private int lastState = -1;
    private boolean initialized = false;

    /**
     * Read only inside initializeApplication, so setSurfaceOnTop takes effect only if it is called
     * before createView or createViewWithFormat.
     */
    private boolean surfaceOnTop = true;
    Context context;
    AndroidClipboard clipboard;
    /**
     * Optional. While it is null, a completion only sets the flag and requests a frame.
     */
    OnGiftCompleteListener giftCompleteListener;
    /**
     * Both create methods pass this adapter to initialize as the libGDX application listener. Each
     * constructor registers this manager as its completion callback.
     */
    BaseSpineAdapter spineAdapter;

    private GiftBean giftBean;
    /**
     * False from playGift until onGiftComplete. Its only starting value is the default false.
     */
    private boolean complete;

    /**
     * Offsets are half the screen size. For example, a 1080 by 1920 screen gives offsets 540 and
     * 960, the screen's centre point.
     */
    public SpineGiftViewManager(Context context) {
        this.context = context;
        spineAdapter = new BaseSpineAdapter(context);
        spineAdapter.setOffsetX(DisplayUtil.getScreenWidth(context)/2);
        spineAdapter.setOffsetY(DisplayUtil.getScreenHeight(context)/2);
        spineAdapter.setOnGiftCompleteListener(this);
    }

    /**
     * Same as the Context constructor, but the centre comes from the parent view's size. A 600 by
     * 400 parent gives offsets 300 and 200.
     */
    public SpineGiftViewManager(Context context, View parent) {
        this.context = context;
        spineAdapter = new BaseSpineAdapter(context);
        spineAdapter.setOffsetX(ViewUtils.getViewWidth(parent)/2);
        spineAdapter.setOffsetY(ViewUtils.getViewHeight(parent)/2);
        spineAdapter.setOnGiftCompleteListener(this);
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * The flag is cleared before the adapter gets the data, so isComplete reads false for the
     * whole new play. A second call replaces the stored bean.
     */
    public void playGift(GiftBean bean,String xmlUrl){
        giftBean = bean;
        complete = false;
        spineAdapter.setSpineData(bean,xmlUrl);
    }

    public void setGiftCompleteListener(OnGiftCompleteListener listener){
        giftCompleteListener = listener;
    }

    @Override
    public void onGiftComplete(GiftBean bean) {
        // The flag is set before the listener runs, so a listener that calls isComplete already
        // sees true.
        complete = true;
        if (giftCompleteListener!=null)
            giftCompleteListener.onGiftComplete(bean);
        // Asks for one more frame so the finished state is drawn. This throws if no create method
        // has run yet, because graphics is still null.
        requestRender();
    }

    @Override
    public void onGiftStart(GiftBean bean) {
    }

    public void setSurfaceOnTop(boolean b){
        surfaceOnTop = b;
    }

    @Override
    public long getJavaHeap() {
        // Heap in use, total minus free. For example, 64 MB total with 20 MB free reports 44 MB.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return this.executedRunnables;
    }

    @Override
    public Application.ApplicationType getType() {
        return Application.ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Asks for 8 bits per RGBA channel. Despite its name, depth is a SurfaceHolder pixel format,
     * passed on to setFormat below.
     */
    public void initialize(ApplicationListener listener, int depth) {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        this.initializeApplication(listener, config, true,depth);

    }

    /**
     * Each call to either create method runs initialize again. That builds a fresh set of backend
     * objects and reassigns the Gdx statics.
     */
    public View createViewWithFormat() {
        // -3 is PixelFormat.TRANSLUCENT
        initialize(spineAdapter,-3);

        return graphics.getView();
    }

    public View createView(){
        // -1 is PixelFormat.OPAQUE
        initialize(spineAdapter,-1);

        return graphics.getView();
    }

    @Override
    public Window getApplicationWindow() {
        // Null whenever the Context is not an Activity, for example an application context.
        return this.context instanceof Activity?((Activity)this.context).getWindow():null;
    }

    /**
     * Order matters. Graphics comes first because input is built from graphics.getView(), and the Gdx
     * statics are assigned last so they point at finished objects.
     */
    private void initializeApplication(ApplicationListener listener, AndroidApplicationConfiguration config, boolean useImmersiveMode,int depth) {
        // 判断版本
        if(this.getVersion() < 8) {
            throw new GdxRuntimeException("LibGDX requires Android API Level 8 or later.");
        }
        ResolutionStrategy config_r = config.resolutionStrategy;
        // Falls back to FillResolutionStrategy when the configuration carries no strategy.
        this.graphics = new WBAndroidGraphics(context,this, config, config_r == null?new FillResolutionStrategy():config_r);
        // The GL surface view from WBAndroidGraphics is a SurfaceView, so this branch sets the
        // format and z-order. setZOrderOnTop(true) draws the surface above the window's other
        // views.
        if(this.graphics.getView() instanceof SurfaceView) {
            SurfaceView view = (SurfaceView)this.graphics.getView();

            view.getHolder().setFormat(depth);
            view.setZOrderOnTop(surfaceOnTop);

        }

        this.input = AndroidInputFactory.newAndroidInput(this, this.context, this.graphics.getView(), config);
        // Releases the audio from an earlier initialize before it is replaced.
        if (this.audio != null) {
            this.audio.dispose();
        }
        this.audio = new AndroidAudio(this.context, config);
        this.context.getFilesDir();
        this.files = new AndroidFiles(this.context.getAssets(), this.context.getFilesDir().getAbsolutePath());
        this.net = new AndroidNet(this, config);
        this.listener = listener;
        // The no-argument Handler binds to the calling thread's Looper, so initialize has to run
        // on a thread that has one, such as the main thread.
        this.handler = new Handler();
        this.useAccelerometer = config.useAccelerometer;
        this.useCompass = config.useCompass;

        // 生命周期监听
        this.addLifecycleListener(new LifecycleListener() {
            public void dispose() {
                SpineGiftViewManager.this.audio.dispose();
            }

            public void resume() {
            }

            public void pause() {
            }
        });
        // 初始化全局变量
        Gdx.app = this;
        // getInput(), getAudio(), getFiles(), getGraphics() and getNet() return input, audio,
        // files, graphics and net in that order.
        Gdx.input = this.getInput();
        Gdx.audio = this.getAudio();
        Gdx.files = this.getFiles();
        Gdx.graphics = this.getGraphics();
        Gdx.net = this.getNet();
        // The override below has an empty body, so this call changes nothing.
        this.useImmersiveMode(this.useAccelerometer);
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        // No ApplicationLogger is kept. The log, debug and error methods write to WBLogger
        // directly, and the setter ignores its argument.
        return null;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {

    }

    @Override
    public Graphics getGraphics() {
        return this.graphics;
    }

    @Override
    public Audio getAudio() {
        return this.audio;
    }

    @Override
    public AndroidInput getInput() {
        return this.input;
    }

    @Override
    public Files getFiles() {
        return this.files;
    }

    @Override
    public Net getNet() {
        return this.net;
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        // debug logs only at debug level (>= 3). log needs >= 2, and error needs >= 1.
        if (this.logLevel >= 3) {
            WBLogger.tag(tag).d(message, exception);
        }

    }

    @Override
    public void debug(String tag, String message) {
        if (this.logLevel >= 3) {
            WBLogger.tag(tag).d(message);
        }

    }

    @Override
    public void log(String tag, String message) {
        if (this.logLevel >= 2) {
            WBLogger.tag(tag).i(message);
        }

    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (this.logLevel >= 2) {
            // Exceptions passed to log are logged at info level, not as errors.
            WBLogger.tag(tag).i(message, exception);
        }

    }

    @Override
    public void error(String tag, String message) {
        if (this.logLevel >= 1) {
            WBLogger.tag(tag).e(message);
        }

    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (this.logLevel >= 1) {
            WBLogger.tag(tag).e(message, exception);
        }

    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return this.logLevel;
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public void exit() {
        // finish runs later on the handler's thread. This needs initialize to have created the
        // handler and the Context to be an Activity.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ((Activity) SpineGiftViewManager.this.context).finish();
            }
        });
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public Array<Runnable> getRunnables() {
        return this.runnables;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        // Gdx.graphics is the graphics assigned during initialization, so this needs initialize to have
        // run.
        synchronized (this.runnables) {
            this.runnables.add(runnable);
            // Each post also requests a frame, so the queued runnable gets picked up by the render
            // loop's next pass.
            Gdx.graphics.requestRendering();
        }
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (this.lifecycleListeners) {
            this.lifecycleListeners.add(listener);
        }
    }

    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() {
        return (SnapshotArray) this.lifecycleListeners;
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (this.lifecycleListeners) {
            // The true flag compares by identity, so only the exact registered instance is
            // removed, not an equal one.
            this.lifecycleListeners.removeValue(listener, true);
        }
    }

    @Override
    public Preferences getPreferences(String name) {
        // Mode 0 is Context.MODE_PRIVATE. A new wrapper is built on every call over the named
        // SharedPreferences.
        return new AndroidPreferences(this.context.getSharedPreferences(name, 0));
    }

    @Override
    public Clipboard getClipboard() {
        // Created on the first request and reused afterwards. The check is not synchronized.
        if (clipboard==null) {
            clipboard = new AndroidClipboard(this.context);
        }
        return clipboard;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    public void requestRender() {
        // Throws if called before either create method, since graphics is only assigned in
        // initializeApplication.
        this.graphics.requestRendering();
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return this.listener;
    }

    @Override
    public WindowManager getWindowManager() {
        return null;
    }


    @Override
    public void useImmersiveMode(boolean b) {

    }

    @Override
    public void runOnUiThread(Runnable runnable) {

    }

    public void addEventListener(AndroidEventListener listener) {
        synchronized (this.eventListeners) {
            this.eventListeners.add(listener);
        }
    }

    public void removeEventListener(AndroidEventListener listener) {
        synchronized (this.eventListeners) {
            this.eventListeners.removeValue(listener, true);
        }
    }

    protected void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (this.eventListeners) {
            // Listeners are called in registration order under the list's lock. Add and remove
            // calls from other threads wait until dispatch finishes.
            for(int i = 0; i < this.eventListeners.size; ++i) {
                this.eventListeners.get(i).onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    public void handleConfigurationChange(Configuration configuration){
        int keyboard = configuration.hardKeyboardHidden;
    }
}
