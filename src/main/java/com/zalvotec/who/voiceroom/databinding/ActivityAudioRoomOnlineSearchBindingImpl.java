/*
 * Concrete binding for the online-search layout. It resolves the root and five id-mapped views
 * through viewIdMap and hands them to the abstract parent. The layout binds no variables and no
 * observable fields, so setVariable stores nothing, executeBindings only clears the dirty flag,
 * and onFieldChange reports no change for any id.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.WBRecyclerView;

public class ActivityAudioRoomOnlineSearchBindingImpl extends ActivityAudioRoomOnlineSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Each value is a slot index in the array that mapBindings fills. The private constructor
        // reads each view from its slot, and slot 0 holds the root.
        viewIdMap.put(R.id.guide_line, 1);
        viewIdMap.put(R.id.search, 2);
        viewIdMap.put(R.id.action_empty_btn, 3);
        viewIdMap.put(R.id.cancel, 4);
        viewIdMap.put(R.id.recycle_view, 5);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts at -1, with every bit set, so the binding counts as pending until the first bind.
     * invalidateAll uses only bit 0.
     */
    private long dirtyFlags = -1L;

    public ActivityAudioRoomOnlineSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 6 covers the root in slot 0 plus the five mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }

    private ActivityAudioRoomOnlineSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order, for example slot 3 is the empty button and slot
        // 2 is the search edit, so each cast must follow viewIdMap.
        super(bindingComponent, root, 0, (ImageView) bindings[3], (TextView) bindings[4], (Guideline) bindings[1], (WBRecyclerView) bindings[5], (EditText) bindings[2]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing anything, because the layout declares no
        // variables.
        boolean z = true;
        return z;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so this method only marks the binding as no longer pending.
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
