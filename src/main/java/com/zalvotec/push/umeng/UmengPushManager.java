/*
 * Singleton driving Umeng push. initPush checks that the app key and secret are set and that the
 * current process qualifies. It then installs the message and click handlers and registers on a
 * background thread, with this object receiving the token callback. A received token is cached
 * and, once PushLoader reports a registration, uploaded under "umeng". setAlias stores the alias
 * so that unRegister can later delete the same one.
 */
package com.zalvotec.push.umeng;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.zalvotec.push.PushLoader;
import com.zalvotec.push.base.BasePushManager;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.utils.PushNotifyUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class UmengPushManager extends BasePushManager implements IUmengRegisterCallback {

    /**
     * Last alias passed to setAlias; unRegister deletes this value.
     */
    private String alias;

    /**
     * Assigned only inside initPush when the process qualifies; the alias and unregister methods
     * rely on it.
     */
    private PushAgent pushAgent;

    private static UmengPushManager instance;

    public static synchronized UmengPushManager getInstance(Context mContext) {

        if (instance == null) {
            synchronized (UmengPushManager.class) {
                if (instance == null) {
                    instance = new UmengPushManager(mContext);
                }
            }
        }

        return instance;
    }

    private UmengPushManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void initPush() {

        if (noInit()) {
            Timber.tag("WB_Push").d("umeng appkey or secret is empty");
            return;
        }

        // Looked up by pid, so each process of the app gets its own answer; an empty result stops
        // initialisation.
        final String processName = PushNotifyUtils.getProcessName(Process.myPid(), mContext);

        if (TextUtils.isEmpty(processName))
            return;

        // 只在主进程和 :channel 进程中初始化
        if (processName.equals(PushConfig.getInstance().packageName) || processName.equals(PushConfig.getInstance().packageName + ":channel")) {
            Timber.tag("WB_Push").d("init Umeng push in process of : " + processName);

            pushAgent = PushAgent.getInstance(mContext);

            // 设置消息处理器
            pushAgent.setMessageHandler(new UmengMsgHandler());

            // 设置点击事件处理器
            pushAgent.setNotificationClickHandler(new UmengMsgClickHandler());

            // 设置通知显示数量
            pushAgent.setDisplayNotificationNumber(0);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Timber.tag("WB_Push").d("init Umeng push in thread of: " + Thread.currentThread());
                    // Resources are looked up in the fixed package "com.zalvotec.who", whatever
                    // packageName is configured.
                    pushAgent.setResourcePackageName("com.zalvotec.who");
                    pushAgent.register(UmengPushManager.this);
                }
            };

            // A fresh single-thread executor runs the registration off the calling thread.
            // shutdown still lets the queued task run, after which the thread ends.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(r);
            executorService.shutdown();
        }

    }

    @Override
    protected boolean noInit() {
        // Both the app key and the message secret must be non-empty; initPush and notifyAppStart
        // both return early otherwise.
        return TextUtils.isEmpty(PushConfig.getInstance().umengAppKey) || TextUtils.isEmpty(PushConfig.getInstance().umengMessageSecret);
    }

    public void notifyAppStart() {

        if (noInit()) {
            return;
        }

        // Any exception from the agent is logged rather than passed to the caller.
        try {
            PushAgent.getInstance(mContext).onAppStart();
        }catch (Exception e) {
            Timber.tag("WB_Push").e("Umeng crash: " + e);
        }
    }

    @Override
    public void onSuccess(String token) {
        //注册成功会返回device token
        Timber.tag("WB_Push").d("UmengPush Token = " + token);

        // A null token is only logged. Any other token is cached first and uploaded only after
        // PushLoader reports a registration, with "umeng" as the platform name.
        if (token != null) {
            storeRegistrationId(token);

            if (PushConfig.getInstance().pushCallBack != null && PushLoader.getInstance(mContext).isRegistered()) {
                PushConfig.getInstance().pushCallBack.uploadToken(mContext, getSpPostfix(), token);
                PushLoader.getInstance(mContext).updateToken(true);
            }
        }
    }

    @Override
    public void onFailure(String s, String s1) {
        Timber.tag("WB_Push").e("Umeng register fail:   " + s + "   ||   " + s1);
    }

    @Override
    public void setAlias(Context context, final String alias) {
        // Stored before the request is sent, so unRegister uses this alias even if adding it
        // fails.
        this.alias = alias;
        pushAgent.addAlias(alias, "default", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Timber.tag("WB_Push").d("setAlias success: " + s);
            }
        });

        // Both outcomes of enabling are only logged, and under the same text.
        pushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                Timber.tag("WB_Push").d("enable");
            }

            @Override
            public void onFailure(String s, String s1) {
                Timber.tag("WB_Push").d("enable");
            }
        });
    }

    @Override
    public void unRegister() {
        pushAgent.deleteAlias(alias, "default", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                Timber.tag("WB_Push").d("unRegister: " + b + "   ||   " + s);
            }
        });

        // The callback is told at once, without waiting for the deleteAlias result.
        if (PushConfig.getInstance().pushCallBack != null) {
            PushConfig.getInstance().pushCallBack.onUnregistered();
        }
    }

    @Override
    public int getPlatformCode() {
        return 6;
    }

    @Override
    protected String getSpPostfix() {
        return "umeng";
    }
}
