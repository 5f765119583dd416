/*
 * Concrete binding for the rank relation layout, which has no variables or expressions. Its four
 * child views are found once by id into fixed slots and passed to the parent class by position;
 * the root RelativeLayout is kept privately. After construction it marks itself dirty, and each
 * bind pass only clears that flag.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.zalvotec.sdk.widget.WBSegmentGroup;
import com.zalvotec.who.R;

public class FragmentRankRelationBindingImpl extends FragmentRankRelationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 must match the indices the private constructor reads. For example,
        // realtime_sort is slot 2, which becomes the first argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.segment_group, 1);
        sViewsWithIds.put(R.id.realtime_sort, 2);
        sViewsWithIds.put(R.id.yesterday_sort, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public FragmentRankRelationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 5 covers the root in slot 0 and the four id-mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentRankRelationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, so slots 2, 1, 4, 3 map to the realtime
        // button, the segment group, the pager and the yesterday button.
        super(bindingComponent, root, 0
            , (RadioButton) bindings[2]
            , (WBSegmentGroup) bindings[1]
            , (ViewPager2) bindings[4]
            , (RadioButton) bindings[3]
            );
        // The layout root must be a RelativeLayout, or this cast throws.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                if (mDirtyFlags != 0) {
                    return true;
                }
                return false;
            }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used; it keeps a pending bind reported until the scheduled pass
                // clears it.
                mDirtyFlags = 1L;
            }
            requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for every id and keeps nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The whole pass is resetting the flag, since no view value comes from data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
