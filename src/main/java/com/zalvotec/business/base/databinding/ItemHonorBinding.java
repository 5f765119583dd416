/*
 * Holds typed references to the eight views of the item_honor layout: a background ImageView, an
 * icon, a content row with left and right TextViews, icon and title TextViews, and a ProgressBar.
 * The static factories inflate item_honor or attach to a view that already holds it. All paths
 * reach ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.item_honor, and the
 * library supplies the concrete subclass for that id.
 */
package com.zalvotec.business.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.business.base.R;

public abstract class ItemHonorBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgHonor;

  @NonNull
  public final ImageView honorContentIcon;

  @NonNull
  public final LinearLayout honorContentLayout;

  @NonNull
  public final TextView honorContentLeftTv;

  @NonNull
  public final TextView honorContentRightTv;

  @NonNull
  public final TextView honorIconTv;

  @NonNull
  public final TextView honorTitleTv;

  @NonNull
  public final ProgressBar levelProgressBar;

  /**
   * Parameters follow alphabetical field order. Two are ImageViews and four are TextViews, so
   * swapping same-typed arguments compiles but binds the wrong view, for example
   * honorContentLeftTv and honorContentRightTv.
   */
  protected ItemHonorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bgHonor, ImageView honorContentIcon, LinearLayout honorContentLayout,
      TextView honorContentLeftTv, TextView honorContentRightTv, TextView honorIconTv,
      TextView honorTitleTv, ProgressBar levelProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgHonor = bgHonor;
    this.honorContentIcon = honorContentIcon;
    this.honorContentLayout = honorContentLayout;
    this.honorContentLeftTv = honorContentLeftTv;
    this.honorContentRightTv = honorContentRightTv;
    this.honorIconTv = honorIconTv;
    this.honorTitleTv = honorTitleTv;
    this.levelProgressBar = levelProgressBar;
  }

  @NonNull
  public static ItemHonorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHonorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemHonorBinding>inflateInternal(inflater, R.layout.item_honor, null, false, component);
  }

  @NonNull
  public static ItemHonorBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root provides layout params for the new view. The view is attached only when
    // attachToRoot is true, which is usually false when a container adds its children itself.
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemHonorBinding inflateWithRootAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHonorBinding>inflateInternal(inflater, R.layout.item_honor, root, attachToRoot, component);
  }

  public static ItemHonorBinding bind(@NonNull View view) {
    // Expects the root view of an inflated item_honor layout.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHonorBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding registered for R.layout.item_honor.
    return (ItemHonorBinding)bind(component, view, R.layout.item_honor);
  }
}
