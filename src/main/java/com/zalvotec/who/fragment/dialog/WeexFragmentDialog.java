/*
 * Shows a routed sheet dialog that hosts a Weex page in a sized card, and falls back to an H5
 * sheet route when the page cannot be used. onCreate injects the routed string fields, then either
 * downgrades at once (a flag or a too-new bundle version) or starts an optional auto-close timer.
 * onViewCreated adds the Weex child fragment unless a downgrade has already navigated. Weex errors
 * reach downgradeToH5 through onWeexError, which acts only while the dialog is resumed. The
 * canNavigate flag allows one navigation at most, and a shared dialog-showing flag is set on
 * create and cleared on dismiss or view destruction.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.WeexFragment;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIProtocol;
import com.zalvotec.who.widget.WebEmptyView;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

@Route(path = "/weex/sheet")
public class WeexFragmentDialog extends FullSceneBaseDialogFragment implements WeexFragment.WeexListener {

    @Autowired(name = "jsBundle")
    String jsBundle;
    @Autowired(name = "h5")
    String h5Url;
    @Autowired(name = "version")
    String version;
    @Autowired(name = "downgrade")
    String downgrade = "0";

    @Autowired(name = "title")
    String title;
    @Autowired(name = "noNavi")
    String noNavi = "1";
    @Autowired(name = "args")
    String args;

    @Autowired(name = "width")
    String width;
    @Autowired(name = "height")
    String height;

    @Autowired(name = "hwRatio")
    String hwRatio;
    @Autowired(name = "transitionStyle")
    String transitionStyle = "0";
    @Autowired(name = "autoClose")
    String autoClose = "0";

    @BindView(R.id.web_root)
    CardView root;

    @BindView(R.id.weex_view_layout)
    FrameLayout weexLayout;
    @BindView(R.id.empty_view)
    WebEmptyView emptyView;
    @BindView(R.id.stub_title)
    ViewStub stubTitleViewStub;
    @BindView(R.id.stub_title_line)
    View stubTitleLine;
    private TextView titleView;
    private WeexFragment weexFragment;
    private String titleText;
    /**
     * Starts true and is cleared by the first H5 navigation, so later errors do not route again
     * and onViewCreated skips adding the Weex fragment after an early downgrade.
     */
    private AtomicBoolean canNavigate=new AtomicBoolean(true);
    /**
     * Handle of the auto-close timer, kept so the dialog can unsubscribe it when it closes.
     */
    private Subscription autoCloseTimer;

    @Override
    public int getLayoutId() {
        // These flags are set before updateSize, which then sets the dialog size and may switch
        // gravity to bottom.
        fullScreen = false;
        customSize = true;
        updateSize();
        return R.layout.dialog_fragment_weex;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        // Marked resumed already here, so a Weex error between creation and the first onResume
        // still passes the front check in downgradeToH5.
        resumed = true;
        CurrentActivityInfoMmkvManager.getInstance().setDialogShowing(true);
        // A downgrade replaces the Weex page, so no auto-close timer is started on that path.
        if (shouldDowngrade()) {
            downgradeToH5(null, jsBundle,false);
        } else {
            if (!TextUtils.isEmpty(autoClose)&&!"0".equals(autoClose)){
                // For example autoClose "5" closes the dialog after five seconds; "-3" starts
                // nothing and "abc" is only logged.
                try {int timeoutSecond = Integer.parseInt(autoClose);
                    if (timeoutSecond>0){
                        scheduleAutoClose(timeoutSecond);
                    }
                } catch (NumberFormatException e) {
                    Timber.e(e.toString());
                }
            }else {
                Timber.d("不需要自动关闭");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        if (getDialog()!=null){
            getDialog().setCanceledOnTouchOutside(true);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Gravity is BOTTOM only when transitionStyle is 1; the negative bottom margin then pushes
        // the card's lower edge 5 dp below the bottom of the container.
        if (gravity == Gravity.BOTTOM) {
            int radius = DisplayUtil.dip2px(getActivity(), 5);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, -radius);
            root.setLayoutParams(params);
        }
        setupTitleBar();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // False here means onCreate already routed to the H5 sheet, so the Weex page is not
        // loaded.
        if (canNavigate.get()){
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            weexFragment = WeexFragment.newInstance(jsBundle, args, weexExtra);
            transaction.add(R.id.weex_view_layout, weexFragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        CurrentActivityInfoMmkvManager.getInstance().setDialogShowing(false);
        // Cancelling here as well as in dismiss stops the timer however the view is torn down; a
        // second cancel does nothing.
        cancelAutoClose();
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        CurrentActivityInfoMmkvManager.getInstance().setDialogShowing(false);
        super.dismiss();
        cancelAutoClose();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the Weex child, which may have started the request, receives the
        // result.
        if (weexFragment != null) {
            weexFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Width starts at 80% of the screen and height at 0, meaning unset. On 1080x1920, hwRatio
     * "1.5" with width "x0.9" gives 972x1458, and with width "300" gives 864x1296. Without
     * hwRatio, width "x0.9" and height "x0.5" give 972x960, while width "300" and height "400"
     * keep the width at 864 and give height 1152. hwRatio without width leaves the height unset.
     */
    private void updateSize() {
        int screenWidth = AppRuntimeUtils.getScreenWidth(getActivity());
        int screenHeight = AppRuntimeUtils.getScreenHeight(getActivity());
        int targetWidth = (int) (0.8F * screenWidth), targetHeight = 0;

        //根据宽高比设置宽高尺寸
        if (hasValue(hwRatio)) {
            // An unparsable hwRatio stays 0, and every hwRatio branch then leaves the height
            // unset.
            float ratio = 0f;
            try {
                ratio = Float.parseFloat(hwRatio);
            } catch (Exception e) {

            }
            if (hasValue(width)) {
                if (width.startsWith("x")) {
                    float scale = parseRatio(width);
                    if (scale>0&&ratio>0){
                        targetWidth = (int) (screenWidth * scale);
                        targetHeight = (int) (targetWidth * ratio);
                    }
                } else {//width*ratio
                    if (ratio>0){
                        targetHeight = (int) (targetWidth * ratio);
                    }
                }
            }
        } else {
            //宽高比不配置,也没有宽高尺寸
            if (!hasValue(width) || !hasValue(height)) {
            } else if (width.startsWith("x") && height.startsWith("x")) {
                //width=“x”&&height=“x”
                float widthScale = parseRatio(width);
                float heightScale = parseRatio(height);
                if (widthScale>0&&heightScale>0){
                    targetWidth = (int) (screenWidth * widthScale);
                    targetHeight = (int) (screenHeight * heightScale);
                }
            } else {
                //直接设置宽高
                try {
                    float ratio = Float.parseFloat(height) / Float.parseFloat(width);
                    targetHeight = (int) (ratio * targetWidth);
                } catch (Exception ex) {
                }
            }
        }

        //最终大小不能超过屏幕宽高
        targetWidth = targetWidth > screenWidth ? screenWidth : targetWidth;
        // Height is capped at 90% of the screen: on a 1920 screen 1458 passes unchanged and 2000
        // becomes 1728.
        targetHeight = targetHeight > 0.9f * screenHeight ? (int) (0.9f * screenHeight) : targetHeight;
        // A zero height, including one from failed parsing, is never passed to setDialogHeight, so
        // only the width is applied.
        if (targetHeight > 0) {
            setDialogHeight(targetHeight);
        }
        setDialogWidth(targetWidth);

        int transitionIn = 0;
        try {
            transitionIn = Integer.parseInt(transitionStyle);
        } catch (Exception e) {
        }
        // Only transitionStyle 1 changes gravity; the default "0", null and non-numeric values
        // keep it.
        if (transitionIn == 1) {
            gravity = Gravity.BOTTOM;
        }
    }

    /**
     * Strips every x after lower-casing, so "x0.9" and "X0.9" both give 0.9; null or unparsable
     * input gives 0, which callers treat as no scale.
     */
    private float parseRatio(String param) {
        float val = 0f;
        try {
            param = param.toLowerCase(Locale.CHINA).replace("x", "");
            val = Float.parseFloat(param);
        } catch (Exception e) {
        }
        return val;
    }

    private void setupTitleBar() {
        // The title bar appears only for noNavi "0". The stub loses its parent once inflated, so a
        // second call does not inflate it again.
        // A non-numeric noNavi is logged and shows no title bar.
        boolean showTitleBar = false;
        try {
            showTitleBar = !TextUtils.isEmpty(noNavi) && Integer.parseInt(noNavi) == 0;
        } catch (NumberFormatException e) {
            Timber.e(e.toString());
        }
        if (showTitleBar && stubTitleViewStub.getParent() != null) {
            View titleBarStubView = stubTitleViewStub.inflate();
            ((TextView) titleBarStubView.findViewById(R.id.wb_toolbar_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            stubTitleLine.setVisibility(View.VISIBLE);
            titleView = (TextView) titleBarStubView.findViewById(R.id.wb_toolbar_title);
            // A routed title wins over one already received from onSetTitle; otherwise that
            // earlier titleText is shown.
            if (hasValue(title)) {
                titleText = title;
            }
            if (!TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
            }
        }
    }

    /**
     * Downgrades when downgrade parses to 1, or when the bundle version under key "a" of the
     * version JSON is above the app's version code: {"a":"120"} with local "115" downgrades. A
     * malformed flag is logged and the version check still runs; a malformed JSON or number means
     * no downgrade.
     */
    private boolean shouldDowngrade() {
        try {
            if (!TextUtils.isEmpty(downgrade) && Integer.parseInt(downgrade) == 1) {
                Timber.d("[downgrade]downgrade=1");
                return true;
            }
        } catch (NumberFormatException e) {
            Timber.e(e.toString());
        }
        if (!TextUtils.isEmpty(version)) {
            try {
                JSONObject jsonObject = new JSONObject(version);
                String weex_ver = jsonObject.optString("a", "");
                String local_ver = AppRuntimeManager.getInstance().getVersionCode();
                if (!TextUtils.isEmpty(weex_ver) && !TextUtils.isEmpty(local_ver) && Integer.parseInt(local_ver) < Integer.parseInt(weex_ver)) {
                    Timber.d("[downgrade]" + local_ver + " < " + weex_ver);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Three exits come before navigation: a missing h5 URL, or one not starting with http, shows a
     * toast and closes the dialog, and a front-checked call while not resumed returns and leaves
     * the dialog open.
     */
    private void downgradeToH5(String bundlePath, String errorCode, boolean checkIsFront) {
        Timber.d("onWeexDowngrade");
        if (TextUtils.isEmpty(h5Url)) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast("Downgrade need h5");
            } else {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1466));
            }
            dismiss();
            return;
        }
        //h5Url不可用直接关闭
        if (!h5Url.startsWith("http")){
            if (WBBuildConfig.isDebugBuild()){
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1467));
            }else {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1466));
            }
            dismiss();
            return;
        }
        // Returning here keeps canNavigate set, so a later error while resumed can still route.
        if (checkIsFront && !resumed) {
            Timber.d("checkIsFront but not isFront");
            return;
        }
        if (canNavigate.get()){
            // Cleared before routing, so a repeated error, or an early downgrade followed by
            // onViewCreated, does not open a second sheet.
            canNavigate.set(false);
            StringBuilder sb = new StringBuilder();
            // Carries the sizing and title parameters over, so the H5 sheet opens with the same
            // layout. Every value is encoded; absent values are sent empty.
            sb.append(URIProtocol.TARGET_URI_WEBVIEW_SHEET)
                .append("?url=").append(URLEncoder.encode(h5Url))
                .append("&title=").append(encodeParam(title))
                .append("&noNavi=").append(encodeParam(noNavi))
                .append("&width=").append(encodeParam(width))
                .append("&height=").append(encodeParam(height))
                .append("&hwRatio=").append(encodeParam(hwRatio))
                .append("&transitionStyle=").append(encodeParam(transitionStyle));
            WanbaEntryRouter.router(getActivity(), sb.toString());
            dismiss();
        }
    }

    /**
     * Maps null to an empty value, since URLEncoder.encode throws on null; non-null values use the
     * platform default charset.
     */
    private static String encodeParam(String value) {
        return value == null ? "" : URLEncoder.encode(value);
    }

    @Override
    public void onWeexError(String errCode, String errInfo) {
        // Error-driven downgrades pass the front check, unlike the one in onCreate.
        downgradeToH5(errCode, errInfo, true);
    }

    @Override
    public void onCloseRequested(boolean cancel) {

    }

    /**
     * Empty titles are ignored; the text is kept so a title bar inflated later still shows it.
     */
    @Override
    public void onSetTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleText = title;
            if (titleView != null) {
                titleView.setText(this.titleText);
            }
        }
    }

    /**
     * True from onCreate and onResume until onPause; read only by the front check in
     * downgradeToH5.
     */
    private boolean resumed;

    /**
     * Emits once after the delay and delivers on the main thread; dismissAllowingStateLoss lets
     * the close happen even after the host has saved its state.
     */
    private void scheduleAutoClose(int timeoutSecond){
        autoCloseTimer = Observable.timer(timeoutSecond, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        onTimeout((Long) o);
                    }

                    public void onTimeout(Long aLong) {
                        dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * Does nothing when no timer was started or when it has already finished or been cancelled.
     */
    public void cancelAutoClose() {
        if (autoCloseTimer != null && !autoCloseTimer.isUnsubscribed()) {
            autoCloseTimer.unsubscribe();
        }
    }
}
