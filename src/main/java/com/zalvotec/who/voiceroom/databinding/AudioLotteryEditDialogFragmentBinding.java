/*
 * Holds typed, final references to the views of the lottery edit dialog layout and offers static
 * ways to obtain them, either by inflating audio_lottery_edit_dialog_fragment or by binding an
 * existing view of it. Each inflate and bind overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the overload that takes one. That overload casts the
 * result of the base class's inflation or lookup to this type. The views are captured once in the
 * constructor by a concrete subclass and never change afterwards.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public abstract class AudioLotteryEditDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView lotteryTitle1;

  @NonNull
  public final TextView lotteryTitle2;

  @NonNull
  public final ImageView lotteryTitleIv;

  @NonNull
  public final RadioButton rangeAllCamp;

  @NonNull
  public final RadioButton rangeAllRoom;

  @NonNull
  public final RadioGroup rangeCountGroup;

  @NonNull
  public final RadioButton rewardCount1;

  @NonNull
  public final RadioButton rewardCount2;

  @NonNull
  public final RadioButton rewardCount3;

  @NonNull
  public final RadioGroup rewardCountGroup;

  @NonNull
  public final TextView startBtn;

  /**
   * Called by a subclass with views it has already located. _localFieldCount is handed to
   * ViewDataBinding as the number of observed fields, and each view argument is stored in the
   * matching public field.
   */
  protected AudioLotteryEditDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView closeIv, LinearLayout contentLayout, TextView lotteryTitle1,
      TextView lotteryTitle2, ImageView lotteryTitleIv, RadioButton rangeAllCamp,
      RadioButton rangeAllRoom, RadioGroup rangeCountGroup, RadioButton rewardCount1,
      RadioButton rewardCount2, RadioButton rewardCount3, RadioGroup rewardCountGroup,
      TextView startBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIv = closeIv;
    this.contentLayout = contentLayout;
    this.lotteryTitle1 = lotteryTitle1;
    this.lotteryTitle2 = lotteryTitle2;
    this.lotteryTitleIv = lotteryTitleIv;
    this.rangeAllCamp = rangeAllCamp;
    this.rangeAllRoom = rangeAllRoom;
    this.rangeCountGroup = rangeCountGroup;
    this.rewardCount1 = rewardCount1;
    this.rewardCount2 = rewardCount2;
    this.rewardCount3 = rewardCount3;
    this.rewardCountGroup = rewardCountGroup;
    this.startBtn = startBtn;
  }

  @NonNull
  public static AudioLotteryEditDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioLotteryEditDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false inflates a detached tree, so the caller must add the
    // root view to a parent itself.
    return (AudioLotteryEditDialogFragmentBinding)inflateInternal(inflater, R.layout.audio_lottery_edit_dialog_fragment, null, false, bindingComponent);
  }

  @NonNull
  public static AudioLotteryEditDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AudioLotteryEditDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated tree is added to root. The returned binding still
    // refers to the layout's own views.
    return (AudioLotteryEditDialogFragmentBinding)inflateInternal(inflater, R.layout.audio_lottery_edit_dialog_fragment, root, attachToRoot, bindingComponent);
  }

  public static AudioLotteryEditDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioLotteryEditDialogFragmentBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must come from audio_lottery_edit_dialog_fragment, because that layout id is what
    // the base class is asked to bind and the cast assumes a binding for it.
    return (AudioLotteryEditDialogFragmentBinding)bind(bindingComponent, view, R.layout.audio_lottery_edit_dialog_fragment);
  }
}
