/*
 * Picks and caches the push manager for the device. When PushNotifyUtils reports FCM available, it
 * loads FCMPushManager by reflection through that class's static getInstance(Context). The result
 * is kept in a process-wide singleton.
 */
package com.zalvotec.push;

import android.content.Context;
import android.util.Log;

import com.zalvotec.push.base.BasePushManager;
import com.zalvotec.push.bean.PushConfig;
import com.zalvotec.push.utils.PushNotifyUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * PushManager生成器
 */
public class PushManagerGenerator {

    private static PushManagerGenerator instance;

    private BasePushManager pushManager;//实例化的是哪一个通道的推送管理器

    private Context context;

    private PushManagerGenerator(Context context){
        this.context = context.getApplicationContext();
    }

    public static PushManagerGenerator getInstance(Context context){
        if (instance == null){
            // The lock is PushLoader.class, the same lock PushLoader's own getInstance uses.
            synchronized (PushLoader.class){
                if (instance == null)
                    instance = new PushManagerGenerator(context);
            }
        }
        return instance;
    }

    /**
     * 通过java的动态加载，生产不同厂商的接口实现类
     * @param pushConfig 全局配置
     * @return BasePushManager
     */
    public BasePushManager getPushManager(PushConfig pushConfig){
        // Only a non-null manager is cached; when FCM is unavailable or the load fails, each call
        // repeats the check and returns null.
        if (pushManager != null)
            return pushManager;

        //判断开启哪一个推送
        if (PushNotifyUtils.isFcmAvailable(context)){
            //开启fcm推送
            Class<?> clazz;
            try {
                clazz = Class.forName("com.zalvotec.toki.push.FCMPushManager");
                Method  method = clazz.getMethod("getInstance", Context.class);
                // Invoking a static method ignores the first argument of invoke; each caught
                // reflective failure is only logged, leaving pushManager null.
                pushManager = (BasePushManager) method.invoke(clazz, context);
            } catch (InvocationTargetException e) {
                Log.e("WB_Push", e.toString());
            } catch (ClassNotFoundException e) {
                Log.e("WB_Push", e.toString());
            } catch (IllegalAccessException e) {
                Log.e("WB_Push", e.toString());
            } catch (NoSuchMethodException e) {
                Log.e("WB_Push", e.toString());
            }
        }
        return pushManager;
    }
}
