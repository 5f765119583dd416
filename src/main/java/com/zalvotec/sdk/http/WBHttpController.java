/*
 * Holds the shared HttpConfigOptions and the current network description for the HTTP layer, and
 * applies configuration updates to those options. A single instance is created by the
 * package-private initialize, which WBHttp.init calls; getInstance throws until that has run. The
 * constructor records the network state once and registers a connectivity broadcast receiver that
 * refreshes it on every change. The update methods write into the options object only when it is
 * non-null and the incoming value is non-empty, so readers of the options see the newest non-empty
 * values.
 */
package com.zalvotec.sdk.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.zalvotec.sdk.http.config.CheckOnlineConfigData;
import com.zalvotec.sdk.http.config.HttpConfigOptions;
import com.zalvotec.sdk.http.config.RemoteBasicConfigData;
import com.zalvotec.sdk.http.manager.NetWorkUtils;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class WBHttpController {

    private static volatile WBHttpController instance;

    private Context context;
    /**
     * Static, so the options object is shared through the class rather than the instance, even
     * though the constructor assigns it through this.
     */
    private static HttpConfigOptions options;
    /**
     * Volatile because it is written on the thread that delivers the broadcast and read by
     * getNetworkType on any thread.
     */
    private static volatile String networkType;

    private WBHttpController(Context context, HttpConfigOptions options) {
        this.context = context;
        this.options = options;
        this.networkType = NetWorkUtils.describeNetwork(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each CONNECTIVITY_ACTION broadcast replaces networkType with a fresh description taken
        // from the receiving context.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                networkType = NetWorkUtils.describeNetwork(ctx);
            }
        }, intentFilter);
    }

    public static WBHttpController getInstance() {
        if (instance == null) {
            throw new RuntimeException("Please initialize wbhttp first");
        }
        return instance;
    }

    static WBHttpController initialize(Context context, HttpConfigOptions options) {
        if (instance == null) {
            synchronized (WBHttpController.class) {
                if (instance == null) {
                    instance = new WBHttpController(context, options);
                }
            }
        }
        return instance;
    }

    /**
     * When the controller was given null options, the first call builds a default options object
     * with debugging disabled and keeps it. setSslConfig goes through here, so it always has an
     * object to write into, while the other setters skip their work when options is null.
     */
    public HttpConfigOptions getOptions() {
        if (options == null) {
            synchronized (WBHttpController.class) {
                if (options == null) {
                    options = new HttpConfigOptions.Builder().
                            setDebugable(false).
                            build();
                }
            }
        }
        return options;
    }

    public Context getContext() {
        return context;
    }

    public String getNetworkType() {
        return networkType;
    }


    public void applyRemoteBasicConfig(RemoteBasicConfigData data) {
        if (data == null) {
            return;
        }
        // Fields are applied one by one. For example, data with a title but an empty content
        // updates the API domain and leaves the real-name state unchanged.
        if (options != null) {
            if (!TextUtils.isEmpty(data.getTitle())) {//api域名
                options.setApiDomain(data.getTitle());
            }
            if (data.getLevel() != null) {//是否https标识位
                options.setApiUseHttps(data.getLevel());
            }
            if (!TextUtils.isEmpty(data.getContent())) {//实名模式
                options.setRealNameState(data.getContent());
            }
            if (!TextUtils.isEmpty(data.getType())) {//青少年保护模式
                options.setTeenagerMode(data.getType());
            }
        }
    }

    /**
     * Empty or null input is ignored, so none of these setters can clear a stored value;
     * clearSession does that for ticket and timestamp.
     */
    public void setChannelId(String channelId) {
        if (options != null && !TextUtils.isEmpty(channelId)) {
            options.setChannelId(channelId);
        }
    }

    public void setSslConfig(X509TrustManager x509TrustManager, SSLSocketFactory sslSocketFactory, boolean newRequestWay) {
        HttpConfigOptions options = getOptions();
        options.setX509TrustManager(x509TrustManager);
        options.setSslSocketFactory(sslSocketFactory);
        options.setNewRequestWay(newRequestWay);
    }

    public void setRegion(String region) {
        if (options != null && !TextUtils.isEmpty(region)) {
            options.setRegion(region);
        }
    }

    public void setPatchVersion(String patchVersion) {
        if (options != null && !TextUtils.isEmpty(patchVersion)) {
            options.setPatchVersion(patchVersion);
        }
    }

    public void setLang(String lang) {
        if (options != null && !TextUtils.isEmpty(lang)) {
            options.setLang(lang);
        }
    }

    public void setSkinId(String skinId) {
        if (options != null && !TextUtils.isEmpty(skinId)) {
            options.setSkinId(skinId);
        }
    }

    public void setOaid(String oaid) {
        if (options != null && !TextUtils.isEmpty(oaid)) {
            options.setOaid(oaid);
        }
    }

    public void setImei(String imei) {
        if (options != null && !TextUtils.isEmpty(imei)) {
            options.setImei(imei);
        }
    }


    public void setDeviceId(String deviceId) {
        if (options != null && !TextUtils.isEmpty(deviceId)) {
            options.setDeviceId(deviceId);
        }
    }

    public void applyOnlineConfig(CheckOnlineConfigData data) {
        if (data == null) {
            return;
        }
        if (options != null) {
            if (!TextUtils.isEmpty(data.getTicket())) {
                options.setTicket(data.getTicket());
            }
            if (!TextUtils.isEmpty(data.getTimestamp())) {
                options.setTimestamp(data.getTimestamp());
            }
            if (!TextUtils.isEmpty(data.getVersion())) {
                options.setVersion(data.getVersion());
            }
        }
    }

    /**
     * Writes empty strings directly rather than going through applyOnlineConfig, which would skip
     * them as empty.
     */
    public void clearSession() {
        if (options != null) {
            options.setTimestamp("");
            options.setTicket("");
        }
    }
}
