/*
 * Maps six views of the live room layout into the superclass fields, and uses the RelativeLayout
 * root itself as liveRoomLayout. mapBindings returns a six-slot array: slot 0 is the root and
 * slots 1 to 5 come from the id table. The private constructor reorders the slots into the
 * superclass's parameter order. No variables or observed fields exist, so the binding cycle only
 * sets and clears one dirty bit.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public class LiveRoomLayoutBindingImpl extends LiveRoomLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.position_layout, 1);
        sViewsWithIds.put(R.id.live_room_player_view, 2);
        sViewsWithIds.put(R.id.litter_layout, 3);
        sViewsWithIds.put(R.id.litter_message_iv, 4);
        sViewsWithIds.put(R.id.litter_message_count_tv, 5);
    }
    private long mDirtyFlags = -1L;

    public LiveRoomLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 6 is one root slot plus the five ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LiveRoomLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, is passed as liveRoomLayout, so that field and getRoot() refer to the
        // same view.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.zalvotec.who.voiceroom.widget.playerview.LiveRoomPlayerView) bindings[2]
            , (com.zalvotec.who.voiceroom.widget.InterceptorLinearLayout) bindings[1]
            );
        // The root has no separate field here, so its tag is cleared through liveRoomLayout.
        this.liveRoomLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings returns true until executeBindings clears it.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
                // Resets to 0 so hasPendingBindings reports false until the next invalidateAll.
                mDirtyFlags = 0x0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

}
