/*
 * Keeps the privacy settings views in step with a PrivacySettingViewModel, whose three observable
 * Boolean fields decide the visibility of the special title row and of the anonymous and default
 * check marks. Changes come in two ways: setModel flags a whole new model, and onFieldChange flags
 * one observed field whose slot executeBindings registered. Each source sets its own bit in
 * dirtyFlags. executeBindings takes and clears those bits under the lock, then recomputes and
 * applies only the visibilities whose masks they hit. A null model, field or value counts as false
 * and hides the view.
 */
package com.zalvotec.who.user.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.user.BR;
import com.zalvotec.who.user.R;
import com.zalvotec.who.user.viewmodel.PrivacySettingViewModel;

public class ActivityPrivacySettingBindingImpl extends ActivityPrivacySettingBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 hold defaultCheck, anonymousCheck and specialTitleItem, which are found
        // through their tags rather than this table; slot 0 is the root, so fourteen slots are
        // needed.
        sViewsWithIds.put(R.id.default_layout, 4);
        sViewsWithIds.put(R.id.anonymous_layout, 5);
        sViewsWithIds.put(R.id.default_layout1, 6);
        sViewsWithIds.put(R.id.get_room, 7);
        sViewsWithIds.put(R.id.follow_room_toggle, 8);
        sViewsWithIds.put(R.id.block_item, 9);
        sViewsWithIds.put(R.id.show_vip_item, 10);
        sViewsWithIds.put(R.id.privacy_toggle_show_vip, 11);
        sViewsWithIds.put(R.id.show_shine_rank_item, 12);
        sViewsWithIds.put(R.id.shine_rank_toggle, 13);
    }

    @NonNull
    private final LinearLayout rootLayout;

    public ActivityPrivacySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ActivityPrivacySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed slots, 0 to 2, used for specialTitleEnabled, isPrivate
        // and isPublic to match the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[9]
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[4]
            , (LinearLayout) bindings[6]
            , (ToggleButton) bindings[8]
            , (TextView) bindings[7]
            , (ToggleButton) bindings[11]
            , (ToggleButton) bindings[13]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[3]
        );
        // Clears the lookup tags on the tag-found views and the root; setRootTag then stores this
        // binding on the root.
        this.anonymousCheck.setTag(null);
        this.defaultCheck.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.specialTitleItem.setTag(null);
        setRootTag(root);
        // Sets the invalidate bit 0x10, which lies in every mask, so the first executeBindings
        // evaluates all three visibilities.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops other pending bits, which loses nothing because
            // 0x10 falls inside all three masks 0x19, 0x1a and 0x1c.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.model is taken; a non-null value that is not a PrivacySettingViewModel throws
        // ClassCastException at the cast, and any other id returns false.
        if (BR.model == variableId) {
            setModel((PrivacySettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable PrivacySettingViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x8 is in every mask, so a new model refreshes all three views; the bit is set
            // under the lock because executeBindings reads and clears it there.
            dirtyFlags |= 0x8L;
        }
        // Tells observers of this binding's model property about the swap; the views themselves
        // change only after the requested rebind runs executeBindings.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is specialTitleEnabled, 1
        // isPrivate, 2 isPublic; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelSpecialTitleVisible((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeModelLocationAnonymousVisible((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onChangeModelLocationDefaultVisible((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelSpecialTitleVisible(ObservableField<Boolean> ModelMSpecialTitleVisible, int fieldId) {
        // Only a whole-value change (BR._all) marks the slot dirty. Any other property id returns
        // false and leaves the view unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as slot 0, but marks bit 0x2, so only anonymousCheck is refreshed.
     */
    private boolean onChangeModelLocationAnonymousVisible(ObservableField<Boolean> ModelMLocationAnonymousVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule again with bit 0x4, so only defaultCheck is refreshed.
     */
    private boolean onChangeModelLocationDefaultVisible(ObservableField<Boolean> ModelMLocationDefaultVisible, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a change that arrives while views are being
        // updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int modelSpecialTitleVisibility = 0;
        int modelLocationAnonymousVisibility = 0;
        int modelLocationDefaultVisibility = 0;
        ObservableField<Boolean> modelSpecialTitleVisible = null;
        ObservableField<Boolean> modelLocationAnonymousVisible = null;
        ObservableField<Boolean> modelLocationDefaultVisible = null;
        Boolean modelSpecialTitleVisibleGet = null;
        Boolean modelLocationAnonymousVisibleGet = null;
        Boolean modelLocationDefaultVisibleGet = null;
        boolean specialTitleShown = false;
        boolean locationAnonymousShown = false;
        boolean locationDefaultShown = false;
        PrivacySettingViewModel model = mModel;

        // 0x1f covers all five source bits: the three fields, the model and invalidate-all.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x1 (field 0) | 0x8 (model) | 0x10 (invalidate); after setModel the flags
            // hold 0x8, and 0x8 & 0x19 is 0x8, so this block runs.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (model != null) {
                        // read model.mSpecialTitleVisible
                        modelSpecialTitleVisible = model.specialTitleEnabled;
                    }
                    // Points slot 0 at the current model's field so its later changes reach
                    // onFieldChange; with a null field the slot observes nothing.
                    updateRegistration(0, modelSpecialTitleVisible);


                    if (modelSpecialTitleVisible != null) {
                        // read model.mSpecialTitleVisible.get()
                        modelSpecialTitleVisibleGet = modelSpecialTitleVisible.get();
                    }


                    // safeUnbox turns a null Boolean into false, so a missing model, field or
                    // value hides the row.
                    specialTitleShown = ViewDataBinding.safeUnbox(modelSpecialTitleVisibleGet);
                if((dirtyFlags & 0x19L) != 0) {
                    if(specialTitleShown) {
                            // The branch bits 0x100 (shown) and 0x80 (hidden) go only into the
                            // local copy, not into this.dirtyFlags.
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                modelSpecialTitleVisibility = specialTitleShown ? View.VISIBLE : View.GONE;
            }
            // 0x1a is 0x2 | 0x8 | 0x10; if only isPrivate changed the flags hold 0x2, so this
            // block and the anonymousCheck update run while the other two are skipped.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (model != null) {
                        // read model.mLocationAnonymousVisible
                        modelLocationAnonymousVisible = model.isPrivate;
                    }
                    updateRegistration(1, modelLocationAnonymousVisible);


                    if (modelLocationAnonymousVisible != null) {
                        // read model.mLocationAnonymousVisible.get()
                        modelLocationAnonymousVisibleGet = modelLocationAnonymousVisible.get();
                    }


                    locationAnonymousShown = ViewDataBinding.safeUnbox(modelLocationAnonymousVisibleGet);
                if((dirtyFlags & 0x1aL) != 0) {
                    if(locationAnonymousShown) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                modelLocationAnonymousVisibility = locationAnonymousShown ? View.VISIBLE : View.GONE;
            }
            // 0x1c is 0x4 | 0x8 | 0x10, for the isPublic field, a new model or invalidate-all.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (model != null) {
                        // read model.mLocationDefaultVisible
                        modelLocationDefaultVisible = model.isPublic;
                    }
                    updateRegistration(2, modelLocationDefaultVisible);


                    if (modelLocationDefaultVisible != null) {
                        // read model.mLocationDefaultVisible.get()
                        modelLocationDefaultVisibleGet = modelLocationDefaultVisible.get();
                    }


                    locationDefaultShown = ViewDataBinding.safeUnbox(modelLocationDefaultVisibleGet);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(locationDefaultShown) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                modelLocationDefaultVisibility = locationDefaultShown ? View.VISIBLE : View.GONE;
            }
        }
        // Views are touched only under the same masks, so an unflagged view keeps its visibility
        // instead of taking the local's default 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.anonymousCheck.setVisibility(modelLocationAnonymousVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.defaultCheck.setVisibility(modelLocationDefaultVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.specialTitleItem.setVisibility(modelSpecialTitleVisibility);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
