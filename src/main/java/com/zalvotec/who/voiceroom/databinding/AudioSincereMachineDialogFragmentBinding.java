/*
 * Exposes the twelve views of the audio_sincere_machine_dialog_fragment layout as final fields,
 * including a LotteryView and an SVGAPlayerImageView alongside the plain image and text views. The
 * static inflate overloads create a new view tree through ViewDataBinding.inflateInternal, and the
 * bind overloads wrap a tree that already exists. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to the overloads that take one. A concrete subclass
 * finds each view and passes it to the protected constructor, which stores every reference exactly
 * once.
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

public abstract class AudioSincereMachineDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final ImageView bgContentLayout;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView gotoEditDialogTv;

  @NonNull
  public final ImageView helpIv;

  @NonNull
  public final LotteryView lotteryView;

  @NonNull
  public final TextView restartBtn;

  @NonNull
  public final ImageView sincereCountDownIv;

  @NonNull
  public final View sincereSubTitle;

  @NonNull
  public final ImageView sincereTitleIv;

  @NonNull
  public final SVGAPlayerImageView startSincereSvga;

  @NonNull
  public final TextView statusTipsTv;

  /**
   * Each field is set once from the argument of the same name. Order matters: five ImageView and
   * three TextView parameters share types, so a swapped argument compiles but binds the wrong
   * view.
   */
  protected AudioSincereMachineDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout actionLayout, ImageView bgContentLayout,
      ImageView closeIv, TextView gotoEditDialogTv, ImageView helpIv, LotteryView lotteryView,
      TextView restartBtn, ImageView sincereCountDownIv, View sincereSubTitle,
      ImageView sincereTitleIv, SVGAPlayerImageView startSincereSvga, TextView statusTipsTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLayout = actionLayout;
    this.bgContentLayout = bgContentLayout;
    this.closeIv = closeIv;
    this.gotoEditDialogTv = gotoEditDialogTv;
    this.helpIv = helpIv;
    this.lotteryView = lotteryView;
    this.restartBtn = restartBtn;
    this.sincereCountDownIv = sincereCountDownIv;
    this.sincereSubTitle = sincereSubTitle;
    this.sincereTitleIv = sincereTitleIv;
    this.startSincereSvga = startSincereSvga;
    this.statusTipsTv = statusTipsTv;
  }

  @NonNull
  public static AudioSincereMachineDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioSincereMachineDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with false inflates the tree detached and without parent layout params; the
    // caller is left to add the root to a container.
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.audio_sincere_machine_dialog_fragment, null, false, component);
  }

  @NonNull
  public static AudioSincereMachineDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioSincereMachineDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When root is non-null and attachToRoot is false, root only supplies layout params; when
    // attachToRoot is true, the new tree is also added under root.
    return androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.audio_sincere_machine_dialog_fragment, root, attachToRoot, component);
  }

  public static AudioSincereMachineDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioSincereMachineDialogFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding tied to an existing view of this layout, cast from ViewDataBinding to
    // this type.
    return (AudioSincereMachineDialogFragmentBinding)androidx.databinding.ViewDataBinding.bind(component, view, R.layout.audio_sincere_machine_dialog_fragment);
  }
}
