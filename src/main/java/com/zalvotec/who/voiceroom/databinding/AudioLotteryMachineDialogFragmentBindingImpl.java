/*
 * Provides the concrete lottery machine binding. A static table assigns each view id a slot, the
 * tree is scanned once into a thirteen-slot array, and the constructor casts each slot to the type
 * its field expects. With no variables and no observed fields, executeBindings only resets the
 * dirty flag that invalidateAll sets. As a result, hasPendingBindings reports true from
 * construction until the first execution.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public class AudioLotteryMachineDialogFragmentBindingImpl extends AudioLotteryMachineDialogFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: R.id.lottery_view takes slot 1, so bindings[1] is cast to LotteryView and
        // passed as the seventh view argument. If this table and the casts disagree, the cast
        // throws ClassCastException.
        sViewsWithIds.put(R.id.lottery_view, 1);
        sViewsWithIds.put(R.id.bg_content_layout, 2);
        sViewsWithIds.put(R.id.lottery_title_iv, 3);
        sViewsWithIds.put(R.id.reward_user_layout, 4);
        sViewsWithIds.put(R.id.restart_btn, 5);
        sViewsWithIds.put(R.id.auto_close_tv, 6);
        sViewsWithIds.put(R.id.lottery_tips_layout, 7);
        sViewsWithIds.put(R.id.user_count_tv, 8);
        sViewsWithIds.put(R.id.reward_count_tv, 9);
        sViewsWithIds.put(R.id.start_lottery_svga, 10);
        sViewsWithIds.put(R.id.lottery_count_down_iv, 11);
        sViewsWithIds.put(R.id.close_iv, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public AudioLotteryMachineDialogFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root at 0 and the twelve ids above at 1 to 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AudioLotteryMachineDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (com.zalvotec.who.voiceroom.widget.LotteryView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (com.zalvotec.sdk.widget.svga.SVGAPlayerImageView) bindings[10]
            , (android.widget.TextView) bindings[8]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's plain tag is cleared, then setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Any nonzero value means bindings are pending. Both -1 and 1 qualify, and only
     * executeBindings brings the flag to zero.
     */
    private long mDirtyFlags = -1L;
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
    @Override
    public  void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The flag is set under the lock before the rebind is requested, so a run scheduled by
        // that request sees the new value.
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
