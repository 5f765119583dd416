/*
 * Concrete binding for the nearby list layout, which has no variables and no expressions. It finds
 * the root, the recycler view and the empty-state text view once, through the view-id table. It
 * hands the two child views to the parent class and then marks itself dirty. Each later bind pass
 * only clears the dirty flag, since no view value depends on data.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;
import com.zalvotec.widget.NestedRecyclerViewWrapper;
import com.zalvotec.widget.WBRecyclerView;

public class FragmentHomeNearbyBindingImpl extends FragmentHomeNearbyBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot indices must match the positions read in the private constructor: 1 for the
        // recycler view and 2 for the text view.
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.empty_tv, 2);
    }
    /**
     * Starts as all ones, so a pending bind is reported until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final NestedRecyclerViewWrapper rootLayout;

    public FragmentHomeNearbyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 3 covers the root in slot 0 and the two id-mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentHomeNearbyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (WBRecyclerView) bindings[1]
            );
        // The cast requires the layout root to be a NestedRecyclerViewWrapper; any other root type
        // throws here.
        this.rootLayout = (NestedRecyclerViewWrapper) bindings[0];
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
                // Bit 0x1 is the only flag in use; it exists so hasPendingBindings and the
                // scheduled pass still behave normally.
                mDirtyFlags = 1L;
            }
            requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag under the lock is the whole bind, so hasPendingBindings goes false
        // after one pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
