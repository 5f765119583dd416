/*
 * Backs the NFT fragment's binding, which has no variables or observed fields. The id table places
 * the five named views in slots 1 to 5, mapBindings fills a six-entry array from the
 * ConstraintLayout root, and the private constructor hands those slots to the superclass fields.
 * Rebinding has nothing to compute, so executeBindings only clears the flag that invalidateAll
 * set.
 */
package com.zalvotec.who.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.zalvotec.who.user.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class FragmentNftBindingImpl extends FragmentNftBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is kept for the root, so the ids use slots 1 to 5.
        sViewsWithIds.put(R.id.toolbar_layout, 1);
        sViewsWithIds.put(R.id.back_btn, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
        sViewsWithIds.put(R.id.more_iv, 4);
        sViewsWithIds.put(R.id.nft_goods_rv, 5);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    public FragmentNftBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentNftBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 2 is backBtn, 4
        // moreIv, 5 nftGoodsRv, 3 titleTv, 1 toolbarLayout.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (RefreshRecyclerView) bindings[5]
            , (TextView) bindings[3]
            , (FrameLayout) bindings[1]
        );
        // The layout root must be a ConstraintLayout; any other root type throws
        // ClassCastException here.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's lookup tag; setRootTag then stores this binding on the root so a later
        // bind can find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Narrows the all-ones starting flag to 0x1 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so nothing is stored and any id reports true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions, clearing the flag is the whole rebind; hasPendingBindings then
            // returns false.
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
