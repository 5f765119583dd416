/*
 * A BridgeWebView that loads pages with cookies and, for a logged-in user, with login cookies
 * built from a ticket exchanged for the page's host. bindOpenPlatform stores that host and must
 * run first for the cookie paths to apply, because an empty host makes loadPageWithCookies load
 * the URL plainly. release cancels pending requests and drops the handler. Later loads still
 * happen, but without cookie or ticket work. Every outcome of the exchange, including failure or
 * exception, still loads the page.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.handler.OpenPlatformHandler;

import java.net.URI;
import java.net.URISyntaxException;

import rx.subscriptions.CompositeSubscription;

/**
 * 封装JSBridge的WebView组件
 */
public class JSBridgeWebView extends BridgeWebView {

    /**
     * Kept from construction so cookies can be synced against the view's own context.
     */
    private Context context;
    /**
     * Holds the pending ticket-exchange requests so release can cancel them. Null after release,
     * which loadPageWithCookies reads as a signal to skip cookie handling.
     */
    private CompositeSubscription subscriptions;
    private OpenPlatformHandler openPlatformHandler;

    private String host;

    public JSBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public JSBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public JSBridgeWebView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Shared by all three constructors, so every instance starts with a context and a live
     * subscription set.
     */
    private void initialize(Context context) {
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    public void bindOpenPlatform(FragmentActivity activity, String url) {
        // The host is parsed before the handler is built, so the handler gets the same value that
        // is later sent in the ticket exchange.
        host = parseHost(url);
        openPlatformHandler = new OpenPlatformHandler(this, activity, host);
    }

    /**
     * Each field is nulled after it is released, so a second call finds nothing to release and
     * does nothing.
     */
    public void release() {
        if (openPlatformHandler != null) {
            openPlatformHandler.release();
            openPlatformHandler = null;
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadPageWithCookies(String url) {
        // Arguments are appended first, so cookies are synced for the same final URL that is then
        // loaded, not the raw one.
        final String finalUrl = WebViewArgumentsManager.appendArguments(url);
        if (subscriptions != null) {
            if (TextUtils.isEmpty(host)) {
                loadUrl(finalUrl);
            } else {
                // 注入cookie
                CookieConstant.syncCookies(context, finalUrl);
                // 获取登录信息
                if (AppInfoSPManager.getInstance().isLoggedIn()) {
                    // The request is added to the subscription set so release can cancel it. Once
                    // it is unsubscribed, none of the callbacks below run, and this call never
                    // loads the page. The arguments are the user id, 0, 1 and the bound host.
                    subscriptions.add(AppApiServiceProvider.getApiService().exchangeTicket(UserInfoSPManager.getInstance().getUserId(),0,1,host)
                            .compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack(){
                                @Override
                                protected void onFail(int i, String s, Object o) {
                                    // The failure payload is cast to UserInfo before being passed
                                    // on, even though the handler only reloads the URL.
                                    handleLoginFailure(i,s, (UserInfo) o);
                                }

                                @Override
                                protected void onSuccess(Object o, String s) {
                                    // On success, the payload's ticket and csrfToken become login
                                    // cookies for finalUrl before the page is loaded.
                                    handleLoginSuccess((UserInfo)o,s);
                                }

                                @Override
                                protected void onException(Throwable throwable) {
                                    JSBridgeWebView.this.loadUrl(finalUrl);
                                }

                                protected void handleLoginSuccess(UserInfo userInfo, String s) {
                                    // 注入登录信息
                                    CookieConstant.setLoginCookies(finalUrl,userInfo.ticket,userInfo.csrfToken);

                                    // 加载URL
                                    JSBridgeWebView.this.loadUrl(finalUrl);

                                }

                                protected void handleLoginFailure(int code, String s, UserInfo data) {
                                    // 仍然链接
                                    JSBridgeWebView.this.loadUrl(finalUrl);
                                }


                            }));
                } else{
                    loadUrl(finalUrl);
                }
            }
        } else {
            loadUrl(finalUrl);
        }
    }

    private String parseHost(String url) {
        if (TextUtils.isEmpty(url)){
            return null;
        }

        try {
            String host = new URI(url).getHost();
            if (TextUtils.isEmpty(host)){
                return null;
            }
            return host.startsWith("www.") ? host.substring(4) : host;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public OpenPlatformHandler getOpenPlatformHandler() {
        return openPlatformHandler;
    }
}
