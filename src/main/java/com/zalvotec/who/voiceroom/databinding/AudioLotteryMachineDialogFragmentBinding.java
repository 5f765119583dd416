/*
 * Holds typed references to the views of the lottery machine dialog layout, including a
 * LotteryView and an SVGAPlayerImageView alongside plain images, texts and two linear layouts.
 * Static inflate and bind methods produce an instance from audio_lottery_machine_dialog_fragment.
 * Overloads without a component supply DataBindingUtil.getDefaultComponent() and delegate to the
 * deprecated overloads, which cast what the base class returns. A concrete subclass fills every
 * field once in the constructor.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.LotteryView;

public abstract class AudioLotteryMachineDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView autoCloseTv;

  @NonNull
  public final ImageView bgContentLayout;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView lotteryCountDownIv;

  @NonNull
  public final LinearLayout lotteryTipsLayout;

  @NonNull
  public final ImageView lotteryTitleIv;

  @NonNull
  public final LotteryView lotteryView;

  @NonNull
  public final TextView restartBtn;

  @NonNull
  public final TextView rewardCountTv;

  @NonNull
  public final LinearLayout rewardUserLayout;

  @NonNull
  public final SVGAPlayerImageView startLotterySvga;

  @NonNull
  public final TextView userCountTv;

  /**
   * The twelve view arguments arrive in the same order as the fields, and each is assigned once.
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected AudioLotteryMachineDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView autoCloseTv, ImageView bgContentLayout, ImageView closeIv,
      ImageView lotteryCountDownIv, LinearLayout lotteryTipsLayout, ImageView lotteryTitleIv,
      LotteryView lotteryView, TextView restartBtn, TextView rewardCountTv,
      LinearLayout rewardUserLayout, SVGAPlayerImageView startLotterySvga, TextView userCountTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoCloseTv = autoCloseTv;
    this.bgContentLayout = bgContentLayout;
    this.closeIv = closeIv;
    this.lotteryCountDownIv = lotteryCountDownIv;
    this.lotteryTipsLayout = lotteryTipsLayout;
    this.lotteryTitleIv = lotteryTitleIv;
    this.lotteryView = lotteryView;
    this.restartBtn = restartBtn;
    this.rewardCountTv = rewardCountTv;
    this.rewardUserLayout = rewardUserLayout;
    this.startLotterySvga = startLotterySvga;
    this.userCountTv = userCountTv;
  }

  @NonNull
  public static AudioLotteryMachineDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses the default component set on DataBindingUtil, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioLotteryMachineDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // Inflates without a parent and without attaching, leaving placement of the returned root to
    // the caller.
    return (AudioLotteryMachineDialogFragmentBinding)inflateInternal(inflater, R.layout.audio_lottery_machine_dialog_fragment, null, false, bindingComponent);
  }

  @NonNull
  public static AudioLotteryMachineDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows the same path as the two-argument form, but lets the caller supply a parent for
    // layout parameters and choose whether to attach.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioLotteryMachineDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The layout id is fixed here, so this method always inflates the lottery machine layout
    // whatever parent is passed.
    return (AudioLotteryMachineDialogFragmentBinding)inflateInternal(inflater, R.layout.audio_lottery_machine_dialog_fragment, root, attachToRoot, bindingComponent);
  }

  public static AudioLotteryMachineDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioLotteryMachineDialogFragmentBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Expects a view inflated from audio_lottery_machine_dialog_fragment, since that layout id is
    // what the base class is asked to bind.
    return (AudioLotteryMachineDialogFragmentBinding)bind(bindingComponent, view, R.layout.audio_lottery_machine_dialog_fragment);
  }
}
