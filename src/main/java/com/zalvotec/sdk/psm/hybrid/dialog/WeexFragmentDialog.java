/*
 * Shows a Weex page in a sized card dialog reached through the /weex/sheet route, or replaces it
 * with an H5 web dialog when asked to or when the app id is below a required value. onCreate
 * injects the route arguments, then either downgrades at once or starts the optional auto-close
 * timer. getLayoutId sizes the card through applySize, onCreateView applies the modal,
 * full-screen, gravity, background and title-bar options, and onViewCreated adds the WeexFragment
 * child. The canLoadWeex flag links downgradeToH5 and onViewCreated: after a downgrade has
 * navigated, a later onViewCreated adds no Weex child and no second navigation happens. dismiss,
 * dismissAllowingStateLoss and onDestroyView each clear the AdvWeexShow flag and cancel the timer.
 */
package com.zalvotec.sdk.psm.hybrid.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.hybrid.fragment.WeexFragment;
import com.zalvotec.sdk.psm.hybrid.widget.WebEmptyView;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Route(path = "/weex/sheet")
public class WeexFragmentDialog extends FullSceneBaseDialogFragment implements WeexFragment.WeexListener {

    @Autowired(name = "jsBundle")
    String jsBundle;
    @Autowired(name = "h5")
    String h5Url;
    @Autowired(name = "version")
    String version;
    /**
     * Injection overwrites these initial values with null for absent arguments, and each reader
     * treats null like the initial value; for example, a null downgrade means no downgrade, and a
     * null opaque gives a white card.
     */
    @Autowired(name = "downgrade")
    String downgrade = "0";
    @Autowired(name = "title")
    String title;
    @Autowired(name = "noNavi")
    String noNavi = "1";

    @Autowired(name = "args")
    String args;

    /**
     * width, height and hwRatio are read only by applySize. width and height are either
     * "x"-prefixed screen multiples or plain numbers used as a ratio.
     */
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
    @Autowired(name = "modalClose")
    String modalClose = "1";
    @Autowired(name = "opaque")
    String opaque = "1";
    @Autowired(name = "fullScreen")
    String fullScreen3 = "0";

    @BindView(R2.id.web_root)
    CardView root;
    @BindView(R2.id.weex_view_layout)
    FrameLayout weexLayout;

    @BindView(R2.id.empty_view)
    WebEmptyView emptyView;
    @BindView(R2.id.stub_title)
    ViewStub stubTitleViewStub;
    @BindView(R2.id.stub_title_line)
    View stubTitleLine;
    private TextView titleView;
    private String currentTitle;
    private WeexFragment weexFragment;
    /**
     * True from onCreate or onResume until onPause. While it is false, downgrade requests coming
     * from Weex exceptions are ignored.
     */
    private boolean isFront;
    /**
     * Starts true. downgradeToH5 turns it false on its first navigation, and onViewCreated then
     * skips adding the Weex child.
     */
    private AtomicBoolean canLoadWeex = new AtomicBoolean(true);
    private Subscription autoCloseSubscription;

    /**
     * Lower-cases the text and strips every "x", so "X0.8" becomes 0.8. Text that still fails to
     * parse, such as "abc", yields 0, which callers treat as invalid.
     */
    private float parseScale(String raw) {
        String normalized = raw.toLowerCase(Locale.CHINA).replace("x", "");
        try {
            return Float.parseFloat(normalized);
        } catch (Exception unused) {
            return 0f;
        }
    }

    private void scheduleAutoClose(int delaySeconds) {
        // timer emits once after the delay and completes; the dismiss runs on the main thread. The
        // subscription is kept so cancelAutoClose can stop a pending close.
        autoCloseSubscription = Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        dismissAllowingStateLoss();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        // The sizing flags and applySize run before the layout id is returned, so dialog size and
        // gravity are set each time the base asks for the layout.
        matchWidth = false;
        keepAspectRatio = true;
        applySize();
        return R.layout.dialog_fragment_weex;
    }

