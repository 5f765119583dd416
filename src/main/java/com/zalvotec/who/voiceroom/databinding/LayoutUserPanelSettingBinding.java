/*
 * Holds the cancel TextView and the setting RecyclerView of layout_user_panel_setting and offers
 * the static ways to obtain them. Inflate overloads lead to inflateInternal with that layout id.
 * Bind overloads lead to ViewDataBinding.bind with the same id and a cast back to this type.
 * Overloads lacking a component argument fill in DataBindingUtil.getDefaultComponent(), so only
 * the deprecated forms let a caller choose one.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;

public abstract class LayoutUserPanelSettingBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final RecyclerView settingRv;

  /**
   * Stores both views once; the fields are final and public, so callers use them directly without
   * further lookups.
   */
  protected LayoutUserPanelSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, RecyclerView settingRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.settingRv = settingRv;
  }

  @NonNull
  public static LayoutUserPanelSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, with DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutUserPanelSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutUserPanelSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With a parent and attachToRoot false, the root gets layout params from that parent without
    // being added to it.
    return inflateInternal(inflater, R.layout.layout_user_panel_setting, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static LayoutUserPanelSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return inflateInternal(inflater, R.layout.layout_user_panel_setting, null, false, bindingComponent);
  }

  /**
   * Binds a view that is already inflated, using DataBindingUtil.getDefaultComponent() as the component.
   */
  public static LayoutUserPanelSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutUserPanelSettingBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the ViewDataBinding found for this layout id to this type.
    return (LayoutUserPanelSettingBinding)bind(bindingComponent, view, R.layout.layout_user_panel_setting);
  }
}
