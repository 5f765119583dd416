/*
 * Declares typed references to seven views of the item_voice_room_banner_complex layout and the
 * static entry points that create them. Each inflate overload ends in inflateInternal with that
 * layout id. Each bind overload hands an existing view and the same id to ViewDataBinding.bind,
 * then casts the result to this type. The overloads without a component argument only fill in
 * DataBindingUtil.getDefaultComponent(), so every path ends in one of those two calls. The
 * protected constructor fills all seven final fields once, so a subclass must locate the views
 * before calling it.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public abstract class ItemVoiceRoomBannerComplexBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView imageIv;

  @NonNull
  public final FrameLayout progressBarBg;

  @NonNull
  public final TextView progressBarTipsTv;

  @NonNull
  public final View progressBarValue;

  @NonNull
  public final TextView textTv1;

  @NonNull
  public final TextView textTv2;

  /**
   * Passes the local field count to the superclass and stores each view once; the fields are final
   * and cannot be reassigned later.
   */
  protected ItemVoiceRoomBannerComplexBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentLayout, ImageView imageIv, FrameLayout progressBarBg,
      TextView progressBarTipsTv, View progressBarValue, TextView textTv1, TextView textTv2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.imageIv = imageIv;
    this.progressBarBg = progressBarBg;
    this.progressBarTipsTv = progressBarTipsTv;
    this.progressBarValue = progressBarValue;
    this.textTv1 = textTv1;
    this.textTv2 = textTv2;
  }

  @NonNull
  public static ItemVoiceRoomBannerComplexBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching, using DataBindingUtil.getDefaultComponent() as the
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemVoiceRoomBannerComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemVoiceRoomBannerComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The layout id chooses what is inflated; root and attachToRoot act as in
    // LayoutInflater.inflate, so a null root with false returns the tree unattached.
    return inflateInternal(inflater, R.layout.item_voice_room_banner_complex, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ItemVoiceRoomBannerComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return inflateInternal(inflater, R.layout.item_voice_room_banner_complex, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout, passing DataBindingUtil.getDefaultComponent()
   * as the component.
   */
  public static ItemVoiceRoomBannerComplexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemVoiceRoomBannerComplexBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the ViewDataBinding returned for this layout id to this type.
    return (ItemVoiceRoomBannerComplexBinding)bind(bindingComponent, view, R.layout.item_voice_room_banner_complex);
  }
}
