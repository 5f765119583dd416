/*
 * Shows a bottom-anchored dialog whose content is a JavaScript-enabled web page. The page is the
 * stored title-intro URL loaded with the user's login, or a fixed intro page when no URL is
 * stored. The web view is created in onViewCreated inside the bound frame and torn down in
 * onDestroy.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.hybrid.widget.JSBridgeWebView;
import com.zalvotec.who.R;

/**
 * 获得新称号弹框
 */
public class ShowChenghaoGetDialog extends FullSceneBaseDialogFragment {
    /**
     * Page loaded when no URL is stored.
     */
    public static final String NAME_INTRO_URL = "https://www.app.example/web/web2/banner/name_intro.html";
    @BindView(R.id.web_view_layout)
    FrameLayout webviewLayout;
    private JSBridgeWebView webView;

    @Override
    public int getLayoutId() {
        // Sets the sizing fields before returning the layout. The width equals the screen width
        // and the height is 1.592 times it, so 1080 px wide gives 1719 px tall after truncation.
        matchWidth = false;
        keepAspectRatio = true;
        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        setDialogWidth(screenWidth);
        setDialogHeight((int) (screenWidth * 1.592));
        gravity = Gravity.BOTTOM;
        return R.layout.show_chenghao_dialog_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page is swapped for empty HTML and the history cleared. The view is then detached
        // from its parent, with any failure there (such as a missing parent) ignored, and
        // destroyed. Nulling the field makes a second call do nothing.
        if (webView != null) {
            webView.release();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            try {
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
            } catch (Exception e) {

            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        webView = new JSBridgeWebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Caching is off, so each opening fetches the page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webviewLayout.addView(webView);
        String url = UserInfoSPManager.getInstance().getTitleBriefUrl();
        webView.initOpenPlatform(getActivity(), url);
        if (!TextUtils.isEmpty(url))
            webView.loadPageWithLogin(url);
        else
            webView.loadUrl(NAME_INTRO_URL);
    }
}
