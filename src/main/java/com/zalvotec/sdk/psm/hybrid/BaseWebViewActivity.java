/*
 * Hosts an H5 page in a jsbridge BridgeWebView and links it to native features through an
 * OpenPlatformHandler. onCreate runs in a fixed order: the subclass's initArgs supplies url, then
 * the content view and lifecycle observer are set up, then initWebView, which may swap a ticket
 * for the page's host before loading. Lifecycle events (background, pause, resume, release) are
 * pushed to the page as small JSON strings with a state code. Navigations, activity results,
 * EventBus events and photo uploads are turned into handler callbacks. Teardown in onDestroy
 * releases the handler and destroys the WebView.
 */
package com.zalvotec.sdk.psm.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.DateCheckUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SoundMeterImpl;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.VirtualKeyUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.bean.H5FriendAndGroupBean;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformUploadPhotoModel;
import com.zalvotec.sdk.psm.hybrid.dialog.WebViewBackDialogFragment;
import com.zalvotec.sdk.psm.hybrid.handler.OpenPlatformHandler;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.util.UrlUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebViewActivity extends BaseActivity implements BridgeWebView.BridgeWebViewListener,IDialogViewClickListener {

    /**
     * Supplied by the subclass in initArgs. initWebView later replaces it with the copy returned
     * by WebViewArgumentsManager.appendParams.
     */
    protected String url;

    protected abstract void initArgs();

    /**
     * Stays null until a ticket exchange succeeds; syncCookies passes it on to later same-host
     * navigations.
     */
    private String ticket;

    /**
     * Set when the current URL carries leaveAlert=1. It decides whether back on the first page
     * shows the leave dialog, whether virtual keys are hidden, and whether release sends state 3.
     */
    public boolean leaveAlertEnabled;

    private boolean suppressUrlHandling;

    /**
     * Time recorded by hasLeaveAlert when it finds the flag; the leave dialog receives it as its
     * start time.
     */
    public long leaveAlertTime;

    /**
     * Stays false until the first onPause, so the first onResume after creation sends no resume
     * notifications.
     */
    public boolean paused;

    protected void onPageTitleChanged() {
    }

    protected abstract void onPageProgress(WebView view, int newProgress);

    public WebClientListener clientListener;

    protected BridgeWebView webView;

    private String appId;

    public OpenPlatformHandler openPlatformHandler;

    /**
     * Going to the background is reported to the page as state 1; pause, resume and release use 2,
     * 0 and 3.
     */
    AppLifecycleHandler.IObserver appLifecycleObserver = new AppLifecycleHandler.IObserver.Adapter() {

        @Override
        public void onAppBackground() {
            openPlatformHandler.notifyAppStateChanged("{\"code\":\"0\", \"state\":\"1\"}");
        }
    };

    private void registerLifecycleObserver() {
        if (AppLifecycleHandler.getInstance() != null) {
            AppLifecycleHandler.getInstance().addObserver(appLifecycleObserver);
        }
    }

    /**
     * Runs only on API 19 or later, and only when the page asked for a leave alert.
     */
    private void hideVirtualKeys() {
        if (Build.VERSION.SDK_INT >= 19) {
            if (leaveAlertEnabled) {
                if (VirtualKeyUtil.hasVirtualKeys(this)) {
                    VirtualKeyUtil.hideVirtualKeys(this);
                }
            }
        }
    }

    private void initPage() {
        initContentView();
    }

    private void unregisterLifecycleObserver() {
        if (AppLifecycleHandler.getInstance() != null) {
            AppLifecycleHandler.getInstance().removeObserver(appLifecycleObserver);
        }
    }

    /**
     * appId and leaveAlertEnabled come from the raw url, before appendParams rewrites it.
     * openPlatformHandler must exist before the client is installed, because the client calls it
     * during navigation.
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        CookieConstant.configureWebSettings(webSettings);

        webView.setListener(this);
        webView.setDownloadListener(new WanBaWebViewDownLoadListener());
        appId = UrlUtils.getHost(url);
        leaveAlertEnabled = hasLeaveAlert(url);
        webView.setDefaultHandler(new DefaultHandler());
        openPlatformHandler = new OpenPlatformHandler(webView, this, appId);
        webView.setWebViewClient(new OpenPlatFormWebViewClient(webView));
        url = WebViewArgumentsManager.appendParams(url);
        // With no host there is nothing to exchange, so the page loads at once without cookies.
        if (TextUtils.isEmpty(appId)) {
            webView.loadUrl(url);
        } else {
            // Base cookies are written first, so the page still has them if no ticket is obtained.
            CookieConstant.setCookiesWithoutTicket(this, url);
            if (AppInfoSPManager.getInstance().hasUserId()) {
                // Swaps the stored user ticket for one tied to appId. Success, failure and
                // exception all end in loadUrl, so the page loads in every case; only success adds
                // ticket cookies first.
                mCompositeSubscription.add(PsmApiServiceProvider.getApiService().exchangeTicket(UserInfoSPManager.getInstance().getTicket(), 0, 1, appId)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<UserInfo>() {

                            @Override
                            protected void onException(Throwable e) {
                                webView.loadUrl(url);
                            }

                            @Override
                            protected void onFail(int errorNo, String errorMessage, UserInfo data) {
                                webView.loadUrl(url);
                            }

                            @Override
                            protected void onSuccess(UserInfo userInfo, String msg) {
                                // 设置cookie
                                ticket = userInfo.ticket;
                                // Both values come from the exchange response. The ticket is also
                                // kept in the field so later same-host navigations can set it
                                // again.
                                CookieConstant.setTicketCookies(url, userInfo.ticket, userInfo.csrfToken);

                                //cookie设置完成再加载URL
                                webView.loadUrl(url);
                            }
                        }));
            } else {
                webView.loadUrl(url);
            }
        }
        // Runs right after the load is started or queued, not after the exchange finishes.
        hideVirtualKeys();
    }

    @Override
    public void OnDialogViewClick(View view, Bundle dialogArguments) {
        // Only the dialog's confirm button closes the activity; any other clicked view is ignored.
        if(view.getId() == R.id.sure_excahnge){
            finish();
        }
    }

    /**
     * Adds page events, navigation bookkeeping and scheme handoff on top of the bridge client.
     */
    class OpenPlatFormWebViewClient extends BridgeWebViewClient {

        OpenPlatFormWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The listener is optional and is cleared in onDestroy, so it is checked before every
            // call.
            if (clientListener != null) {
                clientListener.onPageLoaded(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (clientListener != null) {
                clientListener.onLoadError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view.getHitTestResult() != null) {
                if (!suppressUrlHandling && !TextUtils.isEmpty(url) && !url.startsWith("yy://return/") && !url.startsWith("yy://")) {
                    leaveAlertEnabled = hasLeaveAlert(url);
                    // Only same-host pages get cookies again with the stored ticket, and the
                    // handler's hostname is updated to match.
                    if (TextUtils.equals(UrlUtils.getHost(url), appId)) {
                        syncCookies(url);
                        openPlatformHandler.setHostname(UrlUtils.getHost(url));
                    }
                }
            }

            // Any other non-empty scheme, such as tel: or market:, goes to the system as
            // ACTION_VIEW. It returns true even when no app can handle it, so the WebView never
            // tries to load it.
            if (!TextUtils.isEmpty(url)
                    && !url.startsWith("http:")
                    && !url.startsWith("https:")
                    && !url.startsWith("yy://return/") && !url.startsWith("yy://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Protected so a subclass can change how cookies are set on same-host navigation.
     */
    protected void syncCookies(String url) {
        CookieConstant.setAllCookies(this, url, ticket);
    }

    /**
     * Downloads are not handled in-app; the URL is sent to an external viewer, and a missing
     * handler is logged and ignored.
     */
    class WanBaWebViewDownLoadListener implements DownloadListener {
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
    }

    public interface WebClientListener {

        void onPageLoaded(WebView view, String url);

        void onLoadError(WebView view, int errorCode, String description, String failingUrl);
    }

    /**
     * 查询是否有leaveAlert=1参数，如果有，记录当前时间并返回true
     */
    public boolean hasLeaveAlert(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String queryParam = null;
            try {
                queryParam = uri.getQueryParameter("leaveAlert");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(queryParam) && TextUtils.equals(queryParam, "1")) {
                DateCheckUtils.refresh();
                leaveAlertTime = DateCheckUtils.getCurrentTime();
                return true;
            }
        }
        return false;
    }

    public void setWebClientListener(WebClientListener listener) {
        this.clientListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler sees every result first. The codes below then drive the bridge callbacks by
        // result, and the WebView gets it last.
        openPlatformHandler.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // With data, the share callback receives the returned share_result; with no data, it
            // receives a default success code 0.
            if (requestCode == 16) {
                if (data != null) {
                    openPlatformHandler.callShareCallBack(data.getStringExtra("share_result"));
                } else {
                    openPlatformHandler.callShareCallBack("{\"code\":\"0\"}");
                }
            }
            if (requestCode == 19) {
                openPlatformHandler.callPurchaseCallBack("{\"code\":\"0\"}");
            }
            if (requestCode == 20) {
                openPlatformHandler.callBuyBubbleCallBack(null);
            }
            // The friend/group selection is serialized with gson and sent to the page unchanged.
            if (requestCode == 11001 && data != null) {
                H5FriendAndGroupBean result = (H5FriendAndGroupBean) data.getSerializableExtra("friend_and_group_result");
                openPlatformHandler.callFriendSelectCallback(gson.toJson(result));
            }
        }
        // A cancel is reported as code 1 for share and purchase only; other request codes report
        // nothing on cancel.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 16) {
                openPlatformHandler.callShareCallBack("{\"code\":\"1\"}");
            }
            if (requestCode == 19) {
                openPlatformHandler.callPurchaseCallBack("{\"code\":\"1\"}");
            }
        }
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArgs must set url. Without it the activity finishes before any view, observer or
        // WebView exists.
        initArgs();
        if (TextUtils.isEmpty(url)) {
            WBLogger.e("url == null && jmpUrl == null");
            finish();
            return;
        }
        // 初始化TitleBar
        initializeToolbar();

        initPage();

        registerLifecycleObserver();

        // Must run after initPage, because initContentView is expected to create webView.
        initWebView();
    }

    protected abstract void initContentView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 显式地释放WebView
        releaseWebView();

        unregisterLifecycleObserver();
        EventBus.getDefault().unregister(this);

        if (clientListener != null) {
            clientListener = null;
        }
        // Stops the shared sound meter, which may have been started for this page.
        SoundMeterImpl.getInstance().stop();

    }

    /**
     * Sends state 3 only when a leave alert was active, then releases the handler. The WebView is
     * detached from its parent before destroy, and the field is cleared so later calls skip this
     * block.
     */
    public void releaseWebView() {
        LangUtils.applyLocaleIfNeeded(this);
        if (leaveAlertEnabled) {
            openPlatformHandler.notifyAppStateChanged("{\"code\":\"0\", \"state\":\"3\"}");
        }
        if (openPlatformHandler != null) {
            openPlatformHandler.release();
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Replies only if the page registered a friend-list callback. It sends
     * {"code":0,"data":{"uid":...}} built from the event's userId.
     */
    public void onEventMainThread(final SelectUserEvent event) {
        if (openPlatformHandler.friendListCallback != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject dataObject = new JSONObject();
                dataObject.put("uid", event.userId);
                jsonObject.put("code", 0);
                jsonObject.put("data", dataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            openPlatformHandler.friendListCallback.onCallBack(jsonObject.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through WebView history first. On the first page with a leave alert, the
        // dialog handles it; otherwise default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            } else if (leaveAlertEnabled) {
                WebViewBackDialogFragment.newBuilder(BaseWebViewActivity.this, getSupportFragmentManager()).setBeforeTime(leaveAlertTime).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause flag is set after the page is told state 2, so the next onResume sends state 0
        // and the resume callback.
        openPlatformHandler.notifyAppStateChanged("{\"code\":\"0\", \"state\":\"2\"}");
        paused = true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        onPageProgress(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The page's document title becomes the activity title, then subclasses are notified.
        setTitle(title);
        onPageTitleChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            openPlatformHandler.notifyAppStateChanged("{\"code\":\"0\", \"state\":\"0\"}");
            openPlatformHandler.callWebResumeCallBack(null);
        }
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    /**
     * 选择一张图片并上传
     */
    public void selectPhoto(OpenPlatformUploadPhotoModel uploadPhotoModel) {
        // 将页面传入的裁剪类型映射为选图器的裁剪类型
        int mCutType = uploadPhotoModel.cropType;
        // Page crop type 0 becomes picker type 2, 1 stays 1, and any other value becomes 0.
        if (mCutType == 0) {
            mCutType = 2;
        } else if (mCutType == 1) {
            mCutType = 1;
        } else {
            mCutType = 0;
        }
        // Single-image selection. The compressed result goes to uploadPhoto if the network is up;
        // otherwise a network-error toast is shown.
        WanbaPickerImage.from(this).setSelectModeAndCropType(WanbaPickerImage.SelectMode.SINGLE, mCutType)
                .setCountableOptions(false, 1, 4).setCropOptions(false, true)
                .setCompressResultListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressResult(String result) {
                        if (result != null) {
                            if (NetworkUtils.isNetworkAvailable(BaseWebViewActivity.this)) {
                                uploadPhoto(result);
                            } else {
                                showToast(getString(R.string.tips_network_error));
                            }

                        }
                    }

                    @Override
                    public void onCompressResults(List<String> result) {
                        // Only the first path is uploaded, even if several come back.
                        if (result.size() > 0) {
                            if (NetworkUtils.isNetworkAvailable(BaseWebViewActivity.this)) {
                                uploadPhoto(result.get(0));
                            } else {
                                showToast(getString(R.string.tips_network_error));
                            }
                        }
                    }
                }).build().start();
    }

    /**
     * Uploads the file with QiniuUtils. On success the key becomes a URL, and the page gets
     * {"code":0,"url":[url]}.
     */
    public void uploadPhoto(final String pic) {
        QiniuUtils.uploadFile(pic, new QiniuUtils.ResultHandler() {

            @Override
            public void onSuccess(String key) {
                // The key is recorded before it is turned into the public URL.
                QiniuUtils.recordUploadedKey(key);
                // 将key换成url
                String url = QiniuUtils.getUrl(key);
                JSONObject json = new JSONObject();
                try {
                    json.put("code", 0);
                    JSONArray urlArray = new JSONArray();
                    urlArray.put(url);
                    json.put("url", urlArray);
                    if (openPlatformHandler != null) {
                        openPlatformHandler.callUploadPhotoCallBack(json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 关闭弹窗
                TipsDialog.getInstance().dismissTips();
            }

            // A failure is not reported to the page; its upload callback is never called.
            @Override
            public void onFailure(ResponseInfo info) {
                // 关闭弹窗
                TipsDialog.getInstance().dismissTips();
            }
        });
    }
}
