/*
 * Holds final references to the close ImageView, the dialogRoot LinearLayout, the RecyclerView and
 * the title TextView of layout_network_checker_dialog. It also provides the static ways to inflate
 * that layout or bind an existing view of it. Each short factory passes DataBindingUtil's default
 * component to a deprecated variant, which calls ViewDataBinding.inflateInternal or bind with this
 * layout's ID and casts the result to this type. The references are assigned once in the
 * constructor and never reassigned.
 */
package com.zalvotec.who.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.R;

public abstract class LayoutNetworkCheckerDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final LinearLayout dialogRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTv;

  /**
   * Views arrive in the alphabetical order of the field names: closeIv, dialogRoot, recyclerView,
   * titleTv. A subclass must supply its mapped slots in exactly this order. _localFieldCount is
   * the number of observable fields the subclass tracks.
   */
  protected LayoutNetworkCheckerDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView closeIv, LinearLayout dialogRoot, RecyclerView recyclerView,
      TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIv = closeIv;
    this.dialogRoot = dialogRoot;
    this.recyclerView = recyclerView;
    this.titleTv = titleTv;
  }

  @NonNull
  public static LayoutNetworkCheckerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root to a
    // window or container.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutNetworkCheckerDialogBinding inflateToRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout parameters for the new view.
    return inflateToRootWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutNetworkCheckerDialogBinding bind(@NonNull View view) {
    // Expects the root of an inflated layout_network_checker_dialog layout, because
    // bindWithComponent always binds with that layout ID.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutNetworkCheckerDialogBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attach set to false returns a detached view whose layout parameters are
    // not resolved against any parent.
    return (LayoutNetworkCheckerDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_network_checker_dialog, null, false, component);
  }

  @Deprecated
  @NonNull
  public static LayoutNetworkCheckerDialogBinding inflateToRootWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Same inflation as inflateWithComponent, but the caller's parent and attach flag are passed
    // through unchanged.
    return (LayoutNetworkCheckerDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_network_checker_dialog, root, attachToRoot, component);
  }

  @Deprecated
  public static LayoutNetworkCheckerDialogBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the layout ID resolving to an implementation of this binding type.
    return (LayoutNetworkCheckerDialogBinding)bind(component, view, R.layout.layout_network_checker_dialog);
  }
}
