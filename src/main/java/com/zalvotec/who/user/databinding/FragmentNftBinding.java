/*
 * Exposes the views of R.layout.fragment_nft: a toolbar frame, two image views, a title text and a
 * RefreshRecyclerView list. The static inflate variants end in ViewDataBinding.inflateInternal
 * with that layout id, and the bind variants end in ViewDataBinding.bind, so existing views are
 * wrapped. Calls without a component argument pass DataBindingUtil.getDefaultComponent(). The
 * class holds no variables, so callers drive every view directly through these fields.
 */
package com.zalvotec.who.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;
import com.zalvotec.widget.RefreshRecyclerView;

public abstract class FragmentNftBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView moreIv;

  /**
   * The binding only holds this reference; no adapter or refresh handling is set anywhere in it,
   * so the caller must configure the list.
   */
  @NonNull
  public final RefreshRecyclerView nftGoodsRv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final FrameLayout toolbarLayout;

  /**
   * Stores views the subclass already looked up; _localFieldCount goes straight to the base class.
   */
  protected FragmentNftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ImageView moreIv, RefreshRecyclerView nftGoodsRv, TextView titleTv,
      FrameLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.moreIv = moreIv;
    this.nftGoodsRv = nftGoodsRv;
    this.titleTv = titleTv;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static FragmentNftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller must add the returned root to a
    // hierarchy, for example by returning it from a fragment's view creation.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNftBinding inflateWithComponentAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true the views join root; when false, root only supplies layout
    // parameters.
    return (FragmentNftBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nft, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentNftBinding inflateWithAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the component variant, fixed to the default component.
    return inflateWithComponentAndAttach(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNftBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (FragmentNftBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nft, null, false, bindingComponent);
  }

  @Deprecated
  public static FragmentNftBinding bindWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // view must be the root of an already inflated fragment_nft layout; it is wrapped, not
    // inflated again.
    return (FragmentNftBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_nft);
  }

  public static FragmentNftBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }
}
