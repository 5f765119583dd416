/*
 * Concrete binding for the profile screen layout, which has no variables or expressions. All six
 * child views are found once by id through a fixed slot table and passed to the parent class by
 * position; the root LinearLayout is kept privately. After construction the binding marks itself
 * dirty, and each bind pass only clears that flag.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.R;
import com.zalvotec.who.widget.ProfileLayout;
import com.zalvotec.who.widget.viewpager.LoopVPIndicator;
import com.zalvotec.who.widget.viewpager.LoopViewPager;
import com.zalvotec.who.widget.viewpager.PagerContainer;

public class FragmentProfileBindingImpl extends FragmentProfileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id gets a slot from 1 to 6, and the private constructor reads those same slots. For
        // example, banner_indicator is slot 5, which becomes the first argument, bannerIndicator.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profile_layout, 1);
        sViewsWithIds.put(R.id.rl_banner, 2);
        sViewsWithIds.put(R.id.pager_container, 3);
        sViewsWithIds.put(R.id.bannerViewpager, 4);
        sViewsWithIds.put(R.id.banner_indicator, 5);
        sViewsWithIds.put(R.id.recycle_view, 6);
    }
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public FragmentProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 7 holds slot 0 for the root plus the six id-mapped slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in the parent's parameter order, not slot order: 5, 4, 3, 1, 6, 2 map to
        // indicator, view pager, container, profile layout, recycler view and banner layout.
        super(bindingComponent, root, 0
            , (LoopVPIndicator) bindings[5]
            , (LoopViewPager) bindings[4]
            , (PagerContainer) bindings[3]
            , (ProfileLayout) bindings[1]
            , (RecyclerView) bindings[6]
            , (RelativeLayout) bindings[2]
            );
        // The layout root must be a LinearLayout, or this cast fails at construction.
        this.rootLayout = (LinearLayout) bindings[0];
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
                // Only bit 0x1 is used; setting it lets the scheduled pass and hasPendingBindings
                // work the same as in bindings that carry data.
                mDirtyFlags = 1L;
            }
            requestRebind();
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
        // No view takes a value from data, so the pass only resets the flag.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
