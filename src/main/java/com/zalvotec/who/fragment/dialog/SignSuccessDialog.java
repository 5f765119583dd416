/*
 * Shows a sign-in success dialog. A builder packs a SignResult into the fragment's arguments, and
 * build() reads it back to fill a layout with an optional clickable banner and up to four reward
 * rows. Each reward row comes from createRewardView, which returns null for an empty value, so the
 * container holds only rows with something to show. The banner click navigates to the result's URL
 * when there is one and records an analytics click. Callers must give the builder a SignResult
 * before showing the dialog, because prepareArguments throws without one.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvotec.bean.SignResult;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.BaseConstellationUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.voiceroom.util.spannable.TextSizeSpannable;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.Calendar;

public class SignSuccessDialog extends BaseDialogFragment {


    /**
     * Returns a builder bound to this dialog class; setSignResult must be called on it before its
     * arguments are prepared.
     */
    public static DialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new DialogBuilder(context, fragmentManager, SignSuccessDialog.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Returns null when there is no reward value to show.
    private View createRewardView(LayoutInflater inflater, String title, String reward, String suffix) {
        if (StringUtil.isEmpty(reward)) return null;
        // The row is inflated with no parent, so it stays detached until the caller adds it to the
        // reward container.
        View mView = inflater.inflate(R.layout.sign_in_reward_only_text, null);
        TextView tvRewardText = mView.findViewById(R.id.tv_top);
        TextView tvRewardTitle = mView.findViewById(R.id.tv_bottom);
        tvRewardTitle.setText(title);
        // The value and suffix are joined into one string so two size spans can split it at
        // reward.length(). For example, reward "12" and a three-character suffix make a
        // five-character string: [0,2) is drawn at 15sp and [2,5) at 11sp.
        SpannableString spannableString = new SpannableString(reward + suffix);
        TextSizeSpannable textSizeSpannableBig = new TextSizeSpannable(ViewUtils.spToPx(getActivity(), 15.0F));
        TextSizeSpannable textSizeSpannableSmall = new TextSizeSpannable(ViewUtils.spToPx(getActivity(), 11.0F));
        spannableString.setSpan(textSizeSpannableBig, 0, reward.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(textSizeSpannableSmall, reward.length(), reward.length() + suffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRewardText.setText(spannableString);
        return mView;
    }

    @Override
    protected Builder build(Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        View root = inflater.inflate(R.layout.sign_in_success_dialog, null);

        LinearLayout rewardContainer = root.findViewById(R.id.reward_container);
        ImageView coverImageView = root.findViewById(R.id.iv_banner);
        View mIvClose = root.findViewById(R.id.iv_close);
        // The key must match the one written in DialogBuilder.prepareArguments.
        SignResult signResult = getArguments().getParcelable("signResult");
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the close button work even after the host's state
                // has been saved.
                dismissAllowingStateLoss();
            }
        });
        // The banner is shown only when the result has an activity image and is not a re-sign-in;
        // otherwise its visibility is left as the layout sets it.
        if (StringUtil.isNotEmpty(signResult.getActivityImg()) && !signResult.isResignIn()) {
            coverImageView.setVisibility(View.VISIBLE);
            // Loads the image as a bitmap with the app-wide placeholder, center-cropped and then
            // given 6dp rounded corners.
            Glide.with(getContext())
                    .asBitmap()
                    .load(signResult.getActivityImg())
                    .placeholder(BaseApplication.placeholderDrawable)
                    .transform(new CenterCrop(), new RoundedCornersTransformation(ViewUtils.dpToPx(getActivity(), 6.0F), 0))
                    .into(new BitmapImageViewTarget(coverImageView));
            coverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation is skipped when there is no URL, but the analytics click below is
                    // still recorded.
                    if (StringUtil.isNotEmpty(signResult.getUrl())) {
                        WBRouter.navigateVia(getContext(), signResult.getUrl(), CoreRouterImpl.getInstance());
                    }
                    // Passes today's month and day to getEnglishConstellation; Calendar.MONTH is
                    // zero-based, so March gives 2 + 1 = 3.
                    SensorsAnalyticsUitl.clickConstellation(getContext(),
                            "signup_success",
                            "sign_today_notice",
                            BaseConstellationUtils.getEnglishConstellation(Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE)),
                            "activity_" + signResult.getActivityId());
                }
            });
        }
        // Rows are added in a fixed order: sign-in count, award description, week card, month
        // card. The count is turned into a string by concatenation, so it is never empty and this
        // row is always added.
        View signInCountView = createRewardView(inflater, WBContext.getAppContext().getString(R.string.app_str_auto_2379), signResult.getSignInCount() + "", WBContext.getAppContext().getString(R.string.app_str_auto_2018));
        if (signInCountView != null) {
            rewardContainer.addView(signInCountView);
        }
        // Both the value and its suffix come from the result here, so the award description is
        // drawn large and the second description small.
        View extraView = createRewardView(inflater, WBContext.getAppContext().getString(R.string.app_str_auto_2380), signResult.getAwardDesc(), signResult.getAwardDesc2());
        if (extraView != null) {
            rewardContainer.addView(extraView);
        }
        // The week and month card rows share the same suffix string resource.
        View foreverCardView = createRewardView(inflater, WBContext.getAppContext().getString(R.string.app_str_auto_2381), signResult.getWeekCard(), WBContext.getAppContext().getString(R.string.app_str_auto_2382));
        if (foreverCardView != null) {
            rewardContainer.addView(foreverCardView);
        }
        View monthCardView = createRewardView(inflater, WBContext.getAppContext().getString(R.string.app_str_auto_2383), signResult.getMonthCard(), WBContext.getAppContext().getString(R.string.app_str_auto_2382));
        if (monthCardView != null) {
            rewardContainer.addView(monthCardView);
        }

        // The inflated root becomes the dialog content, and the builder is returned to the base
        // class.
        builder.setContentView(root);
        return builder;
    }


    /**
     * Collects the SignResult and hands it to the base builder as the fragment's arguments.
     */
    public static class DialogBuilder extends BaseDialogBuilder {

        private SignResult signResult;

        DialogBuilder(Context context, FragmentManager manager, Class<? extends BaseDialogFragment> clazz) {
            super(context, manager, clazz);
        }

        public DialogBuilder setSignResult(SignResult signResult) {
            this.signResult = signResult;
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return null;
        }

        @Override
        protected Bundle prepareArguments() {
            // Rejects a builder whose setSignResult was never called or was given null.
            if (this.signResult == null) {
                throw new IllegalArgumentException("signResult cannot be null.");
            }
            Bundle bundle = new Bundle();
            // Stored under "signResult", the key that build() reads.
            bundle.putParcelable("signResult", signResult);
            return bundle;
        }
    }


}
