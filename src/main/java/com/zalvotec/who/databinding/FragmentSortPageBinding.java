/*
 * Exposes typed references to the five views of the sort-page fragment layout: three image views,
 * a sliding tab strip and a ViewPager2. It also offers static factories that either inflate that
 * layout or wrap a view already inflated from it. Each factory without a component argument
 * fetches DataBindingUtil's default component and forwards to a deprecated overload. That overload
 * calls ViewDataBinding's inflateInternal or bind with the layout id and casts the result to this
 * type.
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
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.R;

public abstract class FragmentSortPageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backView;

  @NonNull
  public final ImageView bgView;

  @NonNull
  public final ImageView helpView;

  @NonNull
  public final SlidingTabLayout2 slidingTabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Some field names differ from the parameter names: back is stored as backView, bgIv as bgView
   * and help as helpView.
   */
  protected FragmentSortPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, ImageView bgIv, ImageView help, SlidingTabLayout2 slidingTabLayout,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backView = back;
    this.bgView = bgIv;
    this.helpView = help;
    this.slidingTabLayout = slidingTabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Supplies DataBindingUtil's default component and delegates to the deprecated two-argument
   * overload below.
   */
  public static FragmentSortPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSortPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSortPageBinding)bind(component, view, R.layout.fragment_sort_page);
  }

  @NonNull
  public static FragmentSortPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing a parent lets the inflater resolve the root's layout parameters against it, and
   * attachToRoot true also adds the root to that parent.
   */
  @NonNull
  public static FragmentSortPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSortPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentSortPageBinding)inflateInternal(inflater, R.layout.fragment_sort_page, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the returned root is detached and the
   * caller must add it to a container.
   */
  @Deprecated
  @NonNull
  public static FragmentSortPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentSortPageBinding)inflateInternal(inflater, R.layout.fragment_sort_page, null, false, component);
  }
}
