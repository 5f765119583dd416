/*
 * Binds a profile item to its row layout, where only the title's text and visibility depend on the
 * item. It keeps a bit set of dirty flags. Setting the item or invalidating everything sets a bit
 * and asks for a rebind. When the rebind runs, executeBindings copies and clears the flags under a
 * lock. It then reads the group name from the item's data, writes it into the title, and hides the
 * title when the name is empty. The other views are only located.
 */
package com.zalvotec.who.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.ProfileGetMySelfPage;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;
import com.zalvotec.who.R;
import com.zalvotec.who.recycler.item.ProfileScrollRvItem;

public class ItemProfileFragmentBindingImpl extends ItemProfileFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views that have ids but no expressions get slots 2 and 3 of the bindings array; slot 0
        // (the root layout) and slot 1 (the title) carry expressions and are found by their
        // binding tags instead.
        sViewsWithIds.put(R.id.scroll_recyclerview, 2);
        sViewsWithIds.put(R.id.view_line, 3);
    }

    public ItemProfileFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the length of the bindings array, covering slots 0 to 3 as read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemProfileFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (RecyclerView) bindings[2]
            , (TextView) bindings[1]
            , (View) bindings[3]
            );
        // Clears the binding tags that were used to locate these two views.
        this.layout.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Forces a first pass, so the title is set and hidden even before any item arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 is the full-refresh flag; executeBindings tests 0x3, so this bit alone makes
            // it rewrite the title.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is routed to setProfileItem; any other id returns false so the caller knows this
        // layout has no such variable.
        if (2 == variableId) {
            setProfileItem((ProfileScrollRvItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields are registered and there is nothing
        // to react to.
        return false;
    }

    @Override
    public void setProfileItem(@Nullable ProfileScrollRvItem Model) {
        this.mProfileItem = Model;
        synchronized(this) {
            // ORs in bit 0x1 so that a pending full-refresh bit set by invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 2 that setVariable maps to this item.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter call that arrives during binding sets
        // fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProfileGetMySelfPage.ListBean profileItemData = null;
        String profileItemDataGroupName = null;
        boolean tvTitleIsEmptyProfileItemDataGroupName = false;
        // The data field is read through the BaseRvItem type and cast to ListBean, so the item's
        // data must be a ListBean or null.
        BaseRvItem profileItem = mProfileItem;
        int tvTitleVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null item or null data both leave the group name null, which isEmpty treats as
                // empty.
                if (profileItem != null) {
                    // read profileItem.data
                    profileItemData = (ProfileGetMySelfPage.ListBean) profileItem.data;
                }

                if (profileItemData != null) {
                    // read profileItem.data.groupName
                    profileItemDataGroupName = profileItemData.groupName;
                }

                // read TextUtils.isEmpty(profileItem.data.groupName)
                tvTitleIsEmptyProfileItemDataGroupName = TextUtils.isEmpty(profileItemDataGroupName);
            // Records the chosen branch in bit 0x8 (empty) or 0x4 (not empty), only in the local
            // copy of the flags.
            if((dirtyFlags & 0x3L) != 0) {
                if(tvTitleIsEmptyProfileItemDataGroupName) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read TextUtils.isEmpty(profileItem.data.groupName) ? View.GONE : View.VISIBLE
                tvTitleVisibility = ((tvTitleIsEmptyProfileItemDataGroupName) ? (View.GONE) : (View.VISIBLE));
        }
        // Example: a group name of null or "" sets the text to that value and the visibility to
        // GONE; a name such as "abc" is shown with VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, profileItemDataGroupName);
            this.tvTitle.setVisibility(tvTitleVisibility);
        }
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces this with 0x2 before
     * any bind runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): profileItem
        flag 1 (0x2L): null
        flag 2 (0x4L): profileItem.data.groupName not empty ? View.VISIBLE
        flag 3 (0x8L): profileItem.data.groupName empty ? View.GONE
    flag mapping end*/
}
