/*
 * Binds the today-normal row layout by locating its views only. The constructor maps thirteen
 * slots, passes the twelve child views up to the parent, and keeps the root ConstraintLayout
 * privately. The layout has no variables or expressions, so a rebind writes nothing to any view.
 * executeBindings only resets the one dirty bit that invalidateAll sets.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public class ItemRankRelationTodayNormalBindingImpl extends ItemRankRelationTodayNormalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 1 to 12 of the bindings array in this order; slot 0 is reserved for the
        // root, located by its binding tag.
        sViewsWithIds.put(R.id.position_tv, 1);
        sViewsWithIds.put(R.id.relation_bg, 2);
        sViewsWithIds.put(R.id.left_avatar_iv, 3);
        sViewsWithIds.put(R.id.right_avatar_iv, 4);
        sViewsWithIds.put(R.id.left_username_tv, 5);
        sViewsWithIds.put(R.id.right_username_tv, 6);
        sViewsWithIds.put(R.id.ring_svga, 7);
        sViewsWithIds.put(R.id.guideline, 8);
        sViewsWithIds.put(R.id.desc_tv1, 9);
        sViewsWithIds.put(R.id.desc_tv2, 10);
        sViewsWithIds.put(R.id.desc_tv3, 11);
        sViewsWithIds.put(R.id.desc_tv4, 12);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemRankRelationTodayNormalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array length: one root slot plus twelve mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemRankRelationTodayNormalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order; for example, descTv1
        // comes from slot 9 and positionTv from slot 1.
        super(bindingComponent, root, 0
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (Guideline) bindings[8]
            , (ImageView) bindings[3]
            , (ShimmerTextView) bindings[5]
            , (TextView) bindings[1]
            , (View) bindings[2]
            , (ImageView) bindings[4]
            , (ShimmerTextView) bindings[6]
            , (CPRingSvgaView) bindings[7]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Removes the root's binding tag after it has been used to find the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first pass, which for this layout only clears the dirty flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the single flag this binding uses, meaning a full refresh.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until executeBindings has reset the flags.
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
            // Nothing is bound, so the pass only resets the flags, and hasPendingBindings stays
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, but invalidateAll in the constructor sets it to 0x1 before any
     * pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
