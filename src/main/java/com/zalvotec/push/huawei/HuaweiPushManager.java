/*
 * Process-wide singleton that starts Huawei push by handing the application to HuaWeiRegister. The
 * platform code 2 and the key "huawei" identify this channel to the shared base manager. Alias and
 * unregister calls do nothing here, and tokens arrive separately through a registration broadcast.
 */
package com.zalvotec.push.huawei;

import android.app.Application;
import android.content.Context;

import com.zalvotec.push.base.BasePushManager;

import org.android.agoo.huawei.HuaWeiRegister;

import timber.log.Timber;

public class HuaweiPushManager extends BasePushManager {

    private static HuaweiPushManager instance;

    /**
     * Whichever context is passed first is kept for the life of the process, and the arguments of
     * later calls are ignored.
     */
    public static synchronized HuaweiPushManager getInstance(Context mContext) {

        if (instance == null) {
            synchronized (HuaweiPushManager.class) {
                if (instance == null) {
                    instance = new HuaweiPushManager(mContext);
                }
            }
        }

        return instance;
    }

    private HuaweiPushManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void initPush() {
        Timber.tag("WB_Push").d("init HMS push");

        // The application context is used, so a caller may pass any context as long as its
        // application object is an Application.
        HuaWeiRegister.register((Application) (mContext.getApplicationContext()));
    }

    @Override
    public void setAlias(Context context, String s) {

    }

    @Override
    public void unRegister() {

    }

    @Override
    public int getPlatformCode() {
        return 2;
    }

    @Override
    protected String getSpPostfix() {
        return "huawei";
    }

    /**
     * Unlike the Umeng and Xiaomi managers, no configuration is required: this always reports that
     * initialisation is possible.
     */
    @Override
    protected boolean noInit() {
        return false;
    }
}
