/*
 * Singleton for Xiaomi push. It registers with the configured app id and key through
 * MiPushRegistar, and sets aliases and unregisters through the Xiaomi client. Code 1 and the key
 * "xiaomi" identify this channel. The token itself comes back later to MiPushTokenReceiver.
 */
package com.zalvotec.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvotec.push.base.BasePushManager;
import com.zalvotec.push.bean.PushConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.android.agoo.xiaomi.MiPushRegistar;

import timber.log.Timber;

public class MiPushManager extends BasePushManager {

    private static MiPushManager instance;

    /**
     * The first context passed is kept; later arguments are ignored.
     */
    public static synchronized MiPushManager getInstance(Context mContext) {

        if (instance == null) {
            synchronized (MiPushManager.class) {
                if (instance == null) {
                    instance = new MiPushManager(mContext);
                }
            }
        }

        return instance;
    }

    private MiPushManager(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void initPush() {

        // Registration is skipped entirely unless both miAppId and miAppKey are non-empty.
        if (noInit())
            return;

        Timber.tag("WB_Push").d("init MI push");

        MiPushRegistar.register(mContext, PushConfig.getInstance().miAppId, PushConfig.getInstance().miAppKey);
    }

    @Override
    protected boolean noInit() {
        return TextUtils.isEmpty(PushConfig.getInstance().miAppId) || TextUtils.isEmpty(PushConfig.getInstance().miAppKey);
    }

    @Override
    public void setAlias(Context context, String alias) {
        // Null is passed as the third argument.
        MiPushClient.setAlias(context, alias, null);
    }

    @Override
    public void unRegister() {
        // Registration uses the stored context here, while setAlias uses the context it is given.
        MiPushRegistar.unregister(mContext);
    }

    @Override
    public int getPlatformCode() {
        return 1;
    }

    @Override
    protected String getSpPostfix() {
        return "xiaomi";
    }
}
