/*
 * Concrete binding for the room-creation layout. It writes the view model's title into the title
 * edit and its enabled flag into the push-fans text styling. setViewModel, or a change in either
 * observable field, sets a bit in a dirty mask and schedules a rebind. executeBindings then takes
 * and clears that mask under the lock, reads only the values whose bits are set, and updates the
 * matching views. Local field ids 0 and 1 link the enabled and title fields to their change
 * handlers.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.BR;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomSimpleCreateViewModel;

public class ActivityAudioRoomSimpleCreateBindingImpl extends ActivityAudioRoomSimpleCreateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slots 1 and 2, the title edit and the push-fans text, have no entry here. mapBindings
        // fills those two from their binding tags, and only the seven unbound views are looked up
        // by id.
        viewIdMap.put(R.id.close_iv, 3);
        viewIdMap.put(R.id.create_room_tv, 4);
        viewIdMap.put(R.id.room_theme_tv, 5);
        viewIdMap.put(R.id.room_theme_rv, 6);
        viewIdMap.put(R.id.room_title_tv, 7);
        viewIdMap.put(R.id.room_title_ll, 8);
        viewIdMap.put(R.id.create_room_btn, 9);
    }
    @NonNull
    private final FrameLayout rootLayout;

    /**
     * Bit meanings: 1 means the enabled field changed, 2 the title field changed, 4 the view model
     * was replaced, and 8 a full invalidate. The initial -1 keeps the binding pending until
     * invalidateAll sets the mask to 8.
     */
    private long dirtyFlags = -1L;

    public ActivityAudioRoomSimpleCreateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 10 covers the root, the two tagged views and the seven id-mapped
        // views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }

    private ActivityAudioRoomSimpleCreateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local observable fields: id 0 is the enabled field and id 1 is
        // the title field.
        super(bindingComponent, root, 2, (ImageView) bindings[3], (TextView) bindings[9], (TextView) bindings[4], (TextView) bindings[2], (RecyclerView) bindings[6], (TextView) bindings[5], (AppCompatEditText) bindings[1], (LinearLayout) bindings[8], (TextView) bindings[7]);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pushFansText.setTag(null);
        this.roomTitleEdit.setTag(null);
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
            // Sets only bit 8, which both masks in executeBindings include, so every bound view
            // refreshes on the next pass.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean z = true;
        // Only BR.vm is accepted. Any other id returns false, which tells the caller this binding
        // did not take the variable.
        if (BR.vm == variableId) {
            setViewModel((AudioRoomSimpleCreateViewModel) variable);
        }
        else {
            z = false;
        }
        return z;
    }

    @Override
    public void setViewModel(@Nullable AudioRoomSimpleCreateViewModel Vm) {
        this.viewModel = Vm;
        synchronized(this) {
            // Bit 4 is in both masks, so a new model refreshes the title and the push-fans views
            // and re-registers both field listeners.
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long l = 0;
        synchronized (this) {
            // Copying and clearing the mask inside one lock means that a change arriving during
            // this pass sets fresh bits and causes another pass, so the change is not lost.
            l = dirtyFlags;
            dirtyFlags = 0;
        }
        java.lang.String vmRoomTitleGet = null;
        @androidx.annotation.ColorInt int pushFansTextColor = 0;
        boolean pushFansSelected = false;
        java.lang.Boolean vmEnabledGet = null;
        AudioRoomSimpleCreateViewModel vm = viewModel;
        ObservableField<java.lang.String> vmRoomTitle = null;
        @Nullable Drawable pushFansBackground = null;
        ObservableField<java.lang.Boolean> vmEnabled = null;
        // bit 1: title field, bit 2: view model
        boolean roomTitleDirty = (l & 14L) != 0;
        // bit 0: push-fans field, bit 2: view model
        boolean pushFansDirty = (l & 13L) != 0;

        // Both masks also include bit 3 (value 8) from invalidateAll. For example, a mask of 8
        // gives 8 & 14 = 8 and 8 & 13 = 8, so both groups run. An enabled-only change (mask 1)
        // gives 1 & 14 = 0, which skips the title.
        if (roomTitleDirty) {



                if (vm != null) {
                    // read vm.title
                    vmRoomTitle = vm.getTitle();
                }
                // Re-registers field id 1 on each pass, so only the current model's title reaches
                // onChangeVmRoomTitle. A null field drops the previous listener.
                updateRegistration(1, vmRoomTitle);


                if (vmRoomTitle != null) {
                    // read vm.title.get()
                    vmRoomTitleGet = vmRoomTitle.get();
                }
        }
        if (pushFansDirty) {



                if (vm != null) {
                    // read vm.enabled
                    vmEnabled = vm.getEnabled();
                }
                // Field id 0 links the enabled field to onChangeVmPushFans. A null value, when
                // there is no model or no field, drops the earlier listener.
                updateRegistration(0, vmEnabled);


                if (vmEnabled != null) {
                    // read vm.enabled.get()
                    vmEnabledGet = vmEnabled.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.enabled.get())
                pushFansSelected = androidx.databinding.ViewDataBinding.safeUnbox(vmEnabledGet);
            if (pushFansDirty) {
                if (pushFansSelected) {
                        l |= 32L;
                        l |= 128L;
                }
                else {
                        l |= 16L;
                        l |= 64L;
                }
            }


                // The selected state uses the white color and the unselected state uses
                // white_70bg. Both are resolved through the push-fans text view.
                pushFansTextColor = ViewDataBinding.getColorFromResource(pushFansText, pushFansSelected ? R.color.white : R.color.white_70bg);


            // The two drawables are loaded through the text view's context, so each state change
            // fetches its background again.
            pushFansBackground = pushFansSelected ? AppCompatResources.getDrawable(pushFansText.getContext(), R.drawable.audio_room_push_selected_bg2) : AppCompatResources.getDrawable(pushFansText.getContext(), R.drawable.audio_room_push_unselected_bg2);
        }
        // Views are written only after all values are computed, and only for the groups whose bits
        // were set, so a push-fans change leaves the title edit untouched.
        if (pushFansDirty) {

            pushFansText.setTextColor(pushFansTextColor);
            ViewBindingAdapter.setBackground(this.pushFansText, pushFansBackground);
        }
        if (roomTitleDirty) {

            // TextViewBindingAdapter.setText skips the write when the new text equals the text
            // already shown.
            TextViewBindingAdapter.setText(this.roomTitleEdit, vmRoomTitleGet);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes change callbacks by local field id: 0 is the enabled field and 1 is the title
        // field, matching the updateRegistration calls. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmPushFans((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmRoomTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmPushFans(androidx.databinding.ObservableField<java.lang.Boolean> VmPushFans, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 1 and returns true, which tells the
        // framework to rebind. Other property ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    private boolean onChangeVmRoomTitle(androidx.databinding.ObservableField<java.lang.String> VmRoomTitle, int fieldId) {
        // Uses the same pattern for the title field, setting bit 2 so that only the title group is
        // refreshed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
}
