/*
 * Gives typed access to the icon, title and subtitle views of the item_nft_guide layout, with
 * static factories that inflate it or bind an existing root. Each overload without a component
 * argument forwards with DataBindingUtil.getDefaultComponent(). The overloads that take a
 * component pass R.layout.item_nft_guide to ViewDataBinding and cast the result. A caller can
 * inflate once and then set the icon and both texts through the public fields without any view
 * lookups of its own.
 */
package com.zalvotec.who.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;

public abstract class ItemNftGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView guideIcon;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Stores views already located by the subclass; the argument order (icon, subtitle, title)
   * differs from the slot order the subclass uses.
   */
  protected ItemNftGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView guideIcon, TextView subTitleTv, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideIcon = guideIcon;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
  }

  /**
   * For a root already inflated from item_nft_guide.
   */
  public static ItemNftGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemNftGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on R.layout.item_nft_guide being this class's layout.
    return (ItemNftGuideBinding)ViewDataBinding.bind(component, view, R.layout.item_nft_guide);
  }

  /**
   * Detached inflation with no parent, through the component overload at the end of the class.
   */
  @NonNull
  public static ItemNftGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemNftGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the component from DataBindingUtil.getDefaultComponent(), so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemNftGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new root to root; false uses root only for layout parameters.
    return (ItemNftGuideBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_nft_guide, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemNftGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach flag: the root is returned unattached.
    return (ItemNftGuideBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_nft_guide, null, false, component);
  }
}
