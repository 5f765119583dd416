/*
 * One process-wide holder of push settings, created lazily: vendor app ids and keys, notification
 * icon, large icon and colour resource ids, a sound URI and the push callback.
 */
package com.zalvotec.push.bean;

import com.zalvotec.push.callback.PushCallBack;

/**
 * Description: 推送的全局配置，进程内唯一，由 PushLoader 写入，各厂商推送管理类读取。
 */
public class PushConfig {

    /**
     * volatile, so the double-checked getInstance hands other threads a fully built object.
     */
    private static volatile PushConfig instance;

    public String packageName;
    public String mainProcessName;
    public String miAppId;
    public String miAppKey;
    public String umengAppKey;
    public String umengMessageSecret;
    public int iconId;
    public int biggerIconId;
    public int colorId;
    public String notifySoundUri;
    public PushCallBack pushCallBack;

    private PushConfig() {
    }

    public static PushConfig getInstance() {
        if (instance == null) {
            synchronized (PushConfig.class) {
                if (instance == null) {
                    instance = new PushConfig();
                }
            }
        }
        return instance;
    }
}
