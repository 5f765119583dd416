/*
 * Web page screen that loads the URL from the "jmpUrl" extra into a BridgeWebView added to its
 * layout, with a back toolbar and a fixed "more" title.
 */
package com.zalvotec.who.activity;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.zalvotec.sdk.psm.hybrid.BaseWebViewActivity;
import com.zalvotec.who.R;

public class SlaveMoreActivity extends BaseWebViewActivity {
    private void readJmpUrl() {
        // Writes the base class's url field; a missing extra leaves it null.
        url = getIntent().getStringExtra("jmpUrl");
    }

    @Override
    protected void onPageProgress(WebView webView, int newProgress) {

    }

    @Override
    protected void onPageTitleChanged() {
        // The fixed title replaces any page title each time the page reports a new one.
        setTitle(getResources().getString(R.string.str_more));
    }

    @Override
    public void initArgs() {
        setContentView(R.layout.activity_slave_more);
        readJmpUrl();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.web_view_layout);
        // Built on the application context and sized to fill web_view_layout.
        webView = new BridgeWebView(this.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        linearLayout.addView(webView);
    }

    @Override
    public void initContentView() {
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }
}
