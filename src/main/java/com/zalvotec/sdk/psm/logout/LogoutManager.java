/*
 * Ends a user session and restarts the app. A single LogoutManager keeps LogoutObserver listeners
 * and tells them first. It then disconnects MQTT, cancels scheduled jobs, unregisters push, clears
 * stored account data and logs out of analytics. logout() also sends a server request before
 * restarting, while forbiddenDeviceLogout and kickoutRelogin skip it. The restart opens the splash
 * screen after two seconds and then kills the app's processes, so any work still pending after
 * that delay is lost.
 */
package com.zalvotec.sdk.psm.logout;

import android.app.ActivityManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.http.service.ApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.ShopInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

public class LogoutManager {

    public static final String SPLASHACTION = "com.zalvotec.action.splash";
    /**
     * Created lazily in getInstance, which is synchronized so two threads cannot create two
     * instances.
     */
    private static LogoutManager logoutManager;

    /**
     * Observers in subscription order. Duplicates are skipped on subscribe.
     */
    private List<LogoutObserver> observers;

    private LogoutManager() {
        observers = new ArrayList<>();
    }

    public static synchronized LogoutManager getInstance() {
        if (logoutManager == null) {
            logoutManager = new LogoutManager();
        }
        return logoutManager;
    }

    public void forbiddenDeviceLogout() {
        logout(false);
    }

    public void kickoutRelogin() {
        logout(false);
    }

    public void logout() {
        logout(true);
    }

    /**
     * needNotifyServer=true sends a server logout request and restarts once it completes. false
     * restarts straight away.
     */
    private void logout(boolean needNotifyServer) {

        // Observers run before any state is cleared, so they still see the logged-in data. An
        // exception from one observer ends the loop, and the remaining observers are not told.
        try {
            if (observers != null) {
                for (LogoutObserver logoutObserver : observers) {
                    logoutObserver.notifyLogout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            MqttManager.getInstance().disconnectAll();

            // JobScheduler exists from API 21. cancelAll drops every job this app has scheduled.
            if (Build.VERSION.SDK_INT >= 21) {
                JobScheduler jobScheduler = (JobScheduler) WBContext.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.cancelAll();
            }

            // Has its own try so that a push unregister failure still lets stored data and
            // analytics be cleared.
            try {
                PushLoader.getInstance(WBContext.getAppContext()).unregister();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An exception in the MQTT or job step above skips this call and the analytics logout.
            clearSPInfo();
            SensorsDataAPI.sharedInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (needNotifyServer) {
            notifyServer();
        } else {
            startNewProcess();
        }
    }

    private void notifyServer() {
        // The request is sent only while a user id is still stored. Success, failure and exception
        // all lead to the same restart, so the logout completes even offline.
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getUserId())) {
            ApiServiceProvider.getInstance().getNetworkApiService().logout().compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                        @Override
                        protected void onSuccess(JsonElement jsonObject, String method) {
                            WBLogger.d("TEST===logout data:" + jsonObject);
                            startNewProcess();
                        }

                        @Override
                        protected void onFail(int errCode, String msg, JsonElement jsonObject) {
                            startNewProcess();
                        }

                        @Override
                        protected void onException(Throwable e) {
                            startNewProcess();
                        }
                    });
        } else {
            startNewProcess();
        }
    }

    /**
     * Resets the stored login fields to empty, the feed and AB test timestamps to 0, and the
     * post-feed tip flag to false. It also empties the tab SVGA value and clears the shop store.
     */
    private void clearSPInfo() {
        AppInfoSPManager.getInstance().setUserId("");
        AppInfoSPManager.getInstance().setPassword("");
        AppInfoSPManager.getInstance().setUsername("");
        UserInfoSPManager.getInstance().setTabSvga("");
        UserInfoSPManager.getInstance().setABTestInfoTime(0L);
        AppInfoSPManager.getInstance().setNewFeedTime(0L);
        AppInfoSPManager.getInstance().setHasPostFeedTipsShow(false);
        ShopInfoSPManager.getInstance().clear();
    }

    /**
     * Restarts after a 2000 ms delay on the main thread. It finishes every tracked activity, opens
     * the splash screen and then kills the app's processes. It is public and static so other code
     * can trigger the same restart.
     */
    public static void startNewProcess() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                //退出所有画面
                com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager.getInstance().finishAllActivities();

                final Intent intent1 = new Intent();
                intent1.setAction(SPLASHACTION);
                final StringBuffer buffer = new StringBuffer("wanba://").append(WBBuildConfig.getPackageName()).append("/splash");
                intent1.setData(Uri.parse(buffer.toString()));
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                WBContext.getAppContext().startActivity(intent1);
                killRunningAppProcess();
            }
        }, 2000);
    }


    /**
     * Kills every listed process whose name differs from the package name, then kills the main
     * process last so the loop finishes first. For example, with "pkg" and "pkg:remote" running,
     * pkg:remote dies inside the loop and pkg dies after it.
     */
    private static void killRunningAppProcess() {
        ActivityManager activityManager = (ActivityManager) WBContext.getAppContext().getSystemService(WBContext.getAppContext().ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // -1 means the main process was not found in the list, in which case nothing is killed
        // after the loop.
        int myPid = -1;
        String myProcessName = "";
        // 杀掉除了自己之外的其他进程
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            int proId = processInfo.pid;
            String currentProcName = processInfo.processName;
            if (!currentProcName.equals(WBContext.getAppContext().getPackageName())) {
                WBLogger.d("TEST1-----processName:" + currentProcName + ";pid:" + proId);
                android.os.Process.killProcess(proId);
            } else {
                myPid = proId;
                myProcessName = currentProcName;
            }
        }
        if(myPid != -1){
            WBLogger.d("TEST1-----processName:" + myProcessName + ";pid:" + myPid);
            android.os.Process.killProcess(myPid);
        }
    }


    /**
     * Adding the same observer twice has no effect, so each observer is notified once per logout.
     */
    public void subscribeLogoutObserver(LogoutObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unsubscribeLogoutObserver(LogoutObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }
}
