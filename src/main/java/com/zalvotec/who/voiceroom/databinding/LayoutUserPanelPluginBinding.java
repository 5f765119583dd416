/*
 * Exposes the single RecyclerView of layout_user_panel_plugin, along with static factories that
 * inflate that layout or wrap an existing view of it. Every inflate overload ends in
 * inflateInternal with the layout id. Every bind overload ends in ViewDataBinding.bind with the
 * same id, followed by a cast to this type. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;

public abstract class LayoutUserPanelPluginBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView pluginRv;

  /**
   * The RecyclerView is stored once in a final field, so a subclass must locate it before calling
   * this constructor.
   */
  protected LayoutUserPanelPluginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView pluginRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pluginRv = pluginRv;
  }

  @NonNull
  public static LayoutUserPanelPluginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, with a null parent and DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutUserPanelPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutUserPanelPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With a null root and attachToRoot false, the layout comes back unattached; with a non-null
    // root and true, it is added to that root.
    return inflateInternal(inflater, R.layout.layout_user_panel_plugin, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static LayoutUserPanelPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return inflateInternal(inflater, R.layout.layout_user_panel_plugin, null, false, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated, using DataBindingUtil.getDefaultComponent() as the component.
   */
  public static LayoutUserPanelPluginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutUserPanelPluginBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the base class's binding for this layout id to this type.
    return (LayoutUserPanelPluginBinding)bind(bindingComponent, view, R.layout.layout_user_panel_plugin);
  }
}
