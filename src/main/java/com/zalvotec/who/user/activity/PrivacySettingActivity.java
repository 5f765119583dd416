/*
 * Lets the user pick a location privacy mode, switch the follow-room and shine-rank toggles, open
 * the block list and follow a title link. Toggle changes go to PrivacySettingViewModel at once.
 * Values loaded in initData come back through LiveData observers set in initListeners, which
 * update the toggles and the title link.
 */
package com.zalvotec.who.user.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.Observer;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.user.databinding.ActivityPrivacySettingBinding;
import com.zalvotec.who.user.viewmodel.PrivacySettingViewModel;

import rx.functions.Action1;

/**
 * 隐私设置界面
 *
 */
public class PrivacySettingActivity extends BaseMvvmActivity<ActivityPrivacySettingBinding, PrivacySettingViewModel> {

    /**
     * Holds the route for the special title item. It stays null until the follow-room LiveData
     * first emits, and clicks do nothing while it is null or empty.
     */
    private String targetUrl;

    private void bindClickListeners() {
        // The two location options act as a radio pair: default sends 2 and anonymous sends 1. A
        // click on the option whose check is already visible returns early, so no repeated update
        // is sent.
        RxUtil.throttleClicksDefault(binding.defaultLayout, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (binding.defaultCheck.getVisibility()== View.VISIBLE){
                    return;
                }
                viewModel.setLbsPrivacy(2);
                binding.defaultCheck.setVisibility(View.VISIBLE);
                binding.anonymousCheck.setVisibility(View.GONE);
            }
        });
        RxUtil.throttleClicksDefault(binding.anonymousLayout, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (binding.anonymousCheck.getVisibility()== View.VISIBLE){
                    return;
                }
                viewModel.setLbsPrivacy(1);
                binding.defaultCheck.setVisibility(View.GONE);
                binding.anonymousCheck.setVisibility(View.VISIBLE);
            }
        });
        RxUtil.throttleClicksDefault(binding.blockItem, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                WBRouter.navigate(PrivacySettingActivity.this, URIProtocol.BLOCK_LIST);
            }
        });
        RxUtil.throttleClicksDefault(binding.specialTitleItem, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (!TextUtils.isEmpty(targetUrl)) {
                    WBRouter.navigate(PrivacySettingActivity.this,targetUrl);
                }
            }
        });
    }


    private void updateToggleState(boolean isOn, ToggleButton toggle) {
        if (isOn) {
            toggle.setToggleOn();
        } else {
            toggle.setToggleOff();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.zalvotec.who.user.R.layout.activity_privacy_setting;
    }

    /**
     * The toolbar icon and colour come from the business base module's R, which is imported here.
     * The title comes from the user module's R, written out in full.
     */
    protected void initToolbar() {
        initializeToolbar();
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setTitle(WBContext.getAppContext().getString(com.zalvotec.who.user.R.string.m_biz_user_str_auto_1775));
    }

    @Override
    protected PrivacySettingViewModel provideViewModel() {
        return createViewModel(PrivacySettingViewModel.class);
    }

    @Override
    public int getVariableId() {
        return BR.model;
    }

    @Override
    public void initData() {
        // The shine and follow-room loads are read back through the observers in initListeners.
        viewModel.loadLbsPrivacy();
        viewModel.loadFollowRoomSetting();
        viewModel.loadShineSwitch();
    }

    @Override
    public void initListeners() {
        viewModel.getShineSwitchLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateToggleState(aBoolean,binding.shineRankToggle);
            }
        });
        viewModel.getFollowRoomLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateToggleState(aBoolean,binding.followRoomToggle);
                // The title link is re-read each time the follow-room value changes, so it is
                // taken from the view model only after that load has produced a value.
                targetUrl = viewModel.getTitleJumpUrl();
            }
        });
    }

    @Override
    protected void initViews() {
        initToolbar();
        // Until data arrives, follow-room shows on and shine-rank shows off, and the observers
        // later replace these defaults.
        binding.followRoomToggle.setToggleOn();
        binding.followRoomToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean status) {
                // Each toggle change is sent right away under the key "followRoom", while
                // shine-rank changes go through their own update method.
                viewModel.updatePrivacySetting("followRoom",status);
            }
        });
        binding.shineRankToggle.setToggleOff();
        binding.shineRankToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean status) {
                viewModel.updateShineSwitch(status);
            }
        });
        bindClickListeners();
    }

}
