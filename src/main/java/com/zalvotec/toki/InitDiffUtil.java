/*
 * Sets up the app's third-party services at startup and does the follow-up work after login.
 * initDiff connects the billing singleton in whatever process calls it, then starts AppsFlyer
 * attribution, Facebook app events and Firebase Analytics and Crashlytics, each of which checks
 * that it runs in the main process. afterLogin tags Crashlytics and the logger with the stored
 * user id, then fetches the shop home list on a worker thread and hands every tab of type 1 to
 * AppleProductIdUtils. The AppsFlyer UID is written into AppInfoSPManager by the conversion-data
 * callback and also on demand by flushAppsFlyerId.
 */
package com.zalvotec.toki;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ahafriends.toki.R;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvotec.component.buglog.FireBaseBugLog;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.TaskWorker;
import com.zalvotec.sdk.psm.common.util.ProcessUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.support.pay.module.ShopHomeModel;
import com.zalvotec.sdk.util.AppleProductIdUtils;
import com.zalvotec.toki.billing.BillingProvider;
import com.zalvotec.util.CrashLogUtil;

import java.util.HashMap;
import java.util.Map;

@Keep
public class InitDiffUtil {
    /**
     * Holds only static methods, so the private constructor blocks instances.
     */
    private InitDiffUtil() {
    }

    /**
     * Expects the user id to be stored before it is called. An empty id skips the crash and logger
     * tagging, but the shop list is still fetched.
     */
    public static void afterLogin() {
        String userId = UserInfoSPManager.getInstance().getUserId();
        if(!TextUtils.isEmpty(userId)) {
            FirebaseCrashlytics.getInstance().setUserId(userId);
            WBLogger.updateUid(userId);
        }
        pullShopList();
    }

    /**
     * Reads the UID synchronously and stores it. The stored value can therefore be refreshed
     * without waiting for the conversion-data callback, which stores it the same way.
     */
    @Keep
    public static void flushAppsFlyerId(Context context) {
        String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        AppInfoSPManager.getInstance().setAppsFlyerId(appsFlyerId);
    }

    private static void initAppsFlyer(final Application application) {
        // Only the main process registers the listener and starts tracking, so other app processes
        // send no AppsFlyer traffic.
        if(ProcessUtils.isMainProcess(application)) {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    WBLogger.d("[onAppOpenAttribution]" + map);
                }

                @Override
                public void onAttributionFailure(String s) {
                    WBLogger.d("[onAttributionFailure]" + s);
                }

                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    // A conversion result arriving here means the SDK has started, so the UID is
                    // read and stored at this point.
                    WBLogger.d("[onInstallConversionDataLoaded]" + map);
                    String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(application.getApplicationContext());
                    AppInfoSPManager.getInstance().setAppsFlyerId(appsFlyerId);
                }

                @Override
                public void onConversionDataFail(String s) {
                    WBLogger.d("[onInstallConversionFailure]" + s);
                }
            };
            // The dev key comes from string resources, and init must come before start so the
            // listener is in place when tracking begins.
            AppsFlyerLib.getInstance().init(application.getString(R.string.af_dev_key), conversionListener, application.getApplicationContext());
AppsFlyerLib.getInstance().start(application);
        }
    }

    private static void initCrash(Application application) {
        // The "release" key is true for any build that WBBuildConfig does not report as debug.
        FirebaseCrashlytics.getInstance().setCustomKey("release",!WBBuildConfig.isDebugBuild());
        // The "branch" key is two string literals joined by a hyphen, built afresh on every call.
        StringBuilder branchVersion = new StringBuilder();
        if(!TextUtils.isEmpty("feature/tw_v4.2.6")) {
            branchVersion.append("feature/tw_v4.2.6");
        }
        if(!TextUtils.isEmpty("c032057fac7")) {
            branchVersion.append("-").append("c032057f");
        }
FirebaseCrashlytics.getInstance().setCustomKey("branch",branchVersion.toString());
        // Routes CrashLogUtil's bug logging through FireBaseBugLog from this point on.
        CrashLogUtil.setModuleApi(new FireBaseBugLog());
    }

    public static void initDiff(Application application) {
        // Billing is connected before the main-process checks, so every process that calls
        // initDiff creates its own billing client.
        BillingProvider.getInstance().connect3(application);

        initAppsFlyer(application);
        initFacebook(application);
        initFireBase(application);
    }

    private static void initFacebook(Application application) {
        if(ProcessUtils.isMainProcess(application)) {
            AppEventsLogger.activateApp(application);
        }
    }

    private static void initFireBase(Application application) {
        if(ProcessUtils.isMainProcess(application)) {

            // The Analytics user id is set only when an id survives from an earlier login; a first
            // launch leaves it unset until afterLogin.
            String userId = UserInfoSPManager.getInstance().getUserId();
            if(!TextUtils.isEmpty(userId)) {
                FirebaseAnalytics.getInstance(application).setUserId(userId);
            }

            // Crash setup is reached only through this main-process branch.
            initCrash(application);
        }
    }

    /**
     * The request runs from a TaskWorker task, and RxUtil.ioToMainTransformer delivers the result
     * on the main thread. Failures and exceptions are ignored, so the product-id cache simply
     * keeps its old contents.
     */
    private static void pullShopList() {
        TaskWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                // The request body holds a single entry, the bundleId from ConfigConstant.
                map.put("bundleId", ConfigConstant.BUNDLE_ID);
                HttpBaseApiServiceProvider.getApiService().getShopHome(map).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<ShopHomeModel>() {
                    @Override
                    protected void onSuccess(ShopHomeModel data, String msg) {
                        // A null or empty tab list caches nothing. For tabs with types [0, 1, 1],
                        // cacheAppleProductIds is called twice, once for each type-1 tab.
                        if(data.tabList != null && data.tabList.size() != 0) {
                            for(int i = 0;i < data.tabList.size();i++) {
                                if(data.tabList.get(i).type == 1) {
                                    AppleProductIdUtils.cacheAppleProductIds(data.tabList.get(i));
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, ShopHomeModel data) {
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                });
            }
        });

    }
}
