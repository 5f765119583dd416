package com.zalvotec.who.friend.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.who.friend.BR;
import com.zalvotec.who.friend.R;

/**
 * Builds the drawer binding and keeps the included chat binding in step with it: invalidation,
 * pending checks, the lifecycle owner and binding passes all reach activityMainView as well as
 * this object.
 */
public class ActivityGroupChatDrawerLayoutBindingImpl extends ActivityGroupChatDrawerLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // Slot 0, the DrawerLayout, includes activity_group_chat, whose binding is stored in slot
        // 1; slot 2 is the NavigationView found by id, which accounts for the 3 slots sized here.
        sIncludes.setIncludes(0, 
            new String[] {"activity_group_chat"},
            new int[] {1},
            new int[] {com.zalvotec.who.friend.R.layout.activity_group_chat});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.drawer_view, 2);
    }

    public ActivityGroupChatDrawerLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityGroupChatDrawerLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the included binding is observed as field 0, which onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (com.zalvotec.who.friend.databinding.ActivityGroupChatBinding) bindings[1]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.navigation.NavigationView) bindings[2]
            );
        // Registers activityMainView as a child so that its binding runs as part of this binding
        // rather than on its own.
        setContainedBinding(this.activityMainView);
        this.drawerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks this binding itself; the child is invalidated too, so both rebind on
                // the next pass.
                mDirtyFlags = 0x2L;
        }
        activityMainView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending bindings in the child count as pending here.
        if (activityMainView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the child observes data against the same owner.
        activityMainView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActivityMainView((com.zalvotec.who.friend.databinding.ActivityGroupChatBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityMainView(com.zalvotec.who.friend.databinding.ActivityGroupChatBinding ActivityMainView, int fieldId) {
        // Only a whole-object change of the child sets flag 0x1; other field ids are ignored and
        // return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Flags are cleared first, then the child's pending bindings run in this same pass.
        executeBindingsOn(activityMainView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activityMainView
        flag 1 (0x2L): null
        flag mapping end*/
}
