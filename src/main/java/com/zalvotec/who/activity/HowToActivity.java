/*
 * Shows the how-to FAQ page in a WebView with JavaScript enabled. It prefers a stored FAQ address
 * and falls back to a fixed page on the configured HTML domain. Page load progress drives the
 * window's progress bar, and a load error shows a toast.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.R;

/**
 * 游戏玩法，说明书
 */

public class HowToActivity extends BaseActivity {

    private WebView webView;

    private void initToolbarStyle() {
        setTitle(getResources().getString(R.string.str_how_to));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }


    /**
     * Built once when the class is initialised, so a later change to the configured domain is not
     * picked up.
     */
    private static final String FAQ_URL = "http://" + Config.getHtmlDomain() + "/intro/faq.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, otherwise
        // the platform throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);


        initializeToolbar();
        initToolbarStyle();
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView progress runs from 0 to 100, while the window progress scale runs to
                // 10000, so 45 percent becomes 4500.
                HowToActivity.this.setProgress(newProgress * 100);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                HowToActivity.this.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2175));
            }
        });

        // A null or empty stored address falls back to FAQ_URL.
        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getFaqAddress())) {
            webView.loadUrl(UserInfoSPManager.getInstance().getFaqAddress());
        } else {
            webView.loadUrl(FAQ_URL);
        }

    }
}
