/*
 * Shows an about screen: the toolbar title and the protocol label each join a fixed string with
 * the app name, a version line joins build and channel data, and a commit line appears only in
 * debug builds. Tapping the protocol label, with clicks throttled, opens the in-app web page route
 * on the privacy URL.
 */
package com.zalvotec.who.user.activity;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel;
import com.zalvotec.sdk.core.protocol.config.Config;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.user.R;
import com.zalvotec.who.user.databinding.ActivityAboutBinding;

import rx.functions.Action1;

public class AboutActivity extends BaseMvvmActivity<ActivityAboutBinding, BaseMvvmViewModel> {

    @NonNull
    private String buildVersionLabel() {
        // Builds "name version_channelName_channelId". For example, name "App", version "2.1",
        // channel "store" and id "9" give "App 2.1_store_9", and a debug build appends the id once
        // more, giving "App 2.1_store_9_9".
        StringBuilder versionBuilder = new StringBuilder();
        versionBuilder.append(getResources().getString(R.string.app_name));
        versionBuilder.append(" ");
        versionBuilder.append(WBBuildConfig.getVersionName());
        versionBuilder.append("_");
        versionBuilder.append(ChannelUtils.getChannelName());
        versionBuilder.append("_");
        versionBuilder.append(ChannelUtils.getChannelId());
        if (WBBuildConfig.isDebugBuild()) {
            versionBuilder.append("_");
            versionBuilder.append(ChannelUtils.getChannelId());
        }
        return versionBuilder.toString();
    }

    private void setupToolbar() {
        setTitle(getResources().getString(R.string.str_about) + getResources().getString(R.string.app_name));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews () {
        initializeToolbar();
        setupToolbar();
        binding.wanbaVersion.setText(buildVersionLabel());
        binding.userProtocol.setText(getResources().getString(R.string.app_name) + getResources().getString(R.string.str_user_protocol));
        if(WBBuildConfig.isDebugBuild()){
            binding.commitIdTv.setVisibility(View.VISIBLE);
            // Debug builds show the commit view filled from two fixed strings as "first (second)".
            // Release builds use GONE, so the view takes no layout space.
            binding.commitIdTv.setText(String.format("%s (%s)", "c032057f", "feature/tw_v4.2.6"));
        }else {
            binding.commitIdTv.setVisibility(View.GONE);
        }
        RxUtil.throttleClicksDefault(binding.userProtocol, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The route is WEB_PAGE plus a "?url=" part and a "&title=" part, with the privacy
                // URL and the title string appended directly.
                WBRouter.navigate(AboutActivity.this, URIProtocol.WEB_PAGE + "?url=" + Config.getPrivacyUrl() + "&title=" + getResources().getString(R.string.str_user_protocol));
            }
        });
    }

    @Override
    protected int getVariableId() {
        return 0;
    }

    /**
     * initData and initListeners stay empty because this screen loads nothing, and its one click
     * handler is set in initViews.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

}
