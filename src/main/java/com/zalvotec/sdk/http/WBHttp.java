/*
 * Single process-wide entry point that an app configures once through init. After that it pushes
 * session and device values into WBHttpController, hands out cached service objects and OkHttp
 * clients from HttpApiServiceLoader and DIHttpModule, and fans error codes out to registered
 * listeners. init must run before any of the setters: each one throws a RuntimeException while
 * context, options or controller is null, and otherwise forwards to
 * WBHttpController.getInstance(). The service getters, client getters and parseResponse make no
 * such check and call the static helpers directly.
 */
package com.zalvotec.sdk.http;

import android.content.Context;

import com.zalvotec.sdk.http.config.CheckOnlineConfigData;
import com.zalvotec.sdk.http.config.HttpConfigOptions;
import com.zalvotec.sdk.http.config.RemoteBasicConfigData;
import com.zalvotec.sdk.http.manager.DIHttpModule;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public final class WBHttp {

    public static final String TRACE_ID_KEY = "traceId";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WBHttp sInstance = null;

    private Context context;
    private HttpConfigOptions options;
    private WBHttpController controller;
    /**
     * Copy-on-write list created in the constructor; addErrorListener keeps it free of null and
     * duplicate entries.
     */
    private List<SystemHttpErrorListener> errorListeners;
    private WBHttp() {
        errorListeners = new CopyOnWriteArrayList<SystemHttpErrorListener>();
    }

    public static WBHttp getInstance() {
        if (sInstance == null) {
            synchronized (WBHttp.class) {
                if (sInstance == null) {
                    sInstance = new WBHttp();
                }
            }
        }
        return sInstance;
    }

    /**
     * WBHttpController.initialize builds its controller only on the first call. A second init
     * replaces this object's context and options fields, but the returned controller still holds
     * the options passed the first time.
     */
    public void init(Context applicationContext, HttpConfigOptions options) {
        this.context = applicationContext;
        this.options = options;
        controller = WBHttpController.initialize(this.context, options);
    }

    public void addErrorListener(SystemHttpErrorListener listener) {
        if (listener != null && !errorListeners.contains(listener)) {
            errorListeners.add(listener);
        }
    }

    public void removeErrorListener(SystemHttpErrorListener listener) {
        if (errorListeners != null && errorListeners.size() > 0 && errorListeners.contains(listener)) {
            errorListeners.remove(listener);
        }
    }

    /**
     * Guard repeated in every setter below: until init has stored a non-null context, options and
     * controller, calls fail with RuntimeException instead of being dropped. Once past the guard,
     * the controller's string setters still ignore null or empty values.
     */
    public void setDeviceId(String deviceId) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setDeviceId(deviceId);
        }
    }

    public void setRemoteBasicConfig(RemoteBasicConfigData data) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().applyRemoteBasicConfig(data);
        }
    }

    public void setOaid(String oaid) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setOaid(oaid);
        }
    }

    public void setImei(String imei) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setImei(imei);
        }
    }

    public void setPatchVersion(String patchVersion) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setPatchVersion(patchVersion);
        }
    }

    public void setRegion(String region) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setRegion(region);
        }
    }

    public void setLang(String lang) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setLang(lang);
        }
    }

    public void setOnlineConfig(CheckOnlineConfigData data) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().applyOnlineConfig(data);
        }
    }

    public void clearSession() {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().clearSession();
        }
    }

    public void setChannelId(String ver) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setChannelId(ver);
        }
    }

    /**
     * Unlike the other setters, the controller applies these three values even when they are null,
     * because it writes through getOptions.
     */
    public void setSslConfig(X509TrustManager x509TrustManager, SSLSocketFactory sslSocketFactory, boolean newRequestWay) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setSslConfig(x509TrustManager, sslSocketFactory, newRequestWay);
        }
    }
    public void setSkinId(String skinId) {
        if (context == null || options == null || controller == null) {
            throw new RuntimeException(("Please initialize wbhttp first"));
        } else {
            WBHttpController.getInstance().setSkinId(skinId);
        }
    }

    // 将响应体转换为指定类型的对象
    public <T> T parseResponse(String json, ResponseBody body, Type type) throws IOException {
        return DIHttpModule.parseResponse(json, body, type);
    }

    /**
     * Reads the uid from the context stored by init. Before init, or when the context reports no
     * ApplicationInfo, the result is 0.
     */
    public int getAppUid() {
        if (context != null && context.getApplicationInfo() != null) {
            return context.getApplicationInfo().uid;
        }
        return 0;
    }

    /**
     * Each of the three service getters returns the same cached object for a given interface on
     * every call; they differ only in which DIHttpModule factory created it.
     */
    public <T> T getLazyService(Class<T> clazz) {
        return HttpApiServiceLoader.getLazyService(clazz);
    }

    public <T> T getEagerService(Class<T> clazz) {
        return HttpApiServiceLoader.getEagerService(clazz);
    }

    public <T> T getScopedService(Class<T> clazz) {
        return HttpApiServiceLoader.getScopedService(clazz);
    }

    /**
     * Returns whatever DIHttpModule.getApiClient() provides, with no caching or extra
     * configuration added here.
     */
    public OkHttpClient getDefaultOkHttpClient() {
        OkHttpClient client = DIHttpModule.getApiClient();
        return client;
    }

    public OkHttpClient getSecureOkHttpClient() {
        OkHttpClient client = DIHttpModule.getLoggingClient();
        return client;
    }

    public OkHttpClient getPlainOkHttpClient() {
        OkHttpClient client = DIHttpModule.getLoggingBasicClient();
        return client;
    }

    /**
     * Passes type unchanged to DIHttpModule.createTimeoutClient and returns its result;
     * getOkHttpClientWithFlag does the same with createOpenPlatformTimeoutClient.
     */
    public OkHttpClient getOkHttpClientForType(int type) {
        return DIHttpModule.createTimeoutClient(type);
    }

    public OkHttpClient getOkHttpClientWithFlag(int type) {
        return DIHttpModule.createOpenPlatformTimeoutClient(type);
    }

    /**
     * Shorthand for dispatchError with no message and no URL, so the callback chosen by the code
     * receives null for those arguments.
     */
    public void dispatchErrorCode(int errorCode) {
        dispatchError(errorCode, null, null);
    }

    public void dispatchErrorMessage(int errorCode, String errorMsg) {
        dispatchError(errorCode, errorMsg, null);
    }

    public void dispatchError(int errorCode, String errorMsg, String errorUrl) {
        // Iterates a snapshot of the listener list, so a listener that adds or removes listeners
        // during its callback does not change who is notified in this pass.
        List<SystemHttpErrorListener> errorListeners = new ArrayList<SystemHttpErrorListener>(this.errorListeners);
        for (int i = 0; i < errorListeners.size(); i++) {
            // Each listener gets exactly one callback, chosen by the code. For example, 10300 and
            // 10402 both call notifyHttpForbiddenDeviceError with errorUrl, and 99999 passes
            // errorMsg to notifyHttpUnknownError. A code matching no branch, such as 500, goes to
            // notifyHttpOtherError with both code and message.
            if (errorCode == 10201) {
                errorListeners.get(i).notifyHttpSignError();
            } else if (errorCode == 10202) {
                errorListeners.get(i).notifyHttpTicketError();
            } else if (errorCode == 10300 || errorCode == 10402) {
                errorListeners.get(i).notifyHttpForbiddenDeviceError(errorUrl);
            } else if (errorCode == 19801) {
                errorListeners.get(i).notifyHttpVerificationError();
            } else if (errorCode == 19800) {
                errorListeners.get(i).notifyHttpCaptchatError();
            } else if (errorCode == 99999) {
                errorListeners.get(i).notifyHttpUnknownError(errorMsg);
            } else if (errorCode == -10000) {
                errorListeners.get(i).notifyChangeDomain(errorMsg);
            }else if (errorCode == -10001) {
                errorListeners.get(i).notifyshowErrorMsg(errorMsg);
            }else {
                errorListeners.get(i).notifyHttpOtherError(errorCode, errorMsg);
            }
        }
    }

    /**
     * Callbacks run synchronously on whichever thread calls dispatchError, in the order the
     * listeners were registered.
     */
    public interface SystemHttpErrorListener {
        void notifyHttpSignError();
        void notifyHttpTicketError();
        void notifyHttpUnknownError(String errorMsg);
        void notifyHttpOtherError(int errorCode, String errorMsg);
        void notifyHttpForbiddenDeviceError(String errorMsg);
        void notifyHttpVerificationError();
        void notifyHttpCaptchatError();
        void notifyChangeDomain(String domian);
        void notifyshowErrorMsg(String errMsg);
    }

}
