/*
 * Exposes the fragment_nft_unbind layout through a single field, walletLayout, which is itself the
 * binding of an included layout_nft_unbind layout rather than a plain view. The static bind and
 * inflate overloads mirror one another: those without a component argument supply the default
 * component and forward. The rest pass R.layout.fragment_nft_unbind to ViewDataBinding and cast
 * the result. Code that needs the wallet id text, the tips text or the unbind button reaches them
 * through walletLayout's own fields.
 */
package com.zalvotec.who.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;

public abstract class FragmentNftUnbindBinding extends ViewDataBinding {

  /**
   * A nested binding; its lifecycle is driven by this binding's subclass rather than scheduled on
   * its own.
   */
  @NonNull
  public final LayoutNftUnbindBinding walletLayout;

  /**
   * _localFieldCount counts observed fields; the subclass passes 1 because the included binding is
   * watched as local field 0.
   */
  protected FragmentNftUnbindBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     LayoutNftUnbindBinding walletLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.walletLayout = walletLayout;
  }

  public static FragmentNftUnbindBinding bind(@NonNull View view) {
    // Delegates with the component from DataBindingUtil.getDefaultComponent(), so callers need not supply one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNftUnbindBinding bind(@NonNull View view,
                                              @Nullable Object component) {
    // Expects view to be the root of fragment_nft_unbind; the cast depends on that layout id.
    return (FragmentNftUnbindBinding)ViewDataBinding.bind(component, view, R.layout.fragment_nft_unbind);
  }

  @NonNull
  public static FragmentNftUnbindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentNftUnbindBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNftUnbindBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new root to root; false uses root only for layout parameters.
    return (FragmentNftUnbindBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nft_unbind, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentNftUnbindBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable Object component) {
    // Inflates detached, with a null parent.
    return (FragmentNftUnbindBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nft_unbind, null, false, component);
  }
}
