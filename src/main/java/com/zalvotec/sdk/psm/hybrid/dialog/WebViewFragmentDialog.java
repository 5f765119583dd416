/*
 * Shows an H5 page inside a dialog. Its size, gravity, cancelability, title bar and background are
 * driven by string route arguments that ARouter injects in onCreate. getLayoutId computes the
 * dialog size from width, height and hwRatio; onCreateView applies cancelability, full screen and
 * the card background; onActivityCreated builds the JSBridgeWebView and loads the url; onResume
 * inflates the optional title bar. Two RxBus events reach the page: FireEventToJSEvent is
 * forwarded as JSON, and SetWebTitleEvent updates the title through a per-URL cache of
 * H5TitleBean, which onPageFinished also writes. Pause and resume are reported to the page as
 * state JSON, and onDestroy tears the web view down and notifies WebViewArgumentsManager.
 */
package com.zalvotec.sdk.psm.hybrid.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.H5TitleBean;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.hybrid.constant.OpenPlatformConfig;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.hybrid.event.SetWebTitleEvent;
import com.zalvotec.sdk.psm.hybrid.widget.JSBridgeWebView;
import com.zalvotec.sdk.psm.hybrid.widget.WebEmptyView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/webview/sheet")
public class WebViewFragmentDialog extends FullSceneBaseDialogFragment {
    @Autowired
    String url;

    @Autowired
    String title;

    @Autowired(name="width")
    String width;

    @Autowired(name="height")
    String height;

    @BindView(R.id.web_root)
    CardView root;

    /**
     * Only "0" makes setupTitleBar inflate a title bar; the default "1" means no bar. A non-empty
     * value must parse as an int, because setupTitleBar calls Integer.parseInt without a catch.
     */
    @Autowired(name = "noNavi")
    String noNavi = "1";

    @BindView(R.id.web_view_layout)
    FrameLayout webviewLayout;

    @BindView(R.id.empty_view)
    WebEmptyView emptyView;

    @BindView(R.id.stub_title)
    ViewStub stubTitleViewStub;

    @BindView(R.id.stub_title_line)
    View stubTitleLine;

    private JSBridgeWebView webView;

    /**
     * Set on the first pause and never cleared. The first resume therefore sends nothing, and
     * every resume after any pause reports the resumed state.
     */
    public boolean wasPaused;

    /**
     * A plain height-to-width factor such as "1.5". When present, applyDialogSize uses it and
     * ignores the height argument.
     */
    @Autowired(name = "hwRatio")
    String hwRatio;

    /**
     * "1" anchors the dialog to the bottom; any other value, or text that does not parse, keeps
     * the default gravity.
     */
    @Autowired(name = "transitionStyle")
    String transitionStyle = "0";

    /**
     * Any non-empty value other than "1" makes the dialog non-cancelable; empty or "1" leaves it
     * cancelable.
     */
    @Autowired(name = "modalClose")
    String modalClose = "1";

    /**
     * "0" makes both the card and the web view transparent; any other value gives the card a white
     * background.
     */
    @Autowired(name = "opaque")
    String opaque = "0";

    /**
     * Only "1" turns on the base class fullScreen flag in onCreateView.
     */
    @Autowired(name = "fullScreen")
    String fullScreen2 = "0";

