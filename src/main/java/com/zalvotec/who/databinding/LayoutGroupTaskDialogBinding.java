/*
 * Gives typed access to the title TextView and the RecyclerView of layout_group_task_dialog, and
 * provides static helpers that inflate or bind that layout. Each short factory passes
 * DataBindingUtil's default component to a deprecated variant, which calls inflateInternal or bind
 * with the fixed layout ID and casts the result. Both view references are final and set only in
 * the constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.R;

public abstract class LayoutGroupTaskDialogBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTv;

  /**
   * recyclerView comes before titleTv because parameters follow field-name order. The
   * implementation supplies them from slots 2 and 1 respectively.
   */
  protected LayoutGroupTaskDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleTv = titleTv;
  }

  @NonNull
  public static LayoutGroupTaskDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutGroupTaskDialogBinding inflateToRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root is used only
    // for layout parameters.
    return inflateToRootWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutGroupTaskDialogBinding bind(@NonNull View view) {
    // Expects the root view of an inflated layout_group_task_dialog layout.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutGroupTaskDialogBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach set to false returns a detached view, which the caller is expected
    // to place in a dialog or container.
    return (LayoutGroupTaskDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_group_task_dialog, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutGroupTaskDialogBinding inflateToRootWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (LayoutGroupTaskDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_group_task_dialog, root, attachToRoot, component);
  }

  @Deprecated
  public static LayoutGroupTaskDialogBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the layout ID resolving to this binding type.
    return (LayoutGroupTaskDialogBinding)bind(component, view, R.layout.layout_group_task_dialog);
  }
}
