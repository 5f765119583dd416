/*
 * Abstract holder for the one id-bearing view of user_nft_item_layout, an ImageView set once by
 * the protected constructor. The inflate overloads all reach ViewDataBinding.inflateInternal with
 * this layout id, and the bind overloads wrap a view that is already inflated. The overloads
 * without a component use DataBindingUtil's default one.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

/**
 * Binding for user_nft_item_layout. It has no variables: the views with an id are reached as fields and the
 * item code fills them.
 */
public abstract class UserNftItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarIcon;

  protected UserNftItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarIcon = avatarIcon;
  }

  @NonNull
  public static UserNftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserNftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal is generic in its return type, so its result is returned as this class
    // without an explicit cast.
    return ViewDataBinding.inflateInternal(inflater, R.layout.user_nft_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UserNftItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserNftItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.user_nft_item_layout, null, false, component);
  }

  public static UserNftItemLayoutBinding bind(@NonNull View view) {
    // Uses the default component, the same one that inflate(inflater) uses.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserNftItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (UserNftItemLayoutBinding)bind(component, view, R.layout.user_nft_item_layout);
  }
}
