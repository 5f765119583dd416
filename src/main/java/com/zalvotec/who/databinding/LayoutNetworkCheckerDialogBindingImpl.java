/*
 * Finds the four views of the network checker dialog layout in one pass and hands them to the
 * parent binding's fields in the order close button, root, list and title. With no variables or
 * observed fields, setVariable and onFieldChange store nothing, executeBindings only marks the
 * binding clean, and invalidateAll marks it dirty and asks for a rebind.
 */
package com.zalvotec.who.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.R;

/**
 * The layout has no binding expressions: the dialog fills its views itself, so the binding only
 * tracks dirty state.
 */
public class LayoutNetworkCheckerDialogBindingImpl extends LayoutNetworkCheckerDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (dialog_root, found by its layout tag); the other views with an id
        // follow in field order.
        sViewsWithIds = new SparseIntArray();
        // The numbers are slots in the array mapBindings fills; the constructor casts slot 1 to
        // ImageView, 2 to RecyclerView and 3 to TextView, so any change here must keep those casts
        // matching.
        sViewsWithIds.put(R.id.close_iv, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.title_tv, 3);
    }
    /**
     * Starts with all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public LayoutNetworkCheckerDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size: the root plus the three views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutNetworkCheckerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[0]
            , (RecyclerView) bindings[2]
            , (TextView) bindings[3]
            );
        // The root's tag is cleared, then setRootTag stores this binding on the root view so it
        // can be looked up from that view later.
        this.dialogRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                // True from invalidateAll until executeBindings next runs.
                if (mDirtyFlags != 0) {
                    return true;
                }
                return false;
            }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
            }
            requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for any id even though nothing is stored, since the layout declares no
        // variables.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, the only work is marking the binding clean.
            mDirtyFlags = 0;
        }
    }
}
