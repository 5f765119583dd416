/*
 * Abstract holder for the one id-bearing view of user_honor_item_layout, an ImageView for the
 * honor icon, which the protected constructor sets once. The inflate overloads go to
 * ViewDataBinding.inflateInternal with this layout id, and the bind overloads wrap a view that
 * already exists. The forms without a component fill in DataBindingUtil's default one.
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
 * Binding for user_honor_item_layout. It has no variables: the views with an id are reached as fields and the
 * item code fills them.
 */
public abstract class UserHonorItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView honorIconIv;

  protected UserHonorItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView honorIconIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.honorIconIv = honorIconIv;
  }

  @NonNull
  public static UserHonorItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserHonorItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.user_honor_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UserHonorItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserHonorItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.user_honor_item_layout, null, false, component);
  }

  public static UserHonorItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserHonorItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to be the root inflated from user_honor_item_layout.
    return (UserHonorItemLayoutBinding)bind(component, view, R.layout.user_honor_item_layout);
  }
}
