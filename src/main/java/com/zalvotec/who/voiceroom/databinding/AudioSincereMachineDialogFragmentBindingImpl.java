/*
 * Builds the machine dialog binding by collecting its views into a thirteen-slot array and
 * tracking whether a rebind is pending. The public constructor runs mapBindings with
 * sViewsWithIds. The private constructor casts each slot to the parent's parameter type, clears
 * the root's tag, records the binding on the root and marks it dirty. Because no variables or
 * observed fields exist, executeBindings only resets the dirty flag.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvotec.who.voiceroom.R;

public class AudioSincereMachineDialogFragmentBindingImpl extends AudioSincereMachineDialogFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its array slot. For example, R.id.lottery_view maps to 1, so
        // bindings[1] is cast to LotteryView and stored as lotteryView. Slot 0 is left without an
        // id entry and holds the RelativeLayout root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lottery_view, 1);
        sViewsWithIds.put(R.id.bg_content_layout, 2);
        sViewsWithIds.put(R.id.sincere_title_iv, 3);
        sViewsWithIds.put(R.id.sincere_sub_title, 4);
        sViewsWithIds.put(R.id.action_layout, 5);
        sViewsWithIds.put(R.id.goto_edit_dialog_tv, 6);
        sViewsWithIds.put(R.id.restart_btn, 7);
        sViewsWithIds.put(R.id.status_tips_tv, 8);
        sViewsWithIds.put(R.id.start_sincere_svga, 9);
        sViewsWithIds.put(R.id.sincere_count_down_iv, 10);
        sViewsWithIds.put(R.id.close_iv, 11);
        sViewsWithIds.put(R.id.help_iv, 12);
    }
    // nonzero while bindings are stale
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public AudioSincereMachineDialogFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots are the root at index 0 plus the twelve ids at 1 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AudioSincereMachineDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order. For example, the first
        // argument is slot 5, which R.id.action_layout maps to, and it becomes actionLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (com.zalvotec.who.voiceroom.widget.LotteryView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (com.zalvotec.sdk.widget.svga.SVGAPlayerImageView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag after mapping, and setRootTag then records this binding on the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // initialize invalidate all flag
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variable fields in this class, nothing is stored and every id is answered with
        // true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero from construction and after invalidateAll, zero only after executeBindings.
            // All three methods touch the flag under this object's monitor, so one sees the
            // others' writes.
            return mDirtyFlags != 0;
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
