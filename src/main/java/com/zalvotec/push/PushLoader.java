package com.zalvotec.push;

import android.content.Context;
import android.util.Log;

import com.zalvotec.push.base.BasePushManager;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.callback.PushCallBack;

/**
 * Process-wide singleton around the manager chosen by PushManagerGenerator. The setters write into
 * the shared PushConfig and return this for chaining.
 */
public class PushLoader {

    private final PushConfig pushConfig = PushConfig.getInstance();

    private BasePushManager pushManager;

    private final PushManagerGenerator generator;

    private static PushLoader instance;

    /**
     * Only the application context is kept, and only the context of the first getInstance call is
     * ever used.
     */
    private PushLoader(Context context){
        generator = PushManagerGenerator.getInstance(context.getApplicationContext());
    }

    public static PushLoader getInstance(Context context){
        if (instance == null){
            synchronized (PushLoader.class){
                if (instance == null)
                    instance = new PushLoader(context);
            }
        }
        return instance;
    }

    /**
     * 返回第3方推送的code
     * @return Platform code
     */
    public int getPlatformCode(){
        return pushManager.getPlatformCode();
    }

    /**
     * PushLoader的初始化
     */
    public void init(){
        // init must run before getPlatformCode, isRegistered, registerAlias, updateToken and
        // sendToken, which call pushManager without a null check. When no manager is available it
        // stays null.
        pushManager = generator.getPushManager(pushConfig);
        if (pushManager == null){
            Log.e("PushLoader", "pushManager == null");
            return;
        }
        pushManager.initPush();
    }

    /**
     * 判断push是否注册成功
     * @return
     */
    public boolean isRegistered(){
        return pushManager.isRegister();
    }

    /**
     * 绑定推送别名
     * @param context context
     * @param userId userId
     */
    public  void registerAlias(Context context, String userId){
        // No push channel (init not run, or no Google Play services): nothing to bind.
        if (pushManager == null) {
            return;
        }
        // The registered flag is set before the alias is bound, whatever setAlias then does.
        pushManager.setIsRegister(true);
        pushManager.setAlias(context, userId);
    }

    /**
     * 设置主进程的包名
     * @param mainProcessName 主进程的包名
     * @return PushLoader
     */
    public PushLoader setMainProcessName(String mainProcessName){
        pushConfig.mainProcessName = mainProcessName;
        return this;
    }

    /**
     * 设置推送时展示的大图标的资源id
     * @param biggerIconId 大图标的资源id
     * @return PushLoader
     */
    public PushLoader setBiggerIconId(int biggerIconId){
        pushConfig.biggerIconId = biggerIconId;
        return this;
    }

    /**
     * 设置推送时展示的小图标的资源id
     * @param iconId 小图标的资源id
     * @return PushLoader
     */
    public PushLoader setIconId(int iconId){
        pushConfig.iconId = iconId;
        return this;
    }

    /**
     * 通知栏提示音的Uri
     * @param noticeSoundUri 本地音频url
     * @return PushLoader
     */
    public PushLoader setNotifySoundUri(String noticeSoundUri){
        pushConfig.notifySoundUri = noticeSoundUri;
        return this;
    }

    /**
     * 设置自带的icon的特色colorId
     * @param colorId 自带的icon的特色colorId
     * @return PushLoader
     */
    public PushLoader setColorId(int colorId){
        pushConfig.colorId = colorId;
        return this;
    }

    /**
     * 设置监听器
     * @param pushCallBack PushListener
     * @return PushLoader
     */
    public PushLoader setPushCallBack(PushCallBack pushCallBack){
        pushConfig.pushCallBack = pushCallBack;
        return  this;
    }

    /**
     * 设置是否更新token
     * @param updateToken 是否更新token
     */
    public void updateToken(boolean updateToken){
        pushManager.setUpdateToken(updateToken);
    }

    /**
     * 已注册时注销推送
     */
    public void unregister(){
        // This is the only call here that tolerates a missing manager.
        if (pushManager != null && isRegistered()){
            pushManager.unRegister();
        }
    }

    /**
     * 将token发送给服务器
     */
    public void sendToken(String token){
        pushManager.uploadToken(token);
    }
}
