/*
 * Abstract base for one push channel: subclasses register, unregister, set aliases and supply
 * their cache suffix, while this class keeps the channel's token in PushCache under that suffix
 * and passes it to the configured PushCallBack. Two flags hold the state. isRegister is set
 * through setIsRegister. isUpdateToken records that a token has been reported, and uploadToken
 * uses it to avoid sending an unchanged token again.
 */
package com.zalvotec.push.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalvotec.push.PushLoader;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.utils.PushCache;

public abstract class BasePushManager {

    protected Context mContext;
    private boolean isRegister;
    private boolean isUpdateToken;

    /*
     * 注册push
     * */
    public abstract void initPush();

    /*
     * 取消注册push
     * */
    public abstract void unRegister();

    /*
     * 获取push平台code
     * */
    public abstract int getPlatformCode();

    /*
     * 设置别名
     * @param alias 别名
     * */
    public abstract void setAlias(Context context,String alias);

    /*
     * 获取tokne
     * */
    public String getRegistrationId() {
        return PushCache.getRegistrationId(mContext,getSpPostfix());
    }

    public boolean isRegister() {
        return isRegister;
    }

    public boolean isUpdateToken() {
        return isUpdateToken;
    }

    public void setIsRegister(boolean is) {
        this.isRegister = is;

        // Registering reports the cached token only while no upload has been recorded; with no
        // callback configured nothing is sent.
        if (isRegister && !isUpdateToken && PushConfig.getInstance().pushCallBack != null) {
            PushConfig.getInstance().pushCallBack.uploadToken(mContext, getSpPostfix(), PushCache.getRegistrationId(mContext,getSpPostfix()));
        }
    }

    public void setUpdateToken(boolean is) {
        this.isUpdateToken = is;
    }

    /*
     * 存储token
     * */
    public void storeRegistrationId(String token) {
        // Empty or null tokens are dropped, so a failed registration never overwrites a cached
        // token.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (PushConfig.getInstance().pushCallBack != null) {
            PushConfig.getInstance().pushCallBack.saveRegistrationId(getSpPostfix(), token);
        }

        PushCache.saveRegistrationId(mContext,getSpPostfix(), token);
    }

    protected  abstract  String getSpPostfix();
    protected  abstract  boolean noInit();

    public void uploadToken(String registrationId) {
        if (PushConfig.getInstance().pushCallBack == null) {
            return;
        }

        if (!PushLoader.getInstance(mContext).isRegistered()) {
            return;
        }

        // Example: with "a" cached and isUpdateToken true, an incoming "a" returns early; an
        // incoming "b", or "a" before any upload, is sent. The cache itself is not updated here.
        String oldToken = PushCache.getRegistrationId(mContext,getSpPostfix());
        if (TextUtils.equals(oldToken,registrationId)) {
            Log.d("BasePushManager", "oldToken == newToken: " + oldToken);
            if (isUpdateToken) {
                Log.d("BasePushManager", "isUpdateToken true ,no need upload to server");
                return;
            }
        }

        PushConfig.getInstance().pushCallBack.uploadToken(mContext, getSpPostfix(), registrationId);
        setUpdateToken(true);
    }

}
