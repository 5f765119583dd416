/*
 * Hosts an in-app web page reachable through ARouter. It builds a BridgeWebView at run time, loads
 * the URL taken from injected or Intent extras, and bridges events between native code and the
 * page's JavaScript. Setup is split between onCreate (bus registration, theme, title placeholder)
 * and the initArgs and initContentView overrides (layout, injection, URL query parameters, button
 * wiring). The resumed flag gates the bus handlers that change visible UI. Share outcomes arrive
 * through MShareCallback, the shareImage callback or onActivityResult, and are recorded with
 * ShareBuilder.recordShare. Some are also reported to the page as a FireEventToJSEvent posted on
 * RxBus.
 */
package com.zalvotec.sdk.psm.hybrid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.WBPermissionsDispatcher;
import com.zalvotec.sdk.psm.common.bean.Banner;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.dialog.BaseOneDialogFragment;
import com.zalvotec.sdk.psm.common.event.RemoveSlaveEvent;
import com.zalvotec.sdk.psm.common.event.RobSlaveEvent;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.hybrid.bean.JsStatus;
import com.zalvotec.sdk.psm.hybrid.bean.ShareModelRootV3;
import com.zalvotec.sdk.psm.hybrid.dialog.WebViewBackDialogFragment;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.hybrid.event.SetTopRightBtnTextEvent;
import com.zalvotec.sdk.psm.hybrid.event.SetWebStatusColorEvent;
import com.zalvotec.sdk.psm.hybrid.event.SetWebTitleEvent;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.SetTopRightBtnTextModule;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module.WebHandleCloseWebModule;
import com.zalvotec.sdk.psm.hybrid.widget.WebEmptyView;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.util.LangUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@Route(path = "/webview/inner")
public class BrowserActivity extends BaseWebViewActivity implements View.OnClickListener, BaseWebViewActivity.WebClientListener, IDialogViewClickListener {

    /**
     * Page title from the "title" extra. If it is still empty in onCreate, it is read from the
     * KEY_TITLE extra. It is also passed to H5TitleBean.update as a candidate title.
     */
    @Autowired
    String title;

    /**
     * Filled from the "url" extra. initArgs prefers it over KEY_JMP_URL whenever it is non-empty.
     */
    @Autowired(name = "url")
    String url2;

    /**
     * JSON text that initArgs parses into awardShare with Gson. When it is empty, the serializable
     * "shareAward" extra is used instead.
     */
    @Autowired
    String awardShareStr;

    /**
     * The value 1 hides the toolbar, makes configTheme set a light status bar, and drops the top
     * inset padding. Any other value, including the default 0, keeps the toolbar.
     */
    @Autowired
    int webFullScreen;
    /**
     * Taken from the URL's sid query parameter. A non-empty value shows the share button, and the
     * value is sent with getShareInfoBySid and recordShare.
     */
    private String sid;

    public static final String KEY_TITLE = "title";
    /**
     * Fallback extra for the page URL, used only when the "url" extra is empty.
     */
    public static final String KEY_JMP_URL = "jmpUrl";
    public static final String KEY_SID = "sid";
    /**
     * Query parameter names read from the page URL in initArgs.
     */
    public static final String KEY_SHARE_ID = "shareId";
    public static final String KEY_FUNCTION_BTN = "functionBtn";
    public static final String KEY_FIGHT_UID = "fight_uid";
    /**
     * The functionBtn value that lets the function button open the delete-record dialog.
     */
    public static final String VALUE_YES = "1";

    /**
     * When non-null, the award layout is shown, and tapping it loads getShareImg() as a bitmap and
     * opens the two-target image share sheet.
     */
    Banner.AwardShare awardShare;

    @BindView(R2.id.web_empty_view)
    WebEmptyView emptyView;

    @BindView(R2.id.close_btn)
    TextView closeBtn;

    @BindView(R2.id.web_progress)
    ProgressBar progressBar;

