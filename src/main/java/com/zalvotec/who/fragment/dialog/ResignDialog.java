/*
 * Asks the user to confirm a make-up sign-in for a missed day, showing its cost, the days already
 * signed and the make-up attempts left. DialogBuilder requires a ResignBean and parcels it into
 * the arguments, and build reads it back to format the texts. The target day is set separately
 * through setDay. On confirm it is passed to the parent SignInFragment's resign, while giving up
 * only dismisses.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.bean.ResignBean;
import com.zalvotec.bean.SignData;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.SignInFragment;
import com.zalvotec.who.voiceroom.util.spannable.TextSizeSpannable;

/**
 * 签到补签提示窗口
 */
public class ResignDialog extends BaseDialogFragment {

    /**
     * Day to make up; set through setDay rather than the arguments, and forwarded unchanged on
     * confirm.
     */
    private SignData.MonthsBean.DaysBean day;

    public static DialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new DialogBuilder(context, fragmentManager, ResignDialog.class);
    }

    public void setDay(SignData.MonthsBean.DaysBean day) {
        this.day = day;
    }

    @Override
    protected Builder build(Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        View dialogView = inflater.inflate(R.layout.resign_dialog, null);

        TextView tvCost = dialogView.findViewById(R.id.tv_cost);
        View tvGiveUp = dialogView.findViewById(R.id.tv_give_up);
        View tvConfirm = dialogView.findViewById(R.id.tv_confirm);

        tvGiveUp.setOnClickListener(view -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // resign is reached only when this dialog's parent fragment is a SignInFragment; with any
        // other parent the click just dismisses.
        tvConfirm.setOnClickListener(view -> {
            Fragment fragment = getParentFragment();
            if (fragment instanceof SignInFragment) {
                ((SignInFragment) fragment).resign(this.day);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        TextView tvSignedCount = dialogView.findViewById(R.id.tv_signed_count_value);
        TextView tvRemainResign = dialogView.findViewById(R.id.tv_remain_resign_value);

        // Not null when created through DialogBuilder, because prepareArguments throws on a
        // missing bean.
        ResignBean resignBean = getArguments().getParcelable("resignBean");
        tvCost.setText(getResources().getString(R.string.cost_of_resign, resignBean.getCost()));
        String tempSignCount = getResources().getString(R.string.day, resignBean.getSignCount());
        // The last character of the formatted count is drawn smaller than the digits before it.
        // For example, a formatted text of length 3 gets 17sp on indices 0–1 and 11sp on index 2.
        SpannableString signedSpannableString = new SpannableString(tempSignCount);
        signedSpannableString.setSpan(new TextSizeSpannable(ViewUtils.sp2px(getActivity(), 17f)), 0, tempSignCount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signedSpannableString.setSpan(new TextSizeSpannable(ViewUtils.sp2px(getActivity(), 11f)), tempSignCount.length() - 1, tempSignCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSignedCount.setText(signedSpannableString);

        String tempRemainCount = getResources().getString(R.string.times, resignBean.getRemainCount());
        SpannableString remainSpannableString = new SpannableString(tempRemainCount);
        // Same split as the signed count, but the trailing character uses 15sp instead of 11sp.
        remainSpannableString.setSpan(new TextSizeSpannable(ViewUtils.sp2px(getActivity(), 17f)), 0, tempRemainCount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        remainSpannableString.setSpan(new TextSizeSpannable(ViewUtils.sp2px(getActivity(), 15f)), tempRemainCount.length() - 1, tempRemainCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRemainResign.setText(remainSpannableString);

        builder.setContentView(dialogView);
        return builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class DialogBuilder extends BaseDialogBuilder {

        private ResignBean resignBean;

        DialogBuilder(Context context, FragmentManager fragmentManager, Class dialogFragment) {
            super(context, fragmentManager, dialogFragment);
        }

        public DialogBuilder setResignBean(ResignBean resignBean) {
            this.resignBean = resignBean;
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return null;
        }

        @Override
        protected Bundle prepareArguments() {
            // Throwing here instead of returning empty arguments keeps build from ever reading a
            // missing bean.
            if (resignBean == null) {
                throw new IllegalArgumentException("Make sure that resignBean is not null.");
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("resignBean", resignBean);
                return bundle;
            }
        }
    }
}
