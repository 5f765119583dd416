/*
 * Shared base for the login platforms: each subclass gets a credential in its own way and hands a
 * parameter map to login(Map), which adds device, build, attribution and region fields and posts
 * the map with registerAccount, delivering the reply to a new LoginSubscriber. On construction the
 * object registers for application-wide activity lifecycle callbacks, and it tears itself down
 * when a BaseActivity is destroyed by unsubscribing pending requests and nulling its fields.
 * doAuthAccount only works after login(Map) has created the subscriber and while the callback is
 * still set.
 */
package com.zalvotec.sdk.psm.login;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.util.FlavorUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;

import rx.Subscriber;

abstract class AbsPlatform implements IPlatform, Application.ActivityLifecycleCallbacks {

    WBSSOCallback mCallBack;
    Activity mActivity;
    FragmentManager mFragmentManager;
    /**
     * Replaced on every login(Map) call; doAuthAccount and teardown act on the latest one.
     */
    Subscriber<String> mSubscriber;
    /**
     * Set from outside through setAccountSubscriber; this class only unsubscribes it, during
     * teardown.
     */
    Subscriber accountSubscriber;

    AbsPlatform(Activity activity, FragmentManager fragmentManager, WBSSOCallback ssoCallback) {
        this.mActivity = activity;
        this.mCallBack = ssoCallback;
        this.mFragmentManager = fragmentManager;
        // Registration goes through mActivity.getApplication(), so mActivity must already be
        // assigned.
        registerLifecycle();
    }


    /**
     * Drops every reference so that this object no longer holds the destroyed activity or the
     * caller's callback.
     */
    private void clear() {
        mActivity = null;
        mCallBack = null;
        mSubscriber = null;
        mFragmentManager = null;
        accountSubscriber = null;
    }

    private void registerLifecycle() {
        mActivity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    Subscriber<String> createSubscriber() {
        return new LoginSubscriber(this);
    }

    /**
     * Requests the account info through the pending login subscriber.
     */
    @Override
    public void doAuthAccount() {
        // Before the first login(Map), or after teardown, there is no subscriber or callback to
        // use, so the call is only logged.
        if (mSubscriber == null || mCallBack == null) {
            WBLogger.d("Not for the time being!!!");
            return;
        }
        if (mSubscriber instanceof LoginSubscriber) {
            ((LoginSubscriber) mSubscriber).getAccountInfo();
        }
    }

    /**
     * Writes into the caller's map in place, and overwrites any keys it already has with the same
     * names.
     */
    protected void login(Map<String, String> params) {

        // The ordinal of this platform's LoginType is stored before the request is sent, so it is
        // saved even if the request fails.
        AppInfoSPManager.getInstance().setLoginTypeOrdinal(getLoginType().ordinal());

        params.put("spds", AppRuntimeManager.getDeviceId());
        params.put("type", getLoginType().toString());
        params.put("bundleName", WBBuildConfig.getPackageName());

        //1:production   0:test
        String appEnvironment = WBBuildConfig.isDebugBuild() ? "0" : "1";
        // Example: a debug build sends appEnvironment=0 and a release build sends 1.
        params.put("appEnvironment", appEnvironment);

        //打点
        if (FlavorUtils.isKnownFlavor()) {
            String appsFlyerId = AppInfoSPManager.getInstance().getAppsFlyerId();
            // The stored id equals the literal "default" until a real one has been obtained; in
            // that case a flush is requested and the id is read again, and that second read is
            // what gets sent.
            if (TextUtils.equals(appsFlyerId, "default")) {
                FlavorUtils.callFlushAppsFlyerId(WBContext.getAppContext().getApplicationContext());
                appsFlyerId = AppInfoSPManager.getInstance().getAppsFlyerId();
            }
            params.put("appsflyerId", appsFlyerId);
        }

        //选择区域id
        String serverId = AppInfoSPManager.getInstance().getChoosedRegionId();
        // A null or empty region id leaves serverId out of the request.
        if (!TextUtils.isEmpty(serverId)) {
            params.put("serverId", serverId);
        }
        // The subscriber is stored before subscribing so that doAuthAccount and teardown can reach
        // it.
        mSubscriber = createSubscriber();
        HttpBaseApiServiceProvider.getApiService()
                .registerAccount(params)
                .compose(RxUtil.<String>ioToMainTransformer())
                .subscribe(mSubscriber);
    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        WBLogger.d("login  onActivityCreated " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        WBLogger.d("login  onActivityStarted" + activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        WBLogger.d("login  onActivityResumed" + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        WBLogger.d("login  onActivityPaused" + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        WBLogger.d("login  onActivityStopped" + activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        WBLogger.d("login  onActivitySaveInstanceState" + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WBLogger.d("login  onActivityDestroyed" + activity.getClass().getName());
        // Any destroyed BaseActivity starts teardown, not only the activity held in mActivity;
        // other activities are only logged.
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        // Unregisters from EventBus only if some code registered this object.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            mSubscriber.unsubscribe();
        }
        if (accountSubscriber != null && !accountSubscriber.isUnsubscribed()) {
            accountSubscriber.unsubscribe();
        }
        // Must run before clear(), which nulls the mActivity this line uses; after it, no more
        // lifecycle callbacks arrive.
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(this);

        clear();
    }

    public void setAccountSubscriber(Subscriber accountSubscriber) {
        this.accountSubscriber = accountSubscriber;
    }
}
