/*
 * Abstract holder for the six id-bearing views of user_gift_item_layout: a count TextView, icon
 * ImageViews, a FrameLayout, a LinearLayout and an SVGA player view. Each view reference is final
 * and is set once by the protected constructor, which a concrete subclass calls after mapping the
 * inflated tree. Every static inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout id, and the two bind overloads wrap a view that already exists. The overloads without a
 * component pass DataBindingUtil's default one.
 */
package com.zalvotec.who.databinding;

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

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

/**
 * Binding for user_gift_item_layout. It has no variables: the views with an id are reached as fields and the
 * item code fills them.
 */
public abstract class UserGiftItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView giftCount;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final FrameLayout giftIconLayout;

  @NonNull
  public final ImageView lightAvatarIv;

  @NonNull
  public final LinearLayout lightLayout;

  @NonNull
  public final SVGAPlayerImageView svgaView;

  /**
   * _localFieldCount is the number of observed fields. UserGiftItemLayoutBindingImpl passes 0
   * because the layout observes nothing.
   */
  protected UserGiftItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView giftCount, ImageView giftIcon, FrameLayout giftIconLayout, ImageView lightAvatarIv, LinearLayout lightLayout, SVGAPlayerImageView svgaView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.giftCount = giftCount;
    this.giftIcon = giftIcon;
    this.giftIconLayout = giftIconLayout;
    this.lightAvatarIv = lightAvatarIv;
    this.lightLayout = lightLayout;
    this.svgaView = svgaView;
  }

  @NonNull
  public static UserGiftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserGiftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.user_gift_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UserGiftItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserGiftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.user_gift_item_layout, null, false, component);
  }

  public static UserGiftItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserGiftItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view is the root of a tree inflated from user_gift_item_layout.
    return (UserGiftItemLayoutBinding)bind(component, view, R.layout.user_gift_item_layout);
  }
}
