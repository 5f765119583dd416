/*
 * Gives typed access to the views of the layout_nft_unbind layout: a tips text, the wallet id
 * text, the unbind button text and the RelativeLayout holding them. Besides the usual static bind
 * and inflate factories, this binding is also created as the child of FragmentNftUnbindBinding,
 * which includes this layout and reaches these views through its walletLayout field. Each overload
 * without a component argument forwards with the default component. The rest pass
 * R.layout.layout_nft_unbind to ViewDataBinding and cast the result.
 */
package com.zalvotec.who.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;

public abstract class LayoutNftUnbindBinding extends ViewDataBinding {

    /**
     * Text view with id tips; nothing in this class writes to it.
     */
    @NonNull
    public final TextView tips;

    @NonNull
    public final TextView unbindWalletBtn;

    @NonNull
    public final TextView walletIdTv;

    /**
     * Shares its name with FragmentNftUnbindBinding.walletLayout, but here it is the layout's root
     * RelativeLayout, not a nested binding.
     */
    @NonNull
    public final RelativeLayout walletLayout;

    /**
     * Stores views located by the subclass; walletLayout is the mapped root itself, at slot 0.
     */
    protected LayoutNftUnbindBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     TextView tips, TextView unbindWalletBtn, TextView walletIdTv, RelativeLayout walletLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tips = tips;
        this.unbindWalletBtn = unbindWalletBtn;
        this.walletIdTv = walletIdTv;
        this.walletLayout = walletLayout;
    }

    /**
     * For a root already inflated from layout_nft_unbind.
     */
    public static LayoutNftUnbindBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutNftUnbindBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on R.layout.layout_nft_unbind being this class's layout.
        return (LayoutNftUnbindBinding)ViewDataBinding.bind(component, view, R.layout.layout_nft_unbind);
    }

    @NonNull
    public static LayoutNftUnbindBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent, through the component overload at the end of the
        // class.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutNftUnbindBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the component from DataBindingUtil.getDefaultComponent(), so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutNftUnbindBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the new root to root; false uses root only for layout parameters.
        return (LayoutNftUnbindBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_nft_unbind, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static LayoutNftUnbindBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable Object component) {
        // Null parent and false attach: the new root is returned unattached.
        return (LayoutNftUnbindBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_nft_unbind, null, false, component);
    }
}
