/*
 * Shows a web page in a sized dialog, opened through the route "/webview/sheet". Route arguments
 * are injected in `onCreate`, and `adjustSize` then turns them into width, height and gravity.
 * `onActivityCreated` builds the bridge web view and loads the url. `onResume` adds the title bar
 * once when noNavi is "0". Titles are cached per page url and refreshed after page loads and on
 * RxBus title events. Pause and resume states are pushed to the page, and `onDestroy` tears the
 * web view down.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.H5TitleBean;
import com.zalvotec.who.R;
import com.zalvotec.who.event.rx.FireEventToJSEvent;
import com.zalvotec.who.event.rx.SetWebTitleEvent;
import com.zalvotec.who.widget.JSBridgeWebView;
import com.zalvotec.who.widget.WebEmptyView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Route(path = "/webview/sheet")
public class WebViewFragmentDialog extends FullSceneBaseDialogFragment {

    @Autowired
    String url;

    @Autowired
    String title;

    //有这个值时处理高度
    @Autowired(name = "width")
    String width;

    //有这个值时处理高度
    @Autowired(name = "height")
    String height;

    /**
     * Only "0" makes `initTitleBar` inflate a title bar, so the default keeps it hidden.
     */
    @Autowired(name = "noNavi")
    String noNavi = "1";

    @Autowired(name = "hwRatio")
    String hwRatio;

    /**
     * Only "1" moves the dialog to the bottom. Other values, or ones that fail to parse, leave
     * gravity untouched.
     */
    @Autowired(name = "transitionStyle")
    String transitionStyle = "0";

    @BindView(R.id.web_root)
    CardView root;

    @BindView(R.id.web_view_layout)
    FrameLayout webviewLayout;

    @BindView(R.id.empty_view)
    WebEmptyView emptyView;

    @BindView(R.id.stub_title)
    ViewStub stubTitleViewStub;

    @BindView(R.id.stub_title_line)
    View stubTitleLine;

    private JSBridgeWebView webView;

    private TextView titleView;

    //按页面url缓存标题信息
    private HashMap<String, H5TitleBean> titleBeans;

    //false表示第一次进入，否则表示从后台重新切前台
    public boolean paused;


    @Override
    public int getLayoutId() {
        // `adjustSize` reads the route fields, so their values when this method is called decide
        // the dialog size.
        fullScreen = false;
        //有宽度时使用宽度，否则使用0.8
        customSize = true;
        adjustSize();

        return R.layout.show_js_webview_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        RxBus.get().register(this);
        titleBeans = new HashMap<>(4);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(getDialog() != null){
            getDialog().setCanceledOnTouchOutside(true);
        }
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // At the bottom, a negative margin equal to the 5dp radius pushes the card's bottom edge
        // below its container.
        if(gravity == Gravity.BOTTOM){
            int radius = DisplayUtil.dip2px(getActivity(), 5.0F);
            ViewGroup.MarginLayoutParams marginLayoutParams = new FrameLayout.LayoutParams(-1, -1);
            marginLayoutParams.setMargins(0, 0, 0, -radius);
            root.setLayoutParams(marginLayoutParams);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, but the stub-parent check in `initTitleBar` inflates the bar
        // only once.
        initTitleBar();
        //当前fragment在栈顶，执行js调用
        if (webView != null && webView.getOpenPlatformHandler() != null && paused) {
            webView.getOpenPlatformHandler().notifyState("{\"code\":\"0\", \"state\":\"0\"}");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //当前fragment不在栈顶，执行js调用
        if (webView != null && webView.getOpenPlatformHandler() != null) {
            webView.getOpenPlatformHandler().notifyState("{\"code\":\"0\", \"state\":\"2\"}");
        }
        paused = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty url shows a toast and dismisses, yet setup below still runs; only the page load
        // is skipped.
        if (TextUtils.isEmpty(url)) {
            Timber.e("url == null");
            showToast(getString(R.string.str_error_url_empty));
            dismiss();
        }

        webView = new JSBridgeWebView(getActivity());
        CookieConstant.setupSettings(webView.getSettings());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only host-lookup failures swap in the empty view; other errors leave the web
                // view showing.
                if (errorCode == ERROR_HOST_LOOKUP) { //-2
                    emptyView.show();
                    webviewLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A title bean is created on first load of each url. The false flag marks updates
                // from page loads, while `SetWebTitleEvent` passes true.
                if (!titleBeans.containsKey(url)) {
                    titleBeans.put(url, new H5TitleBean());
                }
                H5TitleBean titleBean = titleBeans.get(url);
                titleBean.update(null, title, view.getTitle(), false);
                updateTitle(titleBean.getTitle());

            }
        });

        // The teardown in `onDestroy` detaches the web view through this parent.
        webviewLayout.addView(webView);

        Timber.d("url:" + url);
        webView.setup(getActivity(), url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadPageWithCookies(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);

        // Teardown order is: release the bridge, load a blank page, clear history, detach from the
        // layout, then destroy.
        if (webView != null) {
            webView.release();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (emptyView != null) {
            emptyView = null;
        }

        if (titleBeans != null) {
            titleBeans = null;
        }
    }

    /**
     * 设置标题栏文字，标题为空或标题栏未显示时忽略
     */
    private void updateTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (titleView == null) {
            return;
        }
        titleView.setText(title);

    }

    /**
     * Screen 1080x1920 gives a default width of 864 and no height. hwRatio "1.5" with width "x0.9"
     * gives 972 by 1458. hwRatio "1.5" with width "300" gives 864 by 1296. With hwRatio but no
     * width, no height is set. Width "x0.5" with height "x0.5" gives 540 by 960. Width "2" with
     * height "1" gives 864 by 432. Parse failures keep the defaults. Width is capped at the screen
     * width and height at 90% of the screen height.
     */
    private void adjustSize() {
        int scWidth = AppRuntimeUtils.getScreenWidth(getActivity());
        int scHeight = AppRuntimeUtils.getScreenHeight(getActivity());
        int dialogWidth = (int) (scWidth * 0.8f);
        int dialogHeight = 0;
        if (hasValue(hwRatio)) {
            float hw = 0f;
            try {
                hw = Float.parseFloat(hwRatio);
            } catch (Exception e) {
            }
            if (hasValue(width)) {
                if (width.startsWith("x")) {
                    float widthRatio = parseRatio(width);
                    if (widthRatio > 0 && hw > 0) {
                        dialogWidth = (int) (scWidth * widthRatio);
                        dialogHeight = (int) (dialogWidth * hw);
                    }
                } else {
                    if (hw > 0) {
                        dialogHeight = (int) (dialogWidth * hw);
                    }
                }
            }
        } else if (hasValue(width) && hasValue(height)) {
            if (width.startsWith("x") && height.startsWith("x")) {
                float widthRatio = parseRatio(width);
                float heightRatio = parseRatio(height);
                if (widthRatio > 0 && heightRatio > 0) {
                    dialogWidth = (int) (widthRatio * scWidth);
                    dialogHeight = (int) (heightRatio * scHeight);
                }
            } else {
                try {
                    float hw = Float.parseFloat(height) / Float.parseFloat(width);
                    dialogHeight = (int) (dialogWidth * hw);
                } catch (Exception e) {
                }
            }
        }
        if (dialogWidth > scWidth) {
            dialogWidth = scWidth;
        }

        if (dialogHeight > scHeight * 0.9f) {
            dialogHeight = (int) (scHeight * 0.9f);
        }

        if (dialogHeight > 0) {
            setHeight(dialogHeight);
        }
        setWidth(dialogWidth);
        //设置显示在底部
        int transition = 0;
        try {
            transition = Integer.parseInt(transitionStyle);
        } catch (Exception e) {
        }
        if (transition == 1) {
            gravity = Gravity.BOTTOM;
        }
    }

    private float parseRatio(String str) {
        // Every "x" is removed after lowercasing, so "X0.5" becomes 0.5. Unparsable text returns
        // 0, which callers treat as no ratio.
        str = str.toLowerCase(Locale.CHINA).replace("x", "");
        float ratio = 0f;
        try {
            ratio = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return ratio;
    }

    private void initTitleBar() {
        // After `inflate` the stub has no parent, which stops a second inflation on later resumes.
        if (!TextUtils.isEmpty(noNavi) && Integer.parseInt(noNavi) == 0 && stubTitleViewStub.getParent() != null) {
            View titleBar = stubTitleViewStub.inflate();

            TextView backView = (TextView) titleBar.findViewById(R.id.wb_toolbar_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            stubTitleLine.setVisibility(View.VISIBLE);
            titleView = (TextView) titleBar.findViewById(R.id.wb_toolbar_title);
        }
    }

    @Subscribe
    public void handleFireEventToJS(FireEventToJSEvent event) {
        // A sticky event is handled only when its eventName equals the current activity's
        // `toString()`.
        if (event.sticky) { //当前Activity
            if (getActivity() == null) {
                return;
            }
            if (!TextUtils.equals(getActivity().toString(), event.eventName)) {
                return;
            }
        }
        if (webView == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Each eventData entry is copied into a JSON object, which is sent to the page handler
            // "WebInteractiveWithNative" without a callback.
            for (Map.Entry<String, Object> item : event.eventData.entrySet()) {
                json.put(item.getKey(), item.getValue());
            }
            webView.callHandler("WebInteractiveWithNative", json.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void handleSetWebTitle(SetWebTitleEvent event) {
        // Titles change only while the dialog is visible and a title bar exists. The true flag
        // marks the title as coming from the event.
        if (isVisible() && titleView != null && webView != null) {
            if (!titleBeans.containsKey(webView.getUrl())) {
                titleBeans.put(webView.getUrl(), new H5TitleBean());
            }
            H5TitleBean bean = titleBeans.get(webView.getUrl());
            bean.update(event.title, title, webView.getTitle(), true);
            updateTitle(bean.getTitle());
        }
    }

}
