/*
 * Shows a dialog announcing a received task reward. The nested builder stores a GameTaskRewardBean
 * and serializes it into the fragment arguments under dataKey. build reads the bean back and puts
 * its description in the title. When the reward list is non-empty, it also fills the name,
 * description and icon from the first entry only. The inflated layout becomes the dialog content
 * even when no bean was set.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.bean.GameTaskRewardBean;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;

public class ReceiveAwardDialogFragment extends BaseDialogFragment {
    /**
     * Passes this class to the builder as the fragment type it works with.
     */
    public static ImageFragmentBuilder newBuilder(Context context, FragmentManager fm) {
        return new ImageFragmentBuilder(context, fm, ReceiveAwardDialogFragment.class);
    }

    @Override
    protected Builder build(Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        View dialogView = inflater.inflate(R.layout.receive_award_dialog, null);

        // A null bean, which is what arrives when setRewardBean was never called, leaves every
        // view exactly as inflated.
        GameTaskRewardBean rewardBean = (GameTaskRewardBean) getArguments().getSerializable(ImageFragmentBuilder.dataKey);
        if (rewardBean != null) {
            ((TextView) dialogView.findViewById(R.id.title)).setText(rewardBean.getDesc());
            // A null or empty reward list skips name, desc and icon; entries after index 0 are
            // never shown.
            if (rewardBean.getReward() != null && !rewardBean.getReward().isEmpty()) {
                ((TextView) dialogView.findViewById(R.id.name)).setText(rewardBean.getReward().get(0).getName());
                ((TextView) dialogView.findViewById(R.id.desc)).setText(rewardBean.getReward().get(0).getDesc());
                ImageLoaderUtils.loadUrl(getContext(), rewardBean.getReward().get(0).getIcon(), (ImageView) dialogView.findViewById(R.id.img));
            }
        }
        builder.setContentView(dialogView);
        return builder;
    }

    public static class ImageFragmentBuilder extends BaseDialogBuilder<ImageFragmentBuilder>{

        public static final String dataKey = "data";

        /**
         * Kept only until prepareArguments copies it into the Bundle; may still be null at that
         * point.
         */
        GameTaskRewardBean rewardBean;

        public ImageFragmentBuilder(Context context, FragmentManager fm, Class<? extends BaseDialogFragment> dialogFragment) {
            super(context, fm, dialogFragment);
        }

        public ImageFragmentBuilder setRewardBean(GameTaskRewardBean rewardBean) {
            this.rewardBean = rewardBean;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putSerializable(dataKey, rewardBean);
            return bundle;
        }

        @Override
        protected ImageFragmentBuilder self() {
            return this;
        }
    }
}
