/*
 * Declares the typed view handles for the rank relation layout: a WBSegmentGroup, two radio
 * buttons and a ViewPager2. It also declares the static entry points that inflate the layout or
 * bind an existing view to it. Overloads without a component use the DataBindingUtil default and
 * end in inflateInternal or ViewDataBinding.bind with fragment_rank_relation. The subclass fills
 * the four final fields through the protected constructor.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.widget.WBSegmentGroup;
import com.zalvotec.who.R;

public abstract class FragmentRankRelationBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton realtimeSortButton;

  @NonNull
  public final WBSegmentGroup segmentGroup;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final RadioButton yesterdaySortButton;

  /**
   * The subclass passes views by position, so this parameter order is fixed.
   */
  protected FragmentRankRelationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton realtimeSort, WBSegmentGroup segmentGroup, ViewPager2 viewPager,
      RadioButton yesterdaySort) {
    super(_bindingComponent, _root, _localFieldCount);
    // The realtimeSort parameter lands in realtimeSortButton, and yesterdaySort lands in
    // yesterdaySortButton.
    this.realtimeSortButton = realtimeSort;
    this.segmentGroup = segmentGroup;
    this.viewPager = viewPager;
    this.yesterdaySortButton = yesterdaySort;
  }

  @NonNull
  public static FragmentRankRelationBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, so the view is returned with no parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRankRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRankRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root, when given, provides layout parameters; the view is added to it only when attachToRoot
    // is true.
    return ViewDataBinding.<FragmentRankRelationBinding>inflateInternal(inflater, R.layout.fragment_rank_relation, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentRankRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRankRelationBinding>inflateInternal(inflater, R.layout.fragment_rank_relation, null, false, component);
  }

  public static FragmentRankRelationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRankRelationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_rank_relation, because ViewDataBinding.bind
    // picks the binding by that id.
    return (FragmentRankRelationBinding)ViewDataBinding.bind(component, view, R.layout.fragment_rank_relation);
  }
}
