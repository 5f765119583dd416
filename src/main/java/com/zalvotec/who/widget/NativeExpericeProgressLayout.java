/*
 * Sizes and fills a horizontal experience bar, with an optional medal icon and experience text,
 * inside a FrameLayout built from an inflated layout. Construction inflates the layout, binds the
 * child views, sets the bar width to a quarter of the screen and shows a 10% fill. The setViewSize
 * overloads set the shared fields barWidth, barHeight and containerWidth, and setProgress and
 * setGameProgress read them, so call a size method before a progress method. Progress is clamped
 * to 0..1 and turned into a pixel width for the fill image.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;

public class NativeExpericeProgressLayout extends FrameLayout {

    /**
     * dp amount added on each side of the bar when containerWidth is derived.
     */
    public static final int H5 = 5;
    @BindView(R.id.experience_progress)
    ImageView experienceProgress;
    @BindView(R.id.experience_progress_bg)
    ImageView experienceBg;
    @BindView(R.id.progress_layout)
    FrameLayout progressLayout;
    @BindView(R.id.native_game_medal_icon)
    ImageView gameMedalIcon;
    @BindView(R.id.experience)
    TextView experienceTv;
    /**
     * Pixel width that a progress of 1 maps to.
     */
    int barWidth;
    /**
     * Stays 0 until a one- or two-argument setViewSize runs.
     */
    int barHeight;
    /**
     * barWidth plus H5 dp on both sides; used as the width of progressLayout.
     */
    int containerWidth;

    public NativeExpericeProgressLayout(@NonNull Context context) {
        this(context, null);
    }

    public NativeExpericeProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeExpericeProgressLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so each instance is inflated and bound once.
        initView();
    }

    public void hideGameMedal() {
        gameMedalIcon.setVisibility(View.INVISIBLE);
    }

    public void initView() {
        // Attaching to this makes the child views exist before ButterKnife.bind looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.native_game_experice_progress_layout, this, true);
        // For example, a screen width of 1080 gives a barWidth of 270.
        barWidth = (int) (AppRuntimeManager.getInstance().getScreenWidth() / 4f);
        containerWidth = barWidth + 2 * ViewUtils.dip2px(getContext(), NativeExpericeProgressLayout.H5);
        // Binding must come before setViewSize and setProgress, because both touch the bound
        // views.
        ButterKnife.bind(this);
        setViewSize();
        // barHeight is still 0 here, so setProgress passes -2 as the height.
        setProgress((float) .1);
    }


    public void setExperience(String experience) {
        experienceTv.setVisibility(VISIBLE);
        experienceTv.setText(experience);
    }

    public void setExperienceColor(int colorId) {
        experienceTv.setTextColor(getResources().getColor(colorId));
    }

    public void setExperienceTextSize(int textSize) {
        experienceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setExperienceTvMarginBottom() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) experienceTv.getLayoutParams();
        layoutParams.bottomMargin = ViewUtils.dip2px(getContext(), .35f);
    }

    public void setGameMedal(int level) {
        // level counts from 1, so level 1 picks medals[0]. A level of 0, or one past the array
        // length, throws.
        gameMedalIcon.setImageResource(NativeGameActivity.medals[level - 1]);
    }

    /**
     * 游戏内切换
     *
     * @param progress
     */
    public void setGameProgress(float progress) {
        if (progress > 1) {
            progress = 1;
        }

        if (progress < 0) {
            progress = 0;
        }
        // No extra lead is added here, unlike in setProgress: with barWidth 270, a progress of 0.5
        // gives 135.
        int width = (int) (barWidth * progress);

        ViewUtils.setLayoutSize(experienceProgress, getContext(), width, barHeight);
    }

    /**
     * 切换进度
     *
     * @param progress eg:0.09f
     */
    public void setProgress(float progress) {
        if (progress > 1) {
            progress = 1;
        }

        if (progress < 0) {
            progress = 0;
        }
        int width = (int) (barWidth * progress);
        // Any non-zero fill gets 10 dp more, so with barWidth 270 a progress of 0.5 gives 135 plus
        // dip2px of 10, while 0 stays at 0.
        if (progress > 0) {
            width = width + ViewUtils.dip2px(getContext(), 10);
        }
        // Without a fixed height from setViewSize, -2 (Android's wrap_content value) is passed
        // instead.
        if (barHeight > 0) {
            ViewUtils.setLayoutSize(experienceProgress, getContext(), width, barHeight);
        } else {
            ViewUtils.setLayoutSize(experienceProgress, getContext(), width, -2);
        }
    }

    public void setProgressBg(int bgId) {
        experienceBg.setBackgroundResource(bgId);
    }

    public void setProgressColor(int barColor) {
        experienceProgress.setImageResource(barColor);
    }

    public void setProgressPadding() {
        experienceProgress.setPaddingRelative(0, 0, 0, 0);
    }

    public void setViewSize() {
        // The background is 10 dp wider than barWidth and 5 dp high, and barHeight is left at its
        // current value.
        ViewUtils.setLayoutSize(experienceBg, getContext(), barWidth + ViewUtils.dip2px(getContext(), 10f), ViewUtils.dip2px(getContext(), 5));
        ViewUtils.setLayoutSize(progressLayout, getContext(), containerWidth, -2);
    }

    public void setViewSize(int barWidth) {
        this.barWidth = barWidth;
        // Height keeps a 18.2:143 ratio: a width of 143 gives 18 and 286 gives 36, after
        // truncation.
        this.barHeight = (int) (barWidth * 18.2f / 143);
        containerWidth = barWidth + 2 * ViewUtils.dip2px(getContext(), NativeExpericeProgressLayout.H5);
        ViewUtils.setLayoutSize(experienceBg, getContext(), barWidth + ViewUtils.dip2px(getContext(), 10f), barHeight);
        ViewUtils.setLayoutSize(progressLayout, getContext(), containerWidth, -2);
    }

    public void setViewSize(int barWidth, int barHeight) {
        // The fill's padding is cleared first, and the background here is exactly barWidth wide,
        // unlike the other overloads.
        setProgressPadding();
        this.barWidth = barWidth;
        this.barHeight = barHeight;

        containerWidth = barWidth + 2 * ViewUtils.dip2px(getContext(), NativeExpericeProgressLayout.H5);
        ViewUtils.setLayoutSize(experienceBg, getContext(), barWidth, barHeight);
        ViewUtils.setLayoutSize(progressLayout, getContext(), containerWidth, -2);
    }


}
