/*
 * Declares the typed view handles for the profile screen layout: the banner pager, its container
 * and indicator, the banner wrapper, the profile layout and a recycler view. It also declares the
 * static entry points that inflate that layout or bind an existing view to it. Overloads without a
 * component use the DataBindingUtil default and end in inflateInternal or ViewDataBinding.bind
 * with the same layout id. The subclass supplies all six views through the protected constructor.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.R;
import com.zalvotec.who.widget.ProfileLayout;
import com.zalvotec.who.widget.viewpager.LoopVPIndicator;
import com.zalvotec.who.widget.viewpager.LoopViewPager;
import com.zalvotec.who.widget.viewpager.PagerContainer;

public abstract class FragmentProfileBinding extends ViewDataBinding {
  @NonNull
  public final LoopVPIndicator bannerIndicator;

  @NonNull
  public final LoopViewPager bannerViewPager;

  @NonNull
  public final PagerContainer pagerContainer;

  @NonNull
  public final ProfileLayout profileLayout;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Filled from the constructor's rlBanner parameter, so the field and parameter names differ.
   */
  @NonNull
  public final RelativeLayout bannerLayout;

  /**
   * Parameter order is part of the contract with the subclass, which passes views by position. The
   * parameter bannerViewpager lands in bannerViewPager and rlBanner lands in bannerLayout.
   */
  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoopVPIndicator bannerIndicator, LoopViewPager bannerViewpager, PagerContainer pagerContainer,
      ProfileLayout profileLayout, RecyclerView recycleView, RelativeLayout rlBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerIndicator = bannerIndicator;
    this.bannerViewPager = bannerViewpager;
    this.pagerContainer = pagerContainer;
    this.profileLayout = profileLayout;
    this.recycleView = recycleView;
    this.bannerLayout = rlBanner;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, so the result has no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root, when given, only sets layout parameters unless attachToRoot is true, in which case the
    // inflated view is added to it.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, null, false, component);
  }

  public static FragmentProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view whose tree came from fragment_profile, because the binding is chosen by
    // that layout id.
    return (FragmentProfileBinding)ViewDataBinding.bind(component, view, R.layout.fragment_profile);
  }
}