    /**
     * Strips every x, either case, and parses the rest as a float, so "x0.6" and "X0.6" both give
     * 0.6. Empty or bad text yields 0, which callers treat as no value.
     */
    private float parseRatio(String s) {
        s = s.toLowerCase(Locale.CHINA).replace("x", "");
        float r = 0;
        try {
            r = Float.parseFloat(s);
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * Width starts at 80% of the screen and height at 0. A height of 0 is never applied, so the
     * base class keeps its own height unless a positive h is computed.
     */
    private void applyDialogSize() {
        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        int screenHeight = DisplayUtil.getScreenHeight(getActivity());
        final float defaultRatio = 0.8f;

        int w = (int) (screenWidth * defaultRatio);
        int h = 0;

        boolean hasRatio = isValidText(hwRatio);
        if (hasRatio){
            float ratio = 0;
            try {
                ratio = Float.parseFloat(hwRatio);
            } catch (Exception e) {
            }

            // With hwRatio set, a missing width keeps 80% width. An "xN" width scales the screen
            // width by N. Any other width text is not parsed, and height is the 80% width times
            // the ratio. Example: on a 1000-wide screen, width "x0.5" with hwRatio "1.2" gives w
            // 500 and h 600.
            if (!isValidText(width)) {

            } else if (width.startsWith("x")) {
                float widthRatio = parseRatio(width);
                if (widthRatio > 0 && ratio > 0) {
                    w = (int) (screenWidth * widthRatio);
                    h = (int) (w * ratio);
                }
            } else {
                if (ratio > 0) {
                    h = (int) (w * ratio);
                }
            }
        } else {
            // Without hwRatio, both width and height are needed. If both start with x they are
            // screen fractions: x0.9 and x0.5 on a 1000x2000 screen give 900x1000. Otherwise only
            // their ratio sets the height: 4 and 3 with w 800 give h 600. If just one has the x
            // prefix, parsing throws and the height stays unset.
            if (!isValidText(width) || !isValidText(height)) {
            } else if (height.startsWith("x") && width.startsWith("x")) {
                float widthRatio = parseRatio(width);
                float heightRatio = parseRatio(height);
                if (widthRatio > 0 && heightRatio > 0) {
                    w = (int) (screenWidth * widthRatio);
                    h = (int) (screenHeight * heightRatio);
                }
            } else {
                try {
                    float widthRatio = Float.parseFloat(width);
                    float heightRatio = Float.parseFloat(height);
                    h = (int) (w * (heightRatio / widthRatio));
                } catch (Exception e) {

                }
            }
        }

        // Caps width at the screen width and height at 90% of the screen height, so h 2000 on a
        // 2000-high screen becomes 1800.
        w = (w > screenWidth) ? screenWidth : w;
        h = (h > screenHeight * 0.9f) ? (int) (screenHeight * 0.9f) : h;
        if (h > 0){
            setDialogHeight(h);
        }
        setDialogWidth(w);

        // onCreateView checks this gravity after creating the base view, to decide whether to add
        // the bottom margin.
        int transitionStyleInt = 0;
        try {
            transitionStyleInt = Integer.parseInt(transitionStyle);
        } catch (Exception e) {
        }
        if (transitionStyleInt == 1){
            gravity = Gravity.BOTTOM;
        }
    }

    /**
     * Title state per page URL. It is created in onCreate and nulled in onDestroy, and
     * onPageFinished does nothing while it is null.
     */
    private HashMap<String, H5TitleBean> titleCache;

    /**
     * Set only when setupTitleBar inflates the title bar, so title updates are dropped until then.
     */
    private TextView titleView;

    private void setTitleText(String title){
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (titleView == null){
            return;
        }
        titleView.setText(title);
    }

    /**
     * Besides returning the layout, sets the sizing flags and computes the dialog size, so all of
     * that runs whenever the base class asks for the layout id.
     */
    @Override
    public int getLayoutId() {
        matchWidth = false;
        keepAspectRatio = true;
        applyDialogSize();
        return R.layout.show_js_webview_layout;
    }

    public JSBridgeWebView getWebView() {
        return webView;
    }

    /**
     * H5触发监听事件
     */
    @Subscribe
    public void handleFireEventToJS(FireEventToJSEvent event) {
        // With checkObj set, the event is meant only for the dialog whose activity's toString
        // equals objId; every other dialog ignores it.
        if (event.checkObj) {
            if (getActivity() == null){
                return;
            }
            if (!TextUtils.equals(getActivity().toString(), event.objId)) {
                return;
            }
        }

        if (webView == null) {
            return;
        }

        // Each map entry becomes a top-level JSON field. If put throws, the exception is printed
        // and the page receives nothing.
        JSONObject obj = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : event.events.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
            // No response callback is given, so nothing is returned from the page.
            webView.callHandler(OpenPlatformConfig.webInteractiveWithNative,obj.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void handleSetWebTitle(SetWebTitleEvent event){

        // Skipped while the dialog is hidden, before the title bar exists, or after the web view
        // is released.
        if (!isVisible()){
            return;
        }

        if (titleView == null){
            return;
        }

        if (webView == null){
            return;
        }

        // Keyed by the web view's current URL, so a title from this event stays with that page.
        // This call passes the event title with true, while onPageFinished passes null with false.
        if (!titleCache.containsKey(webView.getUrl())){
            titleCache.put(webView.getUrl(), new H5TitleBean());
        }

        H5TitleBean bean = titleCache.get(webView.getUrl());
        if (bean != null)
        {
            bean.update(event.title, title, webView.getTitle(), true);
            setTitleText(bean.getTitle());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An empty url shows a toast and dismisses, but the method continues and still builds the
        // web view; only the load below is skipped.
        if (TextUtils.isEmpty(url)) {
            WBLogger.e("url == null");
            showToast(getString(R.string.str_error_url_empty));
            dismiss();
        }

        // 设置WebView
        webView = new JSBridgeWebView(getActivity());
        // Shared web settings are applied before the client is attached and before any page loads.
        CookieConstant.configureWebSettings(webView.getSettings());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // titleCache is null after onDestroy, so a page that finishes late changes
                // nothing.
                if (titleCache == null){
                    return;
                }
                if (!titleCache.containsKey(url)){
                    titleCache.put(url,  new H5TitleBean());
                }
                H5TitleBean bean = titleCache.get(url);
                if (bean != null)
                {
                    bean.update(null, title, view.getTitle(), false);
                    setTitleText(bean.getTitle());
                } else {
                    if (TextUtils.isEmpty(view.getTitle())){
                        setTitleText(view.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP. Only that error swaps the web view for
                // the empty view; other errors are left to the page.
                if (errorCode == -2) {
                    emptyView.show();
                    webviewLayout.setVisibility(View.GONE);
                }
            }
        });
        webviewLayout.addView(webView);

        WBLogger.d("url:" + url);
        if (TextUtils.equals(opaque,"0")){
            webView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        webView.initOpenPlatform(getActivity(), url);

        if (!TextUtils.isEmpty(url)) {
            webView.loadPageWithLogin(url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run here so the argument fields are filled before onCreateView and the
        // layout sizing read them. Registering with RxBus here pairs with the unregister in
        // onDestroy.
        ARouter.getInstance().inject(this);
        RxBus.get().register(this);
        titleCache = new HashMap<>(4);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean canCancel = true;

        // Cancelability is applied only when a dialog exists.
        if (getDialog() != null) {
            if (!TextUtils.isEmpty(modalClose) && !"1".equals(modalClose)) {
                canCancel = false;
            }
            setCancelable(canCancel);
        }

        if (TextUtils.isEmpty(fullScreen2) || !"1".equals(fullScreen2)){
            fullScreen = false;
        } else {
            fullScreen = true;
        }

        View view =  super.onCreateView(inflater, container, savedInstanceState);

        // A bottom-anchored dialog gets a card with a negative 5dp bottom margin, so its lower
        // edge extends past the bottom of the window.
        if (gravity == Gravity.BOTTOM){
            int vm = DisplayUtil.dip2px(getActivity(), 5);
            FrameLayout.LayoutParams frameContainerLayoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ViewUtils.setMargins(frameContainerLayoutparams, 0, 0,0, -vm);
            root.setLayoutParams(frameContainerLayoutparams);
        }

        if (root != null) {
            if (TextUtils.equals(opaque, "0")) {
                root.setCardBackgroundColor(Color.parseColor("#00000000"));
            } else {
                root.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        return view;
    }

    /**
     * Runs on every resume. The stub-parent check limits inflation to once, because an inflated
     * ViewStub is removed from its parent.
     */
    private void setupTitleBar() {
        if (TextUtils.isEmpty(noNavi)) {
            return;
        }

        int noNaviVal = Integer.parseInt(noNavi);
        if (noNaviVal != 0){
            return;
        }

        if (stubTitleViewStub.getParent() != null){
            View view = stubTitleViewStub.inflate();
            view.findViewById(R.id.wb_toolbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            stubTitleLine.setVisibility(View.VISIBLE);

            titleView = (TextView) view.findViewById(R.id.wb_toolbar_title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RxBus.get().unregister(this);

        // The page is blanked and its history cleared while the view is still attached. It is then
        // removed from its parent, since WebView.destroy expects that, and the field is nulled so
        // event handlers that check webView return early.
        if (webView!=null){
            webView.release();
            //加载null内容
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清除历史记录
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (emptyView!=null){
            emptyView = null;
        }

        titleCache = null;

        // Runs after the web view and the cache are cleared.
        WebViewArgumentsManager.getInstance().notifyH5Closed();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Every pause sends stateTwoJson; onResume replies with stateZeroJson, but only once a
        // pause has happened.
        if (webView != null && webView.getOpenPlatformHandler() != null) {
            webView.getOpenPlatformHandler().notifyAppStateChanged(OpenPlatformConfig.stateTwoJson);
        }

        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Placed here so it runs after the views are bound; repeat calls do not inflate the bar
        // again.
        setupTitleBar();

        if (webView != null && webView.getOpenPlatformHandler() != null && wasPaused) {
            webView.getOpenPlatformHandler().notifyAppStateChanged(OpenPlatformConfig.stateZeroJson);
        }

    }
}
