/*
 * Gives typed access to the ten views of the audio_wedding_result_dialog_fragment layout: the bg,
 * from and to avatar icons, the close image, and six texts including the share button. Static
 * inflate overloads build a new view tree from that layout, while bind overloads wrap a view
 * already inflated from it. Every overload lacking a component argument passes
 * DataBindingUtil.getDefaultComponent() to the one that takes it. The final fields are set once,
 * in the protected constructor, by a concrete subclass.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public abstract class AudioWeddingResultDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgAvatarIcon;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView fromAvatarIcon;

  @NonNull
  public final TextView fromUserNameTv;

  @NonNull
  public final TextView resultTimeTv;

  @NonNull
  public final TextView resultTv;

  @NonNull
  public final TextView shareBtn;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView toAvatarIcon;

  @NonNull
  public final TextView toUserNameTv;

  /**
   * Several arguments share a type (four ImageViews, six TextViews). A subclass that passes them
   * in the wrong order still compiles but wires fields to the wrong views, so callers must keep
   * this exact order.
   */
  protected AudioWeddingResultDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bgAvatarIcon, ImageView closeIv, ImageView fromAvatarIcon,
      TextView fromUserNameTv, TextView resultTimeTv, TextView resultTv, TextView shareBtn,
      TextView titleTv, ImageView toAvatarIcon, TextView toUserNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgAvatarIcon = bgAvatarIcon;
    this.closeIv = closeIv;
    this.fromAvatarIcon = fromAvatarIcon;
    this.fromUserNameTv = fromUserNameTv;
    this.resultTimeTv = resultTimeTv;
    this.resultTv = resultTv;
    this.shareBtn = shareBtn;
    this.titleTv = titleTv;
    this.toAvatarIcon = toAvatarIcon;
    this.toUserNameTv = toUserNameTv;
  }

  @NonNull
  public static AudioWeddingResultDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioWeddingResultDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false gives a detached root, which the caller must add to a window
    // or container itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.audio_wedding_result_dialog_fragment, null, false, component);
  }

  @NonNull
  public static AudioWeddingResultDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioWeddingResultDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // params for the returned view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.audio_wedding_result_dialog_fragment, root, attachToRoot, component);
  }

  public static AudioWeddingResultDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioWeddingResultDialogFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolves the binding by this layout id, so view must be the root of an inflated
    // audio_wedding_result_dialog_fragment for the cast to hold.
    return (AudioWeddingResultDialogFragmentBinding)ViewDataBinding.bind(component, view, R.layout.audio_wedding_result_dialog_fragment);
  }
}
