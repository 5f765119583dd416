/*
 * Concrete binding for the counter layout: it collects the RelativeLayout root and eight
 * id-bearing views through mapBindings, passes them to the parent in constructor order and
 * registers itself on the root. No variables or observed fields exist, so executeBindings only
 * clears the pending flag that invalidateAll sets.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.who.voiceroom.R;

public class CounterFragmentLayoutBindingImpl extends CounterFragmentLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 8 index the array that mapBindings fills, with 0 for the root, hence the size
        // 9 below.
        sViewsWithIds.put(R.id.counter_close_tv, 1);
        sViewsWithIds.put(R.id.counter_line, 2);
        sViewsWithIds.put(R.id.room_owner_layout, 3);
        sViewsWithIds.put(R.id.position_recycler, 4);
        sViewsWithIds.put(R.id.score_recycler, 5);
        sViewsWithIds.put(R.id.doc, 6);
        sViewsWithIds.put(R.id.sub_score_tv, 7);
        sViewsWithIds.put(R.id.add_score_tv, 8);
    }
    // pending-binding flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public CounterFragmentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CounterFragmentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slots: add_score_tv is slot 8 and sub_score_tv is slot 7, so
        // bindings[8] becomes addScoreTv and bindings[7] becomes subScoreTv. The leading 0 means
        // no observed fields.
        super(bindingComponent, root, 0
            , (com.zalvotec.sdk.widget.DrawableCenterTextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.zalvotec.who.voiceroom.widget.VoicePlayerView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.zalvotec.sdk.widget.DrawableCenterTextView) bindings[7]
            );
        // Fails with ClassCastException unless the layout root is a RelativeLayout.
        rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag, then stores this binding on it so lookups from the root
        // view return it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidate all.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
