/*
 * Exposes the seven views of layout_home_nearby_view — two LinearLayouts, three TextViews, a
 * SlidingTabLayout2 and a ViewPager2 — along with static helpers that inflate or bind that layout.
 * Short factories use DataBindingUtil's default component and defer to deprecated variants, which
 * call inflateInternal or bind with the layout ID and cast the result. Unlike the dialog bindings,
 * the root view is a public field here: the implementation fills newNearbyPlayingLayout from slot
 * 0, the layout root.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.R;

public abstract class LayoutHomeNearbyViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lbsPermissionItemTips;

  @NonNull
  public final LinearLayout newNearbyPlayingLayout;

  @NonNull
  public final TextView openPermissionTv;

  @NonNull
  public final TextView permissionMsg;

  @NonNull
  public final SlidingTabLayout2 tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Parameters follow the alphabetical order of the field names. The implementation passes
   * newNearbyPlayingLayout from slot 0 and the other six views from slots 1 to 6 as that order
   * requires.
   */
  protected LayoutHomeNearbyViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout lbsPermissionItemTips,
      LinearLayout newNearbyPlayingLayout, TextView openPermissionTv, TextView permissionMsg,
      SlidingTabLayout2 tabLayout, TextView title, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lbsPermissionItemTips = lbsPermissionItemTips;
    this.newNearbyPlayingLayout = newNearbyPlayingLayout;
    this.openPermissionTv = openPermissionTv;
    this.permissionMsg = permissionMsg;
    this.tabLayout = tabLayout;
    this.title = title;
    this.viewPager = viewPager;
  }

  @NonNull
  public static LayoutHomeNearbyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is not attached anywhere until the caller
    // adds it.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutHomeNearbyViewBinding inflateToRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only shapes
    // its layout parameters.
    return inflateToRootWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutHomeNearbyViewBinding bind(@NonNull View view) {
    // Expects the root view of an inflated layout_home_nearby_view layout.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutHomeNearbyViewBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach set to false yields a detached root.
    return (LayoutHomeNearbyViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_home_nearby_view, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutHomeNearbyViewBinding inflateToRootWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (LayoutHomeNearbyViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_home_nearby_view, root, attachToRoot, component);
  }

  @Deprecated
  public static LayoutHomeNearbyViewBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the layout ID resolving to this binding type.
    return (LayoutHomeNearbyViewBinding)bind(component, view, R.layout.layout_home_nearby_view);
  }
}
