/*
 * Declares the typed view handles for the nearby list layout and the static entry points that
 * inflate it or bind an existing view to it. Each inflate overload without a component passes the
 * default DataBindingUtil component down to one of two inflateInternal calls. Both bind overloads
 * end in ViewDataBinding.bind with the same layout id. The concrete subclass fills the two final
 * fields through the protected constructor.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;
import com.zalvotec.widget.WBRecyclerView;

public abstract class FragmentHomeNearbyBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final WBRecyclerView recyclerView;

  /**
   * Subclasses pass the views already found in the tree; the fields are final, so they are set
   * only here.
   */
  protected FragmentHomeNearbyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyTextView, WBRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyTextView = emptyTextView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentHomeNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // view itself.
    return ViewDataBinding.<FragmentHomeNearbyBinding>inflateInternal(inflater, R.layout.fragment_home_nearby, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentHomeNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the returned root has no parent and no layout
    // parameters from one.
    return ViewDataBinding.<FragmentHomeNearbyBinding>inflateInternal(inflater, R.layout.fragment_home_nearby, null, false, component);
  }

  public static FragmentHomeNearbyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeNearbyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_home_nearby; ViewDataBinding.bind looks
    // up the binding for that layout id.
    return (FragmentHomeNearbyBinding)ViewDataBinding.bind(component, view, R.layout.fragment_home_nearby);
  }
}
