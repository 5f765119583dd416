/*
 * Shows a full-screen level-up popup built from the UpgradePopupBean passed in the arguments under
 * UP_GRADE_KEY. onViewCreated reads that bean and bindUpgrade fills the SVGA animation, three
 * background images loaded asynchronously, the level badge text and colours, and two rich text
 * blocks made by buildDescSpannable. currentLevel holds the highest level shown so far, so a lower
 * level does not replace it. The close and view-privilege labels both go to click, which logs an
 * analytics event with the popup type and then dismisses or navigates.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.ColorUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.UpgradePopupBean;
import com.zalvotec.who.voiceroom.util.spannable.TextSizeSpannable;

import java.util.ArrayList;

public class AudioUpLevelFragment extends FullSceneBaseDialogFragment {
    public static final String UP_GRADE_KEY = "UP_GRADE";
    @BindView(R2.id.up_animation)
    SVGAPlayerImageView upAnimation;
    @BindView(R2.id.fans_card_name_tv)
    TextView nameTv;
    @BindView(R2.id.level_text)
    TextView levelTv;
    @BindView(R2.id.up_title)
    TextView upTitleTv;
    @BindView(R2.id.up_desc)
    TextView upDescTv;
    @BindView(R2.id.level_permission)
    TextView levelPermissionTv;
    @BindView(R2.id.level_close)
    TextView levelcloseTv;
    @BindView(R2.id.up_layout)
    RelativeLayout upLayout;

    /**
     * Set to the last bean passed to bindUpgrade even when its level is skipped; click reads type
     * and the privilege jump URL from it.
     */
    UpgradePopupBean upgradeBean;

    /**
     * Starts at 0 and only rises when a bean with an equal or higher level is bound.
     */
    int currentLevel;

    @Override
    public int getLayoutId() {
        return R.layout.audio_up_level_fragment_layout;
    }

    /**
     * Appends each entry's desc and gives that segment its own colour and size span; len is the
     * segment's start offset. For example, "Lv" then "10" get spans [0,2) and [2,4). The size is
     * halved before the sp-to-px conversion, so 28 becomes 14sp. A null list gives an empty
     * builder.
     */
    public SpannableStringBuilder buildDescSpannable(ArrayList<UpgradePopupBean.UpgradeDesc> upgradeDesc) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        int len = 0;
        if (upgradeDesc != null) {
            for (int i = 0; i < upgradeDesc.size(); i++) {
                spannableStringBuilder.append(upgradeDesc.get(i).desc);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(upgradeDesc.get(i).color)), len, len + upgradeDesc.get(i).desc.length(), 0);//附加字体颜色
                spannableStringBuilder.setSpan(new TextSizeSpannable(ViewUtils.sp2px(getActivity(), upgradeDesc.get(i).size / 2.0f)), len, len + upgradeDesc.get(i).desc.length(), 0);
                len += upgradeDesc.get(i).desc.length();
            }
        }
        return spannableStringBuilder;
    }

    public void loadArguments() {
        // Needs an arguments bundle to be set; otherwise getArguments() returns null here.
        upgradeBean = getArguments().getParcelable(UP_GRADE_KEY);
    }

    public void bindUpgrade(UpgradePopupBean upgradeBean) {
        if (upgradeBean == null) {
            return;
        }
        this.upgradeBean = upgradeBean;
        // Example: with currentLevel 5, a level 3 bean is stored but the views do not change. A
        // bean of equal level binds again.
        if (upgradeBean.level < currentLevel) {
            return;
        }
        currentLevel = upgradeBean.level;
        upAnimation.setUrl(upgradeBean.animation).start();

        ImageLoaderUtils.loadDrawableToTarget(getActivity(), upgradeBean.bgUrl, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The images arrive asynchronously, possibly after the views were unbound, which
                // is why each callback checks its view for null.
                if(upLayout != null){
                    upLayout.setBackground(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        ImageLoaderUtils.loadDrawableToTarget(getActivity(), upgradeBean.levelMark.iconBackImg, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (levelTv != null) {
                    levelTv.setBackground(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        ImageLoaderUtils.loadDrawableToTarget(getActivity(), upgradeBean.levelMark.descBackImg, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (nameTv != null) {
                    nameTv.setBackground(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        levelTv.setText(upgradeBean.levelMark.iconText);
        // A colour is applied only when the string is non-empty; otherwise the layout's colour
        // stays.
        if (Validator.isNotEmpty(upgradeBean.levelMark.iconFontColor)) {
            levelTv.setTextColor(ColorUtils.parseColor(upgradeBean.levelMark.iconFontColor));
        }
        if (Validator.isNotEmpty(upgradeBean.levelMark.descFontColor)) {
            nameTv.setTextColor(ColorUtils.parseColor(upgradeBean.levelMark.descFontColor));
        }
        nameTv.setText(upgradeBean.levelMark.descText);
        // With empty descText, the name label gets a fixed width of 60dp, converted to px, instead
        // of its layout width.
        if (!Validator.isNotEmpty(upgradeBean.levelMark.descText)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nameTv.getLayoutParams();
            params.width = ViewUtils.dip2px(getActivity(), 60.0F);
            nameTv.setLayoutParams(params);
        }

        upTitleTv.setText(buildDescSpannable(upgradeBean.upgradeDesc));
        upDescTv.setText(buildDescSpannable(upgradeBean.privilegeDesc));
        levelPermissionTv.setText(upgradeBean.viewPrivilege.desc);
        // Only the close label is optional here; levelMark and viewPrivilege are used without a
        // null check, so the bean must carry them.
        if (upgradeBean.popupClose != null) {
            levelcloseTv.setText(upgradeBean.popupClose.desc);
            levelcloseTv.setTextColor(ColorUtils.parseColor(upgradeBean.popupClose.color));
        }
    }

    @OnClick({R2.id.level_close, R2.id.level_permission})
    public void click(View v) {
        int id = v.getId();
        // Both branches log an event keyed by the action and upgradeBean.type. Close uses
        // dismissAllowingStateLoss so it also works after state is saved; the permission label
        // opens jumpUrl through the router and leaves the dialog open.
        if (id == R.id.level_close) {
            SensorsAnalyticsUitl.clickGameIdType(getActivity(), "know", upgradeBean.type);
            dismissAllowingStateLoss();
        } else if (id == R.id.level_permission) {
            SensorsAnalyticsUitl.clickGameIdType(getActivity(), "view_reward", upgradeBean.type);
            WBRouter.navigate(getActivity(), upgradeBean.viewPrivilege.jumpUrl);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before bindUpgrade, which binds the bean this call stores.
        loadArguments();
        bindUpgrade(upgradeBean);
    }
}
