/*
 * Concrete binding for the wedding result dialog layout: it maps the root plus ten id-bearing
 * views into an array, passes them to the parent constructor in field order and tags the root with
 * itself. With no variables or observed fields, executeBindings has no view updates to make and
 * only clears the pending flag that invalidateAll sets.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.who.voiceroom.R;

public class AudioWeddingResultDialogFragmentBindingImpl extends AudioWeddingResultDialogFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 10 index the array that mapBindings fills, with slot 0 reserved for the root,
        // which is why the array size passed below is 11. Adding an id needs a new slot and a
        // larger size.
        sViewsWithIds.put(R.id.close_iv, 1);
        sViewsWithIds.put(R.id.result_time_tv, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
        sViewsWithIds.put(R.id.bg_avatar_icon, 4);
        sViewsWithIds.put(R.id.from_avatar_icon, 5);
        sViewsWithIds.put(R.id.to_avatar_icon, 6);
        sViewsWithIds.put(R.id.from_user_name_tv, 7);
        sViewsWithIds.put(R.id.to_user_name_tv, 8);
        sViewsWithIds.put(R.id.result_tv, 9);
        sViewsWithIds.put(R.id.share_btn, 10);
    }
    // pending-binding flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AudioWeddingResultDialogFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private AudioWeddingResultDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot registered for that id: bg_avatar_icon is slot 4, so
        // bindings[4] becomes bgAvatarIcon, and close_iv at slot 1 becomes closeIv.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Invalidate all.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts as pending, including the starting -1 before the
            // constructor's invalidateAll sets it to 1.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
