/*
 * Provides typed access to the three views of the item_user_panel_plugin layout: a plain View
 * named divider, the pluginIcon ImageView and the pluginNameTv TextView. Callers either inflate
 * the layout through the static inflate overloads or wrap an already inflated view with bind. In
 * both paths an overload without a component argument forwards DataBindingUtil's default
 * component, and each call names R.layout.item_user_panel_plugin. The view fields are final and
 * set once in the protected constructor.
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

public abstract class ItemUserPanelPluginBinding extends ViewDataBinding {

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView pluginIcon;

  @NonNull
  public final TextView pluginNameTv;

  /**
   * Keeps each view exactly as handed in; divider is typed as View, so only View methods are
   * available on it through this field.
   */
  protected ItemUserPanelPluginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView pluginIcon, TextView pluginNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.pluginIcon = pluginIcon;
    this.pluginNameTv = pluginNameTv;
  }

  @NonNull
  public static ItemUserPanelPluginBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUserPanelPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment: the returned root still has to be added to a container by the
    // caller.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_user_panel_plugin, null, false, component);
  }

  @NonNull
  public static ItemUserPanelPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUserPanelPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates against root and attaches to it only when attachToRoot is true.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_user_panel_plugin, root, attachToRoot, component);
  }

  public static ItemUserPanelPluginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUserPanelPluginBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base binding; the view has to come from item_user_panel_plugin for the cast to
    // hold.
    return (ItemUserPanelPluginBinding) ViewDataBinding.bind(component, view, R.layout.item_user_panel_plugin);
  }
}
