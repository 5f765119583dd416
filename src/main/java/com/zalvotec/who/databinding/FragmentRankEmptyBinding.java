/*
 * Declares the binding type for the rank empty-state layout. It exposes no view fields, only the
 * static inflate and bind entry points. The overloads that take no component pass the
 * DataBindingUtil default down to inflateInternal or ViewDataBinding.bind, with the
 * fragment_rank_empty layout id in each case.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

public abstract class FragmentRankEmptyBinding extends ViewDataBinding {
  /**
   * Takes no view arguments, since the layout has no child views that need handles.
   */
  protected FragmentRankEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentRankEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRankEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRankEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentRankEmptyBinding>inflateInternal(inflater, R.layout.fragment_rank_empty, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentRankEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRankEmptyBinding>inflateInternal(inflater, R.layout.fragment_rank_empty, null, false, component);
  }

  public static FragmentRankEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRankEmptyBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is picked by the fragment_rank_empty layout id, so the view must come from that
    // layout.
    return (FragmentRankEmptyBinding)ViewDataBinding.bind(component, view, R.layout.fragment_rank_empty);
  }
}
