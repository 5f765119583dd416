/*
 * Gives typed access to the views of the item_nft_project layout: a description and a title text,
 * an image view, an RCFrameLayout around the image, and an inner ConstraintLayout. Static
 * factories either inflate the layout or bind an existing root. Each overload without a component
 * argument forwards with DataBindingUtil.getDefaultComponent(). The overloads that take a
 * component pass R.layout.item_nft_project to ViewDataBinding and cast the result. The public
 * fields let a caller fill in a project's image, title and description directly.
 */
package com.zalvotec.who.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.roundview.RCFrameLayout;
import com.zalvotec.who.user.R;

public abstract class ItemNftProjectBinding extends ViewDataBinding {
  @NonNull
  public final TextView projectDescTv;

  @NonNull
  public final ImageView projectImgIv;

  /**
   * An RCFrameLayout from the sdk's roundview package, distinct from the RCFrameLayout used as the
   * layout's root.
   */
  @NonNull
  public final RCFrameLayout projectImgLayout;

  @NonNull
  public final ConstraintLayout projectLayout;

  @NonNull
  public final TextView projectTitleTv;

  /**
   * Stores the five views located by the subclass; they arrive in alphabetical field order, not in
   * slot order.
   */
  protected ItemNftProjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView projectDescTv, ImageView projectImgIv, RCFrameLayout projectImgLayout,
      ConstraintLayout projectLayout, TextView projectTitleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.projectDescTv = projectDescTv;
    this.projectImgIv = projectImgIv;
    this.projectImgLayout = projectImgLayout;
    this.projectLayout = projectLayout;
    this.projectTitleTv = projectTitleTv;
  }

  /**
   * For a root already inflated from item_nft_project.
   */
  public static ItemNftProjectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNftProjectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on R.layout.item_nft_project being this class's layout.
    return (ItemNftProjectBinding)ViewDataBinding.bind(component, view, R.layout.item_nft_project);
  }

  @NonNull
  public static ItemNftProjectBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, via the component overload at the end of the class.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNftProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemNftProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new root to root; false uses root only for layout parameters.
    return (ItemNftProjectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_nft_project, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemNftProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the new root comes back unattached.
    return (ItemNftProjectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_nft_project, null, false, component);
  }
}
