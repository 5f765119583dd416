/*
 * Passes device, app, locale and session values to web content in two forms: as cookies written
 * through the WebView CookieManager for a URL, and as a map from buildWebParams. Each cookie is
 * "name=value;path=/", so it covers every path on that URL's host. setAllCookies includes the
 * ticket; setCookiesWithoutTicket and buildWebParams send imei and distinctId instead.
 * setTicketCookies and putTicketParams add just the ticket and __nsr pair. Below API 21, writes
 * are flushed through CookieSyncManager, which needs createInstance to have run before
 * getInstance.
 */
package com.zalvotec.sdk.psm.config;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.taobao.weex.WXEnvironment;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.util.LangUtils;

import java.util.HashMap;
import java.util.Map;

public class CookieConstant {
    /**
     * The cookies and the parameter map use these same names, so a page finds a value under one
     * key whichever way it arrives.
     */
    private static final String TIME_STAMP_KEY = "timeStamp";
    private static final String APP_ID_KEY = "appId";
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String CHANNEL_ID_KEY = "channelId";
    private static final String DEVICE_INFO_KEY = "deviceInfo";
    private static final String IMEI_KEY = "imei";
    private static final String DISTINCT_ID_KEY = "distinctId";
    private static final String TICKET_KEY = "ticket";
    private static final String NSR_KEY = "__nsr";
    private static final String SCREEN_WIDTH_KEY = "screenWidth";
    private static final String SCREEN_HEIGHT_KEY = "screenHeight";
    private static final String LOCALE_REGION_KEY = "localeRegion";
    private static final String LOCALE_LANG_KEY = "localeLang";
    private static final String STATUS_BAR_HEIGHT_KEY = "statusBarHeight";
    private static final String FULL_WEBVIEW_KEY = "isFullWebview";
    private static final String SA_LOG_STRATEGY_KEY = "saLogStrategy";

    private static final String EQUALS_SIGN = "=";
    /**
     * Root path, so the browser sends the cookie with every request to the URL's host.
     */
    private static final String PATH_SUFFIX = ";path=/";

    public static final boolean TICKET_PARAMS_ENABLED = true;
    public static final boolean LOCATION_PARAMS_ENABLED = true;

    /**
     * Writes the ticket and the token passed as csrfToken under "__nsr". Below API 21 it syncs
     * without creating the sync manager, so one of the two cookie-setting methods, or a direct
     * createInstance, must have run first.
     */
    public static void setTicketCookies(String url, String ticket, String csrfToken) {
        CookieManager.getInstance().setCookie(url, TICKET_KEY + EQUALS_SIGN + ticket + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, NSR_KEY + EQUALS_SIGN + csrfToken + PATH_SUFFIX);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Uses the same two keys as the cookies and overwrites any existing entries; the map must be
     * non-null and mutable.
     */
    public static void putTicketParams(Map<String, Object> params, String ticket, String csrfToken) {
        params.put(TICKET_KEY, ticket);
        params.put(NSR_KEY, csrfToken);
    }

    /**
     * Values are joined by string concatenation, so a null ticket or other null value is sent as
     * the text "null".
     */
    public static void setAllCookies(Context context, String url, String mTicket) {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context); //<21必加的代码，才能同步cookie
        }

        // timeStamp and appId both carry the fixed text "20021", not the current time.
        CookieManager.getInstance().setCookie(url, TIME_STAMP_KEY + EQUALS_SIGN + "20021" + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, APP_ID_KEY + EQUALS_SIGN + "20021" + PATH_SUFFIX);
        // The appVersion cookie carries whatever AppRuntimeManager.getAppId returns.
        CookieManager.getInstance().setCookie(url, APP_VERSION_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getAppId() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, DEVICE_ID_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getInstallationId() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, CHANNEL_ID_KEY + EQUALS_SIGN + ChannelUtils.getChannel() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, DEVICE_INFO_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getDeviceModelInfo() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, TICKET_KEY + EQUALS_SIGN + mTicket + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, SCREEN_WIDTH_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getScreenWidth() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, SCREEN_HEIGHT_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getScreenHeight() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, LOCALE_REGION_KEY + EQUALS_SIGN + LangUtils.getRegion() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, LOCALE_LANG_KEY + EQUALS_SIGN + LangUtils.getLanguage() + PATH_SUFFIX);
        // The status bar height goes through DisplayUtil.pxToDp before being sent, so the page
        // receives the converted value rather than raw pixels.
        CookieManager.getInstance().setCookie(url, STATUS_BAR_HEIGHT_KEY + EQUALS_SIGN + DisplayUtil.pxToDp(context, ThemeUtil.getStatusBarHeight()) + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, FULL_WEBVIEW_KEY + EQUALS_SIGN + AppInfoSPManager.getInstance().getIsFullWebview() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, SA_LOG_STRATEGY_KEY + EQUALS_SIGN + AppInfoSPManager.getInstance().getSaLogStrategy() + PATH_SUFFIX);

