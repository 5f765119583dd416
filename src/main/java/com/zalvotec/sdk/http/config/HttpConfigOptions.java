/*
 * Holds the settings an HTTP client layer reads: API hosts and HTTPS mode, timeouts, app and
 * device identity values, log limits, and OkHttp hooks such as Dns, EventListener, TLS objects and
 * a trace-id provider. Instances come only from the nested Builder, because the constructor is
 * private. The Builder keeps its own defaults, and build copies each of its fields onto a new
 * instance, mostly through the outer setters, some of which are private. After build, some values
 * can still be changed through public setters, while others are fixed for code outside this
 * package. Many string getters turn null or empty into a default, but a few return the raw field.
 */
package com.zalvotec.sdk.http.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;

@Keep
public final class HttpConfigOptions {
    /**
     * Fallback hosts that getChangeDomainIp returns when changeDomainIp is empty: the debug one
     * when debugable is true, and the release one, which carries a port, otherwise. They are
     * static, so every instance shares them.
     */
    private static String debugIPDomain = "203.0.113.1";
    private static String releaseIPDomain = "203.0.113.2:9995";
    /**
     * Returned unchanged by getMockDomain; there is no setter, so every instance reports the same
     * value.
     */
    private static String mockDomain = "yapi.example/mock/230";

    /**
     * Fields without a private modifier are visible to the whole package, so classes in this
     * package can read or write them directly and bypass the setters.
     */
    boolean debugable;
    boolean debugApiUseHttps;
    boolean openReleaseLog; //是否开启release包的网络日志
    /**
     * An int rather than a boolean; build fills it from the Builder's apiUserHttps field, which
     * defaults to 1.
     */
    int apiUseHttps;
    String apiDomain;
    String h5ApiDomain;
    private String localDebugTraceValue;
    String openPlatformApiHost;
    /**
     * The outer class has no setter for this field; only build assigns it, and getChangeDomainIp
     * falls back to a static host when it is empty.
     */
    String changeDomainIp;
    boolean enableChangeDomainWhenIOError = false;  //请求IO错误时是否切换到固定ip请求接口
    String appId;
    String appApiVersion;
    String appApiVersionName;
    int versionCode;
    String patchVersion;
    String deviceId;
    String channelId;
    String skinId;

    /**
     * connect超时时间，Builder默认20
     */
    int connectTimeout;

    /**
     * 每个请求的超时时间，Builder默认5
     */
    int customConnectTimeout;

    /**
     * Builder default is 512; both a public getter and a public setter exist, so it can be changed
     * after build.
     */
    private int maxResponseLengthOnLog;

    String imei;
    String oaid;

    //提供请求使用的TraceId
    @Keep
    public interface TraceIdProvider {
        String traceId();
    }

    /**
     * Transient, like the other listener, Dns and TLS fields, so default Java serialization skips
     * these runtime objects.
     */
    private transient TraceIdProvider traceIdProvider;
    /**
     * Copied from the Builder's isNewRequestWay, which defaults to false; the public setter lets
     * it change after build.
     */
    private boolean isNewRequestWay;

    @Keep
    public interface HttpLogListener {
        void onHttpLog(String url, Call call, long duration, int responseCode);
    }

    /**
     * 网络请求是否开启新的方式
     */
    public boolean isNewRequestWay() {
        return isNewRequestWay;
    }

    String teenagerMode;
    String realNameState;  //实名认证状态
    private int gray; //灰度开关
    private String lang; //语言标识符

    public int getMaxResponseLengthOnLog() {
        return maxResponseLengthOnLog;
    }

    public void setMaxResponseLengthOnLog(final int value) {
        maxResponseLengthOnLog = value;
    }

    private String fakeField;

    public String getFakeField() {
        return fakeField;
    }

    public void setFakeField(String field) {
        this.fakeField = field;
    }

    public HttpLogListener getHttpLogListener() {
        return httpLogListener;
    }

    /**
     * Null unless the Builder or setHttpLogListener supplies one, so callers of getHttpLogListener
     * must handle null.
     */
    private transient HttpLogListener httpLogListener;

    private String z;
    private String apkabi;
    private String flavor;
    private String region;  //国家
    private String ticket;
    private String version;

    private String timestamp;

    public void setHttpLogListener(final HttpLogListener value) {
        httpLogListener = value;
    }

    @Keep
    private HttpConfigOptions() {

    }

    /**
     * Created eagerly, and no code in this class reassigns it. setMockApis therefore fills this
     * same set, and getMockApis hands out the live set, so changes a caller makes to the returned
     * set are seen by this instance.
     */
    HashSet<String> mockApis = new HashSet<>();

