/*
 * Declares the three views of layout_network_checker_item as final fields and offers static ways
 * to inflate the layout or to attach a binding to a view already inflated from it. The overloads
 * without a component pass DataBindingUtil's default one to the deprecated overloads, which call
 * ViewDataBinding with this layout's id. The object returned is a subclass of this type whose
 * constructor fills the fields.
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

import com.zalvotec.widget.WBLoadingView;
import com.zalvotec.who.R;

/**
 * Binding for layout_network_checker_item. It has no variables: the views with an id are reached as fields and the
 * item code fills them.
 */
public abstract class LayoutNetworkCheckerItemBinding extends ViewDataBinding {
  /**
   * Set once in the constructor, so each field refers to the same view for the life of the
   * binding.
   */
  @NonNull
  public final WBLoadingView loadingView;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView titleTv;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks;
   * LayoutNetworkCheckerItemBindingImpl passes 0.
   */
  protected LayoutNetworkCheckerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WBLoadingView loadingView, TextView statusTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.statusTv = statusTv;
    this.titleTv = titleTv;
  }

  @NonNull
  public static LayoutNetworkCheckerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNetworkCheckerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // returned binding's root view to a parent itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_network_checker_item, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutNetworkCheckerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutNetworkCheckerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no layout parameters from a container until it
    // is added to one.
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_network_checker_item, null, false, component);
  }

  /**
   * The view must be the root of a view inflated from this layout.
   */
  public static LayoutNetworkCheckerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutNetworkCheckerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding made for this layout id is a subtype of this class.
    return (LayoutNetworkCheckerItemBinding)bind(component, view, R.layout.layout_network_checker_item);
  }
}
