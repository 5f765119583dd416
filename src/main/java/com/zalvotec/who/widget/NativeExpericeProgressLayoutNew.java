/*
 * Shows an experience bar inside this frame: a background image, a fill image whose width comes
 * from a 0–1 fraction, a medal icon and an optional text label. init inflates the layout, binds
 * the child views, sizes the bar to a quarter of the screen width and draws a 10% fill. The bar
 * width and height live in fields that the setViewSize overloads change and that setProgress and
 * setGameProgress read. A size must therefore be set before the progress for the fill to match the
 * new width.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NativeExpericeProgressLayoutNew extends FrameLayout {

  @BindView(R.id.experience_progress_bg) ImageView experienceBg;
  @BindView(R.id.experience_progress) ImageView experienceProgress;
  @BindView(R.id.native_game_medal_icon) ImageView gameMedalIcon;
  @BindView(R.id.progress_layout) FrameLayout progressLayout;
  @BindView(R.id.experience) TextView experienceTv;

  /**
   * Padding in dp added on each side of the bar to get the width of progressLayout.
   */
  public static final int EXTRA_PADDING = 5;

  /**
   * Fill length at 100%, in px; it starts as a quarter of the screen width.
   */
  int barWidth;
  /**
   * Stays 0 until setViewSize(int) or setViewSize(int, int) sets it, and while it is 0 setProgress
   * lets the fill keep its content height.
   */
  int barHeight;
  int layoutWidth;

  public void hideGameMedalIcon() {
    gameMedalIcon.setVisibility(View.GONE);
  }

  public NativeExpericeProgressLayoutNew(@NonNull Context context) {
    this(context, null);
  }

  public NativeExpericeProgressLayoutNew(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Every constructor ends here, so init runs once for each instance.
   */
  public NativeExpericeProgressLayoutNew(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();

  }

  public void init() {
    //读取默认样式
    LayoutInflater.from(getContext()).inflate(R.layout.native_game_experice_progress_layout_new, this, true);
    // Example: on a 1080 px wide screen the bar is 270 px, and if dp2px turns 5 dp into 15 px,
    // layoutWidth is 270 + 30 = 300.
    barWidth = (int)(AppRuntimeManager.getInstance().getScreenWidth() / 4f);
    layoutWidth = barWidth + ViewUtils.dp2px(getContext(),EXTRA_PADDING)*2;
    // The @BindView fields are null until this bind, so the sizing and progress calls must come
    // after it.
    ButterKnife.bind(this);
    setViewSize();
    // Starts with a 10% fill and the label hidden; setExperienceShow makes the label visible
    // again.
    setProgress(0.1f);
    experienceTv.setVisibility(View.GONE);
  }

  public void setExperience(String experienceTv) {
    this.experienceTv.setText(experienceTv);
  }

  public void setExperienceColor(int color) {
    // Takes a color resource id, not an ARGB value, and resolves it through the resources.
    this.experienceTv.setTextColor(getResources().getColor(color));
  }

  public void setExperienceShow(String experienceTv) {
    this.experienceTv.setVisibility(View.VISIBLE);
    this.experienceTv.setText(experienceTv);
  }

  public void setExperienceTextSize(int size) {
    this.experienceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
  }

  public void setExperienceTvMarginBottom() {
    LayoutParams experienceTvParams = (LayoutParams) this.experienceTv.getLayoutParams();
    experienceTvParams.bottomMargin = ViewUtils.dp2px(getContext(),0.35f);
  }

  public void setProgressColor(int color) {
    // The value is passed to the fill view as an image resource id.
    this.experienceProgress.setImageResource(color);
  }

  public void setViewSize(int width) {
    barWidth = width;
    // Keeps a 143 to 18.2 width-to-height ratio, for example a width of 286 gives 18.2 * 286 / 143
    // = 36.4, cast to 36.
    barHeight = (int) (18.2f * width / 143);
    layoutWidth = barWidth + ViewUtils.dp2px(getContext(),EXTRA_PADDING)*2;
    // The background runs 10 dp wider than the bar, matching the 10 dp that setProgress adds to
    // any non-zero fill.
    ViewUtils.setLayoutSize(experienceBg, getContext(), barWidth + ViewUtils.dp2px(getContext(), 10), barHeight);
    ViewUtils.setLayoutSize(progressLayout, getContext(), layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void setViewSize(int width, int height) {
    setProgressPadding();
    barWidth = width;
    barHeight = height;
    // Both backgrounds must be GradientDrawable instances, or these casts throw
    // ClassCastException.
    GradientDrawable gradientDrawable = (GradientDrawable) experienceBg.getBackground();
    gradientDrawable.setColor(Color.parseColor("#15A296"));
    GradientDrawable gradientDrawable2 = (GradientDrawable) experienceProgress.getBackground();
    gradientDrawable2.setColor(Color.parseColor("#01CE4D"));
    layoutWidth = barWidth + ViewUtils.dp2px(getContext(),EXTRA_PADDING)*2;
    // Unlike setViewSize(int), the background here is exactly barWidth wide with no extra 10 dp.
    ViewUtils.setLayoutSize(experienceBg, getContext(), barWidth, height);
    ViewUtils.setLayoutSize(progressLayout, getContext(), layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void setViewSize() {
    // Uses the current width fields with a fixed 5 dp background height and leaves barHeight
    // unchanged.
    ViewUtils.setLayoutSize(experienceBg, getContext(), barWidth + ViewUtils.dp2px(getContext(), 10), ViewUtils.dp2px(getContext(), 5));
    ViewUtils.setLayoutSize(progressLayout, getContext(), layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void setProgress(float percent) {
    // Clamps the fraction to 0..1 before the fill length is computed.
    if (percent > 1) {
      percent = 1f;
    }
    if (percent < 0) {
      percent = 0;
    }
    int realLen = (int)(barWidth * percent);
    // Any non-zero fill gets 10 dp more so that even a small fraction stays visible, for example
    // barWidth 400 and 0.5 give 200 px plus 10 dp, while 0 gives a zero-width fill.
    if(percent > 0){
      realLen = (int)(percent * barWidth) + ViewUtils.dp2px(getContext(), 10);
    }
    if (barHeight > 0)
      ViewUtils.setLayoutSize(experienceProgress, getContext(), realLen, barHeight);
    else
      ViewUtils.setLayoutSize(experienceProgress, getContext(), realLen, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void setGameProgress(float percent) {
    if (percent > 1) {
      percent = 1f;
    }
    if (percent < 0) {
      percent = 0;
    }
    // Same clamping as setProgress but without the extra 10 dp, so 0.5 on a 400 px bar gives
    // exactly 200 px, and the height is always barHeight.
    ViewUtils.setLayoutSize(experienceProgress, getContext(), (int) (percent * barWidth), barHeight);
  }

  public void setGameMedal(int grade) {
    // Grades start at 1, so grade 1 picks medals[0], and 0 or less leaves the current icon.
    if (grade > 0) {
      gameMedalIcon.setImageResource(NativeGameActivity.medals[grade - 1]);
    }
  }

  public void setProgressPadding() {
    // Clears all padding on the fill; setViewSize(int, int) calls this first.
    experienceProgress.setPaddingRelative(0, 0, 0, 0);
  }

  public void setProgressBg(int color) {
    // Replaces the background drawable, which must stay a GradientDrawable if setViewSize(int,
    // int) is called afterwards.
    experienceBg.setBackgroundResource(color);
  }

}
