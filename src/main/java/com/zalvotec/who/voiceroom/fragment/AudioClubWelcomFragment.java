/*
 * Shows a transparent, non-cancelable welcome dialog pinned to the top of the window for a joined
 * fan club. initView binds the views and sizes the card to four fifths of the screen width. It
 * then fills the card from a JoinClubBean in the arguments: club number, a nameplate in a bundled
 * font with its colors and an asynchronously loaded background, a level badge, and an optional
 * SVGA animation. The know button opens the club fans screen on AudioRoomActivity and closes the
 * dialog. onDestroy stops the animation.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.bean.JoinClubBean;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.util.spannable.ColorSpanString;
import com.zalvotec.sdk.psm.common.util.ColorUtils;

public class AudioClubWelcomFragment extends BaseDialogFragment {


    @BindView(R.id.welcome_layout)
    RelativeLayout welcomeLayout;
    @BindView(R.id.club_number_tv)
    TextView clubNumberTv;
    @BindView(R.id.club_fans_name_tv)
    TextView clubFansNameTv;
    int screenWidth;

    public static final String JOIN_CLUB_KEY = "JOIN_FANS_CLUB";


    @BindView(R.id.svga)
    SVGAPlayerImageView svgaPlayerImageView;
    @BindView(R.id.parent)
    RelativeLayout parent;
    @BindView(R.id.level_text)
    TextView levelText;
    @BindView(R.id.level_bg)
    ImageView levelBg;

    /**
     * Read again from the arguments on each updateClubInfo call; when it is null, nothing is
     * filled in.
     */
    JoinClubBean joinClubBean;

    /**
     * Requires arguments to be set, since getArguments() is dereferenced directly. A nameplate
     * color that does not parse shows white. The font asset must exist, or this throws.
     */
    public void updateClubInfo() {

        joinClubBean =
                getArguments().getParcelable(JOIN_CLUB_KEY);
        if (joinClubBean != null) {
            clubNumberTv.setText(getResources().getString(R.string.audio_club_num_txt, joinClubBean.number));
            if (joinClubBean.nameplate != null) {

                // One span colored from descFontColorNew covers the whole nameplate text. The
                // view's base text color is set separately from levelFontColorNew below.
                String nameplateTxt = joinClubBean.nameplate.descTextNew;
                SpannableString spannableString = new SpannableString(nameplateTxt);
                spannableString.setSpan(new ColorSpanString(ColorUtils.parseColor(joinClubBean.nameplate.descFontColorNew)), 0, nameplateTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The same font file is loaded from assets again for levelText below.
                clubFansNameTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINNextW1G-BoldItalic.ttf"));
                clubFansNameTv.setText(spannableString);
                clubFansNameTv.setTextColor(ColorUtils.parseColor(joinClubBean.nameplate.levelFontColorNew));

                // The background arrives asynchronously and is applied only when the drawable is
                // ready. Clearing the target leaves the current background in place.
                ImageLoaderUtils.loadDrawableToTarget(getActivity(), joinClubBean.nameplate.descBackImgNew, new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        clubFansNameTv.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

                levelText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DINNextW1G-BoldItalic.ttf"));
                levelText.setText(joinClubBean.nameplate.levelTextNew);
                levelText.setTextColor(ColorUtils.parseColor(joinClubBean.nameplate.levelFontColorNew));
                // A null or empty URL skips the load, leaving levelBg as the layout draws it.
                if (!TextUtils.isEmpty(joinClubBean.nameplate.levelBackImgNew))
                    ImageLoaderUtils.loadUrl(getContext(), joinClubBean.nameplate.levelBackImgNew, levelBg);

                // The animation starts only when a URL is present, and only inside the nameplate
                // branch.
                if (!TextUtils.isEmpty(joinClubBean.joinFanClubAnimation))
                    svgaPlayerImageView.setUrl(joinClubBean.joinFanClubAnimation).start();
            }
        }
    }

    public void adjustLayoutWidth() {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // The division is done in float after the integer multiply. For a 1080 px screen the width
        // is 864; for 1079 px it is 4316 / 5.0 = 863.2, truncated to 863. The height -2 equals
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        ViewUtils.setLayoutSize(welcomeLayout, getActivity(), (int) (screenWidth * 4 / 5.0f), -2);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.club_welcom_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        // The views must be bound before adjustLayoutWidth and updateClubInfo touch them.
        ButterKnife.bind(this, view);
        adjustLayoutWidth();
        updateClubInfo();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup happens before super builds the content view, and getDialog() must be
        // non-null here. setCancelable(false) stops back presses and outside taps from dismissing
        // the dialog, leaving the know button to close it.
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.TOP);
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Halts the SVGA playback started in updateClubInfo when the fragment is destroyed.
        svgaPlayerImageView.stopAnimation(true);
    }

    @OnClick(R.id.know_tv)
    @SensorsDataInstrumented
    public void onClick(View view) {

        // dismissAllowingStateLoss does not throw if the state has already been saved. The fans
        // screen is requested before the dialog closes.
        if (view.getId() == R.id.know_tv) {
            ((AudioRoomActivity) getActivity()).showClubFansFragment();
            dismissAllowingStateLoss();
        }
        // Runs for every click passed in, whatever its id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
