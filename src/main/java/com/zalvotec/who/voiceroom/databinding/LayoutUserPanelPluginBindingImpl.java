/*
 * Binds a layout whose top level arrives as an array of root views, and uses the first root as the
 * binding's root. mapBindings fills a one-slot array with the RecyclerView, which becomes pluginRv
 * in the superclass. No id table is used. With no variables or observed fields, the dirty flag
 * only tracks whether executeBindings has run since the last invalidateAll.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LayoutUserPanelPluginBindingImpl extends LayoutUserPanelPluginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id-only views, only the tagged view in slot 0 is found.
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;

    public LayoutUserPanelPluginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 1, sIncludes, sViewsWithIds));
    }
    private LayoutUserPanelPluginBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[0]
            );
        // Clears the tag that mapBindings used to find the RecyclerView; the superclass field is
        // already set once super returns.
        this.pluginRv.setTag(null);
        // Takes the whole array, so every root is linked to this binding, not only roots[0].
        setRootTag(roots);
        // Leaves the flag at 1, so hasPendingBindings returns true until executeBindings clears it.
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
