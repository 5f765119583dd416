/*
 * Concrete binding for item_feed_topic_tag with no variables and no observed fields. mapBindings
 * finds the root LinearLayout at slot 0 and feed_name_tv at slot 1 from the id table, and the
 * constructor hands them to the parent. Dirty flags only record whether a rebind is pending;
 * executeBindings just clears them and writes nothing into the views.
 */
package com.zalvotec.who.feed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.feed.R;

public class ItemFeedTopicTagBindingImpl extends ItemFeedTopicTagBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIntArray;
    static {
        includes = null;
        sparseIntArray = new SparseIntArray();
        // Maps the view id to bindings index 1; index 0 is the root, which is why size 2 is passed
        // to mapBindings.
        sparseIntArray.put(R.id.feed_name_tv, 1);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Starts nonzero so the binding reports pending work before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public ItemFeedTopicTagBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, sparseIntArray));
    }
    private ItemFeedTopicTagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mark all dirty in order to avoid missing anying condition
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings use to write the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as handled while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so no field change ever triggers
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
