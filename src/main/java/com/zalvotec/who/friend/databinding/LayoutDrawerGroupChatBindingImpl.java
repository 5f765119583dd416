/*
 * Implements the drawer club panel binding: mapBindings fills five slots, the root and four id
 * views, and the private constructor casts slots 1 to 4 into the base fields, with slot 2 as
 * PullRefreshRecyclerView. The only state is mDirtyFlags under the instance lock: invalidateAll
 * sets it and requests a rebind, executeBindings clears it, hasPendingBindings checks it.
 */
package com.zalvotec.who.friend.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.widget.PullRefreshRecyclerView;
import com.zalvotec.who.friend.R;

/**
 * The layout has no binding expressions: every view is found by its id, so the binding only tracks
 * dirty state.
 */
public class LayoutDrawerGroupChatBindingImpl extends LayoutDrawerGroupChatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the views with an id follow in field order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.club_cover_iv, 1);
        sViewsWithIds.put(R.id.club_member_rv, 2);
        sViewsWithIds.put(R.id.club_online_count_tv, 3);
        sViewsWithIds.put(R.id.club_title_tv, 4);
    }
    /**
     * Begins at -1 so all bits count as pending until the constructor's invalidateAll sets 1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final View rootLayout;

    public LayoutDrawerGroupChatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is one root slot plus the four ids in sViewsWithIds; the two must be changed together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LayoutDrawerGroupChatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (PullRefreshRecyclerView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.rootLayout = (View) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag records this binding on the root so a later bind on it returns this instance.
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
                mDirtyFlags = 1L;
            }
            requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so any id is accepted and its value dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions to write, so a rebind only resets the flags.
            mDirtyFlags = 0;
        }
    }
}
