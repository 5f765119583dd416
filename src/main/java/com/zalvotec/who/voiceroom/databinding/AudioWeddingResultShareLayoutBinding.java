/*
 * Gives typed access to eight views of the audio_wedding_result_share_layout resource: the bg,
 * from and to avatar images, plus title, time, result and two user-name texts. Unlike the dialog
 * binding, it exposes no close image or share button. Static inflate overloads create the view
 * tree from the layout, and bind overloads wrap an existing one. Each overload without a component
 * argument forwards DataBindingUtil.getDefaultComponent() to its component-taking twin, which
 * alone names the layout id.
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

public abstract class AudioWeddingResultShareLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgAvatarIcon;

  @NonNull
  public final ImageView fromAvatarIcon;

  @NonNull
  public final TextView fromUserNameTv;

  @NonNull
  public final TextView resultTimeTv;

  @NonNull
  public final TextView resultTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView toAvatarIcon;

  @NonNull
  public final TextView toUserNameTv;

  /**
   * Three ImageView and five TextView parameters sit in one list, so a subclass must keep this
   * exact order. Swapping two of the same type still compiles but binds the wrong views.
   */
  protected AudioWeddingResultShareLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView bgAvatarIcon, ImageView fromAvatarIcon,
      TextView fromUserNameTv, TextView resultTimeTv, TextView resultTv, TextView titleTv,
      ImageView toAvatarIcon, TextView toUserNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgAvatarIcon = bgAvatarIcon;
    this.fromAvatarIcon = fromAvatarIcon;
    this.fromUserNameTv = fromUserNameTv;
    this.resultTimeTv = resultTimeTv;
    this.resultTv = resultTv;
    this.titleTv = titleTv;
    this.toAvatarIcon = toAvatarIcon;
    this.toUserNameTv = toUserNameTv;
  }

  @NonNull
  public static AudioWeddingResultShareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioWeddingResultShareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is returned detached and its layout_* attributes go
    // unused until it is added somewhere.
    return ViewDataBinding.inflateInternal(inflater, R.layout.audio_wedding_result_share_layout, null, false, component);
  }

  @NonNull
  public static AudioWeddingResultShareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AudioWeddingResultShareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.audio_wedding_result_share_layout, root, attachToRoot, component);
  }

  public static AudioWeddingResultShareLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AudioWeddingResultShareLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of this layout, since the lookup is by this layout
    // id.
    return (AudioWeddingResultShareLayoutBinding)ViewDataBinding.bind(component, view, R.layout.audio_wedding_result_share_layout);
  }
}
