/*
 * Gives typed access to the back button, enter button and guide container of the
 * fragment_nft_guide layout, and offers static factories that either inflate that layout or attach
 * to a view inflated elsewhere. Each overload without a component argument fills in
 * DataBindingUtil.getDefaultComponent() and forwards. Only the overloads that take a component
 * pass R.layout.fragment_nft_guide to ViewDataBinding and cast the result to this type, so callers
 * always get back the same abstract type whichever entry point they use.
 */
package com.zalvotec.who.user.databinding;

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

import com.zalvotec.who.user.R;

public abstract class FragmentNftGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView enterBtn;

  @NonNull
  public final LinearLayout guideLayout;

  /**
   * The views arrive already located by the subclass; this constructor only stores them, so each
   * final field is set once per binding and never reassigned.
   */
  protected FragmentNftGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, TextView enterBtn, LinearLayout guideLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.enterBtn = enterBtn;
    this.guideLayout = guideLayout;
  }

  /**
   * For a view already inflated from fragment_nft_guide; nothing is inflated here.
   */
  public static FragmentNftGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNftGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id passed here is this class's own layout.
    return (FragmentNftGuideBinding)ViewDataBinding.bind(component, view, R.layout.fragment_nft_guide);
  }

  /**
   * Inflates with no parent and without attaching, through the component overload at the end of
   * the class.
   */
  @NonNull
  public static FragmentNftGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated root is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static FragmentNftGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNftGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The single place where a parent and the attach flag reach the library for this layout.
    return (FragmentNftGuideBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nft_guide, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentNftGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach flag mean the root view's layout parameters from the XML get
    // no parent to apply to.
    return (FragmentNftGuideBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nft_guide, null, false, component);
  }
}