        // One sync after all the writes pushes the whole set at once on older platforms.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync(); // <21必加的代码，才能同步
        }
    }

    /**
     * Sends imei and distinctId in place of the ticket. It creates the sync manager on older
     * platforms but makes no final sync call, unlike setAllCookies.
     */
    public static void setCookiesWithoutTicket(Context context, String url) {

        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context); //<21必加的代码，才能同步cookie
        }
        CookieManager.getInstance().setCookie(url, TIME_STAMP_KEY + EQUALS_SIGN + "20021" + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, APP_ID_KEY + EQUALS_SIGN + "20021" + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, APP_VERSION_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getAppId() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, DEVICE_ID_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getInstallationId() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, CHANNEL_ID_KEY + EQUALS_SIGN + ChannelUtils.getChannel() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, DEVICE_INFO_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getDeviceModelInfo() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, IMEI_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getImei() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, DISTINCT_ID_KEY + EQUALS_SIGN + UserInfoSPManager.getInstance().getUserId() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, SCREEN_WIDTH_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getScreenWidth() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, SCREEN_HEIGHT_KEY + EQUALS_SIGN + AppRuntimeManager.getInstance().getScreenHeight() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, LOCALE_REGION_KEY + EQUALS_SIGN + LangUtils.getRegion() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, LOCALE_LANG_KEY + EQUALS_SIGN + LangUtils.getLanguage() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, STATUS_BAR_HEIGHT_KEY + EQUALS_SIGN + DisplayUtil.pxToDp(context, ThemeUtil.getStatusBarHeight()) + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, FULL_WEBVIEW_KEY + EQUALS_SIGN + AppInfoSPManager.getInstance().getIsFullWebview() + PATH_SUFFIX);
        CookieManager.getInstance().setCookie(url, SA_LOG_STRATEGY_KEY + EQUALS_SIGN + AppInfoSPManager.getInstance().getSaLogStrategy() + PATH_SUFFIX);
    }

    /**
     * When flag is true, the WXEnvironment config is copied in first, so any key it shares with
     * the app values below is overwritten by the app value.
     */
    public static Map<String, Object> buildWebParams(boolean flag) {
        Map<String, Object> params = new HashMap<>();

        // WX环境参数
        if (flag) {
            params.putAll(WXEnvironment.getConfig());
        }

        params.put(TIME_STAMP_KEY, "20021"); // 不变
        params.put(APP_ID_KEY, "20021");

        params.put(APP_VERSION_KEY, AppRuntimeManager.getInstance().getAppId());
        params.put(DEVICE_ID_KEY, AppRuntimeManager.getInstance().getInstallationId());
        params.put(CHANNEL_ID_KEY, ChannelUtils.getChannel());
        params.put(DEVICE_INFO_KEY, AppRuntimeManager.getInstance().getDeviceModelInfo());
        params.put(IMEI_KEY, AppRuntimeManager.getInstance().getImei());
        params.put(DISTINCT_ID_KEY, UserInfoSPManager.getInstance().getUserId());

        // Values are stored as the getters return them, not turned into text as in the cookie
        // methods.
        params.put(SCREEN_WIDTH_KEY, AppRuntimeManager.getInstance().getScreenWidth());
        params.put(SCREEN_HEIGHT_KEY, AppRuntimeManager.getInstance().getScreenHeight());
        params.put(LOCALE_REGION_KEY, LangUtils.getRegion());
        params.put(LOCALE_LANG_KEY, LangUtils.getLanguage());

        // Uses the application context, since no context is passed in.
        params.put(STATUS_BAR_HEIGHT_KEY, DisplayUtil.pxToDp(WBContext.getAppContext(), ThemeUtil.getStatusBarHeight()));

        params.put(FULL_WEBVIEW_KEY, AppInfoSPManager.getInstance().getIsFullWebview());

        params.put(SA_LOG_STRATEGY_KEY, AppInfoSPManager.getInstance().getSaLogStrategy());

        return params;
    }

    /**
     * Enables JavaScript, DOM storage, and file and content access, and turns off zoom controls.
     */
    public static void configureWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true); // enable javascript
        webSettings.setSupportZoom(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        // A fixed 100 percent keeps page text at its own size whatever font scale the system uses.
        webSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure content, such as images,
            // while still blocking other kinds.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // set cache pattern
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
