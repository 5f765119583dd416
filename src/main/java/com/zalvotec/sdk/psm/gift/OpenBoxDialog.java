/*
 * Shows the reward from opening a box gift in a dialog. DialogBuilder requires the reward content
 * and serializes it into the fragment arguments under "rewardBean"; build reads it back, inflates
 * the dialog layout and adds one row holding one reward item. The confirm button dismisses the
 * dialog and records the click for analytics.
 */
package com.zalvotec.sdk.psm.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.gift.bean.GiftSendBean;

/**
 * 开启盲盒后展示奖励的dialog
 */
public class OpenBoxDialog extends BaseDialogFragment {

    /**
     * The fragment class is passed so the base builder can create this dialog type.
     */
    public static DialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new DialogBuilder(context, fragmentManager, OpenBoxDialog.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class DialogBuilder extends BaseDialogBuilder {
        private GiftSendBean.CritTreasureContent rewardContent;
        DialogBuilder(Context context, FragmentManager fragmentManager, Class clazz) {
            super(context, fragmentManager, clazz);
        }

        public DialogBuilder setRewardContent(GiftSendBean.CritTreasureContent rewardContent) {
            this.rewardContent = rewardContent;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            // Showing without reward content fails here, before any fragment is created.
            if (rewardContent == null) {
                throw new IllegalArgumentException("rewardBean cannot be null.");
            }
            Bundle bundle = new Bundle();
            // The key must match the one read in build.
            bundle.putSerializable("rewardBean", rewardContent);
            return bundle;
        }

        @Override
        protected BaseDialogBuilder self() {
            return this;
        }
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        View decorView = inflater.inflate(R.layout.gift_open_box_dialog, null);
        LinearLayout llRewards = decorView.findViewById(R.id.rewards_container);
        decorView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is dismissed first, then the click is reported to the analytics
                // helper.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A missing reward leaves the rewards container empty; the confirm button still works.
        GiftSendBean.CritTreasureContent CritTreasureContent = (GiftSendBean.CritTreasureContent) getArguments().getSerializable("rewardBean");
        if (CritTreasureContent != null) {
            LinearLayout oneRow = createRewardRow(inflater);
            oneRow.addView(createRewardItem(inflater, CritTreasureContent));
            llRewards.addView(oneRow);
        }

        builder.setContentView(decorView);
        return builder;
    }

    private LinearLayout createRewardRow(LayoutInflater inflater)
    {
        return (LinearLayout)inflater.inflate(R.layout.gift_box_reward_row, null);
    }

    private View createRewardItem(LayoutInflater inflater, GiftSendBean.CritTreasureContent CritTreasureContent)
    {
        View item = inflater.inflate(R.layout.gift_box_reward_item, null);
        ImageView ivRewardIcon = item.findViewById(R.id.iv_reward_icon);
        TextView tvRewardName = item.findViewById(R.id.tv_reward_name);

        // Label is name, "*", then quantity, e.g. "Rose*3".
        tvRewardName.setText(CritTreasureContent.getName() + "*" + CritTreasureContent.getNum());
        // Glide is bound to this fragment, so the load follows the dialog's lifecycle.
        Glide.with(this).asBitmap().load(CritTreasureContent.getIcon()).into(ivRewardIcon);

        return item;
    }
}
