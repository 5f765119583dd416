/*
 * Hosts a JavaScript-bridge WebView that loads a URL passed through newInstance, with
 * pull-to-refresh and a fallback empty view. onViewCreated calls setupViews, which builds the
 * BridgeWebView inside the bound frame layout and, if a URL is present, configures it in
 * initWebView and wires up refresh. Before the first load, a URL with a host gets its cookies
 * reset, and for a signed-in user a ticket is exchanged with the API so that login cookies can be
 * set. The page loads whatever the exchange outcome. Activity results are forwarded to
 * OpenPlatformHandler callbacks and then to the WebView, and onDestroyView releases the bindings,
 * the WebView and any pending subscriptions.
 */
package com.zalvotec.who.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5FriendAndGroupBean;
import com.zalvotec.sdk.psm.hybrid.handler.OpenPlatformHandler;
import com.zalvotec.sdk.psm.hybrid.widget.WebEmptyView;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.util.UrlUtils;
import com.zalvotec.who.R;
import com.zalvotec.widget.WBRefreshLayout;

/**
 * Receives title and progress events from the BridgeWebView through BridgeWebViewListener; only
 * progress is acted on.
 */
public class BrowserFragment extends BaseFragment implements BridgeWebView.BridgeWebViewListener {

    private Unbinder unbinder;
    @BindView(R.id.empty_view)
    WebEmptyView emptyView;

    @BindView(R.id.web_view_layout)
    FrameLayout webViewLayout;

    @BindView(R.id.ptr_layout)
    WBRefreshLayout ptrLayout;

    /**
     * Created in setupViews rather than bound from the layout, and set to null once releaseWebView
     * runs.
     */
    private BridgeWebView webView;
    /**
     * Built in initWebView with the page host, so it stays null when no URL was supplied.
     */
    public OpenPlatformHandler platformHandler;

    private String url;
    /**
     * Host of the initial URL. Later navigations get their cookies re-synced only when their host
     * matches it, and a null or empty value skips the ticket exchange.
     */
    private String pageId;
    /**
     * Ticket from a successful exchange, reused by syncCookie on later same-host navigations; it
     * stays null if the exchange failed or was skipped.
     */
    private String ticket;

    private void syncCookie(String url) {
        CookieConstant.setAllCookies(getActivity(), url, ticket);
    }

