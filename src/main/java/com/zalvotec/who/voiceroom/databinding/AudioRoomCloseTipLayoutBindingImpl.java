/*
 * Builds the close-tip binding by mapping the six views that carry ids, plus the root, into a
 * seven-slot array and handing them to the parent in field order. There are no variables or
 * observed fields, so executeBindings writes nothing to the views and only clears the dirty flag
 * under the lock.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomCloseTipLayoutBindingImpl extends AudioRoomCloseTipLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: R.id.room_recycler is slot 4, which becomes roomRecycler in the constructor
        // below.
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.close_tip_title_tv, 2);
        sViewsWithIds.put(R.id.label_tv, 3);
        sViewsWithIds.put(R.id.room_recycler, 4);
        sViewsWithIds.put(R.id.follow_tv, 5);
        sViewsWithIds.put(R.id.close_room_tv, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public AudioRoomCloseTipLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The seven slots are the root at 0 and the six ids at 1 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AudioRoomCloseTipLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        // The root of this layout is a RelativeLayout kept privately, with no public field.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = -1L;
    @Override
    public boolean hasPendingBindings() {
        // Locked so this read does not race the writes in invalidateAll and executeBindings.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override
    public  void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id and keeps nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a change report never triggers a rebind.
        return false;
    }

}
