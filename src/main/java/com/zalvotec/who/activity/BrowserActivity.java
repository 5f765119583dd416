/*
 * Shows a web page in a BridgeWebView and connects it to native sharing, friend events and the
 * toolbar. readArguments sets the layout and injects the route fields. It then takes the URL from
 * urlArg or the jmpUrl extra and creates the web view. It reads the sid, functionBtn and fight_uid
 * query values, which control the share and function buttons. The share button either sends its
 * label to the page or asks the server for share platforms and opens a ShareBuilder dialog;
 * MShareCallback handles the in-app platforms here (feed publishing or the invite-friend screen)
 * and returns outcomes to JavaScript through RxBus. EventBus and RxBus subscriptions, registered
 * in onCreate and removed in onDestroy, forward friend changes, titles, close requests and button
 * text between the page and the activity.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.Banner;
import com.zalvotec.bean.JsStatus;
import com.zalvotec.model.ShareModelRootV3;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.hybrid.H5TitleBean;
import com.zalvotec.sdk.support.permission.dispatcher.WBPermissionsDispatcher;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.who.R;
import com.zalvotec.who.event.rx.FireEventToJSEvent;
import com.zalvotec.sdk.psm.hybrid.event.SetTopRightBtnTextEvent;
import com.zalvotec.sdk.psm.common.event.RemoveSlaveEvent;
import com.zalvotec.sdk.psm.common.event.RobSlaveEvent;
import com.zalvotec.who.event.rx.SetWebTitleEvent;
import com.zalvotec.who.fragment.SlaveFragment;
import com.zalvotec.who.fragment.dialog.BaseOneDialogFragment;
import com.zalvotec.who.fragment.dialog.WebViewBackDialogFragment;
import com.zalvotec.who.friend.activity.GameInviteFriendListActivity;
import com.zalvotec.who.handler.universalcallnative.module.SetTopRightBtnTextModule;
import com.zalvotec.who.handler.universalcallnative.module.WebHandleCloseWebModule;
import com.zalvotec.who.widget.WebEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Reachable through the ARouter path /webview/inner; implementing WebClientListener lets
 * readArguments register this activity for the base class's page callbacks.
 */
@Route(path = "/webview/inner")
public class BrowserActivity extends BaseWebViewActivity implements View.OnClickListener,IDialogViewClickListener, BaseWebViewActivity.WebClientListener {

    // webview关闭按钮
    @BindView(R.id.close_btn)
    TextView closeBtn;

    // webview空白页
    @BindView(R.id.empty_view)
    WebEmptyView emptyView;

    // webview 标题左边的可点击按钮
    @BindView(R.id.function_btn)
    TextView functionBtn;

    // webview顶部进度条
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    // 分享的按钮
    @BindView(R.id.share_btn)
    TextView shareBtn;

    // 有奖分享
    RelativeLayout awardLayout;
    /**
     * Holds the BridgeWebView created in readArguments and is hidden when a host lookup fails, so
     * emptyView shows in its place.
     */
    LinearLayout   webViewLayout;

    /**
     * jmpUrl and title are read as intent extras, while sid, functionBtn, fight_uid and shareId
     * are read from the page URL's query string.
     */
    public static final  String KEY_JMP_URL           = "jmpUrl";
    public static final  String KEY_TITLE             = "title";
    public static final  String KEY_FUNCTION_BTN      = "functionBtn";
    public static final  String KEY_FIGHT_UID         = "fight_uid";
    public static final  String KEY_SID               = "sid";
    public static final  String KEY_SHARE_ID          = "shareId";
    /**
     * The functionBtn query value that makes the function button open the fight invite dialog.
     */
    public static final  String VALUE_ONE             = "1";

    /**
     * Injected from the "title" extra; onCreate retries the KEY_TITLE extra when it is empty, and
     * onPageFinished and handleSetWebTitle pass it to H5TitleBean.update.
     */
    @Autowired
    String titleArg;

    /**
     * Preferred source of the page URL; readArguments uses the jmpUrl extra only when this is
     * empty.
     */
    @Autowired
    String urlArg;