    @Override
    public void onWebTitleChanged(String title) {
        if (title != null) {
            // The title is stored even before the title bar exists, so initTitleBar can show it
            // later. Null titles are ignored.
            currentTitle = title;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }


    @Override
    public void onCloseRequested(boolean willNotifyH5ClosePage) {

    }

    @Override
    public void onWeexException(String viewId, String jsBundle) {
        // Passes true for the foreground check, so a Weex failure only opens the H5 dialog while
        // this dialog is resumed.
        downgradeToH5(viewId, jsBundle, true);
    }

    public void cancelAutoClose() {
        // Can be called when no timer was ever scheduled, or after it already fired.
        if (autoCloseSubscription != null && !autoCloseSubscription.isUnsubscribed()) {
            autoCloseSubscription.unsubscribe();
        }
    }

    @Override
    public void dismiss() {
        CurrentActivityInfoMmkvManager.getInstance().setAdvWeexShow(false);
        cancelAutoClose();
        // Goes through the state-loss-tolerant dismissal, so dismissing after the activity has
        // saved its state does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        CurrentActivityInfoMmkvManager.getInstance().setAdvWeexShow(false);
        cancelAutoClose();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (weexFragment != null) {
            // The Weex child gets the result first, since it is the one that may have started the
            // activity.
            weexFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before shouldDowngrade and the autoClose parsing, which read the injected
        // fields.
        ARouter.getInstance().inject(this);
        isFront = true;
        CurrentActivityInfoMmkvManager.getInstance().setAdvWeexShow(true);
        if (shouldDowngrade()) {
            // Passes false so the foreground check is skipped; onResume has not yet run at this
            // point.
            downgradeToH5(null, jsBundle, false);
        } else {

            // 创建自动关闭逻辑
            if (!TextUtils.isEmpty(autoClose) && !"0".equals(autoClose)) {
                try {
                    int delaySeconds = Integer.parseInt(autoClose);
                    if (delaySeconds > 0) {
                        scheduleAutoClose(delaySeconds);
                    }
                } catch (NumberFormatException e) {
                    WBLogger.e(e.toString());
                }
            } else {
                WBLogger.d("不需要自动关闭");
            }
        }
    }

    /**
     * The jsBundle and isFront parameters shadow the fields. A missing or non-http h5Url shows a
     * toast and dismisses, leaving canLoadWeex unchanged.
     */
    private void downgradeToH5(String viewId, String jsBundle, boolean isFront) {
        WBLogger.w("onWeexDowngrade");
        if (TextUtils.isEmpty(h5Url)) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast("Downgrade need h5");
            } else {
                showToast(WBContext.getAppContext().getString(R.string.str_h5_page_error));
            }
            dismissAllowingStateLoss();
            return;
        } else if (!h5Url.startsWith("http")) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast(WBContext.getAppContext().getString(R.string.str_h5_downgrade_error));
            } else {
                showToast(WBContext.getAppContext().getString(R.string.str_h5_page_error));
            }
            dismissAllowingStateLoss();
            return;
        }
        // The parameter asks for the foreground check, and the field reports whether the dialog is
        // currently resumed.
        if (isFront && !this.isFront) {
            WBLogger.d("checkIsFront but not isFront");
            return;
        }
        if (canLoadWeex.get()) {
            canLoadWeex.set(false);

            // Every value is percent-encoded; absent values are sent empty.
            StringBuilder allWeexUrl = new StringBuilder(URIProtocol.WEB_DIALOG)
                    .append("?url=")
                    .append(URLEncoder.encode(h5Url))
                    .append("&title=")
                    .append(encodeParam(title))
                    .append("&noNavi=")
                    .append(encodeParam(noNavi))
                    .append("&width=")
                    .append(encodeParam(width))
                    .append("&height=")
                    .append(encodeParam(height))
                    .append("&hwRatio=")
                    .append(encodeParam(hwRatio))
                    .append("&transitionStyle=")
                    .append(encodeParam(transitionStyle));
            // Opens the H5 dialog route, then closes this one, so only one of the two stays on
            // screen.
            WBRouter.navigate(getActivity(), allWeexUrl.toString());

            dismissAllowingStateLoss();
        }
    }


    private static String encodeParam(String value) {
        // Null becomes an empty value; otherwise the platform default charset is used, so "a b"
        // becomes "a+b".
        return value == null ? "" : URLEncoder.encode(value);
    }

    private void initTitleBar() {
        // The title bar appears only for noNavi "0". The parent check inflates the stub once,
        // since an inflated ViewStub leaves the hierarchy.
        // A non-numeric noNavi is logged and shows no title bar.
        boolean showTitleBar = false;
        try {
            showTitleBar = !TextUtils.isEmpty(noNavi) && Integer.parseInt(noNavi) == 0;
        } catch (NumberFormatException e) {
            WBLogger.e(e.toString());
        }
        if (showTitleBar && stubTitleViewStub.getParent() != null) {
            View inflate = stubTitleViewStub.inflate();
            TextView backBtn = inflate.findViewById(R.id.wb_toolbar_back);
            // The back button in the inflated title bar closes the dialog.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
            stubTitleLine.setVisibility(View.VISIBLE);
            titleView = inflate.findViewById(R.id.wb_toolbar_title);
            // A valid routed title takes precedence over one the page reported earlier; otherwise
            // the page's title is shown.
            if (isValidText(title)) {
                currentTitle = title;
            }
            if (!TextUtils.isEmpty(currentTitle)) {
                titleView.setText(currentTitle);
            }
        }
    }

    /**
     * Picks the card width and height from hwRatio, width and height, falling back to 80% of the
     * screen width with the height left unset (hei 0). On a 1080x1920 screen, wmax is 864 and
     * heights are capped at 1728.
     */
    private void applySize() {
        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        int wmax = (int) (screenWidth * 0.8f);//最大宽度80%屏
        int maxProgrammaticHeight = (int) (DisplayUtil.getScreenHeight(getActivity()) * 0.9f);//恒定90%，绝对不超过90%屏
        int hmax = DisplayUtil.getScreenHeight(getActivity());
        int wid = wmax;
        int hei = 0;
        // Ratio mode: height = width × hwRatio. A ratio that fails to parse stays 0 and leads to
        // the fallback.
        if (isValidText(hwRatio)) {
            //比例模式：h/w是比例
            float ratio = 0;
            try {
                ratio = Float.parseFloat(hwRatio);
            } catch (Exception e) {
            }
            if (!isValidText(width)) {
                wid = wmax;
                hei = 0;
            } else if (width.startsWith("x")) {
                //x模式：宽度为屏幕宽度的倍数
                float angle = parseScale(width);
                if (angle > 0 && ratio > 0) {
                    wid = (int) (DisplayUtil.getScreenWidth(getActivity()) * angle);
                    hei = (int) (wid * ratio);
                } else {
                    wid = wmax;
                    hei = 0;
                }
            } else {
                //绝对表达式：用户定义大小
                if (ratio > 0) {
                    wid = wmax;
                    hei = (int) (wmax * ratio);
                } else {
                    wid = wmax;
                    hei = 0;
                }
            }
        } else if (isValidText(width) && isValidText(height)) {
            //宽高模式：h/w是比例
            if (width.startsWith("x") && height.startsWith("x")) {
                //x模式：宽高都有+x性质的字符串
                float angle1 = parseScale(width);
                float angle2 = parseScale(height);
                if (angle1 > 0 && angle2 > 0) {
                    wid = (int) (DisplayUtil.getScreenWidth(getActivity()) * angle1);
                    hei = (int) (DisplayUtil.getScreenHeight(getActivity()) * angle2);  //高度基于屏幕的百分比
                } else {
                    wid = wmax;
                    hei = 0;
                }
            } else {
                //绝对表达式: 宽固定为屏幕80%比例
                try {
                    wid = wmax;
                    // The height/width ratio is applied to wmax. For example, width "300" and
                    // height "400" give 864 × 1152; a zero or unparsable width falls through to
                    // the catch or yields a non-positive height.
                    hei = (int) (wmax * (Float.parseFloat(height) / Float.parseFloat(width))); //按照宽度的比例转换高度
                } catch (Exception e) {
                    wid = wmax;
                    hei = 0;
                }
            }
        } else {
            //非法情况，走默认计算规则
            wid = wmax;
            hei = 0;
        }
        // Only a multiple above 1, such as "x1.2", can exceed the screen width here.
        if (wid > screenWidth) {
            wid = screenWidth;
        }
        // Any height above 90% of the screen height is cut to that value, for example 2000 becomes
        // 1728.
        if (hei > hmax * 0.9f) {
            hei = maxProgrammaticHeight;
        }
        // A height of 0 leaves the dialog height unset, so only the width is applied.
        if (hei > 0) setDialogHeight(hei);
        setDialogWidth(wid);
        int tSt;
        try {
            tSt = Integer.parseInt(transitionStyle);
        } catch (Exception e) {
            tSt = 0;
        }
        // Only transitionStyle 1 anchors the dialog to the bottom; other values, and unparsable
        // text treated as 0, leave gravity unchanged.
        if (tSt == 1) {
            gravity = Gravity.BOTTOM;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getDialog() != null) {
            // An empty or "1" modalClose lets a tap outside the card cancel the dialog; any other
            // value blocks that.
            if (TextUtils.isEmpty(modalClose) || "1".equals(modalClose)) {
                getDialog().setCanceledOnTouchOutside(true);
            } else {
                getDialog().setCanceledOnTouchOutside(false);
            }
        }

        // Only "1" turns on the base fullScreen flag, and it is set before super.onCreateView
        // builds the view.
        if (!TextUtils.isEmpty(fullScreen3) && "1".equals(fullScreen3)) {
            fullScreen = true;
        }else{
            fullScreen = false;
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // With bottom gravity, a negative 5dp bottom margin pushes the card's lower edge
        // off-screen.
        if (gravity == Gravity.BOTTOM) {
            int s11 = DisplayUtil.dip2px(getActivity(), 5.0F);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ViewUtils.setMargins(lp, 0, 0, 0, -s11);
            root.setLayoutParams(lp);
        }
        if (root != null) {
            // "0" makes the card transparent; any other value, including null, makes it white.
            if (TextUtils.equals(opaque, "0")) {
                root.setCardBackgroundColor(Color.parseColor("#00000000"));
            } else {
                root.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        initTitleBar();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Also runs when the view is torn down without a dismiss call, so a pending timer cannot
        // dismiss the dialog after its view is gone.
        CurrentActivityInfoMmkvManager.getInstance().setAdvWeexShow(false);
        cancelAutoClose();
        super.onDestroyView();
    }

    /**
     * Returns true when downgrade is 1, or when the app id is below the "a" value in the version
     * JSON. For example, {"a":"120"} with app id "115" downgrades. Non-numeric values are logged
     * and treated as no downgrade.
     */
    private boolean shouldDowngrade() {
        try {
            if (!TextUtils.isEmpty(downgrade) && Integer.parseInt(downgrade) == 1) {
                WBLogger.w("[downgrade]downgrade=1");
                return true;
            }
        } catch (NumberFormatException e) {
            WBLogger.e(e.toString());
        }
        if (!TextUtils.isEmpty(version)) {
            try {
                JSONObject jsonObject = new JSONObject(version);
                String totalVersion = jsonObject.optString("a", "");
                String localVersion = AppRuntimeManager.getInstance().getAppId();
                if (!TextUtils.isEmpty(totalVersion) && !TextUtils.isEmpty(localVersion) && Integer.parseInt(localVersion) < Integer.parseInt(totalVersion)) {
                    WBLogger.w("[downgrade]" + localVersion + " < " + totalVersion);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes later Weex-exception downgrades return early until onResume.
        isFront = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped once downgradeToH5 has already navigated away.
        if (canLoadWeex.get()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The child receives the routed bundle, its args, and the base's dialogWidth.
            weexFragment = WeexFragment.newInstanceWithWidth(jsBundle, args,dialogWidth);
            transaction.add(R.id.weex_view_layout, weexFragment);
            transaction.commit();
        }
    }
}
