/*
 * Holds the single frame container of R.layout.activity_nft and gives static ways to inflate or
 * bind it. Each path goes through ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * that layout id, and variants without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.zalvotec.who.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;

public abstract class ActivityNftBinding extends ViewDataBinding {
  /**
   * The subclass fills this from slot 0, so it is the layout's root view itself rather than a
   * child.
   */
  @NonNull
  public final FrameLayout nftContainer;

  /**
   * The parameter is named container but fills nftContainer.
   */
  protected ActivityNftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nftContainer = container;
  }

  @NonNull
  public static ActivityNftBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root: no parent is given and nothing is attached.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNftBinding inflateWithComponentAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true the new views join root; otherwise root only supplies layout
    // parameters.
    return (ActivityNftBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_nft, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityNftBinding inflateWithAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithComponentAndAttach(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNftBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ActivityNftBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_nft, null, false, bindingComponent);
  }

  @Deprecated
  public static ActivityNftBinding bindWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // view must already be the root of an inflated activity_nft layout; existing views are
    // wrapped, not recreated.
    return (ActivityNftBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_nft);
  }

  public static ActivityNftBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