    @BindView(R2.id.share_btn)
    TextView shareBtn;
    @BindView(R2.id.function_btn)
    TextView functionBtn;
    @BindView(R2.id.root_ll)
    LinearLayout rootLl;
    /**
     * Looked up with findViewById in initArgs rather than bound by ButterKnife.
     */
    RelativeLayout awardLayout;
    LinearLayout webViewLayout;
    private MShareCallback shareCallback;
    /**
     * True between onResume and onPause. Bus handlers that set the title, status bar or top-right
     * button do nothing while it is false.
     */
    private boolean resumed;
    /**
     * Title state per page URL. onCreate creates it with capacity 4 and onDestroy sets it to null;
     * onPageLoaded recreates it if it is missing.
     */
    private HashMap<String, H5TitleBean> titleCache;
    /**
     * Set by handleSharePlatform and by share results in onActivityResult. openFeedPublish
     * forwards it to the publisher.
     */
    private ShareModel currentShareModel;

    /**
     * The fight_uid query parameter. It is required for the delete dialog and is sent to
     * deleteTwoFightDetailLog.
     */
    private String fightUid;
    /**
     * Set only by handleCloseWeb. Once true, back handling asks the page to close itself through
     * notifyClickClose instead of finishing.
     */
    private boolean closeWebRequested = false;
    /**
     * Set after the page customises the top-right button. From then on, a tap on it calls back
     * into the page instead of requestShare.
     */
    private boolean customShareBtnSet;

