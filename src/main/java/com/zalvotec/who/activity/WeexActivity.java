/*
 * Shows a page rendered by WeexFragment from the jsBundle extra, with an H5 page as the fallback.
 * The fallback is used up front when the downgrade extra is 1 or the version extra asks for a
 * newer app version code. It is also used later when the fragment reports an error while the
 * activity is in the foreground. The resumed flag gates both error downgrades and toolbar events,
 * and downgradePending makes sure the web page is opened once. The fragment can also take over
 * back presses and receive text from a top-right toolbar button set through bus events.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.orhanobut.logger.Logger;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.who.R;
import com.zalvotec.sdk.psm.hybrid.event.SetTopRightBtnTextEvent;
import com.zalvotec.who.fragment.WeexFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import timber.log.Timber;

@Route(path = "/weex/inner")
public class WeexActivity extends BaseActivity implements WeexFragment.WeexListener {
    @Autowired(name = "jsBundle")
    String jsBundle;
    @Autowired(name = "h5")
    String h5Url;
    @Autowired(name = "version")
    String version;
    @Autowired(name = "downgrade")
    String downgradeLevel = "0";
    @Autowired(name = "title")
    String title;
    @Autowired(name = "noNavi")
    String hideNavi;
    @Autowired(name = "args")
    String args;
    private WeexFragment weexFragment;
    private Unbinder unbinder;
    /**
     * Set by the fragment through onCloseRequested; while true, back presses go to the fragment's
     * closeWeb instead of closing the activity.
     */
    private boolean fragmentHandlesBack = false;
    /**
     * Starts true and is cleared by the first H5 open, so repeated error callbacks launch the web
     * page only once.
     */
    private AtomicBoolean downgradePending = new AtomicBoolean(true);
    /**
     * Tracks whether the activity is in the foreground; error-triggered downgrades and top-right
     * button events are ignored while it is false.
     */
    private boolean resumed;
    /**
     * Becomes true once a bus event has configured the top-right button, which lets its click
     * listener forward the text to the fragment.
     */
    private boolean rightActionSet;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex);
        ARouter.getInstance().inject(this);
        unbinder = ButterKnife.bind(this);
        getEmptyManager().setEnabled(true);
        initializeToolbar();
        setTitle(TextUtils.isEmpty(title)?"...":title);
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        // Marked resumed here so that a fragment error reported before the first onResume still
        // triggers the downgrade.
        resumed = true;
        if (shouldDowngrade()){
            // checkFront is false, so the downgrade goes ahead while the activity is still being
            // created.
            downgradeToH5(null, jsBundle, false);
        }else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            weexFragment = WeexFragment.newInstance(jsBundle, args);
            transaction.add(R.id.weex_s1, weexFragment);
            transaction.commit();
            // Registered only on the Weex path; clicks do nothing until handleSetTopRightBtnText
            // has set rightActionSet.
            setRightActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightActionSet) {
                        weexFragment.parseArguments(getRightAction().getText().toString());
                    }
                }
            });
        }

    }

    private boolean shouldDowngrade(){
        try {
            // Example: downgrade "1" returns true at once. "abc" throws NumberFormatException, is
            // caught, and the version check below runs.
            if (!TextUtils.isEmpty(downgradeLevel) && Integer.parseInt(downgradeLevel) == 1){
                Timber.d("[downgrade]downgrade=1");
                return true;
            }
        }catch (NumberFormatException e){
            // A non-numeric value means no downgrade from this parameter.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(version)){
            try {
                // Example: a version of {"a":"120"} with an app version code of "118" gives 118 <
                // 120, so the page is downgraded. A missing key yields "" and no downgrade.
                // Malformed JSON or non-numeric codes are caught and end in false.
                String iosVersion = new JSONObject(version).optString("a", "");
                String androidVersion = AppRuntimeManager.getInstance().getVersionCode();
                if (!TextUtils.isEmpty(iosVersion) && !TextUtils.isEmpty(androidVersion)){
                    if (Integer.parseInt(androidVersion) < Integer.parseInt(iosVersion)){
                        Timber.d("[downgrade]" + androidVersion + " < " + iosVersion);
                        return true;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    private void downgradeToH5(String err, String msg, boolean checkFront) {
        Timber.d("onWeexDowngrade");
        // Without an H5 URL there is nothing to fall back to, so the activity closes after a
        // toast.
        if (TextUtils.isEmpty(h5Url)) {
            if (WBBuildConfig.isDebugBuild()){
                showToast("Downgrade need h5");
            }else {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1466));
            }
            finish();
            return;
        }
        // The prefix test accepts both http and https URLs.
        if (!h5Url.startsWith("http")) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1467));
            }else {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1466));
            }
            finish();
            return;
        }
        // Returns without finishing and leaves downgradePending set, so an error raised while
        // paused is dropped and the Weex page stays.
        if (checkFront && !resumed) {
            Timber.d("checkIsFront but not isFront");
            return;
        }
        // open the H5 page only once
        if (downgradePending.get()) {
            downgradePending.set(false);
            // FLAG_ACTIVITY_FORWARD_RESULT passes the web page's result back to this activity's
            // caller, which matters because this activity finishes right after.
            AppRuntimeUtils.openWebActivity(this, Intent.FLAG_ACTIVITY_FORWARD_RESULT,h5Url, TextUtils.isEmpty(title)?"":title);
            finish();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Lets the Weex page intercept back presses until it reports through onCloseRequested that
        // it no longer handles them.
        if (fragmentHandlesBack) {
            weexFragment.closeWeb();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment is null on the downgrade path, hence the check; when present, it sees the
        // result before the base class does.
        if (weexFragment != null) {
            weexFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWeexError(String err, String msg) {
        downgradeToH5(err, msg, true);
    }

    @Override
    public void onSetTitle(String weexTitle) {
        Logger.e("onWeexSetTitle:" + weexTitle);
        // An empty title keeps the current one, which onCreate set to the title extra or "...".
        if (!TextUtils.isEmpty(weexTitle)) {
            setTitle(weexTitle);
        }
    }

    @Override
    public void onCloseRequested(boolean handlesBack) {
        fragmentHandlesBack = handlesBack;
    }

    @Subscribe
    public void handleSetTopRightBtnText(SetTopRightBtnTextEvent event) {
        // Events arriving while the activity is paused are dropped, so a background page cannot
        // change the visible toolbar.
        if (!TextUtils.isEmpty(event.text) && resumed) {
            setRightActionVisible(View.VISIBLE);
            setRightAction(event.text);
            setRightActionColor(event.color);
            // Status 1 enables the button; any other value shows it disabled.
            if (event.status == 1)
                getRightAction().setEnabled(true);
            else
                getRightAction().setEnabled(false);

            // Turns on the click forwarding registered in onCreate.
            rightActionSet = true;
        }
    }

    @Override
    protected boolean isSupportSwipeBack() {
        // Opts this screen out of the base activity's swipe-back support.
        return false;
    }
}
