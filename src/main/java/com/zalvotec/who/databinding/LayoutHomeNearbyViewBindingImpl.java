/*
 * Maps the six ID-tagged views of the nearby layout to slots 1 to 6 and the root to slot 0, then
 * hands all seven views to the base constructor. Because the base class exposes the root as
 * newNearbyPlayingLayout, there is no private root field here. Rebind state is one long read and
 * written under the instance lock, set by invalidateAll and cleared by executeBindings, since no
 * variables are bound.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.R;

public class LayoutHomeNearbyViewBindingImpl extends LayoutHomeNearbyViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots run from 1 to 6 and the root takes slot 0, so mapBindings needs an array of 7.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.lbs_permission_item_tips, 2);
        sViewsWithIds.put(R.id.permission_msg, 3);
        sViewsWithIds.put(R.id.open_permission_tv, 4);
        sViewsWithIds.put(R.id.tab_layout, 5);
        sViewsWithIds.put(R.id.view_pager, 6);
    }

    public LayoutHomeNearbyViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the highest slot plus one, and it must grow whenever an ID is added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutHomeNearbyViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the layout root and becomes the public newNearbyPlayingLayout. The
        // remaining arguments are picked out of slot order to match the base class's parameter
        // order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.zalvotec.sdk.widget.SlidingTabLayout2) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[6]
            );
        // Uses the public field to clear the root's inflation tag, because slot 0 is stored only
        // there. setRootTag then records this binding on the root view.
        this.newNearbyPlayingLayout.setTag(null);
        setRootTag(root);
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
        // Accepts any variable ID and returns true, although nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the entire rebind. hasPendingBindings returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
