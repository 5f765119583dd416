/*
 * Background task that starts the Sensors Analytics SDK in the app's main process and then counts
 * down a latch, so a thread waiting on that latch knows initialization has run.
 * startSensorsAnalytics picks the collection URL from the build type and a stored domain, starts
 * the SDK, then registers super properties that are attached to every tracked event.
 */
package com.zalvotec.sdk.core.base.app;

import android.os.Build;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 需要子线程执行的任务
 */
public class BaseAppBackTask implements Runnable {


    private final CountDownLatch latch;

    public BaseAppBackTask(CountDownLatch latch) {
        this.latch = latch;
    }


    private void initSensorsAnalytics(){
        // Other processes of the same app skip analytics setup, but run still counts the latch
        // down for them.
        if (ProcessUtils.isMainProcess(BaseApplication.getInstance())) {
            startSensorsAnalytics();
        }
    }


    /**
     * 初始化神策埋点
     */
    public static void startSensorsAnalytics(){
        String domainName = AppInfoSPManager.getInstance().getSensorDomainName();
        String sensorUrl;
        if(WBBuildConfig.isDebugBuild())sensorUrl=TextUtils.isEmpty(domainName)?"https://sensor.analytics.example/sa?project=twtest":domainName+"/sa?project=default";
        else sensorUrl=TextUtils.isEmpty(domainName)?"https://sensor.analytics.example/sa?project=tw":domainName+"/sa?project=production";
        SAConfigOptions saConfigOptions = new SAConfigOptions(sensorUrl);
        // 打开调试 Log
        saConfigOptions.enableLog(WBBuildConfig.isDebugBuild());

        SensorsDataAPI.startWithConfigOptions(BaseApplication.getInstance(),
                saConfigOptions);
        // Called after startWithConfigOptions so that sharedInstance returns the instance just
        // configured.
        registerSuperProperties();

    }

    /***
     * 注册神策属性
     */
    private static void registerSuperProperties() {
        try {
            JSONObject superProDict = new JSONObject();
            superProDict.put("appId", WBBuildConfig.getAppId());
            superProDict.put("channelId", ChannelUtils.getChannelId());
            superProDict.put("cpu", AppRuntimeManager.getCpuBitness());
            superProDict.put("os_version_num", Build.VERSION.SDK_INT);
            SensorsDataAPI.sharedInstance(BaseApplication.getInstance()).registerSuperProperties(
                    superProDict);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void run() {
        initSensorsAnalytics();
        // A null latch is allowed, and each call counts down once.
        if (latch!=null)latch.countDown();
    }


    private void noOp(){}
}
