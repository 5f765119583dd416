/*
 * Shows the result of a seven-day reward: a gift image, its description, an OK button and a
 * backpack button. newInstance stores the description, image URL and backpack URL as string
 * arguments. initView reads them back to bind the views and listeners. onCreate asks the base
 * class for a transparent dialog before any view exists.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;

public class SevenDaysResultDialogFragment extends BaseDialogFragment {

    private static final String giftDesKey = "gift_des";
    private static final String giftImgUrlKey = "gift_img_url";
    private static final String backpackUrlKey = "backpack_url";

    public static SevenDaysResultDialogFragment newInstance(String giftDes, String imgUrl, String backpackUrl) {
        SevenDaysResultDialogFragment fragment = new SevenDaysResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(giftDesKey, giftDes);
        bundle.putString(giftImgUrlKey, imgUrl);
        bundle.putString(backpackUrlKey, backpackUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_seven_days_result_dialog;
    }

    @Override
    protected void initView(View root) {
        // Without arguments no view is filled and neither button gets a listener, so both do
        // nothing.
        if (getArguments() != null) {
            String des = getArguments().getString(giftDesKey);
            String imgUrl = getArguments().getString(giftImgUrlKey);
            String backpackUrl = getArguments().getString(backpackUrlKey);
            ImageView ivGift = root.findViewById(R.id.seven_days_gift_img);
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this).load(imgUrl).into(ivGift);
            TextView tvDes = root.findViewById(R.id.seven_days_gift_des);
            tvDes.setText(des);
            root.findViewById(R.id.seven_days_gift_ok).setOnClickListener(v -> {
                // dismissAllowingStateLoss closes the dialog even after state was saved, where
                // dismiss would throw.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            root.findViewById(R.id.seven_days_gift_backpack).setOnClickListener(v -> {
                // Opens the backpack URL from the arguments through WBRouter, then closes the
                // dialog.
                WBRouter.navigate(getActivity(), backpackUrl);
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentDialog(true);
    }
}