    /**
     * A pull gesture reloads the page; updateProgress stops the spinner once loading reaches 100.
     */
    private void setupRefresh() {
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                webView.reload();
            }
        });
    }

    /**
     * The URL is stored under the "webUrl" key that setupViews reads back, so it survives fragment
     * recreation along with the arguments.
     */
    public static BrowserFragment newInstance(String webUrl) {
        Bundle args = new Bundle();
        args.putString("webUrl", webUrl);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setTextZoom(100);      //保持字体大小不跟随系统设置变化

        webView.setListener(this);
        // Downloads are not handled inside the WebView. The file URL is handed to whichever app
        // answers ACTION_VIEW, and a missing handler is caught and only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 允许https页面加载http资源
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Derived before OpenPlatformHandler is built and before url gets extra parameters
        // appended below. When getHost yields null or empty, the page later loads without the
        // ticket exchange.
        pageId = UrlUtils.getHost(url);

        webView.setDefaultHandler(new DefaultHandler());

        // The handler is bound to this WebView and host; its hostname is updated on same-host
        // navigations.
        platformHandler = new OpenPlatformHandler(webView, getActivity(), pageId);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (errorCode == -2) {//-2:域名解析失败
                    // Only this error code swaps the WebView for the empty view; other errors
                    // leave the page visible.
                    emptyView.show();
                    webViewLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // 注入cookie
                if (view.getHitTestResult() != null &&
                        !TextUtils.isEmpty(url) &&
                        !url.startsWith("yy://return/") &&
                        !url.startsWith("yy://") &&
                        TextUtils.equals(UrlUtils.getHost(url), pageId)) {
                    syncCookie(url);
                    platformHandler.setHostname(UrlUtils.getHost(url));
                }

                // For example, a tel: or mailto: link passes this test and becomes a BROWSABLE
                // ACTION_VIEW intent, and the WebView never tries to load it.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http:")
                        && !url.startsWith("https:")
                        && !url.startsWith("yy://return/")
                        && !url.startsWith("yy://")
                        ) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves resolution to the data URI
                        // and the BROWSABLE category alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // 检查同步登录
        url = WebViewArgumentsManager.appendParams(url);
        // pageId is what the ticket exchange is sent for, so without a host the page loads at
        // once.
        if (TextUtils.isEmpty(pageId)) {
            webView.loadUrl(url);
        } else {
            // 先清空cookie，校验用户信息成功后再设置cookie
            CookieConstant.setCookiesWithoutTicket(getActivity(), url);
            // Only a stored user id triggers the exchange. The stored ticket and pageId are sent,
            // and the reply's ticket and csrf token become cookies before the load.
            if (AppInfoSPManager.getInstance().hasUserId()) {
                compositeSubscription.add(AppApiServiceProvider.getApiService().exchangeTicket(UserInfoSPManager.getInstance().getTicket(), 0, 1, pageId)
                        .compose((RxUtil.ioToMainTransformer()))
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {
                            @Override
                            protected void onFail(int code, String msg, UserInfo data) {

                                // A failed or erroring exchange still loads the page, just without
                                // ticket cookies.
                                webView.loadUrl(url);
                            }

                            @Override
                            protected void onSuccess(UserInfo data, String msg) {
                                // Kept so that syncCookie can send this ticket again on later
                                // same-host navigations.
                                ticket = data.ticket;
                                // 设置 Cookie
                                CookieConstant.setTicketCookies(url, data.ticket, data.csrfToken);
                                webView.loadUrl(url);
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                webView.loadUrl(url);
                            }
                        }));
            } else {
                webView.loadUrl(url);
            }

        }
    }

    /**
     * The handler is released first, then the WebView is detached from its parent before destroy.
     * The null check on webView makes a repeated call skip the WebView teardown.
     */
    public void releaseWebView() {
        if (platformHandler != null) {
            platformHandler.release();
        }

        if (webView != null) {
            webView.setDownloadListener(null);
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Runs from onViewCreated, after ButterKnife has bound the layout fields this method uses.
     */
    public void setupViews() {
        webView = new BridgeWebView(getActivity());
        // -1 is MATCH_PARENT for both width and height.
        webView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        webViewLayout.addView(webView);

        if (getArguments() != null) {
            url = getArguments().getString("webUrl");
        }

        // A missing argument leaves the empty view showing and skips initWebView, so
        // platformHandler and the refresh listener are never set up.
        if (url == null) {
            emptyView.show();
            webViewLayout.setVisibility(View.GONE);
            return;
        }
        initWebView();
        setupRefresh();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    /**
     * Called on every progress change; only 100 ends the refresh animation, so a pull-to-refresh
     * keeps spinning until the reload completes.
     */
    protected void updateProgress(WebView webView, int progress) {
        if (progress == 100) {
            ptrLayout.finishRefresh();
        }
    }


    /**
     * Every result first reaches platformHandler. Request codes 16, 19, 20 and 11001 are then
     * answered to the page: code "0" on RESULT_OK, and code "1" on RESULT_CANCELED for 16 and 19.
     * Finally the WebView receives the result too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platformHandler.onActivityResult(getActivity(), requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 16) {
                // Without data, the share callback still reports code "0".
                if (data != null)
                    platformHandler.callShareCallBack(data.getStringExtra("share_result"));
                else
                    platformHandler.callShareCallBack("{\"code\":\"0\"}");
            }
            if (requestCode == 19) {
                platformHandler.callPurchaseCallBack("{\"code\":\"0\"}");
            }

            if (requestCode == 20) {
                platformHandler.callBuyBubbleCallBack(null);
            }

            if (requestCode == 11001) {
                if (data != null) {
                    // The selected friends and groups are serialized with gson before being passed
                    // to the page; a null data intent sends nothing.
                    H5FriendAndGroupBean result = (H5FriendAndGroupBean) data.getSerializableExtra("friend_and_group_result");
                    platformHandler.callFriendSelectCallback(gson.toJson(result));
                }
            }
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 16)
                platformHandler.callShareCallBack("{\"code\":\"1\"}");
            if (requestCode == 19)
                platformHandler.callPurchaseCallBack("{\"code\":\"1\"}");
        }

        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browser, container, false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    /**
     * Unbinding comes before releaseWebView, which only touches the WebView it created itself.
     * Clearing the subscription stops a late ticket-exchange reply from calling loadUrl.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        releaseWebView();
        compositeSubscription.unsubscribe();

    }

    /**
     * Forwards the pause to the WebView; onResume below forwards the matching resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        updateProgress(view, newProgress);

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

}
