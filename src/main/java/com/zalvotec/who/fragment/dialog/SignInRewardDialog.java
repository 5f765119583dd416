/*
 * Shows a sign-in reward dialog that lists the awards of a RewardBean in rows of three. The nested
 * builder refuses to work without a bean and stores it in the arguments under "rewardBean". build
 * reads the bean back, inflates one row per three awards and one item per award, and wires a
 * confirm button that dismisses the dialog.
 */
package com.zalvotec.who.fragment.dialog;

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
import com.zalvotec.bean.RewardBean;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.who.R;

import java.util.ArrayList;

public class SignInRewardDialog extends BaseDialogFragment {

    /**
     * Entry point; callers set the bean on the returned builder before it creates the dialog.
     */
    public static DialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new DialogBuilder(context, fragmentManager, SignInRewardDialog.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private LinearLayout createRewardRow(LayoutInflater inflater) {
        // Inflated without a parent, so the row's root layout_ attributes are ignored and the
        // container's addView decides its layout params.
        return (LinearLayout) inflater.inflate(R.layout.sign_in_reward_row, null);
    }

    private View createRewardItem(LayoutInflater inflater, RewardBean.Award item) {
        // Builds one award cell: the description as text, and the image URL loaded by Glide, which
        // ties the load to this fragment's lifecycle.
        View itemView = inflater.inflate(R.layout.sign_in_reward_item, null);
        ImageView ivRewardIcon = itemView.findViewById(R.id.iv_reward_icon);
        TextView tvRewardName = itemView.findViewById(R.id.tv_reward_name);

        tvRewardName.setText(item.getAwardDesc());

        Glide.with(this)
                .asBitmap()
                .load(item.getAwardUrl())
                .into(ivRewardIcon);

        return itemView;
    }

    @Override
    protected Builder build(Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        View view = inflater.inflate(R.layout.sign_in_get_reward_dialog, null);

        LinearLayout llRewardContainer = view.findViewById(R.id.rewards_container);

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Expects the arguments written by the builder, since getArguments is dereferenced without
        // a check.
        RewardBean rewardBean = getArguments().getParcelable("rewardBean");
        if (rewardBean != null && rewardBean.getAward() != null) {
            ArrayList<RewardBean.Award> awards = rewardBean.getAward();
            // Ceiling division by three: 7 awards give (7+2)/3 = 3 rows, holding indices 0–2, 3–5
            // and 6. An empty list gives no rows.
            int maxRow = (awards.size() + 2) / 3;
            for (int row = 0; row < maxRow; ++row) {
                LinearLayout llRewardsRow = createRewardRow(inflater);
                // The last row stops at the end of the list, so it may hold only one or two cells.
                int maxIndex = Math.min((row + 1) * 3, awards.size());
                for (int index = row * 3; index < maxIndex; ++index) {
                    RewardBean.Award item = awards.get(index);
                    View rewardItemView = createRewardItem(inflater, item);
                    llRewardsRow.addView(rewardItemView);
                }
                llRewardContainer.addView(llRewardsRow);
            }
        }
        builder.setContentView(view);
        return builder;
    }

    public static class DialogBuilder extends BaseDialogBuilder {

        /**
         * Set through setRewardBean; prepareArguments throws if it is still null.
         */
        private RewardBean rewardBean;

        DialogBuilder(Context context, FragmentManager fragmentManager, Class clazz) {
            super(context, fragmentManager, clazz);
        }

        public DialogBuilder setRewardBean(RewardBean rewardBean) {
            this.rewardBean = rewardBean;
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return null;
        }

        @Override
        protected Bundle prepareArguments() {
            // Throws instead of creating a dialog with no reward data.
            if (rewardBean == null) {
                throw new IllegalArgumentException("rewardBean cannot be null.");
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("rewardBean", rewardBean);
            return bundle;
        }
    }
}