    public void setRegion(final String value) {
        this.region = value;
    }

    /**
     * Like most string getters here, it maps null or "" to "", so callers can use the result
     * without a null check.
     */
    public String getRegion() {
        return TextUtils.isEmpty(region) ? "" : region;
    }

    /**
     * Starts empty. setOpenApis fills it during build, and getOpenApis replaces it with the
     * defaults if it is still empty on first read.
     */
    List<String> openApis = new ArrayList<>();

    /**
     * The trust manager and socket factory are set independently, and each getter returns null
     * until the Builder or its setter supplies a value.
     */
    private transient X509TrustManager x509TrustManager;

    private transient SSLSocketFactory sslSocketFactory;

    public void setSslSocketFactory(final SSLSocketFactory value) {
        this.sslSocketFactory = value;
    }

    public void setX509TrustManager(final X509TrustManager value) {
        this.x509TrustManager = value;
    }

    public void setDebugApiUseHttps(final boolean value) {
        debugApiUseHttps = value;
    }

    public void setDeviceId(final String value) {
        deviceId = value;
    }

    public void setChannelId(final String value) {
        channelId = value;
    }

    public void setSkinId(final String value) {
        skinId = value;
    }

    public void setTicket(final String value) {
        ticket = value;
    }

    public void setVersion(final String value) {
        version = value;
    }

    public void setZ(final String value) {
        z = value;
    }

    public void setApkabi(final String value) {
        apkabi = value;
    }

    public void setFlavor(final String value) {
        flavor = value;
    }

    /**
     * Null unless set; getDns returns whatever was stored, including null.
     */
    private transient Dns dns;

    public void setDns(final Dns value) {
        dns = value;
    }

    /**
     * Builds a new list of 16 path fragments on each call, so no two callers share one default
     * list.
     */
    private List getDefaultOpenApis() {
        List lst = new ArrayList();
        lst.add("register");
        lst.add("checkOnline");
        lst.add("sendVerifyCodeBySms");
        lst.add("checkUpdate");
        lst.add("remoteConfigBasic");
        lst.add("activateStat");
        lst.add("wx1login");
        lst.add("wx2login");
        lst.add("screenPage");
        lst.add("clientlog/config");
        lst.add("device/bind");
        lst.add("device/getDeviceId");
        lst.add("bind/update");
        lst.add("device/apps");
        lst.add("v3/userlog/getToken");
        lst.add("v3/account/passport/getUserInfo");
        return lst;
    }

    /**
     * Only build calls this. A null argument is replaced by the default list; otherwise the given
     * elements are appended to the existing field, so the caller's list object itself is not kept.
     * Example: if Builder.setOpenApis is never called, the instance gets the 16 defaults; if an
     * empty list is passed, nothing is added here, and getOpenApis supplies the defaults later.
     */
    private void setOpenApis(List<String> apis) {
        if (apis == null) {
            apis = new ArrayList<>();
            apis.addAll(getDefaultOpenApis());
        }
        openApis.addAll(apis);
    }

    /**
     * Swaps a null or empty list for a fresh default list the first time it is read, so an empty
     * list given to the Builder still reads as the 16 defaults. The returned list is the live
     * field.
     */
    public List<String> getOpenApis() {
        if (openApis == null || openApis.size() <= 0) {
            openApis = getDefaultOpenApis();
        }
        return openApis;
    }

    public void setLang(final String value) {
        this.lang = value;
    }

    private transient EventListener eventListener;

    /**
     * Private, like the other setters that only build uses; after build, the event listener can be
     * read but not replaced through this class's public methods.
     */
    private void setEventListener(final EventListener value) {
        eventListener = value;
    }

    private void setDebugable(final boolean value) {
        debugable = value;
    }

    /**
     * Also decides which static fallback host getChangeDomainIp returns.
     */
    public boolean isDebugable() {
        return debugable;
    }

    public void setOpenReleaseLog(boolean value) {
        openReleaseLog = value;
    }

    public boolean isOpenReleaseLog() {
        return openReleaseLog;
    }

    /**
     * Public; build fills it from the Builder's enableIMEI flag, which defaults to false.
     */
    public void setEanbleWBIMEI(final boolean value) {
        eanbleWBIMEI = value;
    }

    /**
     * Private, so outside this package the IO-error switch is fixed once build returns; the
     * Builder default is false.
     */
    private void setEnableChangeDomainWhenIOError(final boolean value) {
        enableChangeDomainWhenIOError = value;
    }

    boolean eanbleWBIMEI;


    public void setApiUseHttps(final int value) {
        apiUseHttps = value;
    }

