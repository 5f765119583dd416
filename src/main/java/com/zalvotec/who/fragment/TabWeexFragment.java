/*
 * Hosts a Weex page in a child fragment and falls back to an H5 BrowserFragment in the same
 * container, either when told to or when Weex fails. newInstance stores a JSON string, which
 * onCreate parses into the bundle, arguments, fallback URL, downgrade flag and version rule; if
 * shouldDowngrade agrees, the H5 page is attached right away. onViewCreated then adds the
 * WeexFragment only while needsAttach is still true. A later Weex exception swaps in the H5 page
 * if the fragment is in front. needsAttach is cleared on the first H5 attach, so at most one
 * fallback is added per instance.
 */
package com.zalvotec.who.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.hybrid.fragment.WeexFragment;
import com.zalvotec.who.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TabWeexFragment extends BaseFragment implements WeexFragment.WeexListener {

    /**
     * Null until onViewCreated adds or finds one; onActivityResult forwards to it only when it is
     * set.
     */
    private WeexFragment weexFragment;
    private String infoJson;

    String jsBundle;

    /**
     * "1" forces the H5 fallback; any other value leaves the decision to versionInfo.
     */
    String downgradeFlag;
    String h5Url;
    String versionInfo;
    String extraField;
    String weexArgs;

    /**
     * Set in onCreate; onWeexException falls back only while this is true.
     */
    private boolean isFront;

    private static final String DOWNGRADE_ON = "1";
    private static final String DOWNGRADE_OFF = "0";


    // 降级 标识是否还未附加兜底H5
    private  AtomicBoolean needsAttach;

    public TabWeexFragment() {
        downgradeFlag = DOWNGRADE_OFF;
        needsAttach = new AtomicBoolean(true);

    }

    @Override
    public void onWeexException(String instanceId, String jsBundle) {
        downgradeToH5(instanceId, jsBundle, true);
    }


    /**
     * Gives up with a toast when h5Url is empty or lacks an http prefix (https passes), and, when
     * checkFront is set, when the fragment is not in front. Otherwise it replaces the container's
     * content with the browser, but only once; commitAllowingStateLoss lets this run even after
     * state is saved.
     */
    private void downgradeToH5(String instanceId, String jsBundle, boolean checkFront) {
        WBLogger.w("onWeexDowngrade");

        if (TextUtils.isEmpty(h5Url)) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast("Downgrade need h5");
            } else {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1466));
            }
            return;
        }

        if (!h5Url.startsWith("http")) {
            if (WBBuildConfig.isDebugBuild()) {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1467));
            } else {
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1466));
            }
            return;
        }

        if (checkFront && !isFront) {
            WBLogger.d("checkIsFront but not isFront");
            return;
        }

        if (needsAttach.get()) {
            needsAttach.set(false);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            Fragment fragment = BrowserFragment.newInstance(h5Url);
            ft.replace(R.id.weex_view_layout, fragment);
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * The version rule reads key "a" from the version JSON and compares it as an integer with
     * AppRuntimeManager's getAppId. An app id of "120" against "130" downgrades; "130" does not. A
     * non-numeric value or bad JSON is caught and gives false.
     */
    private boolean shouldDowngrade() {
        if (!TextUtils.isEmpty(downgradeFlag) && TextUtils.equals(downgradeFlag, DOWNGRADE_ON)) {
            WBLogger.w("[downgrade]downgrade=1");
            return true;
        }

        if (!TextUtils.isEmpty(versionInfo)) {
            try {
                JSONObject info = new JSONObject(versionInfo);
                String requiredVersion = info.optString("a", "");
                String currentVersion = AppRuntimeManager.getInstance().getAppId();

                if (!TextUtils.isEmpty(requiredVersion) && !TextUtils.isEmpty(currentVersion)) {
                    if (Integer.parseInt(currentVersion) < Integer.parseInt(requiredVersion)) {
                        WBLogger.w("[downgrade]" + currentVersion + " < " + requiredVersion);
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static TabWeexFragment newInstance(String info) {
        TabWeexFragment fragment = new TabWeexFragment();
        Bundle bundle = new Bundle();
        bundle.putString("info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onWebTitleChanged(String title) {

    }

    @Override
    public void onCloseRequested(boolean fromNative) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 将onActivityResult转发给weex fragment
        if (weexFragment != null) {
            weexFragment.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        isFront = true;
        try {

            if (getArguments() != null) {
                infoJson = (String) getArguments().get("info");
                if (infoJson != null) {
                    // Missing optional keys keep their defaults. For example, with no "h5",
                    // h5Url stays null, and with no "downgrade", downgradeFlag stays "0".
                    JSONObject jsonObject = new JSONObject(infoJson);
                    // getString throws when "jsBundle" is missing, so the keys after it are not
                    // read and keep their defaults.
                    jsBundle = jsonObject.getString("jsBundle");
                    downgradeFlag = jsonObject.optString("downgrade", DOWNGRADE_OFF);
                    h5Url = jsonObject.optString("h5", null);
                    versionInfo = jsonObject.optString("version", null);
                    weexArgs = jsonObject.optString("args", null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Checked even when parsing failed, using whatever fields were set.
        if (shouldDowngrade()) {
            downgradeToH5(null, jsBundle, false);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_weex, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation, the child manager already holds a restored fragment, so it is reused
        // rather than added twice. A restored BrowserFragment is neither a WeexFragment nor null,
        // so no Weex page is added over it, even though needsAttach is true again.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.weex_view_layout);
        if (existing instanceof WeexFragment) {
            weexFragment = (WeexFragment) existing;
        } else if (needsAttach.get() && existing == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            weexFragment = WeexFragment.newInstance(jsBundle, weexArgs);
            ft.add(R.id.weex_view_layout, weexFragment);
            ft.commit();
        }
    }
}