    /**
     * Asks the server to delete the record, and closes the page only when that succeeds. Failures
     * and exceptions leave the page open without any message.
     */
    private void deleteFight(String fightUid) {
        mCompositeSubscription.add(PsmApiServiceProvider.getApiService().deleteTwoFightDetailLog(fightUid)
                .compose(RxUtil.
                ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        finish();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                }));
    }

    /**
     * Fetches the share targets for the current user and sid, then shows a share sheet whose
     * choices are checked by MShareCallback.
     */
    private void requestShare() {
        mCompositeSubscription.add(PsmApiServiceProvider.getApiService().getShareInfoBySid(UserInfoSPManager.getInstance()
                .getUserId(), sid).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ShareModelRootV3>() {
                    @Override
                    protected void onFail(int status, String msg, ShareModelRootV3 data) {

                        // Status 29005 always shows the server message. Any other failure shows it
                        // only when the response carries no share items.
                        if (status == 29005) {
                            ToastManager.show(msg);
                        } else if (data == null || data.getResult() == null || data.getResult().size() == 0) {
                            ToastManager.show(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(ShareModelRootV3 model, String msg) {
                        // A success response with no items is treated as a configuration error,
                        // and no sheet is shown.
                        if (model == null || model.getResult() == null || model.getResult().size() == 0) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.str_share_config_error));
                            return;
                        }

                        // A fresh callback for each sheet. Its checkShareData routes the platforms
                        // handled in-app through handleSharePlatform.
                        shareCallback = new MShareCallback();

                        ArrayList<ShareModel> list = new ArrayList<>(model.getResult().size());
                        list.addAll(model.getResult());
                        new ShareBuilder(list).setSensorData
                                (ShareSensorModel.create("h5_page", "")).setCallback(shareCallback)
                                .createFragment()
                                .show(getSupportFragmentManager(), "browser activity");
                    }

                    @Override
                    protected void onException(Throwable e) {
                        showToast(WBContext.getAppContext().getString
                                (R.string.biz_common_share_fail));
                    }
                }));
    }

    /**
     * Resolves a back action in fixed order: web history (only when mayClosePage is true), then a
     * page-requested close, then the leave alert, otherwise finishing with RESULT_OK. It returns
     * true when it consumed the action. It returns false only after calling finish, so
     * onBackPressed then also runs the default handling.
     */
    private boolean handleBack(boolean mayClosePage) {
        if (mayClosePage) {
            if (webView != null && webView.canGoBack()) {
                // The page is notified before the WebView steps back through its history.
                WebHandleCloseWebModule.notifyClickGoBack(webView);
                webView.goBack();
                return true;
            }
        }

        if (closeWebRequested) {
            WebHandleCloseWebModule.notifyClickClose(webView);
            return true;
        }

        // leaveAlertEnabled and leaveAlertTime come from the base class. When the alert is
        // enabled, a confirmation dialog replaces the immediate finish.
        if (leaveAlertEnabled) {
            WebViewBackDialogFragment.newBuilder(this, getSupportFragmentManager())
                    .setBeforeTime(leaveAlertTime).show();

            return true;
        } else {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }

    @Override
    public void OnDialogViewClick(View view, Bundle bundle) {
        super.OnDialogViewClick(view, bundle);
        if (view.getId() == R.id.sure_excahnge) {
            finish();
        } else if (view.getId() == R.id.one_sure_btn) {
            SensorsAnalyticsUitl.recordErase(this, fightUid, "yes");
            deleteFight(fightUid);
        } else if (view.getId() == R.id.one_cancel_btn) {
            SensorsAnalyticsUitl.recordErase(this, fightUid, "no");
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
    }

    @Override
    public void onPageLoaded(final WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) return;
        if (webView.canGoBack()) {
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }
        // Recreates the cache if a load is reported after onDestroy has cleared it.
        if (titleCache == null) titleCache = new HashMap<>();
        if (!titleCache.containsKey(url)) {
            titleCache.put(url, new H5TitleBean());
        }
        H5TitleBean titleBean = titleCache.get(url);
        if (titleBean != null) {
            // Passes null as the page-set title and false as the last flag. handleSetWebTitle
            // instead passes the event title and true, and getTitle returns whatever the bean
            // resolved.
            titleBean.update(null, title, webView.getTitle(), false);
            setTitle(titleBean.getTitle());
        } else if (!TextUtils.isEmpty(webView.getTitle())) {
            setTitle(webView.getTitle());
        }
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        MIUIUtil.setupSendPanel(this, null);
        if (webFullScreen == 1) {
            ThemeUtil.setLightStatusBar(this, true);
        }
    }

    @Override
    protected void syncCookies(String url) {
        AppInfoSPManager.getInstance().setIsFullWebview(webFullScreen);
        super.syncCookies(url);
    }

    @Override
    public void initArgs() {
        setContentView(R.layout.activity_banner);
        ButterKnife.bind(BrowserActivity.this);
        ARouter.getInstance().inject(this);
        setWebClientListener(this);

        AppInfoSPManager.getInstance().setIsFullWebview(webFullScreen);

        if (TextUtils.isEmpty(this.url2)) {
            url = getIntent().getStringExtra(KEY_JMP_URL);
        } else {
            url = this.url2;
        }
        if (TextUtils.isEmpty(awardShareStr)) {
            awardShare = (Banner.AwardShare) getIntent().getSerializableExtra("shareAward");
        } else {
            // A parse exception is only printed, so awardShare stays null and the award layout
            // stays hidden.
            try {
                awardShare = WBGson.getGson().fromJson(awardShareStr, Banner.AwardShare.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        webViewLayout = findViewById(R.id.web_view_layout);
        // The WebView is created in code and added to fill the layout.
        webView = new BridgeWebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webViewLayout.addView(webView);
        awardLayout = findViewById(R.id.award_layout);
        if (awardShare != null) {
            awardLayout.setVisibility(View.VISIBLE);
            TextView shareDesc = (TextView) awardLayout.findViewById(R.id.award_desc);
            shareDesc.setText(awardShare.getShareButtonTitle());
            awardLayout.setOnClickListener(this);
        }
        WBLogger.d("TEST---weburl:" + url);
        // With no URL, the method returns before any button is configured or wired. Debug builds
        // show one extra toast that names both extras.
        if (TextUtils.isEmpty(url)) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast("url == null && jmpUrl == null");
            }
            showToast(R.string.str_error_url_empty);
            WBLogger.e("url == null && jmpUrl == null");
            return;
        }
        Uri uri = Uri.parse(url);
        String functionBtn = null;
        // Uri.getQueryParameter throws on a non-hierarchical URI. Any parameter read before the
        // throw keeps its value, and the rest stay null.
        try {
            sid = uri.getQueryParameter(KEY_SID);
            uri.getQueryParameter(KEY_SHARE_ID);
            functionBtn = uri.getQueryParameter(KEY_FUNCTION_BTN);
            fightUid = uri.getQueryParameter(KEY_FIGHT_UID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The share button's initial visibility depends only on sid. handleSetTopRightBtnText can
        // later show it regardless.
        if (!TextUtils.isEmpty(sid)) {
            shareBtn.setVisibility(View.VISIBLE);
        } else {
            shareBtn.setVisibility(View.GONE);
        }
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the page has set a custom label, the tap is sent back to the page with the
                // current label text.
                if (customShareBtnSet) {
                    SetTopRightBtnTextModule.callWebTopRightBtn
                            (webView, shareBtn.getText().toString());
                } else {
                    requestShare();
                }
            }
        });
        closeBtn.setOnClickListener(this);
        setupFunctionBtn(functionBtn);

        // From API 20, the system window insets become padding on the root. Full-screen pages get
        // zero top padding so the content sits under the status bar. The insets are then consumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            rootLl.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (BrowserActivity.this.webFullScreen == 1) {
                        v.setPadding(insets.getSystemWindowInsetLeft(), 0,
                                insets.getSystemWindowInsetRight(), insets
                                        .getSystemWindowInsetBottom());
                    } else {
                        v.setPadding(insets.getSystemWindowInsetLeft(), insets
                                .getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                                insets.getSystemWindowInsetBottom());
                    }
                    return insets.consumeSystemWindowInsets();
                }
            });
        } else {
            // Before API 20, non-full-screen pages pad the top by the status bar height.
            // Full-screen pages get no padding.
            if (this.webFullScreen <= 0 && rootLl != null) {
                rootLl.setPadding(0, ThemeUtil.getStatusBarHeightFromContext(this), 0, 0);
            }
        }
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();

        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    protected void onPageProgress(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void handleCloseWeb(WebHandleCloseWebModule.NotifyCloseEvent event) {
        if (TextUtils.equals(this.toString(), event.contextInfo)) {
            closeWebRequested = true;
        }
    }

    @Subscribe
    public void handleFireEventToJS(FireEventToJSEvent event) {
        WBLogger.w("FireEventToJSEvent");
        if ((event.checkObj && TextUtils.equals(this.toString(), event.objId))
                || !event.checkObj) {

            if (this.webView == null) return;
            JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, Object> entry : event.events.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                this.webView.callHandler("WebInteractiveWithNative", jsonObject.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void handleSetTopRightBtnText(SetTopRightBtnTextEvent event) {
        if (!TextUtils.isEmpty(event.text) && resumed) {
            shareBtn.setVisibility(View.VISIBLE);
            try {
                shareBtn.setTextColor(Color.parseColor(event.color));
            } catch (Exception e) {
                e.printStackTrace();
                WBLogger.tag("BrowserActivity").e("Unknown color: " + e);
            }
            shareBtn.setText(event.text);
            if (event.status == 1) {
                shareBtn.setEnabled(true);
            } else {
                shareBtn.setEnabled(false);
            }
            customShareBtnSet = true;
        }
    }

    @Subscribe
    public void handleSetWebStatusColor(SetWebStatusColorEvent event) {
        if (resumed) {
            if (1 == event.webStatusColorLight) {
                ThemeUtil.setLightStatusBar(BrowserActivity.this, false);
            } else {
                ThemeUtil.setLightStatusBar(BrowserActivity.this, true);
            }
        }
    }

    @Subscribe
    public void handleSetWebTitle(SetWebTitleEvent event) {
        if (webView != null) {
            String url = webView.getUrl();
            if (!titleCache.containsKey(url)) {
                titleCache.put(url, new H5TitleBean());
            }
            H5TitleBean titleBean = titleCache.get(url);
            if (titleBean != null) {
                titleBean.update(event.title, title, webView.getTitle(), true);
                if (resumed) {
                    setTitle(titleBean.getTitle());
                }
            }
        }
    }


    @Override
    public void initContentView() {
        setNavigationIconCus(R.drawable.new_back);
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(true);
            }
        });

        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 9057 && data != null) {
                this.currentShareModel = (ShareModel) data.getSerializableExtra("share_model");
                String newSid = data.getStringExtra("sid");
                ShareBuilder.recordShare(currentShareModel, TextUtils.isEmpty(newSid) ? sid :
                        newSid);
                if (data.getBooleanExtra("is_success", false)) {
                    showToast(WBContext.getAppContext().getString(R.string
                            .biz_common_share_success));
                } else {
                    showToast(WBContext.getAppContext().getString(R.string
                            .biz_common_share_fail));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when handleBack returns false, which happens after it
        // has already called finish.
        if (!handleBack(true)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.award_layout) {
            ImageLoaderUtils.loadBitmapIntoCustomTarget(this, awardShare.getShareImg(), new
                    CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap>
                                transition) {
                            shareImage(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } else if (id == R.id.close_btn) {
            WBLogger.d("R.id.close_btn click");
            // Passes false so the close button skips web history and goes straight to close or
            // finish handling.
            handleBack(false);
        }
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        configTheme();
        mRxbusAutoRegist = false;
        RxBus.get().register(this);
        if (TextUtils.isEmpty(title)) {
            String tmpTitle = getIntent().getStringExtra(KEY_TITLE);
            if (!TextUtils.isEmpty(tmpTitle)) {
                title = tmpTitle;
            }
        }
        setToolbarVisible(webFullScreen != 1);
        titleCache = new HashMap<>(4);
        setTitle(getString(R.string.str_loading));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Tells WebViewArgumentsManager that this page has closed.
        WebViewArgumentsManager.getInstance().notifyH5Closed();
        RxBus.get().unregister(this);
        titleCache = null;
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread. Only successful events
     * reach the page, as JSON with code 0 and the uid. The four such handlers differ only in
     * state: 1 here, 2 for SelfRemoveFriendEvent, 3 for RobSlaveEvent and 4 for RemoveSlaveEvent.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {

        if (!Validator.isNotNull(event)) {
            return;
        }
        WBLogger.d("onEventMainThread" + event.uid);
        JsStatus jsStatus = new JsStatus();
        if (event.success) {

            jsStatus.code = 0;
            JsStatus.AddFriendStatu friendStatu = new JsStatus.AddFriendStatu();
            friendStatu.uid = event.uid;
            friendStatu.state = 1;
            jsStatus.data = friendStatu;

            // openPlatformHandler and gson come from the base class. Gson serialises the status
            // into the JSON given to the page callback.
            openPlatformHandler.callAddFriendCallBack(gson.toJson(jsStatus));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        WBPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LangUtils.applyLocaleIfNeeded(this);
        }
    }

    @Override
    public void onLoadError(WebView webView, int errorCode, String errString, String url) {
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            emptyView.show();
            webViewLayout.setVisibility(View.GONE);
        }
    }

    //删除好友监听
    public void onEventMainThread(SelfRemoveFriendEvent event) {

        if (!Validator.isNotNull(event)) {
            return;
        }
        WBLogger.d("SelfRemoveFriendEvent" + event.uid);
        JsStatus jsStatus = new JsStatus();
        if (event.success) {
            jsStatus.code = 0;
            JsStatus.AddFriendStatu friendStatu = new JsStatus.AddFriendStatu();
            friendStatu.uid = event.uid;
            friendStatu.state = 2;
            jsStatus.data = friendStatu;

            openPlatformHandler.callAddFriendCallBack(gson.toJson(jsStatus));
        }

    }

    //抢走奴隶
    public void onEventMainThread(RobSlaveEvent event) {

        if (!Validator.isNotNull(event)) {
            return;
        }
        JsStatus jsStatus = new JsStatus();
        if (event.success) {
            jsStatus.code = 0;
            JsStatus.AddFriendStatu friendStatu = new JsStatus.AddFriendStatu();
            friendStatu.uid = event.uid;
            friendStatu.state = 3;
            jsStatus.data = friendStatu;

            openPlatformHandler.callAddFriendCallBack(gson.toJson(jsStatus));
        }
    }

    //移除奴隶
    public void onEventMainThread(RemoveSlaveEvent event) {

        if (!Validator.isNotNull(event)) {
            return;
        }
        JsStatus jsStatus = new JsStatus();
        if (event.success) {
            jsStatus.code = 0;
            JsStatus.AddFriendStatu friendStatu = new JsStatus.AddFriendStatu();
            friendStatu.uid = event.uid;
            friendStatu.state = 4;
            jsStatus.data = friendStatu;

            openPlatformHandler.callAddFriendCallBack(gson.toJson(jsStatus));
        }
    }

    /**
     * Callback for the server-driven share sheet. Success and failure are both recorded and both
     * reported to the page: code 0 on success, code 1 on failure, together with the chosen
     * shareToType.
     */
    private class MShareCallback implements ShareCallback {

        @Override
        public void onShareSuccess(ShareModel shareModel, DialogFragment
                shareFragment) {
            showToast(WBContext.getAppContext().getString(R.string.biz_common_share_success));
            sendShareResultToJs(0, shareModel.shareToType);
            ShareBuilder.recordShare(shareModel, sid);
        }

        @Override
        public boolean onShareFailed(int reason, String msg, ShareModel
                shareModel, DialogFragment shareFragment) {
            showToast(msg);
            sendShareResultToJs(1, shareModel.shareToType);
            ShareBuilder.recordShare(shareModel, sid);
            return true;
        }

        @Override
        public boolean checkShareData(ShareModel shareModel, DialogFragment
                shareFragment) {
            boolean ret = handleSharePlatform(shareModel);
            shareFragment.dismiss();
            return ret;
        }
    }

    /**
     * Stores the model, then sends WANBA_CIRCLE to dispatchShare and WANBA_FRIEND to the friend
     * picker, returning false for both. Every other platform returns true without any local
     * action.
     */
    private boolean handleSharePlatform(ShareModel shareModel) {
        currentShareModel = shareModel;
        ShareModel.Platform p = shareModel.getPlatform();
        switch (p) {
            case WANBA_CIRCLE:
                dispatchShare(shareModel);
                break;
            case WANBA_FRIEND:
                inviteGameFriend(shareModel);
                break;
            default:
                return true;
        }
        return false;
    }

    /* H5游戏邀请*/
    private void inviteGameFriend(ShareModel shareModel) {
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 2;
        config.source = 1;
        Bundle arg = new Bundle();
        arg.putSerializable("config", config);
        arg.putSerializable("share_model", shareModel);
        arg.putBoolean("is_send_msg", true);
        ARouter.getInstance().build("/selectfriend/gameinvite")
                .with(arg).navigation(this, 9057);
    }

    /**
     * 发布分享的内容到星球
     *
     * @param url      缩略图
     * @param urlLarge 大图
     * @param content  图片文字
     */
    private void publishShareToCircle(final ShareModel shareModel, String url,
                                      String urlLarge, String content) {
        // Posts an image feed with the thumbnail, the large image and the text. The share is
        // recorded on success, failure and exception alike.
        mCompositeSubscription.add(PsmApiServiceProvider.getApiService().publishImageFeed
                (url, urlLarge, content, null, "1", AppRuntimeManager
                        .getInstance().getDeviceId(), 0, 0, "4").compose(RxUtil
                .ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        showToast(WBContext.getAppContext().getString(R.string
                                .str_post_forward_success));
                        ShareBuilder.recordShare(shareModel, sid);
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement
                            jsonElement) {
                        showToast(s);
                        ShareBuilder.recordShare(shareModel, sid);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }
                        ShareBuilder.recordShare(shareModel, sid);
                    }
                }));
    }

    private void postShareText(final ShareModel shareModel, String content) {
        // Text-only counterpart of publishShareToCircle. It records the share on every outcome in
        // the same way.
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().publishTopicStatus
                (content, null, AppRuntimeManager.getInstance().getDeviceId(), "4")
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        showToast(WBContext.getAppContext().getString(R.string.str_post_forward_success));
                        ShareBuilder.recordShare(shareModel, sid);
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                        showToast(s);
                        ShareBuilder.recordShare(shareModel, sid);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }
                        ShareBuilder.recordShare(shareModel, sid);
                    }
                }));
    }

    //图文混合分享到星球。需要打开发布器
    private void openFeedPublish(ShareModel.ShareContent shareContent) {
        // Opens the feed publisher prefilled with the link, title, description and thumbnail. It
        // also passes currentShareModel, which handleSharePlatform set just before this call.
        Bundle bundle = new Bundle();
        bundle.putInt("key_post_type", 5);
        bundle.putString("key_image_url", shareContent.thumbImage);
        bundle.putString("key_url", shareContent.url);
        bundle.putString("key_url_title", shareContent.title);
        bundle.putString("key_url_desc", shareContent.urlText);
        bundle.putSerializable("share_model", currentShareModel);
        ARouter.getInstance().build("/feed/publish")
                .with(bundle)
                .navigation(BrowserActivity.this, 9057);
    }

    //分享结果告诉H5
    private void sendShareResultToJs(int code, int module) {
        // Example: code 0 and module 1 post a map with identifier "ShareNativeCallback" and
        // parameter {"code":0,"type":1}. handleFireEventToJS turns that map into one JSON object
        // for the page.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("type", module);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> events = new HashMap<>();
        events.put("identifier", "ShareNativeCallback");
        events.put("parameter", json.toString());
        RxBus.get().post(new FireEventToJSEvent(null, events, false));
    }

    //H5传给Native分享的内容。Native处理对应平台的分享。
    private void dispatchShare(ShareModel shareModel) {
        // Uses imageUrl as the thumbnail when thumbImage is empty. Content type 4 opens the
        // publisher, 1 posts an image and 6 posts text. Any other type does nothing.
        String thumbImage = TextUtils.isEmpty(shareModel.getContent().thumbImage) ?
                shareModel.getContent().imageUrl : shareModel.getContent().thumbImage;
        switch (shareModel.contentType) {
            //分享图文
            case 4:
                openFeedPublish(shareModel.getContent());
                break;
            //分享大图
            case 1:
                publishShareToCircle(shareModel, thumbImage, shareModel.getContent().imageUrl,
                        shareModel.getContent().imageText);
                break;
            case 6:
                postShareText(shareModel, shareModel.getContent().text);
                break;
        }
    }

    private void shareImage(Bitmap bitmap) {
        // Builds two image models that share one content object and differ only in shareToType (1
        // and 5). checkShareData here always dismisses the sheet and returns true.
        ArrayList<ShareModel> list = new ArrayList<>(2);
        ShareModel.ShareContent content = ShareModel.getImageContent(bitmap);
        content.imageText = WBContext.getAppContext().getString(R.string.str_share);
        content.title = awardShare.getShareTitle();
        ShareModel model = new ShareModel();
        model.contentType = 1;
        model.shareToType = 1;
        model.setContent(content);
        list.add(model);

        model = new ShareModel();
        model.contentType = 1;

        model.shareToType = 5;
        model.setContent(content);
        list.add(model);
        ShareCallback callback = new ShareCallback() {

            @Override
            public void onShareSuccess(ShareModel model,
                          DialogFragment shareFragment) {
                ShareBuilder.recordShare(model, sid);
                // A success toast is shown only for targets that needShowSuccessMsg accepts. The
                // share is recorded either way.
                if (ShareModel.needShowSuccessMsg(model.shareToType))
                    ToastManager.show(WBContext.getAppContext().getString(R.string
                            .biz_common_share_success));

            }

            @Override
            public boolean onShareFailed(int reason, String msg, ShareModel
                    shareModel, DialogFragment shareFragment) {
                ToastManager.show(msg);
                ShareBuilder.recordShare(shareModel, sid);
                return true;
            }

            @Override
            public boolean checkShareData(ShareModel shareModel, DialogFragment
                    shareFragment) {
                shareFragment.dismiss();
                return true;
            }
        };
        new ShareBuilder(list).setCallback(callback).createFragment().show
                (getSupportFragmentManager(), "browser activity share image");
    }

    private void setupFunctionBtn(String functionBtn) {
        // The button is shown only when the functionBtn parameter is present. Clicks are throttled
        // to the first in each 500 ms window. A click opens the delete dialog only when the value
        // is "1" and fightUid is non-empty, and that dialog's buttons arrive at OnDialogViewClick.
        if (TextUtils.isEmpty(functionBtn)) {
            this.functionBtn.setVisibility(View.GONE);
        } else {
            this.functionBtn.setVisibility(View.VISIBLE);
            RxView.clicks(this.functionBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe
                    (new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (TextUtils.equals(functionBtn, VALUE_YES)) {
                                if (!TextUtils.isEmpty(fightUid)) {
                                    BaseOneDialogFragment.newBuilder(BrowserActivity.this,
                                            getSupportFragmentManager())
                                            .setTitle(WBContext.getAppContext().getString
                                                    (R.string.str_delete_once))
                                            .setTip(WBContext.getAppContext().getString
                                                    (R.string.str_delete_yuewan_record))
                                            .show();
                                }
                            }
                        }
                    });
        }
    }
}
