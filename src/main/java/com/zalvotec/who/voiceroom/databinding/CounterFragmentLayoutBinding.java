/*
 * Gives typed access to the views of the counter_fragment_layout resource: two
 * DrawableCenterTextViews, a close text, two plain Views, two RecyclerViews and a VoicePlayerView.
 * The static inflate overloads build the tree from that layout, and the bind overloads wrap a tree
 * already built. Each overload without a component fetches DataBindingUtil.getDefaultComponent()
 * and defers to the one that takes it. A concrete subclass finds the views and passes them to the
 * protected constructor, which stores them in final fields.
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

import com.zalvotec.sdk.widget.DrawableCenterTextView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

public abstract class CounterFragmentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final DrawableCenterTextView addScoreTv;

  @NonNull
  public final TextView counterCloseTv;

  @NonNull
  public final View counterLine;

  @NonNull
  public final View doc;

  @NonNull
  public final RecyclerView positionRecycler;

  @NonNull
  public final VoicePlayerView roomOwnerLayout;

  @NonNull
  public final RecyclerView scoreRecycler;

  @NonNull
  public final DrawableCenterTextView subScoreTv;

  /**
   * Pairs of parameters share a type (two DrawableCenterTextViews, two Views, two RecyclerViews).
   * Passing a pair in swapped order still compiles, yet it wires addScoreTv to the view meant for
   * subScoreTv, or positionRecycler to the one meant for scoreRecycler.
   */
  protected CounterFragmentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, DrawableCenterTextView addScoreTv, TextView counterCloseTv,
      View counterLine, View doc, RecyclerView positionRecycler, VoicePlayerView roomOwnerLayout,
      RecyclerView scoreRecycler, DrawableCenterTextView subScoreTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addScoreTv = addScoreTv;
    this.counterCloseTv = counterCloseTv;
    this.counterLine = counterLine;
    this.doc = doc;
    this.positionRecycler = positionRecycler;
    this.roomOwnerLayout = roomOwnerLayout;
    this.scoreRecycler = scoreRecycler;
    this.subScoreTv = subScoreTv;
  }

  @NonNull
  public static CounterFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CounterFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the root comes back detached and its layout_* attributes are
    // ignored.
    return ViewDataBinding.inflateInternal(inflater, R.layout.counter_fragment_layout, null, false, component);
  }

  @NonNull
  public static CounterFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CounterFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the tree is added to root; otherwise root only supplies layout
    // params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.counter_fragment_layout, root, attachToRoot, component);
  }

  public static CounterFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CounterFragmentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated counter_fragment_layout, since the binding is looked up
    // by that layout id.
    return (CounterFragmentLayoutBinding)ViewDataBinding.bind(component, view, R.layout.counter_fragment_layout);
  }
}