    /**
     * sid controls whether the share button is shown and is sent in share requests and reports;
     * fightUid holds the fight_uid query value used by the invite dialog and acceptFight.
     */
    private String sid, fightUid;
    /**
     * Last share model chosen in the share dialog or returned to onActivityResult; publishFeed
     * passes this field to the feed publish screen.
     */
    private ShareModel shareModel;
    /**
     * JSON form of the award share, parsed with Gson in readArguments; when empty, the
     * serializable shareAward extra is used instead.
     */
    @Autowired
    String      awardShareStr;
    /**
     * Non-null only when one of those two sources produced a value; then the award layout is shown
     * and clicking it shares the award image.
     */
    Banner.AwardShare awardShare;

    /**
     * Set after a SetTopRightBtnTextEvent relabels the share button; later clicks then send the
     * label to the page instead of opening the share dialog.
     */
    private boolean             topRightBtnSet;
    /**
     * Title state per page URL, created lazily in onPageFinished and handleSetWebTitle.
     */
    private HashMap<String, H5TitleBean> titleMap;

    /**
     * Set by handleCloseWeb; after that, handleBack notifies the page instead of finishing, unless
     * a web history step comes first.
     */
    private boolean webCloseRequested = false;

    @Override
    public void bindViews() {
        // The toolbar back icon uses the same path as the system back key, handleBack(true), so it
        // steps back through web history first.
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack(true);
            }
        });
        // 设置ToolBar样式
        setToolbarBackgroundColor(BrowserActivity.this.getResources().getColor(R.color.white));
    }

    /**
     * Left empty; the toolbar title comes from onPageFinished and handleSetWebTitle through
     * titleMap.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    protected void onProgressUpdate(WebView view, int newProgress) {
        // Progress runs from 0 to 100; the bar is hidden at 100 and no code here makes it visible
        // again.
        progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The close button calls handleBack(false), which skips web history, so it leaves the page
        // even when the page could go back; the award case shares the award image.
        switch (view.getId()) {
            case R.id.close_btn:
                // webview 关闭按钮
                Timber.d("R.id.close_btn click");
                handleBack(false);
                break;
            case R.id.award_layout:
                // 有奖分享
                Glide.with(BrowserActivity.this).load(awardShare.getShareImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        shareImage(bitmap);
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 点击后退按钮的处理
        if (!handleBack(true)) {
            // handleBack returns false only after it has already called finish(), and then the
            // default back handling still runs.
            super.onBackPressed();
        }
    }

    /**
     * Picks a back action in this order: a web history step (only when doSystemBack is true), a
     * page-requested close, the leave confirmation dialog, or finish with RESULT_OK. Returns true
     * when the activity stays open. Example: the close button with history available and no flags
     * set skips the first branch and finishes.
     */
    private boolean handleBack(boolean doSystemBack) {
        if (doSystemBack && webView != null && webView.canGoBack()) {
            // Notifies the page before the history step so it can react to it.
            WebHandleCloseWebModule.notifyGoBack(webView);
            webView.goBack();
            return true;
        }
        if (webCloseRequested) {
            // The activity is not finished here; the page is only notified through
            // WebHandleCloseWebModule.
            WebHandleCloseWebModule.notifyCloseWeb(webView);
            return true;
        }
        // needLeaveAlert and leaveTimestamp are inherited; when the flag is set, the dialog opens
        // instead of the screen closing.
        if (needLeaveAlert) {
            WebViewBackDialogFragment.createBuilder(this, getSupportFragmentManager()).setLeaveTimestamp(leaveTimestamp).show();
            return true;
        }
        setResult(RESULT_OK);
        finish();
        return false;
    }

    private void shareImage(Bitmap bitmap) {
        // Builds two image share entries that use the same content object, with shareToType 1 and
        // 5, and shows them in one share dialog.
        ArrayList<ShareModel> list = new ArrayList<>(2);
        ShareModel.ShareContent content = ShareModel.getImageContent(bitmap);
        content.imageText = WBContext.getAppContext().getString(R.string.app_str_auto_1423);
        content.title = awardShare.getShareTitle();
        ShareModel shareModel = new ShareModel();
        shareModel.contentType = 1;
        shareModel.shareToType = 1;
        shareModel.setContent(content);
        list.add(shareModel);
        ShareModel circleShareModel = new ShareModel();
        circleShareModel.contentType = 1;
        circleShareModel.shareToType = 5;
        circleShareModel.setContent(content);
        list.add(circleShareModel);
        ShareBuilder shareBuilder = new ShareBuilder(list);
        shareBuilder.setCallback(new ShareCallback() {
            @Override
            public boolean checkShareData(ShareModel shareModel, DialogFragment fragment) {
                // Only dismisses the dialog and returns true; both success and failure then report
                // the share with the current sid.
                fragment.dismiss();
                return true;
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, DialogFragment fragment) {
                ShareBuilder.reportShare(shareModel, sid);
                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
            }

            @Override
            public boolean onShareFailed(int code, String errorMsg, ShareModel shareModel, DialogFragment fragment) {
                ToastManager.show(errorMsg);
                ShareBuilder.reportShare(shareModel, sid);
                return true;
            }
        });
        shareBuilder.build().show(getSupportFragmentManager(), "browser activity share image");
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        MIUIUtil.setStatusBar(this, null);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in-from-bottom entry animation; finish() plays the matching slide-out.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        // The isRegistered guard stops the error EventBus throws when a subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        configTheme();

        // 关闭自动注册，手动注册
        mRxbusAutoRegist = false;
        // Paired with RxBus.get().unregister in onDestroy.
        RxBus.get().register(this);
        // Falls back to the plain title extra when injection left titleArg empty.
        if (TextUtils.isEmpty(titleArg)) {
            String t = getIntent().getStringExtra(KEY_TITLE);
            if (!TextUtils.isEmpty(t)) {
                titleArg = t;
            }
        }
        // Starts small (capacity 4) and gains one entry per visited URL; onDestroy drops the map.
        titleMap = new HashMap<>(4);
        // Placeholder until onPageFinished or a SetWebTitleEvent sets the page title.
        setTitle("Loading...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both bus registrations made in onCreate so the finished activity no longer
        // receives events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RxBus.get().unregister(this);
        titleMap = null;
    }

    @Override
    public void readArguments() {

        // Sets the layout, binds views and injects the route fields before anything reads urlArg,
        // titleArg or awardShareStr. When no URL is found it shows a toast and returns before the
        // share and close buttons get listeners.
        setContentView(R.layout.activity_banner);
        // Binding must happen before the @BindView fields shareBtn, closeBtn and functionBtn are
        // used below.
        ButterKnife.bind(this);
        // 开启自动注入
        ARouter.getInstance().inject(this);
        // Registers this activity as the base class's WebClientListener.
        setClientListener(this);

        // Example: urlArg is empty and the jmpUrl extra is set, so url comes from jmpUrl; any
        // non-empty urlArg wins.
        if (TextUtils.isEmpty(this.urlArg)) {
            url = getIntent().getStringExtra(KEY_JMP_URL);
        } else {
            url = this.urlArg;
        }
        if (TextUtils.isEmpty(awardShareStr)) {
            // If the extra is missing, awardShare stays null and the award layout is not made
            // visible.
            awardShare = (Banner.AwardShare) getIntent().getSerializableExtra("shareAward");
        } else {
            try {
                // Malformed JSON is caught and leaves awardShare null, so the award layout is not
                // made visible.
                awardShare = WBGson.getGson().fromJson(awardShareStr, Banner.AwardShare.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // webview布局
        webViewLayout = (LinearLayout) this.findViewById(R.id.web_view_layout);
        // Created in code and added to webViewLayout, filling it with MATCH_PARENT (-1) width and
        // height.
        webView = new BridgeWebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // 把webview添加到了布局中
        webViewLayout.addView(webView);

        // 有奖分享布局
        awardLayout = (RelativeLayout) this.findViewById(R.id.award_layout);
        // Only with an award share does the layout become visible and get the click listener that
        // onClick's award case depends on.
        if (awardShare != null) {
            awardLayout.setVisibility(View.VISIBLE);
            TextView descTV = awardLayout.findViewById(R.id.award_desc);
            descTV.setText(this.awardShare.getShareButtonTitle());
            awardLayout.setOnClickListener(this);
        }

        Timber.d("TEST---weburl:" + url);

        // With no URL, sid and the function button stay unset; debug builds show an extra
        // diagnostic toast.
        if (TextUtils.isEmpty(url)) {
            if (WBBuildConfig.isDebugBuild())
                showToast("url == null && jmpUrl == null");
            showToast(R.string.str_error_url_empty);
            Timber.e("url == null && jmpUrl == null");
            return;
        }
        // Uri.parse does not validate, and getQueryParameter throws on an opaque URI such as
        // mailto:x; the catch keeps whatever values were read before the failure.
        Uri uri = Uri.parse(this.url);
        String func = null;
        try {
            sid = uri.getQueryParameter(KEY_SID);
            uri.getQueryParameter(KEY_SHARE_ID);
            func = uri.getQueryParameter(KEY_FUNCTION_BTN);
            fightUid = uri.getQueryParameter(KEY_FIGHT_UID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 在sid不为空时才会有分享功能
        if (!TextUtils.isEmpty(sid)) {
            // Example: a URL with sid=42 shows the button; without sid it is hidden until a
            // SetTopRightBtnTextEvent makes it visible.
            shareBtn.setVisibility(View.VISIBLE);
        } else {
            shareBtn.setVisibility(View.GONE);
        }

        // 点击导航的分享按钮
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the page sets its own top-right text, clicks send the button's current
                // label to the page; before that they fetch share platforms and open the native
                // share dialog.
                if (topRightBtnSet) {
                    String sid = shareBtn.getText().toString();
                    SetTopRightBtnTextModule.sendToWebView(webView, sid);
                } else {
                    initViews();
                }
            }
        });
        closeBtn.setOnClickListener(this);

        // Sets up the function button from the functionBtn query value.
        syncCookies(func);

    }

    /**
     * 初始化分享界面
     */
    private void initViews() {
        // Fetches share platforms for the current user and sid, delivers the result on the main
        // thread, and adds the subscription to mCompositeSubscription.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .getShareInfoBySid(UserInfoSPManager.getInstance().getUserId(), sid).compose(RxUtil.ioToMainTransformer())
                // 设置线程
                .subscribe(new V2ApiResultCallBack<ShareModelRootV3>() {

                    @Override
                    protected void onFail(int errCode, String msg, ShareModelRootV3 data) {
                        showFailure(errCode, msg, data);
                    }

                    @Override
                    protected void onSuccess(ShareModelRootV3 data, String msg) {
                        // 分享逻辑处理
                        showShares(data, msg);
                    }

                    protected void showShares(ShareModelRootV3 data, String msg) {
                        // Opens the dialog only for a non-empty result list; a null body or empty
                        // list shows a toast instead. Each call stores a new MShareCallback in
                        // shareCallback.
                        if (data != null
                                && !(data.getResult() == null || data.getResult().size() == 0)) {
                            shareCallback = new MShareCallback();
                            ArrayList<ShareModel> mDatas = new ArrayList<>(data.getResult().size());
                            mDatas.addAll(data.getResult());
                            // 分享布局
                            ShareBuilder shareBuilder = new ShareBuilder(mDatas);
                            shareBuilder.setCallback(shareCallback)
                                    .build()
                                    .show(getSupportFragmentManager(), "browser activity");
                        } else {
                            // 分享平台为空
                            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2047));
                        }
                    }

                    protected void showFailure(int errCode, String msg, ShareModelRootV3 model) {
                        // Shows the server message when the code is 29005 or the body has no
                        // results; a failure that still carries results shows nothing.
                        if (errCode == 29005
                                || model == null
                                || model.getResult() == null
                                || model.getResult().size() == 0) {
                            ToastManager.show(msg);
                        }
                    }

                    @Override
                    protected void onException(Throwable error) {
                        // Shows a fixed string resource instead of the error text.
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                    }

                }));
    }

    /**
     * 分享后给前端发送分享回调
     */
    private void sendShareCallback(int responseCode, int shareType) {
        // Example: sendShareCallback(0, 1) posts parameter {"code":0,"type":1} under identifier
        // ShareNativeCallback.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", responseCode);
            jsonObject.put("type", shareType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("identifier", "ShareNativeCallback");
        data.put("parameter", jsonObject.toString());
        // Received by handleFireEventToJS, which passes the map to the page's
        // WebInteractiveWithNative handler.
        RxBus.get().post(new FireEventToJSEvent(null, data, false));
    }

    /**
     * Saves the model in the shareModel field for publishFeed, then returns false for the two
     * in-app platforms this activity handles itself and true for any other platform;
     * checkShareData returns that value to the share SDK.
     */
    private boolean dispatchShare(ShareModel shareModel) {
        this.shareModel = shareModel;
        switch (shareModel.getPlatform()) {
            case WANBA_CIRCLE:
                shareByContentType(shareModel);
                return false;
            case WANBA_FRIEND:
                openInviteFriend(shareModel);
                return false;
            default:
                return true;
        }
    }

    /**
     * Opens the friend picker with request code 9057; onActivityResult reads share_model, sid and
     * is_success from its result.
     */
    private void openInviteFriend(ShareModel shareModel) {
        Intent intent = new Intent(this, GameInviteFriendListActivity.class);
        GameInviteFriendConfig config = new GameInviteFriendConfig();
        config.businessType = 2;
        config.source = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", config);
        intent.putExtras(bundle);
        intent.putExtra("share_model", shareModel);
        intent.putExtra("is_send_msg", true);
        // 9057 is also the code publishFeed uses, so both results go through the same
        // onActivityResult branch.
        startActivityForResult(intent, 9057);
    }

    /**
     * 根据content类型触发对应行为
     */
    private void shareByContentType(ShareModel shareModel) {
        // Falls back to imageUrl when thumbImage is empty.
        String thumbImage =
                TextUtils.isEmpty(shareModel.getContent().thumbImage) ? shareModel.getContent().imageUrl : shareModel.getContent().thumbImage;
        final ShareModel.ShareContent content = shareModel.getContent();
        // Uses the same labels as trackShare: 1 is one_pic, 4 is url, 6 is text; any other content
        // type does nothing.
        switch (shareModel.contentType) {
            case 1:
                postShareContent(shareModel, thumbImage, content.imageUrl, content.imageText);
                break;
            case 4:
                publishFeed(content);
                break;
            case 6:
                postShareText(shareModel, content.text);
                break;

        }
    }

    /**
     * Publishes an image feed post; success, server failure and exception all report the share
     * with the current sid, and only the toast differs.
     */
    private void postShareContent(final ShareModel shareModel, String thumbImage, String imageUrl, String imageContent) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .publishImageFeed(thumbImage, imageUrl, imageContent, null,
                        "1",
                        AppRuntimeManager.getInstance().getRuntimeId(),
                        0,
                        0,
                        "4")
                .compose(RxUtil.ioToMainTransformer())
                // 设置线程
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        onError(errCode, msg, data);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        onResult(data, msg);
                    }

                    protected void onResult(JsonElement jsonElement, String msg) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2045));
                        ShareBuilder.reportShare(shareModel, sid);
                    }

                    protected void onError(int errCode, String msg, JsonElement data) {
                        showToast(msg);
                        ShareBuilder.reportShare(shareModel, sid);
                    }

                    @Override
                    protected void onException(Throwable error) {
                        // The error may be null; the share is still reported.
                        if (error != null) {
                            error.printStackTrace();
                            showToast(error.getMessage());
                        }
                        ShareBuilder.reportShare(shareModel, sid);
                    }

                }));
    }

    /**
     * Sends the URL content to the /feed/publish route with request code 9057, including the
     * shareModel field that dispatchShare set just before.
     */
    private void publishFeed(ShareModel.ShareContent content) {
        Bundle arg = new Bundle();
        arg.putInt("key_post_type", 5);
        arg.putString("key_image_url", content.thumbImage);
        arg.putString("key_url", content.url);
        arg.putString("key_url_title", content.title);
        arg.putString("key_url_desc", content.urlText);
        arg.putSerializable("share_model", shareModel);
        ARouter.getInstance().build("/feed/publish").with(arg).navigation(this, 9057);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only RESULT_OK with code 9057 and non-null data. Example: an empty returned sid
        // reports with this activity's sid; a missing is_success extra counts as false and shows
        // the failure toast.
        if (resultCode == RESULT_OK && requestCode == 9057 && data != null) {
            shareModel = (ShareModel) data.getSerializableExtra("share_model");
            String sid = data.getStringExtra("sid");
            ShareBuilder.reportShare(shareModel, TextUtils.isEmpty(sid) ? this.sid : sid);
            boolean isSuccess = data.getBooleanExtra("is_success", false);
            showToast(isSuccess ? WBContext.getAppContext().getString(R.string.app_str_auto_1422) : WBContext.getAppContext().getString(R.string.app_str_auto_1429));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same outcome handling as postShareContent, but it publishes text through
     * HttpBaseApiServiceProvider.
     */
    private void postShareText(final ShareModel shareModel, String content) {
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService().publishTextFeed(content, null, AppRuntimeManager.getInstance()
                .getRuntimeId(), "4")
                .compose(RxUtil.ioToMainTransformer())
                // 设置线程
                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        onError(errCode, msg, data);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        onResult(data, msg);
                    }

                    protected void onResult(JsonElement jsonElement, String msg) {
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2045));
                        ShareBuilder.reportShare(shareModel, sid);
                    }

                    protected void onError(int errCode, String msg, JsonElement data) {
                        showToast(msg);
                        ShareBuilder.reportShare(shareModel, sid);
                    }

                    @Override
                    protected void onException(Throwable error) {
                        if (error != null) {
                            error.printStackTrace();
                            showToast(error.getMessage());
                        }
                        ShareBuilder.reportShare(shareModel, sid);
                    }

                }));
    }

    /**
     * Converts the platform and content type to analytics labels; unmatched values stay as empty
     * strings. Example: WEIXIN_CIRCLE with contentType 4 tracks type wx-moments and kind url.
     */
    private void trackShare(ShareModel shareModel) {
        String type = "";
        String kind = "";
        switch (shareModel.getPlatform()) {
            case WEIXIN:
                type = "wx-friend";
                break;
            case WEIXIN_CIRCLE:
                type = "wx-moments";
                break;
            case QQ:
                type = "qq-friend";
                break;
            case QZONE:
                type = "qq-zone";
                break;
            case SINA:
                type = "wb";
                break;
            case WANBA_CIRCLE:
                type = "inapp";
                break;
            case WANBA_FRIEND:
                type = "wb_friend";
                break;
            default:
                break;
        }
        switch (shareModel.contentType) {
            case 6:
                kind = "text";
                break;
            case 1:
                kind = "one_pic";
                break;
            case 4:
                kind = "url";
                break;
        }
        SensorsAnalyticsUitl.trackShareClick(this, "innerh5", type, kind, "0",
                "2000");
    }

    private void syncCookies(final String func) {


        // Shows the function button only when functionBtn was present in the URL, and hides it
        // otherwise.
        if (!TextUtils.isEmpty(func)) {
            functionBtn.setVisibility(View.VISIBLE);
            // 获取webview标题左边的可点击按钮
            RxView.clicks(functionBtn).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            onFunctionClick(aVoid);

                        }

                        public void onFunctionClick(Void aVoid) {
                            // type为1，弹出对话框
                            if (TextUtils.equals(func, VALUE_ONE) && !TextUtils.isEmpty(fightUid)) {
                                BaseOneDialogFragment.newBuilder(BrowserActivity.this, getSupportFragmentManager())
                                        .setTitle(WBContext.getAppContext().getString(R.string.app_str_auto_2104))
                                        .setContent(WBContext.getAppContext().getString(R.string.app_str_auto_2105))
                                        .show();
                            }

                        }
                    });
        } else {
            functionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed lets RxBus title and button events change the toolbar only while the activity is
        // in the foreground.
        webView.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        resumed = false;
    }

    /**
     * Sends a successful friend add to the page as JsStatus code 0 with state 1; unsuccessful
     * events send nothing. The handlers below use states 2, 3 and 4 for their events.
     */
    public void onEventMainThread(SelfAddFriendEvent event) {
        if (!Validator.isNotNull(event))
            return;
        Timber.d("onEventMainThread" + event.uid);
        JsStatus jsStatus = new JsStatus();
        if (event.success) {
            jsStatus.code = 0;
            JsStatus.AddFriendStatu statu = new JsStatus.AddFriendStatu();
            statu.uid = event.uid;
            statu.state = 1;
            jsStatus.data = statu;
            openPlatformHandler.callJs(gson.toJson(jsStatus));
        }
    }

    /**
     * Same shape as the add handler, with state 2.
     */
    public void onEventMainThread(SelfRemoveFriendEvent event) {
        if (!Validator.isNotNull(event)) {
            return;
        }
        Timber.d("SelfRemoveFriendEvent" + event.uid);
        JsStatus jsStatus = new JsStatus();
        if (event.success) {
            jsStatus.code = 0;
            JsStatus.AddFriendStatu statu = new JsStatus.AddFriendStatu();
            statu.uid = event.uid;
            statu.state = 2;
            jsStatus.data = statu;
            openPlatformHandler.callJs(gson.toJson(jsStatus));
        }
    }

    /**
     * Same shape, with state 3 for RobSlaveEvent.
     */
    public void onEventMainThread(RobSlaveEvent event) {
        if (!Validator.isNotNull(event)) {
            return;
        }
        JsStatus jsStatus = new JsStatus();
        if (event.success) {
            jsStatus.code = 0;
            JsStatus.AddFriendStatu statu = new JsStatus.AddFriendStatu();
            statu.uid = event.uid;
            statu.state = 3;
            jsStatus.data = statu;
            openPlatformHandler.callJs(gson.toJson(jsStatus));
        }
    }

    /**
     * Same shape, with state 4 for RemoveSlaveEvent.
     */
    public void onEventMainThread(RemoveSlaveEvent event) {
        if (!Validator.isNotNull(event)) {
            return;
        }
        JsStatus jsStatus = new JsStatus();
        if (event.success) {
            jsStatus.code = 0;
            JsStatus.AddFriendStatu statu = new JsStatus.AddFriendStatu();
            statu.uid = event.uid;
            statu.state = 4;
            jsStatus.data = statu;
            openPlatformHandler.callJs(gson.toJson(jsStatus));
        }
    }

    @Override
    public void OnDialogViewClick(View view, Bundle data) {
        // The fight invite dialog's cancel and confirm buttons both track the reply, and confirm
        // also calls acceptFight; sure_excahnge finishes the activity.
        super.OnDialogViewClick(view, data);
        switch (view.getId()) {
            // 按钮  取消
            case R.id.one_cancel_btn:
                SensorsAnalyticsUitl.trackFightInviteReply(this, fightUid, "no");
                break;
            //按钮  确定
            case R.id.one_sure_btn:
                SensorsAnalyticsUitl.trackFightInviteReply(this, fightUid, "yes");
                acceptFight(fightUid);
                break;
            // 接受 兑换邀请
            case R.id.sure_excahnge:
                finish();
                break;
        }
    }

    // 请求接口加入游戏
    private void acceptFight(String fightUid) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                .acceptFightInvite(fightUid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {
                        onError(errCode, msg, data);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        onResult(data, msg);
                    }

                    protected void onResult(JsonElement jsonElement, String msg) {
                        finish();
                    }

                    protected void onError(int errCode, String msg, JsonElement data) {
                    }

                    @Override
                    protected void onException(Throwable error) {
                    }

                }));
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing; overridePendingTransition must come after
        // super.finish() so the slide-out animation applies to this exit.
        hideKeyboard();
        super.finish();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only ERROR_HOST_LOOKUP replaces the web view with the empty view; other errors leave the
        // page as it is.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            emptyView.show();
            webViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Shows the close button only when the page has history, because the back path alone would
        // otherwise step through it.
        if (view.canGoBack()) {
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }
        // Keeps one H5TitleBean per URL. This path passes no event title and false, while
        // handleSetWebTitle passes the event title and true.
        if (!titleMap.containsKey(url)) {
            titleMap.put(url, new H5TitleBean());
        }
        H5TitleBean titleBean = titleMap.get(url);
        titleBean.update(null, titleArg, view.getTitle(), false);
        setTitle(titleBean.getTitle());
    }

    @Subscribe
    public void handleCloseWeb(WebHandleCloseWebModule.NotifyCloseEvent event) {
        // Acts only when contextInfo equals this activity's toString(), so other BrowserActivity
        // instances ignore the request.
        if (TextUtils.equals(this.toString(), event.contextInfo)) {
            webCloseRequested = true;
        }
    }

    @Subscribe
    public void handleFireEventToJS(FireEventToJSEvent event) {
        Timber.d("FireEventToJSEvent");
        // Sticky events are handled only by the instance whose toString() equals eventName;
        // non-sticky events reach every registered instance that has a web view.
        if (event.sticky && !TextUtils.equals(this.toString(), event.eventName)) {
            return;
        }
        if (webView == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Copies the map into one JSON object; a JSONException from put skips the page call
            // entirely.
            for (Map.Entry<String, Object> entry : event.eventData.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            webView.callHandler("WebInteractiveWithNative", object.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void handleSetWebTitle(SetWebTitleEvent event) {
        if (webView != null) {
            // Uses the web view's current URL as the key, so a title event that arrives before
            // onPageFinished creates the entry early; the toolbar changes only while resumed.
            String url = webView.getUrl();
            if (!titleMap.containsKey(url)) {
                titleMap.put(url, new H5TitleBean());
            }
            H5TitleBean titleBean = titleMap.get(url);
            titleBean.update(event.title, titleArg, webView.getTitle(), true);
            if (resumed) {
                setTitle(titleBean.getTitle());
            }
        }
    }

    /**
     * True between onResume and onPause.
     */
    private boolean resumed;

    @Subscribe
    public void handleSetTopRightBtnText(SetTopRightBtnTextEvent event) {
        // Ignored when the text is empty or the activity is paused.
        if (!TextUtils.isEmpty(event.text) && resumed) {
            shareBtn.setVisibility(View.VISIBLE);
            try {
                // A missing or unparsable color is logged, and the text and enabled state are
                // still applied.
                shareBtn.setTextColor(Color.parseColor(event.color));
            } catch (Exception e) {
                e.printStackTrace();
                Timber.tag("BrowserActivity").e("Unknown color: " + e);
            }
            shareBtn.setText(event.text);
            // Status 1 enables the button; any other value disables it.
            if (event.status == 1) {
                shareBtn.setEnabled(true);
            } else {
                shareBtn.setEnabled(false);
            }
            topRightBtnSet = true;
        }
    }

    /**
     * Replaced by showShares each time the server share dialog opens.
     */
    private MShareCallback shareCallback;

    /**
     * Handles the server-provided share dialog: tracks each click, lets dispatchShare handle the
     * in-app platforms, and returns each outcome to the page as code 0 or 1 with the model's
     * shareToType, together with a share report using sid.
     */
    private class MShareCallback implements ShareCallback {

        @Override
        public boolean checkShareData(ShareModel shareModel, DialogFragment fragment) {
            trackShare(shareModel);
            boolean handled = dispatchShare(shareModel);
            fragment.dismiss();
            return handled;
        }

        @Override
        public void onShareSuccess(ShareModel shareModel, DialogFragment fragment) {
            showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
            sendShareCallback(0, shareModel.shareToType);
            ShareBuilder.reportShare(shareModel, sid);
        }

        @Override
        public boolean onShareFailed(int code, String errorMsg, ShareModel shareModel, DialogFragment fragment) {
            showToast(errorMsg);
            sendShareCallback(1, shareModel.shareToType);
            ShareBuilder.reportShare(shareModel, sid);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes permission results to WBPermissionsDispatcher with this activity as the target.
        WBPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
