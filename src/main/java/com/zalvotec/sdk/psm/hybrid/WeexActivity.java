/*
 * Hosts a Weex page in a fragment and switches to an H5 web page when forced, when the app is too
 * old, or when rendering fails. onCreate injects the routed extras and sets up the toolbar. It
 * then either goes straight to the downgrade or adds a WeexFragment to R.id.weex_s1. The fragment
 * reports title changes, render exceptions and close requests through WeexListener, and an RxBus
 * subscription configures the toolbar's right button. isFront, set in onCreate and onResume and
 * cleared in onPause, gates exception-driven downgrades and button updates.
 */
package com.zalvotec.sdk.psm.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.hybrid.event.SetTopRightBtnTextEvent;
import com.zalvotec.sdk.psm.hybrid.fragment.WeexFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@Route(path = "/weex/inner")
public class WeexActivity extends BaseActivity implements WeexFragment.WeexListener {

    @Autowired(name = "jsBundle")
    String jsBundle;

    //降级使用的Url
    @Autowired(name = "h5")
    String h5Url;

    //版本控制
    @Autowired(name = "version")
    String versionJson;

    //降级开关，值为1时直接降级
    @Autowired(name = "downgrade")
    String downgradeFlag = "0";

    @Autowired(name = "title")
    String pageTitle;

    @Autowired(name = "noNavi")
    String hideNavigation;

    @Autowired(name = "args")
    String weexArgs;

    @Autowired(name = "webFullScreen")
    int webFullScreen;

    private WeexFragment weexFragment;

    private Unbinder unbinder;

    /**
     * True from onCreate and between onResume and onPause; while false, render exceptions and
     * right-button events are ignored.
     */
    private boolean isFront;

    /**
     * Set only through onCloseRequested; while true, back presses go to the fragment's closeWeb
     * instead of closing the activity.
     */
    private boolean notifyH5ClosePage = false;

    /**
     * True means the H5 route has not been started yet; the first downgrade that navigates sets it
     * false so later calls skip navigation.
     */
    private AtomicBoolean downgradeHandled = new AtomicBoolean(true);

    /**
     * Once true, clicks on the right button forward its current text to the fragment.
     */
    private boolean hasRightButtonAction;//是否已设置过右侧按钮

