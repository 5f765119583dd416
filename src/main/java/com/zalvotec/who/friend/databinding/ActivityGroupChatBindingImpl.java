package com.zalvotec.who.friend.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.who.friend.R;

/**
 * Builds ActivityGroupChatBinding from an inflated tree. mapBindings walks the root and stores
 * each view in a 22-slot array, using sViewsWithIds for views found by id, and the private
 * constructor casts each slot into its field. With no variables and no observed fields, a binding
 * pass does nothing but clear the dirty flags.
 */
public class ActivityGroupChatBindingImpl extends ActivityGroupChatBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers are indexes into the bindings array; e.g. R.id.message_list maps to 13, so
        // bindings[13] becomes messageList. Slots 0 and 1 are absent because layoutRoot and
        // basicBaseRecordPopup are located by their binding tags instead.
        sViewsWithIds.put(R.id.send_panel, 2);
        sViewsWithIds.put(R.id.operation_panel, 3);
        sViewsWithIds.put(R.id.extra_panel, 4);
        sViewsWithIds.put(R.id.action_bar_container, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.wb_toolbar_back, 7);
        sViewsWithIds.put(R.id.tv_group_label, 8);
        sViewsWithIds.put(R.id.wb_toolbar_title, 9);
        sViewsWithIds.put(R.id.wb_right_action, 10);
        sViewsWithIds.put(R.id.wb_right_image, 11);
        sViewsWithIds.put(R.id.wb_right_second_image, 12);
        sViewsWithIds.put(R.id.message_list, 13);
        sViewsWithIds.put(R.id.slide_guide_layout, 14);
        sViewsWithIds.put(R.id.slide_guide_baseline_view, 15);
        sViewsWithIds.put(R.id.slide_guide_view, 16);
        sViewsWithIds.put(R.id.back_circle, 17);
        sViewsWithIds.put(R.id.battle_btn, 18);
        sViewsWithIds.put(R.id.group_chat_menu_rv, 19);
        sViewsWithIds.put(R.id.match_container, 20);
        sViewsWithIds.put(R.id.game_container, 21);
    }

    public ActivityGroupChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the slot count, one more than the highest index, 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityGroupChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[3]
            , (com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel) bindings[2]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the binding tags used to find slots 0 and 1 once mapping is done.
        this.basicBaseRecordPopup.setTag(null);
        this.layoutRoot.setTag(null);
        // Tags the root with this binding so a later bind on the same view can find it.
        setRootTag(root);
        // Overwrites the all-ones initial flag value with 0x1 and schedules the first binding
        // pass.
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
                // 0x1 is the only flag, listed in the mapping below as null because no variable
                // backs it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports any id as set without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding registers no observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; hasPendingBindings then returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
