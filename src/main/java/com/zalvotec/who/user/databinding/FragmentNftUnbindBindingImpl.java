/*
 * Fills in the fragment_nft_unbind binding, whose only content is an included layout_nft_unbind.
 * Mapping the hierarchy yields a child LayoutNftUnbindBinding in slot 1; it is stored in
 * walletLayout and registered as a contained binding. Each lifecycle step is forwarded to that
 * child: invalidateAll invalidates it, executeBindings runs its pending work, hasPendingBindings
 * checks it and setLifecycleOwner passes the owner on. Two dirty bits are kept: 0x2 for a full
 * refresh of this binding, and 0x1, raised when the child reports a change to all its fields.
 */
package com.zalvotec.who.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalvotec.who.user.BR;
import com.zalvotec.who.user.R;

public class FragmentNftUnbindBindingImpl extends FragmentNftUnbindBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two slots: the root at 0 and the included binding at 1. setIncludes(0, ...) says the
        // view in slot 0 holds an include tagged layout_nft_unbind, which goes into slot 1 using
        // R.layout.layout_nft_unbind.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[] {"layout_nft_unbind"}, new int[] {1}, new int[] {R.layout.layout_nft_unbind});
        // No plain id'd views need mapping, only the include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentNftUnbindBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array of 2 holds the root FrameLayout and the child binding built for the include.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentNftUnbindBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the included binding, observed as local field 0 and handled by case 0
        // in onFieldChange.
        super(bindingComponent, root, 1
            , (com.zalvotec.who.user.databinding.LayoutNftUnbindBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the child's container, so the child's rebind requests go through this
        // binding instead of being scheduled separately.
        setContainedBinding(this.walletLayout);

        setRootTag(root);
        // Invalidates this binding and, through the override, the child as well.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
        // Runs the child's pending bindings inline, so the child is current by the end of the same
        // pass.
        ViewDataBinding.executeBindingsOn(walletLayout);
   }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // clear.
        if (walletLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns bit 0x2, so a leftover 0x1 from a child change is replaced, e.g. 0x1 becomes
            // 0x2.
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated before the rebind request, so the pass that follows covers
        // both.
        walletLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is walletLayout, the single field registered in the constructor.
                return onWalletLayoutChanged((com.zalvotec.who.user.databinding.LayoutNftUnbindBinding) variable, fieldId);
        }
        return false;
    }
    private boolean onWalletLayoutChanged(com.zalvotec.who.user.databinding.LayoutNftUnbindBinding variable, int fieldId) {
        // Only a change to all of the child's fields marks this binding dirty, e.g. flags 0x0
        // become 0x1 and true is returned; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist in this layout; any id is answered true and the value discarded.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The child gets the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.walletLayout.setLifecycleOwner(lifecycleOwner);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): walletLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
