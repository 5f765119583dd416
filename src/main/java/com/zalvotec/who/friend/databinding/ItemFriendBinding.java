/*
 * Abstract data binding for item_friend that exposes its four id views as final fields, which a
 * subclass supplies through the protected constructor. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.item_friend, differing only in parent, attach flag
 * and component, while the bind overloads wrap a view that is already inflated.
 */
package com.zalvotec.who.friend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.friend.R;

/**
 * Binding for item_friend. It has no variables: the views with an id are reached as fields and the
 * item code fills them.
 */
public abstract class ItemFriendBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout friendLayout;

  @NonNull
  public final ImageView header;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView remarkTv;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; the four views are
   * stored exactly as passed in.
   */
  protected ItemFriendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout friendLayout, ImageView header, TextView name, TextView remarkTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.friendLayout = friendLayout;
    this.header = header;
    this.name = name;
    this.remarkTv = remarkTv;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component so callers need not pass one; the overload it delegates
    // to is deprecated for direct calls.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_friend, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_friend, null, false, component);
  }

  public static ItemFriendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFriendBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from item_friend, cast to this type.
    return (ItemFriendBinding)bind(component, view, R.layout.item_friend);
  }
}
