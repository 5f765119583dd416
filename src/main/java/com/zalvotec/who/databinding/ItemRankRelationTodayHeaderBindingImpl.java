/*
 * Binds the today-header layout by locating its views only. The constructor maps thirteen slots,
 * hands the twelve child views to the parent class, and keeps the root ConstraintLayout privately.
 * The layout has no variables or expressions. executeBindings therefore only clears the single
 * dirty bit that invalidateAll sets, and a rebind writes nothing to any view.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public class ItemRankRelationTodayHeaderBindingImpl extends ItemRankRelationTodayHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id gets its own slot in the bindings array, from 1 to 12; slot 0 is left for the
        // root, which is found by its binding tag.
        sViewsWithIds.put(R.id.bg_no_iv, 1);
        sViewsWithIds.put(R.id.icon_no_iv, 2);
        sViewsWithIds.put(R.id.relation_bg, 3);
        sViewsWithIds.put(R.id.left_avatar_iv, 4);
        sViewsWithIds.put(R.id.right_avatar_iv, 5);
        sViewsWithIds.put(R.id.left_username_tv, 6);
        sViewsWithIds.put(R.id.right_username_tv, 7);
        sViewsWithIds.put(R.id.ring_svga, 8);
        sViewsWithIds.put(R.id.desc_tv1, 9);
        sViewsWithIds.put(R.id.desc_tv2, 10);
        sViewsWithIds.put(R.id.desc_tv3, 11);
        sViewsWithIds.put(R.id.desc_tv4, 12);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemRankRelationTodayHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array length: the root slot plus the twelve mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemRankRelationTodayHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order; for example,
        // bgNoIv comes from slot 1 and descTv1 from slot 9.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (ShimmerTextView) bindings[6]
            , (View) bindings[3]
            , (ImageView) bindings[5]
            , (ShimmerTextView) bindings[7]
            , (CPRingSvgaView) bindings[8]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Removes the binding tag from the root after it has served to locate it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first pass, which here only clears the dirty flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x1 is the only flag this binding has; it stands for a full refresh.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings has reset the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            // With nothing to bind, the pass just resets the flags, so hasPendingBindings returns
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll narrows it to 0x1 before any
     * pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
