/*
 * Fills in the layout_nft_unbind binding by mapping the tips, wallet id and unbind button views
 * and using the root RelativeLayout itself as walletLayout. The layout declares no variables, so a
 * single dirty bit covers the cycle: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reads it. When this binding is the child of FragmentNftUnbindBindingImpl,
 * that parent calls invalidateAll, executeBindings and hasPendingBindings on it as part of its own
 * cycle.
 */
package com.zalvotec.who.user.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.user.R;

public class LayoutNftUnbindBindingImpl extends LayoutNftUnbindBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * tips, wallet_id_tv and unbind_wallet_btn take slots 1 to 3; the root takes 0, so the array
     * size is 4.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tips, 1);
        sViewsWithIds.put(R.id.wallet_id_tv, 2);
        sViewsWithIds.put(R.id.unbind_wallet_btn, 3);
    }

    public LayoutNftUnbindBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns the root RelativeLayout at index 0 and each id'd view at its slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutNftUnbindBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3, unbind_wallet_btn, goes second, and slot 0, the root, becomes walletLayout, so
        // no separate root field is kept.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // The root's tag is cleared through walletLayout, since that field holds the root.
        this.walletLayout.setTag(null);

        setRootTag(root);
        // Starts dirty; in the included case the parent's invalidateAll sets the flag again.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions to evaluate, so clearing the flag completes the pass.
            this.mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag, so assigning it is enough.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id without keeping the value.
        return true;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