    public void setConnectTimeout(final int value) {
        connectTimeout = value;
    }

    public void setCustomConnectTimeout(final int value) {
        customConnectTimeout = value;
    }

    public void setApiDomain(final String value) {
        apiDomain = value;
    }

    public void setOpenPlatformApiHost(String value) {
        openPlatformApiHost = value;
    }

    public void setH5ApiDomain(final String value) {
        h5ApiDomain = value;
    }

    /**
     * The field is private, but this public setter lets the value change after build.
     */
    public void setLocalDebugTraceValue(final String hdValue) {
        localDebugTraceValue = hdValue;
    }

    /**
     * appId, appApiVersion and appApiVersionName have private setters, so in this class only build
     * assigns them.
     */
    private void setAppId(final String value) {
        appId = value;
    }

    private void setAppApiVersion(final String value) {
        appApiVersion = value;
    }

    private void setAppApiVersionName(final String value) {
        appApiVersionName = value;
    }

    public void setVersionCode(final int value) {
        versionCode = value;
    }

    public void setPatchVersion(final String value) {
        patchVersion = value;
    }

    public void setRealNameState(final String value) {
        realNameState = value;
    }

    public void setTeenagerMode(final String value) {
        teenagerMode = value;
    }

    public boolean isEanbleWBIMEI() {
        return eanbleWBIMEI;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getCustomConnectTimeout() {
        return customConnectTimeout;
    }

    public boolean isDebugApiUseHttps() {
        return debugApiUseHttps;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public Dns getDns() {
        return dns;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public String getOpenPlatformApiHost() {
        return openPlatformApiHost;
    }

    public String getH5ApiDomain() {
        return h5ApiDomain;
    }


    public int getApiUseHttps() {
        return apiUseHttps;
    }

    /**
     * Example: with changeDomainIp null or "" and debugable true, the debug fallback host is
     * returned; with debugable false, the release host and its port are returned. Any non-empty
     * value given to Builder.setChangeDomainIp wins, whatever debugable is.
     */
    public String getChangeDomainIp() {
        if (TextUtils.isEmpty(changeDomainIp)) {
            return isDebugable() ? debugIPDomain : releaseIPDomain;
        } else {
            return changeDomainIp;
        }
    }

    public String getMockDomain() {
        return mockDomain;
    }

    public HashSet<String> getMockApis() {
        return mockApis;
    }

    /**
     * Clears first, then copies the elements into the existing set rather than keeping the
     * argument. Each call therefore replaces rather than merges, later changes to the caller's set
     * don't reach this instance, and null simply leaves the set empty.
     */
    public void setMockApis(final HashSet<String> value) {
        this.mockApis.clear();
        if (null != value) {
            this.mockApis.addAll(value);
        }
    }

    public boolean isEnableChangeDomainWhenIOError() {
        return enableChangeDomainWhenIOError;
    }

    public String getLocalDebugTraceValue() {
        return localDebugTraceValue;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppApiVersion() {
        return appApiVersion;
    }

    public String getAppApiVersionName() {
        return appApiVersionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Unlike the other string getters, an empty or null value reads as "0" rather than "".
     */
    public String getPatchVersion() {
        return TextUtils.isEmpty(patchVersion) ? "0" : patchVersion;
    }

    public String getImei() {
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    public void setImei(final String value) {
        imei = value;
    }

    public String getOaid() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    public void setOaid(final String value) {
        this.oaid = value;
    }

    public String getTeenagerMode() {
        return TextUtils.isEmpty(teenagerMode) ? "" : teenagerMode;
    }

    public String getRealNameState() {
        return TextUtils.isEmpty(realNameState) ? "" : realNameState;
    }

    public int getGray() {
        return gray;
    }

    public void setGray(final int value) {
        gray = value;
    }

    public String getLang() {
        return TextUtils.isEmpty(lang) ? "" : lang;
    }

    public String getApkabi() {
        return TextUtils.isEmpty(apkabi) ? "" : apkabi;
    }

    public String getFlavor() {
        return TextUtils.isEmpty(flavor) ? "" : flavor;
    }

    /**
     * deviceId, channelId and z are returned as stored, so these getters can return null when the
     * value was never set.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSkinId() {
        return TextUtils.isEmpty(skinId) ? "" : skinId;
    }

    public String getTicket() {
        return TextUtils.isEmpty(ticket) ? "" : ticket;
    }

    /**
     * Falls back to a fixed version string when the value is null or empty.
     */
    public String getVersion() {
        return TextUtils.isEmpty(version) ? "1.2.16" : version;
    }

    public String getZ() {
        return z;
    }

    public X509TrustManager getX509TrustManager() {
        return x509TrustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public TraceIdProvider getTraceIdProvider() {
        return traceIdProvider;
    }

    public void setTraceIdProvider(final TraceIdProvider value) {
        traceIdProvider = value;
    }

    public void setNewRequestWay(final boolean value) {
        isNewRequestWay = value;
    }

    /**
     * build does not fill this, so it stays null until setTimestamp is called.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final String value) {
        this.timestamp = value;
    }

    /**
     * Holds the values until an instance exists. Defaults are a connect timeout of 20, a
     * per-request timeout of 5, an HTTPS mode of 1, a log response limit of 512, and false for the
     * booleans. Each setter returns this so calls can be chained. build can be called more than
     * once, and each call makes a new instance from the current values.
     */
    @Keep
    public static final class Builder {
        boolean debugable;
        boolean openReleaseLog = false;
        boolean debugApiUseHttps = false;
        boolean enableIMEI = false;
        int connectTimeout = 20;
        int customConnectTimeout = 5;
        int apiUserHttps = 1;
        private int maxResponseLengthOnLog = 512;
        String oaid;

        String apiDomain;
        String openPlatformApiHost;
        String h5ApiDomain;

        private String localDebugTraceValue;
        boolean enableChangeDomainWhenIOError = false;

        private boolean isNewRequestWay;

        String changeDomainIp;

        String appId;
        String appApiVersion;
        String appApiVersionName;
        int versionCode;
        String patchVersion;
        String deviceId;
        String channelId;
        String imei;

        String teenagerMode;
        String realNameState;  //实名认证状态
        int gray; //灰度开关
        String lang; //语言标识符
        String z;
        String skinId;
        String ticket;
        String apkabi;
        String flavor;
        String region;
        String version;

        /**
         * Stored by reference here, but build copies the elements into the new instance's own
         * collections, so reusing the Builder does not share them.
         */
        HashSet<String> mockApis;
        List<String> openApis;
        private String fakeField;

        private TraceIdProvider traceIdProvider;
        private EventListener eventListener;
        private X509TrustManager x509TrustManager;
        private SSLSocketFactory sslSocketFactory;
        private HttpLogListener httpLogListener;

        Dns dns;

        public Builder setTraceIdProvider(final TraceIdProvider value) {
            this.traceIdProvider = value;
            return this;
        }

        public Builder setMockApis(final HashSet<String> value) {
            this.mockApis = value;
            return this;
        }

        public Builder setFakeField(final String value) {
            this.fakeField = value;
            return this;
        }

        public Builder setOpenApis(final List<String> apis) {
            this.openApis = apis;
            return this;
        }

        public Builder setX509TrustManager(final X509TrustManager value) {
            this.x509TrustManager = value;
            return this;
        }

        public Builder setSslSocketFactory(final SSLSocketFactory value) {
            this.sslSocketFactory = value;
            return this;
        }

        public Builder setEnableIMEI(final boolean value) {
            this.enableIMEI = value;
            return this;
        }

        public Builder setTeenagerMode(final String value) {
            this.teenagerMode = value;
            return this;
        }

        public Builder setZ(final String value) {
            this.z = value;
            return this;
        }

        public Builder setRealNameState(final String value) {
            this.realNameState = value;
            return this;
        }


        public Builder setDebugable(boolean debugable) {
            this.debugable = debugable;
            return this;
        }

        public Builder setMaxResponseLengthOnLog(final int value) {
            this.maxResponseLengthOnLog = value;
            return this;
        }

        public Builder setHttpLogListener(final HttpLogListener val) {
            this.httpLogListener = val;
            return this;
        }

        public Builder setOpenReleaseLog(boolean openReleaseLog) {
            this.openReleaseLog = openReleaseLog;
            return this;
        }

        public Builder setDebugApiUseHttps(boolean debugApiUseHttps) {
            this.debugApiUseHttps = debugApiUseHttps;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setCustomConnectTimeout(final int val) {
            this.customConnectTimeout = val;
            return this;
        }

        /**
         * This value reaches the outer apiUseHttps field through setApiUseHttps in build.
         */
        public Builder setApiUserHttps(int apiUserHttps) {
            this.apiUserHttps = apiUserHttps;
            return this;
        }

        public Builder setApiDomain(String apiDomain) {
            this.apiDomain = apiDomain;
            return this;
        }

        public Builder setOpenPlatformApiHost(String _openPlatformApiHost) {
            this.openPlatformApiHost = _openPlatformApiHost;
            return this;
        }

        public Builder setH5ApiDomain(String h5ApiDomain) {
            this.h5ApiDomain = h5ApiDomain;
            return this;
        }

        public Builder setLocalDebugTraceValue(String traceValue) {
            this.localDebugTraceValue = traceValue;
            return this;
        }

        public Builder setEnableChangeDomainWhenIOError(final boolean val) {
            this.enableChangeDomainWhenIOError = val;
            return this;
        }

        public Builder setNewRequestWay(boolean val) {
            this.isNewRequestWay = val;
            return this;
        }

        public Builder setChangeDomainIp(final String domainIp) {
            this.changeDomainIp = domainIp;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppApiVersion(final String val) {
            this.appApiVersion = val;
            return this;
        }

        public Builder setAppApiVersionName(final String val) {
            this.appApiVersionName = val;
            return this;
        }

        public Builder setVersionCode(final int val) {
            this.versionCode = val;
            return this;
        }

        public Builder setPatchVersion(String patchVersion) {
            this.patchVersion = patchVersion;
            return this;
        }

        public Builder setDeviceId(final String val) {
            this.deviceId = val;
            return this;
        }

        public Builder setChannelId(final String val) {
            this.channelId = val;
            return this;
        }

        public Builder setImei(final String val) {
            this.imei = val;
            return this;
        }

        public Builder setOaid(final String value) {
            this.oaid = value;
            return this;
        }

        public Builder setDns(final Dns value) {
            this.dns = value;
            return this;
        }

        public Builder setGray(final int value) {
            this.gray = value;
            return this;
        }

        public Builder setLang(final String val) {
            this.lang = val;
            return this;
        }

        public Builder setSkinId(final String val) {
            this.skinId = val;
            return this;
        }

        public Builder setTicket(final String val) {
            this.ticket = val;
            return this;
        }

        public Builder setApkabi(final String val) {
            this.apkabi = val;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setFlavor(final String val) {
            this.flavor = val;
            return this;
        }

        public Builder setRegion(final String val) {
            this.region = val;
            return this;
        }

        public Builder setEventListener(final EventListener val) {
            this.eventListener = val;
            return this;
        }

        /**
         * Creates a new instance and copies each Builder field across. The order of the calls does
         * not matter, because no setter reads another setting.
         */
        public HttpConfigOptions build() {

            HttpConfigOptions instance = new HttpConfigOptions();
            instance.setDebugable(debugable);
            instance.setOpenReleaseLog(openReleaseLog);
            instance.setDebugApiUseHttps(debugApiUseHttps);
            instance.setEanbleWBIMEI(this.enableIMEI);

            instance.setConnectTimeout(connectTimeout);
            instance.setCustomConnectTimeout(customConnectTimeout);
            instance.setApiDomain(apiDomain);
            instance.setOpenPlatformApiHost(openPlatformApiHost);
            instance.setH5ApiDomain(h5ApiDomain);
            instance.setApiUseHttps(apiUserHttps);
            instance.setEnableChangeDomainWhenIOError(enableChangeDomainWhenIOError);
            // Assigned directly because the outer class has no setter for this field.
            instance.changeDomainIp = changeDomainIp;   //该域名使用固定的ip

            instance.setAppId(appId);
            instance.setAppApiVersion(appApiVersion);
            instance.setAppApiVersionName(appApiVersionName);
            instance.setVersionCode(versionCode);
            instance.setPatchVersion(patchVersion);

            instance.setDeviceId(deviceId);
            instance.setChannelId(channelId);
            instance.setImei(imei);
            instance.setOaid(oaid);
            instance.setTeenagerMode(teenagerMode);
            instance.setRealNameState(realNameState);
            instance.setSkinId(skinId);
            instance.setVersion(version);
            instance.setTicket(ticket);

            // Both calls copy elements into the instance's own collections, and each handles a
            // null Builder field: openApis gets the defaults, and mockApis stays empty.
            instance.setOpenApis(openApis);
            instance.setMockApis(mockApis);
            instance.setLocalDebugTraceValue(localDebugTraceValue);
            instance.setLang(lang);
            instance.setApkabi(apkabi);
            instance.setRegion(region);
            instance.setDns(dns);
            instance.setZ(z);
            instance.setFlavor(flavor);
            instance.setEventListener(eventListener);
            instance.setGray(gray);
            instance.setTraceIdProvider(traceIdProvider);
            instance.setMaxResponseLengthOnLog(maxResponseLengthOnLog);
            instance.setFakeField(fakeField);
            instance.setHttpLogListener(httpLogListener);
            instance.setSslSocketFactory(sslSocketFactory);
            instance.setX509TrustManager(x509TrustManager);
            instance.setNewRequestWay(isNewRequestWay);
            return instance;
        }
    }
}
