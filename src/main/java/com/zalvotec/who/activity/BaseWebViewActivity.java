/*
 * Hosts an H5 page in a bridged WebView and relays activity events to it through
 * OpenPlatformHandler: activity results, pause and resume, the back key, app exit and photo
 * uploads. Subclasses supply readArguments, which must set url, and bindViews, which must assign
 * webView, plus onProgressUpdate. onCreate runs these in a fixed order and ends with initWebView,
 * which needs both to be in place. When tickets are enabled, the first load waits for a per-host
 * ticket request, and later navigations on the same host resync that ticket's cookie. Non-web
 * schemes are handed to other apps through ACTION_VIEW.
 */
package com.zalvotec.who.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.bean.OpenPlatformUploadPhotoModel;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.event.SelectUserEvent;
import com.zalvotec.sdk.psm.common.util.DateCheckUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SoundMeterImpl;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.VirtualKeyUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.sdk.widget.pickerimage.WanbaPickerImage;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.dialog.WebViewBackDialogFragment;
import com.zalvotec.who.friend.bean.H5FriendAndGroupBean;
import com.zalvotec.who.handler.OpenPlatformHandler;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class BaseWebViewActivity extends BaseActivity implements BridgeWebView.BridgeWebViewListener,
        IDialogViewClickListener {

    /**
     * Set by readArguments. initWebView replaces it with the form returned by
     * WebViewArgumentsManager.appendArguments, and that form is what gets loaded.
     */
    protected String url;
    /**
     * Assigned by the subclass in bindViews. releaseWebView sets it back to null.
     */
    protected BridgeWebView webView;
    public OpenPlatformHandler openPlatformHandler;
    /**
     * Holds whether the most recently checked URL carries leaveAlert=1. It decides whether back at
     * the history root shows a dialog, whether virtual keys are hidden, and whether page state "3"
     * is sent on release.
     */
    public boolean needLeaveAlert;
    /**
     * Time recorded by the last shouldLeaveAlert call that matched. It is passed to the leave
     * dialog.
     */
    public long leaveTimestamp;
    public WebClientListener clientListener;
    /**
     * Set in onPause, so onResume notifies the page only when a pause came before it, not on the
     * first resume.
     */
    public boolean paused;

    /**
     * Host of the starting URL, taken before arguments are appended. Navigations to this same host
     * get the ticket cookie resynced.
     */
    private String host;
    /**
     * Stays null until the ticket request succeeds.
     */
    private String ticket;
    private boolean blockNavigation;

    public static String getHost(String url) {
        try {
            if(TextUtils.isEmpty(url)) {
                return null;
            }
            return Uri.parse(url).getHost();

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();

        // An empty url finishes the activity before any views, observer or WebView are set up.
        if (TextUtils.isEmpty(url)) {
            Timber.e("url == null && jmpUrl == null");
            finish();
            return;
        }

        initializeToolbar();

        initViews();

        registerLifecycle();

        initWebView();

    }

    /**
     * Only app exit is reported to the page, as state "1"; every other callback is a no-op.
     */
    AppLifecycleHandler.IObserver lifecycleObserver = new AppLifecycleHandler.IObserver() {
        @Override
        public void onAppExit() {
            openPlatformHandler.sendPageState("{\"code\":\"0\", \"state\":\"1\"}");
        }

        @Override
        public void onAppEnterBackground() {}
        @Override
        public void onAppEnterForeground() {}
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivityResumed(Activity activity) {}
        @Override
        public void onActivityPaused(Activity activity) {}
        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    private void initViews() {

        bindViews();

    }

    protected abstract void bindViews();

    /**
     * Paired with unregisterLifecycle in onDestroy, so the singleton handler does not keep calling
     * into a destroyed page.
     */
    private void registerLifecycle() {
        AppLifecycleHandler.getInstance().addObserver(lifecycleObserver);
    }

    private void unregisterLifecycle() {
        AppLifecycleHandler.getInstance().removeObserver(lifecycleObserver);
    }

    protected abstract void readArguments();

    private void initWebView() {
        CookieConstant.setupSettings(webView.getSettings());
        webView.setListener(this);
        webView.setDownloadListener(new WanBaWebViewDownLoadListener());

        // Host and the leave-alert flag are computed from the raw url before appendArguments
        // changes it.
        host = getHost(url);
        needLeaveAlert = shouldLeaveAlert(url);

        webView.setDefaultHandler(new DefaultHandler());
        // The handler is built with webView and host, so it must come after both are known and
        // before any load starts.
        openPlatformHandler = new OpenPlatformHandler(webView, this, host);
        webView.setWebViewClient(new OpenPlatFormWebViewClient(webView));

        url = WebViewArgumentsManager.appendArguments(url);
        // URLs without a host, such as local files, load directly with no cookie sync and no
        // ticket.
        if (TextUtils.isEmpty(host)) {
            webView.loadUrl(url);
        } else {
            CookieConstant.syncCookie(this, url);
            // With tickets enabled the load is deferred until the request finishes. Success,
            // failure and exception all end in webView.loadUrl(url), so the page loads either way.
            if (AppInfoSPManager.getInstance().isTicketEnabled()) {
                mCompositeSubscription.add(
                        AppApiServiceProvider
                                .getApiService()
                                .getOpenPlatformTicket(UserInfoSPManager.getInstance().getUserId(), 0, 1, host)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                                    @Override
                                    protected void onSuccess(UserInfo data, String msg) {
                                        updateTicket(data, msg);
                                    }

                                    protected void updateTicket(UserInfo data, String msg) {
                                        // The ticket is kept so that syncCookies can reapply it on
                                        // later same-host navigations.
                                        ticket = data.ticket;
                                        CookieConstant.saveTicketCookie(url, data.ticket, data.csrfToken);
                                        webView.loadUrl(url);
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, UserInfo data) {
                                        onLoginFail(code, msg, data);
                                    }

                                    protected void onLoginFail(int code, String msg, UserInfo data) {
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

        // Runs right after the load is started, not after the page finishes.
        adjustVirtualKey();
    }

    /**
     * Reapplies the stored ticket as a cookie for the given URL. Before the ticket request
     * succeeds, ticket is still null here.
     */
    private void syncCookies(String url) {
        CookieConstant.syncTicketCookie(this, url, ticket);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        onProgressUpdate(view, newProgress);
    }

    protected abstract void onProgressUpdate(WebView view, int progress);

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The page title becomes the activity title, then subclasses get the onTitleReady hook,
        // which does nothing by default.
        setTitle(title);
        onTitleReady();
    }

    protected void onTitleReady() {
    }

    @Override
    public void OnDialogViewClick(View view, Bundle args) {
        // Only this button of the leave dialog closes the activity; any other click leaves it
        // open.
        if (view.getId() == R.id.sure_excahnge) {
            finish();
        }
    }

    /**
     * Only the exact value "1" turns the alert on, e.g. "?leaveAlert=1" gives true while
     * "?leaveAlert=true" gives false. As a side effect, each match refreshes leaveTimestamp.
     */
    public boolean shouldLeaveAlert(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String leaveAlert = null;
        try {
            // getQueryParameter throws for opaque URIs such as "mailto:a"; catching it makes the
            // result false.
            leaveAlert = uri.getQueryParameter("leaveAlert");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(leaveAlert) && TextUtils.equals(leaveAlert, "1")) {
            DateCheckUtils.updateTime();
            leaveTimestamp = DateCheckUtils.currentTime();
            return true;
        } else {
            return false;
        }
    }

    private void adjustVirtualKey() {
        // Virtual keys are hidden only on API 19 or later, only for leave-alert pages, and only
        // when the device has them.
        if (Build.VERSION.SDK_INT >= 19 && needLeaveAlert && VirtualKeyUtil.hasVirtualKey(this)) {
            VirtualKeyUtil.hideVirtualKey(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler sees every result first. The request codes below then map specific outcomes
        // to JSON replies for the page.
        openPlatformHandler.onActivityResult(this, requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // share
            if (requestCode == 16) {
                // A share that returns OK without data still reports code "0", while a cancel
                // reports code "1".
                if (data != null) {
                    openPlatformHandler.sendShareResult(data.getStringExtra("share_result"));
                } else {
                    openPlatformHandler.sendShareResult("{\"code\":\"0\"}");
                }
            }
            // pay
            if (requestCode == 19) {
                // Pay reports code "0" on OK and "1" on cancel; any other result code sends
                // nothing.
                openPlatformHandler.sendPayResult("{\"code\":\"0\"}");
            }
            if (requestCode == 20) {
                openPlatformHandler.sendCaptureResult(null);
            }

            // friend and group selection
            if (requestCode == 11001
                    && data != null) {
                // The selected friends and groups are serialized with gson and sent as JSON. This
                // only happens when data is present.
                H5FriendAndGroupBean result = (H5FriendAndGroupBean) data
                        .getSerializableExtra("friend_and_group_result");
                openPlatformHandler.sendFriendAndGroupResult(gson.toJson(result));
            }

        }

        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 16) {
                openPlatformHandler.sendShareResult("{\"code\":\"1\"}");
            }

            if (requestCode == 19) {
                openPlatformHandler.sendPayResult("{\"code\":\"1\"}");
            }
        }

        // The bridge WebView also receives every result, after the handler replies above.
        webView.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Does not download in-app. It opens the URL with ACTION_VIEW, and if startActivity throws
     * because no app handles it, the download is dropped after logging.
     */
    class WanBaWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class OpenPlatFormWebViewClient extends BridgeWebViewClient {

        OpenPlatFormWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view.getHitTestResult() != null) {

                if (!blockNavigation && !TextUtils.isEmpty(url) && !url.startsWith("yy://return/")
                        && !url.startsWith("yy://")) {
                    needLeaveAlert = shouldLeaveAlert(url);
                    // The cookie resync and host update happen only when the target shares the
                    // starting host; other hosts navigate without the ticket cookie.
                    if (TextUtils.equals(getHost(url), host)) {
                        syncCookies(url);
                        openPlatformHandler.updateHost(getHost(url));
                    }
                }
            }
            if (!TextUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")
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

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // The base client runs first; the optional clientListener is then told about the
            // error.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (clientListener != null) {
                clientListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Same order as errors: base client first, then clientListener if one is set.
            super.onPageFinished(view, url);
            if (clientListener != null) {
                clientListener.onPageFinished(view, url);
            }
        }
    }

    public interface WebClientListener{
        void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl);

        void onPageFinished(WebView view, String url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first. At the root, a leave-alert page shows the
        // dialog instead of closing. Otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if (needLeaveAlert) {
                WebViewBackDialogFragment.createBuilder(this,
                        this.getSupportFragmentManager()).setLeaveTime(leaveTimestamp).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            // On returning from a pause the page gets state "0" and a resume notice. onPause sends
            // state "2".
            openPlatformHandler.sendPageState("{\"code\":\"0\", \"state\":\"0\"}");
            openPlatformHandler.notifyResume(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        openPlatformHandler.sendPageState("{\"code\":\"0\", \"state\":\"2\"}");
        paused = true;
    }

    /**
     * 释放WebView
     */
    public void releaseWebView() {
        // State "3" is sent only for leave-alert pages, and before the handler is released.
        if (needLeaveAlert) {
            openPlatformHandler.sendPageState("{\"code\":\"0\", \"state\":\"3\"}");
        }
        if (openPlatformHandler != null) {
            openPlatformHandler.release();
        }
        if (webView != null) {
            // The view is detached from its parent before destroy. This cast assumes that parent
            // is a ViewGroup.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            // Clearing the field lets later null checks skip the released view.
            webView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release runs after super.onDestroy, followed by observer removal and EventBus
        // unregistration.
        releaseWebView();
        unregisterLifecycle();
        EventBus.getDefault().unregister(this);
        SoundMeterImpl.getInstance().release();
    }

    public void setClientListener(WebClientListener clientListener) {
        this.clientListener = clientListener;
    }

    /** select uId */
    public void onEventMainThread(SelectUserEvent event) {
        // Replies only if the page registered a friend-list callback. The payload has the shape
        // {"code":0,"data":{"uid":...}}.
        if (openPlatformHandler.friendListCallback != null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject;
            try {
                dataObject = new JSONObject();
                dataObject.put("uid", event.uid);
                jsonObject.put("code", 0);
                jsonObject.put("data", dataObject);
            } catch (JSONException e) {
                // If a put fails, the partially filled object is still sent.
                e.printStackTrace();
            }

            openPlatformHandler.friendListCallback.onCallBack(jsonObject
                    .toString());
        }
    }

    public void selectPhoto(OpenPlatformUploadPhotoModel model) {
        int cropMode;
        // Maps the page's cropType to the picker's crop mode: 0 becomes 2, 1 becomes 1, and
        // anything else, e.g. 5, becomes 0.
        switch (model.cropType) {
            case 0:
                cropMode = 2;
                break;
            case 1:
                cropMode = 1;
                break;
            default:
                cropMode = 0;
                break;
        }
        // Picks one image, and compression results go to the listener below.
        WanbaPickerImage.with(this).selectMode(WanbaPickerImage.SelectMode.SINGLE, cropMode).setSelectOptions(false, 1, 4).setCompressOptions(false,true)
                .setCompressListener(new WanbaPickerImage.OnCompressResultListener() {
                    @Override
                    public void onCompressed(String filePath) {
                        // A null path is ignored. With no network the user sees a toast and
                        // nothing is uploaded.
                        if (filePath != null) {
                            if (NetworkUtils.isNetworkAvailable(BaseWebViewActivity.this)) {
                                uploadImage(filePath);
                            } else {
                                showToast(getString(R.string.tips_network_error));
                            }
                        }
                    }

                    @Override
                    public void onCompressedList(List<String> pathList) {
                        // Only the first path of a list is uploaded; an empty list does nothing.
                        if(pathList.size()>0){
                            if (NetworkUtils.isNetworkAvailable(BaseWebViewActivity.this)) {
                                uploadImage(pathList.get(0));
                            } else {
                                showToast(getString(R.string.tips_network_error));
                            }
                        }

                    }
                }).build().start();
    }

    public void uploadImage(String filePath) {
        // Uploads the file through QiniuUtils. The result reaches the page only on success.
        QiniuUtils.upload(filePath, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                // The key is recorded and then turned into a public image URL.
                QiniuUtils.recordUploadKey(key);
                String url = QiniuUtils.getImageUrl(key);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 0);

                    JSONArray array = new JSONArray();
                    array.put(url);
                    // The URL is sent inside a one-element array, giving {"code":0,"url":["..."]}.
                    jsonObject.put("url", array);

                    if (openPlatformHandler != null) {
                        openPlatformHandler.sendUploadPhotoResult(jsonObject.toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The tips dialog is dismissed on both success and failure.
                TipsDialog.getInstance().dismissTips();
            }

            @Override
            public void onFailure(ResponseInfo responseInfo) {
                TipsDialog.getInstance().dismissTips();
            }
        });
    }
}
