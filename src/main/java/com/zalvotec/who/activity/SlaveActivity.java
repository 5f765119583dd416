/*
 * Shows the SlaveFragment for one owner user, reached through the "/slave/enter" route, and
 * manages the BridgeWebViews built for game pages. onCreate resolves the owner uid: first the
 * injected "uid" value, then an "ownerUid" extra if present, then the signed-in user. It then sets
 * up the toolbar and fragment and, on the owner's first visit, shows a help dialog. createWebView
 * loads each page with the owner appended as toUid, sometimes after exchanging a ticket for
 * cookies, and tracks the view in webViews. Lifecycle callbacks stop and resume the egret tick in
 * every tracked view and destroy them on exit. When PetWebViewManager reports a release, the views
 * are destroyed and the fragment stays paused until the next onResume reloads it.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.common.util.PetWebViewManager;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.handler.OpenPlatformHandler;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.util.UrlUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.SlaveFragment;
import com.zalvotec.who.fragment.dialog.HelpSlaveDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/slave/enter")
public class SlaveActivity extends BaseActivity implements PetWebViewManager.PetWebViewListener {
    /**
     * onActivityResult treats this code as a return from a page that changed data and refreshes
     * the fragment with type 6.
     */
    public static final int requestCodeSlave = 1;

    /**
     * If the resolved owner equals this uid, showWangcaiTipsIfNeeded opens a dialog, and either of
     * its buttons closes the activity.
     */
    public static final String wangcaiUid = "10000002";
    /**
     * When this extra is present, its value replaces the one injected from "uid", even if it is
     * empty, and the user-id fallback still applies after it.
     */
    public static final String OWNER_UID_EXTRA = "ownerUid";

    @Autowired(name = "uid")
    String ownerUid;
    SlaveFragment slaveFragment;

    /**
     * Holds the views from createWebView in creation order; null before the first one and again
     * after destroyWebViews.
     */
    List<BridgeWebView> webViews;

    // H5平台内跳转跳回平台处理器
    private OpenPlatformHandler openPlatformHandler;

    /**
     * Set by onReleaseWebView and cleared in onResume, but only once slaveFragment exists, so a
     * resume with no fragment leaves it set for the next resume.
     */
    private boolean pendingRefresh;

    @Override
    public void onBackPressed() {
        // Skips the superclass handling and always finishes; the wangcai dialog buttons also close
        // the activity through here.
        finish();
    }

    /**
     * Sends the same egret resume or stop call to each tracked view; does nothing when the list is
     * null or empty.
     */
    private void setWebViewsActive(boolean active) {
        if (webViews != null && webViews.size() > 0) {
            Iterator<BridgeWebView> iterator = webViews.iterator();
            while (iterator.hasNext()) {
                WebView webView = iterator.next();
                String eval = active ? "javascript:egret.resumeTickUpdate();" : "javascript:egret.stopTickUpdate();";
                // API 19 and up evaluate the script and ignore its result; older versions run it
                // by loading it as a javascript: URL.
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(eval, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    webView.loadUrl(eval);
                }
            }
        }
    }

    /**
     * Each view is detached from its parent before destroy, then the list is nulled so the next
     * createWebView starts a fresh one; an empty non-null list is left in place.
     */
    private synchronized void destroyWebViews() {
        if (webViews != null && webViews.size() > 0) {
            Iterator<BridgeWebView> iterator = webViews.iterator();
            while (iterator.hasNext()) {
                WebView webView = iterator.next();
                if (null != webView) {
                    webView.removeAllViews();
                    if ((ViewGroup) webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.setTag(null);
                    webView.clearHistory();
                    webView.destroy();
                }
            }
            // Cleared and dropped only after every view is destroyed, so setWebViewsActive finds
            // nothing to call afterwards.
            webViews.clear();
            webViews = null;
        }
    }

    /**
     * Must run after ARouter injection, because the injected "uid" value is the first choice and
     * is overwritten here only when the "ownerUid" extra exists.
     */
    private void initOwnerUid() {
        if (getIntent().hasExtra(OWNER_UID_EXTRA)) {
            ownerUid = getIntent().getStringExtra(OWNER_UID_EXTRA);
        }
        if (TextUtils.isEmpty(ownerUid)) {
            ownerUid = UserInfoSPManager.getInstance().getUserId();
        }
        // Runs on the final resolved uid, so the wangcai check also covers the signed-in-user
        // fallback.
        showWangcaiTipsIfNeeded(ownerUid);
    }

    private void showWangcaiTipsIfNeeded(String ownerUid) {
        if (wangcaiUid.equals(ownerUid)) {
            SimpleAlertDialog dialog = new SimpleAlertDialog(this, getResources().getString(R.string.str_tips),
                    getResources().getString(R.string.str_wangcai_tips), true);
            // Not cancelable, so back or an outside tap cannot dismiss it; the user must press a
            // button, and both close the activity.
            dialog.setCancelable(false);
            dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setCancelButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    onBackPressed();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void configTheme() {
        //设置状态栏图标为亮色或暗色
        ThemeUtil.setDefaultLightStatusBar(this);

        //全屏
        ThemeUtil.disableFitsSystemWindows(this);

        // 添加占位状态栏高度
        ThemeUtil.addTransparentStatusBarView(this);
    }

    /**
     * onCreate calls this after initializeToolbar; the right action opens the slave hint URL
     * stored in user preferences.
     */
    public void initToolbarActions() {
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        setRightActionVisible(View.VISIBLE);
        setRightAction(getResources().getString(R.string.str_slave_help));
        setRightActionColor(R.color.color_17b9c9);
        setRightActionClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AppRuntimeUtils.openUrl(SlaveActivity.this, UserInfoSPManager.getInstance().getSlaveHintUrl(), "", 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after state has been saved, where a
     * plain commit would throw.
     */
    public void showHelpDialog() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(new HelpSlaveDialogFragment(), "helpSlaveDialogFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds the load URL by appending "?toUid=" and the owner directly; for example, page P with
     * owner 42 loads P?toUid=42. The view is tracked and returned before any ticket exchange ends,
     * so loading can finish later.
     */
    public BridgeWebView createWebView(final String webUrltwo) {
        // Built on the application context, so the view does not reference this activity; the
        // caller must attach it to a layout.
        final BridgeWebView webView = new BridgeWebView(getApplicationContext());
        final String url = webUrltwo + "?toUid=" + ownerUid;
        // An empty host skips every cookie step below and loads the URL directly.
        final String host = UrlUtils.extractHost(url, false);

        webView.getSettings().setJavaScriptEnabled(true);// 支持js
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);// 开启本地缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        webView.setDefaultHandler(new DefaultHandler());
        final OpenPlatformHandler platformHandler = new OpenPlatformHandler(webView, this, host);
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Created once per listener and so once per view; it lets the "event" key through at
            // most once a second, so a held or repeated touch shows one toast per second.
            RateLimiter<String> rateLimiter = new RateLimiter<>(1, TimeUnit.SECONDS);
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WBLogger.d("webView setOnTouchListener");
                // Each touch resets the handler's source to 0 before the game check, whether or
                // not the touch is consumed.
                platformHandler.setFrom(0);
                // 游戏进行中时拦截触摸，并限频提示
                if (GameUtils.hasGameSession()) {
                    if (rateLimiter.tryAcquire("event")) {
                        ToastManager.show(getString(R.string.str_enter_game_playing_tips));
                    }
                    // Returning true consumes the touch, so the page gets no input during a game
                    // session; false lets it through.
                    return true;
                }

                return false;
            }
        });

        // 注册H5平台内跳转跳回Android平台逻辑
        openPlatformHandler = platformHandler;
        // The field is overwritten by each new view, so it always holds the handler of the most
        // recently created view.
        openPlatformHandler.registerUniversalJumpHandler();

        // 如果无法获取到Host, 则不设置Cookie, 并直接加载URL
        if (TextUtils.isEmpty(host)) {
            webView.loadUrl(url);
        } else {
            // Base cookies are set first; with tickets enabled, ticket cookies are added only on a
            // successful exchange, and a failure or exception still loads the page without them.
            CookieConstant.setCookiesWithoutTicket(this, url);
            if (AppInfoSPManager.getInstance().isTicketEnabled()) {
                // The exchange runs on an IO thread and its callbacks on the main thread, which
                // lets them call loadUrl.
                mCompositeSubscription.add(AppApiServiceProvider.getApiService().exchangeTicket(UserInfoSPManager.getInstance().getTicket(), 0, 1, host)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {
                            @Override
                            protected void onSuccess(UserInfo data, String message) {
                                CookieConstant.setTicketCookies(url, data.ticket, data.csrfToken);
                                webView.loadUrl(url);
                            }

                            @Override
                            protected void onFail(int code, String message, UserInfo data) {
                                webView.loadUrl(url);
                            }

                            @Override
                            protected void onException(Throwable e) {
                                webView.loadUrl(url);
                            }
                        }));
            } else {
                webView.loadUrl(url);
            }
        }
        // Created lazily, and again after destroyWebViews has nulled it.
        if (webViews == null) {
            webViews = new ArrayList<>();
        }
        webViews.add(webView);

        return webView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeSlave) {
            //回来后需要重新请求数据
            slaveFragment.refreshWithType(6);
        }
        // For request code 9057 with result data, the ShareModel and sid extras are recorded, and
        // a missing sid becomes an empty string.
        if (requestCode == 9057 && null != data) {
            ShareModel shareModel = (ShareModel) data.getSerializableExtra("share_model");
            String sid = data.getStringExtra("sid");
            ShareBuilder.recordShare(shareModel, TextUtils.isEmpty(sid) ? "" : sid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slave);
        // Injection must come before initOwnerUid so the "uid" value is already set when the
        // fallback chain runs.
        ARouter.getInstance().inject(this);
        initOwnerUid();
        initializeToolbar();
        initToolbarActions();
        // Reuses a fragment the FragmentManager restored after recreation; a new one is added only
        // otherwise, so there are never two.
        slaveFragment = (SlaveFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (slaveFragment == null) {
            slaveFragment = SlaveFragment.newInstance(ownerUid);
            ActivityUtils.addFragment(getSupportFragmentManager(), slaveFragment, R.id.contentFrame);
        }

        configTheme();
        if (UserInfoSPManager.getInstance().isFirstEnterSlave()) {
            // The help dialog shows, and the first-enter flag is cleared, only on the signed-in
            // user's own page; visiting another user first leaves the flag set.
            if (TextUtils.equals(ownerUid, UserInfoSPManager.getInstance().getUserId())) {
                showHelpDialog();
                UserInfoSPManager.getInstance().clearFirstEnterSlave();
            }
        }
        // Registered here and removed in onDestroy, so onReleaseWebView reaches this activity only
        // while it exists.
        PetWebViewManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the views are destroyed, so a release cannot arrive
        // during teardown.
        PetWebViewManager.getInstance().removeListener(this);
        destroyWebViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the egret tick in each view and pauses the shared manager while the activity is
        // not visible.
        setWebViewsActive(false);
        PetWebViewManager.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWebViewsActive(true);
        // Reloads only after a release; clearing the flag inside the null check keeps the refresh
        // pending until a fragment exists.
        if (pendingRefresh) {
            if (slaveFragment != null) {
                pendingRefresh = false;
                slaveFragment.setPaused(false);
                slaveFragment.reloadJumpUrls();
            }
        }
    }

    @Override
    public void onReleaseWebView() {
        // The flag is set before the views are destroyed, so the next onResume unpauses the
        // fragment and reloads its jump URLs.
        pendingRefresh = true;
        if (slaveFragment != null) {
            slaveFragment.setPaused(true);
        }
        destroyWebViews();
    }
}
