/*
 * Base binding for the group chat menu item: an icon and a label are public final fields set once
 * in the constructor. The inflate and bind overloads all end in ViewDataBinding.inflateInternal or
 * ViewDataBinding's bind with item_group_chat_menu, and those without a component use
 * DataBindingUtil's default component.
 */
package com.zalvotec.who.friend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.friend.R;

/**
 * Binding for item_group_chat_menu. It has no variables: the views with an id are reached as fields and the
 * item code fills them.
 */
public abstract class ItemGroupChatMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView menuIconIv;

  @NonNull
  public final TextView menuText;

  protected ItemGroupChatMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView menuIconIv, TextView menuText) {
    // The implementation passes 0 for _localFieldCount, as it watches no observables.
    super(_bindingComponent, _root, _localFieldCount);
    this.menuIconIv = menuIconIv;
    this.menuText = menuText;
  }

  @NonNull
  public static ItemGroupChatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root; false uses root only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupChatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_group_chat_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupChatMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGroupChatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_group_chat_menu, null, false, component);
  }

  public static ItemGroupChatMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGroupChatMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Only a view inflated from item_group_chat_menu maps to this type, so the cast holds only for
    // such a view.
    return (ItemGroupChatMenuBinding)bind(component, view, R.layout.item_group_chat_menu);
  }
}