    /**
     * Checks run in a fixed order: a missing h5Url, or one not starting with "http", shows a toast
     * and finishes the activity even while it is paused. Only after those checks does checkIsFront
     * skip the rest while in the background.
     */
    private void handleDowngrade(String renderUrl, String errorCode, boolean checkIsFront) {
        WBLogger.w("onWeexDowngrade");
        if (TextUtils.isEmpty(h5Url)) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast("Downgrade need h5");
            } else {
                showToast(WBContext.getAppContext().getString(R.string.str_h5_page_error));
            }
            finish();
            return;
        }

        if (!h5Url.startsWith("http")) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast(WBContext.getAppContext().getString(R.string.str_h5_downgrade_error));
            } else {
                showToast(WBContext.getAppContext().getString(R.string.str_h5_page_error));
            }
            finish();
            return;
        }

        // Only render exceptions pass checkIsFront; a paused activity then neither navigates nor
        // finishes, and downgradeHandled stays true so a later exception can still route.
        if (checkIsFront && !isFront) {
            WBLogger.d("checkIsFront but not isFront");
            return;
        }

        if (downgradeHandled.get()) {
            downgradeHandled.set(false);
            Bundle bundle = new Bundle();
            bundle.putString("url", h5Url);
            bundle.putString("title", TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
            bundle.putInt("webFullScreen", webFullScreen);
            // Opens the web view route with the H5 URL, the title (empty when none) and the
            // full-screen flag. The activity finishes only in onArrival, so if the route is lost
            // or interrupted this screen stays open with no fragment.
            ARouter.getInstance().build("/webview/inner").withFlags(33554432).with(bundle).navigation(this, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {

                }

                @Override
                public void onLost(Postcard postcard) {

                }

                @Override
                public void onInterrupt(Postcard postcard) {

                }

                @Override
                public void onArrival(Postcard postcard) {
                    finish();
                }
            });
        }
    }

    /**
     * Returns true if the "downgrade" extra parses to 1, or if the "version" JSON's "a" value is a
     * higher version code than the app's. Example: versionJson {"a":"120"} with app version code
     * 110 gives 110 < 120, so true. A non-numeric flag is logged and the version check still runs;
     * a parse error in the version check yields false.
     */
    private boolean isDowngrade() {
        try {
            if (!TextUtils.isEmpty(downgradeFlag) && Integer.parseInt(downgradeFlag) == 1) {
                WBLogger.w("[downgrade]downgrade=1");
                return true;
            }
        } catch (NumberFormatException e) {
            WBLogger.e(e.toString());
        }

        if (!TextUtils.isEmpty(versionJson)) {
            JSONObject versionObject = null;
            try {
                versionObject = new JSONObject(versionJson);
                String minVersion = versionObject.optString("a", "");
                String currentVersion = String.valueOf(WBBuildConfig.getVersionCode());

                if (!TextUtils.isEmpty(minVersion) && !TextUtils.isEmpty(currentVersion)) {
                    int currentVersionCode = Integer.parseInt(currentVersion);
                    int minVersionCode = Integer.parseInt(minVersion);

                    if (currentVersionCode < minVersionCode) {
                        WBLogger.w("[downgrade]" + currentVersion + " < " + minVersion);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onWebTitleChanged(String title) {
        WBLogger.w("onWeexSetTitle:" + title);
        // A null title leaves the current toolbar title unchanged.
        if (title != null)
            setTitle(title);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onWeexException(String renderUrl, String errorCode) {
        // Passes checkIsFront so that a render failure while paused does not switch pages.
        handleDowngrade(renderUrl, errorCode, true);
    }

    @Override
    public void onCloseRequested(boolean willNotifyH5ClosePage) {
        notifyH5ClosePage = willNotifyH5ClosePage;
    }

    /**
     * Events with empty text, or that arrive while the activity is not in front, are dropped. A
     * status of 1 enables the button and any other value disables it.
     */
    @Subscribe
    public void handleSetTopRightBtnText(SetTopRightBtnTextEvent event) {
        if (!TextUtils.isEmpty(event.text) && isFront) {
            setRightActionVisible(View.VISIBLE);
            setRightAction(event.text);
            setRightActionColor(event.color);
            if (event.status == 1) {
                getRightAction().setEnabled(true);
            } else {
                getRightAction().setEnabled(false);
            }
            hasRightButtonAction = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets results first; weexFragment is null when onCreate took the downgrade
        // path.
        if (weexFragment != null) {
            weexFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // notifyH5ClosePage is set only by the fragment's callback, so weexFragment exists here,
        // and the back press is handed to closeWeb instead of finishing.
        if (notifyH5ClosePage) {
            weexFragment.closeWeb();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex);
        // Must come after super.onCreate and before the title, full-screen and downgrade steps
        // below, which all read the injected fields; ButterKnife.bind needs the layout set above.
        ARouter.getInstance().inject(this);
        unbinder = ButterKnife.bind(this);

        getEmptyManager().setEnabled(true);

        initializeToolbar();
        setTitle(TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
        setNavigationIconCus(R.drawable.new_back);
        // The toolbar back arrow routes through onBackPressed, so the notifyH5ClosePage rule
        // applies to it too.
        setNavigationOnClickListener(v -> onBackPressed());
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        AppInfoSPManager.getInstance().setIsFullWebview(webFullScreen);

        // Starts true so that events and exceptions arriving before the first onResume are not
        // dropped.
        isFront = true;

        // The downgrade path never creates the fragment, so weexFragment stays null and no
        // right-button listener is installed.
        if (isDowngrade()) {
            handleDowngrade(null, jsBundle, false);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            weexFragment = WeexFragment.newInstance(jsBundle, weexArgs);
            transaction.add(R.id.weex_s1, weexFragment);
            transaction.commit();

            // The button only forwards its text after a SetTopRightBtnTextEvent has configured it.
            setRightActionClickListener(v -> {
                if (hasRightButtonAction) {
                    weexFragment.setTopRightBtnText(getRightAction().getText().toString());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }
}
