package com.zalvotec.who;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;
import com.ahafriends.toki.R;
import com.zalvotec.common.util.applife.ActivityObserver;
import com.zalvotec.common.util.applife.CocosObserver;
import com.zalvotec.common.util.applife.MqttLifeObserver;
import com.zalvotec.common.util.applife.ReportObserver;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.impl.ActivityDialogObserver;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.impl.ActivityStatusObserver;
import com.zalvotec.toki.InitDiffUtil;
import com.zalvotec.toki.push.PushCallBackImpl;
import com.zalvotec.who.joingame.JoinGameActivityLifecycleCallback;
import com.zalvotec.who.login.app.LoginApp;

/**
 * The application of the app. BaseApplication sets up storage, HTTP, the router and the
 * lifecycle handler; this class adds what only the app uses: the module delegates, the lifecycle
 * observers and activity callbacks, the push channel with the app's push callback, and the flavour SDKs.
 */
public class App extends BaseApplication {

    /**
     * Time of attachBaseContext. ReportObserver reports the cold start from it once and then sets
     * it to -1.
     */
    public static long attachTimeMillis = -1;

    /**
     * Glide options for the rank avatars.
     */
    public static RequestOptions imageOption = new RequestOptions().placeholder(defaultAvatarRes);

    private static App instance;

    /**
     * Read and reset by UserDetailActivity and SlaveFragment, set by CocosGameActivity.
     */
    public boolean isReady;

    public static Context getContext() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        attachTimeMillis = System.currentTimeMillis();
        // Registered before super so the delegate also receives attachBaseContext.
        registerApplicationLike(new LoginApp());
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();

        AppLifecycleHandler.getInstance().addObserver(new ActivityObserver());
        AppLifecycleHandler.getInstance().addObserver(new ReportObserver());
        AppLifecycleHandler.getInstance().addObserver(new CocosObserver());
        if (ProcessUtils.isMainProcess(this)) {
            AppLifecycleHandler.getInstance().addObserver(new MqttLifeObserver());
            // share codes and QR codes the user copied (clipboard), and the queued push dialogs on page back
            AppLifecycleHandler.getInstance().addObserver(new ActivityStatusObserver());
            AppLifecycleHandler.getInstance().addObserver(new ActivityDialogObserver());
        }
        registerActivityLifecycleCallbacks(RouterActivityLifecycleCallback.getInstance());
        registerActivityLifecycleCallbacks(com.zalvotec.who.router.RouterActivityLifecycleCallback.getInstance());
        registerActivityLifecycleCallbacks(JoinGameActivityLifecycleCallback.getInstance());

        if (ProcessUtils.isMainProcess(this)) {
            PushLoader.getInstance(this)
                    .setMainProcessName(getPackageName())
                    .setIconId(R.drawable.ic_stat_ic_notification)
                    .setColorId(R.color.ic_notification_bg)
                    .setPushCallBack(new PushCallBackImpl())
                    .init();
        }

        InitDiffUtil.initDiff(this);
    }
}
