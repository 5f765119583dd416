/*
 * A BridgeWebView that can load a page after exchanging the user's login ticket for cookies.
 * initOpenPlatform must be called first: it stores the value returned by UrlUtils.extractHost in
 * processedUrl and creates the OpenPlatformHandler. Without that call, loadPageWithLogin loads the
 * URL directly. The shared CompositeSubscription holds the exchange request. release cancels it
 * and drops the handler, and after that every load skips the exchange.
 */
package com.zalvotec.sdk.psm.hybrid.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.handler.OpenPlatformHandler;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.util.UrlUtils;

import rx.subscriptions.CompositeSubscription;

public class JSBridgeWebView extends BridgeWebView {

    /**
     * Created in init and set to null by release; while it is null, loadPageWithLogin never makes
     * the exchange request.
     */
    private CompositeSubscription subscriptions;
    private Context context;
    private OpenPlatformHandler platformHandler;
    private String processedUrl;

    public JSBridgeWebView(Context context) {
        super(context);
        init(context);
    }

    public JSBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JSBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    /**
     * A second call does nothing, because both fields are null after the first.
     */
    public void release() {
        if (platformHandler != null) {
            platformHandler.release();
            platformHandler = null;
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Must run before loadPageWithLogin for the ticket exchange to happen, since an empty
     * processedUrl makes loading skip it.
     */
    public void initOpenPlatform(FragmentActivity activity, String url) {
        processedUrl = UrlUtils.extractHost(url, false);
        platformHandler = new OpenPlatformHandler(this, activity, processedUrl);
    }

    /**
     * Every branch ends by loading the same parameter-appended URL exactly once. The
     * ticket-exchange branch waits for the request to finish, whether it succeeds, fails or
     * throws.
     */
    public void loadPageWithLogin(final String urlOrigin) {
        final String url = WebViewArgumentsManager.appendParams(urlOrigin);
        if (subscriptions != null) {
            if (TextUtils.isEmpty(processedUrl)) {
                loadUrl(url);
            } else {
                // Base cookies are set before the request, so even a failed exchange loads the
                // page with them.
                CookieConstant.setCookiesWithoutTicket(context, url);
                if (AppInfoSPManager.getInstance().hasUserId()) {
                    // Exchanges the stored ticket for processedUrl only when a user id is stored,
                    // and delivers the result on the main thread.
                    subscriptions.add(PsmApiServiceProvider.getApiService().exchangeTicket(UserInfoSPManager.getInstance().getTicket(), 0, 1, processedUrl).compose(RxUtil.ioToMainTransformer())
                            .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                @Override
                                protected void onFail(int errCode, String msg, UserInfo data) {
                                    loadUrl(url);
                                }

                                @Override
                                protected void onSuccess(UserInfo data, String msg) {
                                    // On success the ticket and CSRF token cookies are added
                                    // before the page loads.
                                    CookieConstant.setTicketCookies(url, data.ticket, data.csrfToken);
                                    loadUrl(url);
                                }

                                @Override
                                protected void onException(Throwable e) {
                                    loadUrl(url);
                                }
                            }));
                } else {
                    loadUrl(url);
                }
            }
        } else {
            loadUrl(url);
        }
    }

    public OpenPlatformHandler getOpenPlatformHandler() {
        return platformHandler;
    }

}
