/*
 * Holds process-wide app context and session state: a lazily filled static context and a singleton
 * carrying the current ticket and timestamp. Setters update the in-memory values, persist
 * non-empty ones through UserInfoSPManager and hand all three to WBHttp as online config. reset
 * clears the in-memory pair and the HTTP session.
 */
package com.zalvotec.sdk.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.WBHttp;
import com.zalvotec.sdk.http.config.CheckOnlineConfigData;

public class WBContext {

    private static Context appContext;

    private static volatile WBContext instance;

    private WBContext() {
    }

    /**
     * 清除和网络有关的状态
     */
    private void clearHttpState() {
        WBHttp.getInstance().clearSession();
    }

    public static Context getAppContext() {
        // Falls back to the BaseApplication instance until updateConfiguration replaces it with a
        // context built for the given configuration.
        if (appContext == null) {
            appContext = BaseApplication.getInstance();
        }
        return appContext;

    }

    public static WBContext getInstance() {

        // Double-checked locking: the volatile field ensures other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (WBContext.class) {
                if (instance == null) {
                    instance = new WBContext();
                }
            }
        }

        return instance;
    }


    private String ticket;
    private String timestamp;

    //更新在线配置
    private void updateOnlineConfig(String version, String ticket, String timestamp) {
        // Empty values are not persisted, yet CheckOnlineConfigData still receives them as passed;
        // for example, setTimestamp("5") sends version and ticket as "".
        if (!TextUtils.isEmpty(version))
            UserInfoSPManager.getInstance().setVersion(version);
        if (!TextUtils.isEmpty(ticket))
            UserInfoSPManager.getInstance().setTicket(ticket);
        if (!TextUtils.isEmpty(timestamp))
            UserInfoSPManager.getInstance().setTimestamp(timestamp);
        CheckOnlineConfigData checkOnlineConfigData = new CheckOnlineConfigData();
        checkOnlineConfigData.setConfig(version, ticket, timestamp);
        WBHttp.getInstance().setOnlineConfig(checkOnlineConfigData);
    }

    public static void updateConfiguration(Configuration configuration) {
        appContext = WBContext.getAppContext().createConfigurationContext(configuration);
    }

    public void reset() {
        ticket = "";
        timestamp = "";
        clearHttpState();
    }

    /**
     * After reset, or in a fresh process, the ticket comes from UserInfoSPManager.
     */
    public String getTicket() {
        if (!TextUtils.isEmpty(ticket))
            return ticket;
        else
            return UserInfoSPManager.getInstance().getTicket();
    }

    /**
     * There is no fallback here: the timestamp is null before any setter runs and "" after reset.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setVersionAndTimestamp(String version, String timestamp) {
        this.timestamp = timestamp;
        updateOnlineConfig(version, "", timestamp);
    }

    public void setTicketAndTimestamp(String version, String ticket, String timestamp) {
        this.ticket = ticket;
        this.timestamp = timestamp;
        updateOnlineConfig(version, ticket, timestamp);
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        updateOnlineConfig("", "", timestamp);
    }
}
