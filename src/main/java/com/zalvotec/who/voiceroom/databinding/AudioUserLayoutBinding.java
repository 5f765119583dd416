/*
 * Exposes the thirty views of the audio_user_layout layout as final fields, among them custom
 * widgets such as BoastDiceView, RippleBackground, ShimmerTextView, VipImageLayout and three
 * SVGAPlayerImageView instances. Callers obtain an instance either by inflating a new tree or by
 * binding to one already on screen. The static inflate overloads go through
 * ViewDataBinding.inflateInternal with R.layout.audio_user_layout. The bind overloads go through
 * ViewDataBinding.bind with the same layout id. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to the overloads that take one. A concrete subclass
 * gathers the views and passes them to the protected constructor in a fixed order.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.sdk.widget.voice.RippleBackground;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.BoastDiceView;

public abstract class AudioUserLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView addOneTv;

  @NonNull
  public final ImageView authBg;

  @NonNull
  public final RelativeLayout authLayout;

  @NonNull
  public final TextView authText;

  @NonNull
  public final TextView blindDateHeartValue;

  @NonNull
  public final TextView blindDateSexAndPosition;

  @NonNull
  public final BoastDiceView boastDiceView;

  @NonNull
  public final TextView boastPublishTv;

  @NonNull
  public final SVGAPlayerImageView boastSvga;

  @NonNull
  public final ImageView diceIv;

  @NonNull
  public final SVGAPlayerImageView emojiSvgaIv;

  @NonNull
  public final SVGAPlayerImageView expressionAnimation;

  @NonNull
  public final ImageView guessNumberIv;

  @NonNull
  public final FrameLayout guessNumberLayout;

  @NonNull
  public final RippleBackground iconLayout;

  @NonNull
  public final ImageView muteIconIv;

  @NonNull
  public final ImageView pkSelectIcon;

  @NonNull
  public final ImageView pkTeamFlagIv;

  @NonNull
  public final ImageView pkVoteIv;

  @NonNull
  public final ImageView popBottomIv;

  @NonNull
  public final TextView popInputText;

  @NonNull
  public final LinearLayout popLayout;

  @NonNull
  public final TextView positionTag;

  @NonNull
  public final TextView recordFlagTv;

  @NonNull
  public final TextView scoreTv;

  @NonNull
  public final TextView tvBigwinJoin;

  @NonNull
  public final LinearLayout userNameLayout;

  @NonNull
  public final ShimmerTextView userNameTv;

  @NonNull
  public final ImageView userSexIv;

  @NonNull
  public final VipImageLayout vipUserIconIv;

  /**
   * Fields are assigned once, in the same order as the parameters, and never reassigned. The long
   * parameter list holds many runs of the same type, for example fourteen TextViews and eleven
   * ImageViews, so a caller that swaps two of them still compiles but wires the wrong view. _root
   * is the single view that ViewDataBinding treats as this binding's root, even when the layout
   * has several top-level views.
   */
  protected AudioUserLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addOneTv, ImageView authBg, RelativeLayout authLayout, TextView authText,
      TextView blindDateHeartValue, TextView blindDateSexAndPosition, BoastDiceView boastDiceView,
      TextView boastPublishTv, SVGAPlayerImageView boastSvga, ImageView diceIv,
      SVGAPlayerImageView emojiSvgaIv, SVGAPlayerImageView expressionAnimation,
      ImageView guessNumberIv, FrameLayout guessNumberLayout, RippleBackground iconLayout,
      ImageView muteIconIv, ImageView pkSelectIcon, ImageView pkTeamFlagIv, ImageView pkVoteIv,
      ImageView popBottomIv, TextView popInputText, LinearLayout popLayout, TextView positionTag,
      TextView recordFlagTv, TextView scoreTv, TextView tvBigwinJoin, LinearLayout userNameLayout,
      ShimmerTextView userNameTv, ImageView userSexIv, VipImageLayout vipUserIconIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addOneTv = addOneTv;
    this.authBg = authBg;
    this.authLayout = authLayout;
    this.authText = authText;
    this.blindDateHeartValue = blindDateHeartValue;
    this.blindDateSexAndPosition = blindDateSexAndPosition;
    this.boastDiceView = boastDiceView;
    this.boastPublishTv = boastPublishTv;
    this.boastSvga = boastSvga;
    this.diceIv = diceIv;
    this.emojiSvgaIv = emojiSvgaIv;
    this.expressionAnimation = expressionAnimation;
    this.guessNumberIv = guessNumberIv;
    this.guessNumberLayout = guessNumberLayout;
    this.iconLayout = iconLayout;
    this.muteIconIv = muteIconIv;
    this.pkSelectIcon = pkSelectIcon;
    this.pkTeamFlagIv = pkTeamFlagIv;
    this.pkVoteIv = pkVoteIv;
    this.popBottomIv = popBottomIv;
    this.popInputText = popInputText;
    this.popLayout = popLayout;
    this.positionTag = positionTag;
    this.recordFlagTv = recordFlagTv;
    this.scoreTv = scoreTv;
    this.tvBigwinJoin = tvBigwinJoin;
    this.userNameLayout = userNameLayout;
    this.userNameTv = userNameTv;
    this.userSexIv = userSexIv;
    this.vipUserIconIv = vipUserIconIv;
  }

  @NonNull
  public static AudioUserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, then inflates with no parent and without attaching, as the
    // two-argument form below does.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false mean the tree is created detached and without parent layout
    // params. The caller must add the returned root to a container before it is shown.
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.audio_user_layout, null, false, component);
  }

  @NonNull
  public static AudioUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false supplies only layout params. With true, the inflated
    // views are also added to root, and the binding still reports its own root view.
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.audio_user_layout, root, attachToRoot, component);
  }

  public static AudioUserLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioUserLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for an existing view of this layout and casts the returned
    // ViewDataBinding to this type. The view passed in should be one inflated from
    // R.layout.audio_user_layout.
    return (AudioUserLayoutBinding)androidx.databinding.ViewDataBinding.bind(component, view, R.layout.audio_user_layout);
  }
}
