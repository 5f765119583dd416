/*
 * Supplies the concrete binding for the lottery edit dialog. It walks the inflated tree once,
 * places each view that carries an id into a fixed slot of an array, and passes the slots to the
 * parent constructor in field order. The bindings hold no variables and observe no fields, so the
 * dirty flag is the only state. That flag is set when bindings are invalidated and cleared when
 * they run, and both writes happen under the object's lock.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;

public class AudioLotteryEditDialogFragmentBindingImpl extends AudioLotteryEditDialogFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Example: R.id.close_iv is put at 13, so bindings[13] becomes closeIv below. Slot 0 is
        // left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.lottery_title_1, 2);
        sViewsWithIds.put(R.id.range_count_group, 3);
        sViewsWithIds.put(R.id.range_all_camp, 4);
        sViewsWithIds.put(R.id.range_all_room, 5);
        sViewsWithIds.put(R.id.lottery_title_2, 6);
        sViewsWithIds.put(R.id.reward_count_group, 7);
        sViewsWithIds.put(R.id.reward_count_1, 8);
        sViewsWithIds.put(R.id.reward_count_2, 9);
        sViewsWithIds.put(R.id.reward_count_3, 10);
        sViewsWithIds.put(R.id.start_btn, 11);
        sViewsWithIds.put(R.id.lottery_title_iv, 12);
        sViewsWithIds.put(R.id.close_iv, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public AudioLotteryEditDialogFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots cover the root at index 0 plus the thirteen ids mapped above. Raising any
        // index past 13 would need this count raised too.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private AudioLotteryEditDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioGroup) bindings[3]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioGroup) bindings[7]
            , (android.widget.TextView) bindings[11]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag before setRootTag records this binding on the root, so later
        // lookups of the view return this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This runs after the field initializer, so the dirty flag goes from -1 to 1 and a rebind
        // is requested.
        invalidateAll();
    }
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
