/*
 * Fills the typed view fields of the normal ranking row from an inflated layout. The public
 * constructor has mapBindings walk the view tree using the static ID-to-slot table. The private
 * constructor casts each slot and passes the views to the base class, keeping the root
 * ConstraintLayout from slot 0 in a private field. The only mutable state is mDirtyFlags, accessed
 * under the instance lock: invalidateAll sets it and requests a rebind, executeBindings clears it,
 * and hasPendingBindings reports whether it is nonzero. No variables or observable fields are
 * bound.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

public class ItemRankRelationYesterdayNormalBindingImpl extends ItemRankRelationYesterdayNormalBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Twelve IDs fill slots 1 to 12, and the root takes slot 0, so the array needs 13 entries.
        // position_tv sits at slot 2, so every later view is one slot higher than in the header
        // row.
        sViewsWithIds.put(R.id.icon_no_iv, 1);
        sViewsWithIds.put(R.id.position_tv, 2);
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
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ItemRankRelationYesterdayNormalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the highest slot (12) plus one. It must be raised whenever an ID is added to
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemRankRelationYesterdayNormalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's alphabetical field order, so slots are taken out of
        // sequence. For example, positionTv is the eighth view argument but comes from slot 2, and
        // descTv1 comes from slot 9.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.zalvotec.sdk.widget.roundview.RCImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.zalvotec.sdk.widget.shimmer.ShimmerTextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (com.zalvotec.sdk.widget.shimmer.ShimmerTextView) bindings[7]
            , (com.zalvotec.sdk.widget.CPRingSvgaView) bindings[8]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's inflation tag, then setRootTag attaches this binding to the root view
        // so it can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding pending so the first frame runs executeBindings once.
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
        // Accepts every variable ID and returns true, although no variable is stored.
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
            // Nothing is bound, so clearing the flag is the entire rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
