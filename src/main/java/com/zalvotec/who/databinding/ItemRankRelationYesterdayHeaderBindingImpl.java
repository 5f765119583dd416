/*
 * Connects the inflated header-row layout to its typed base binding. The public constructor calls
 * mapBindings with the static ID-to-slot table to collect eleven ID-tagged child views and the
 * root ConstraintLayout into an array. The private constructor then casts each slot and hands the
 * views to the superclass. Rebind state lives only in mDirtyFlags, read and written under the
 * instance lock: invalidateAll sets it, hasPendingBindings tests it and executeBindings clears it.
 * No variables or observable fields are bound, so setVariable and onFieldChange do no real work.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

public class ItemRankRelationYesterdayHeaderBindingImpl extends ItemRankRelationYesterdayHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each entry maps a view ID to its slot in the bindings array. Slot 0 is left for the
        // root, so these run from 1 to 11, and mapBindings therefore needs an array of 12.
        sViewsWithIds.put(R.id.icon_no_iv, 1);
        sViewsWithIds.put(R.id.relation_bg, 2);
        sViewsWithIds.put(R.id.left_avatar_iv, 3);
        sViewsWithIds.put(R.id.right_avatar_iv, 4);
        sViewsWithIds.put(R.id.left_username_tv, 5);
        sViewsWithIds.put(R.id.right_username_tv, 6);
        sViewsWithIds.put(R.id.ring_svga, 7);
        sViewsWithIds.put(R.id.desc_tv1, 8);
        sViewsWithIds.put(R.id.desc_tv2, 9);
        sViewsWithIds.put(R.id.desc_tv3, 10);
        sViewsWithIds.put(R.id.desc_tv4, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ItemRankRelationYesterdayHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 must stay one more than the highest slot in sViewsWithIds. If an ID were added
        // without raising it, the new view would have no slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemRankRelationYesterdayHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order. For example, the first
        // TextView comes from slot 8 (desc_tv1) and the first ImageView from slot 1 (icon_no_iv).
        // The 0 says no observable local fields are tracked, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.zalvotec.sdk.widget.shimmer.ShimmerTextView) bindings[5]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (com.zalvotec.sdk.widget.shimmer.ShimmerTextView) bindings[6]
            , (com.zalvotec.sdk.widget.CPRingSvgaView) bindings[7]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the root carried from inflation. setRootTag then stores this binding on
        // the root so it can be found from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind once construction is done.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for any variable ID even though nothing is stored, so callers cannot tell
        // that no variable exists.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind here. After it runs, hasPendingBindings
            // reports false until invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
