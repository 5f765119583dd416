/*
 * Concrete binding for the audio_expreesion_fragment_layout layout. It resolves the root and six
 * id-mapped views through viewIdMap and passes them to the abstract parent. No variables or
 * observable fields are bound, so setVariable stores nothing, executeBindings only clears the
 * dirty flag, and onFieldChange reports no change for any id.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.who.voiceroom.R;

public class AudioExpreesionFragmentLayoutBindingImpl extends AudioExpreesionFragmentLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Each value is a slot index in the array that mapBindings fills, and slot 0 holds the
        // root. The private constructor casts each slot to its view type.
        viewIdMap.put(R.id.receive_user_layout, 1);
        viewIdMap.put(R.id.for_u, 2);
        viewIdMap.put(R.id.icon, 3);
        viewIdMap.put(R.id.receive_name, 4);
        viewIdMap.put(R.id.audio_emoji_viewPager, 5);
        viewIdMap.put(R.id.audio_emoji_page_indicator, 6);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Starts at -1 so the binding counts as pending until the first bind. invalidateAll uses only
     * bit 0.
     */
    private long dirtyFlags = -1L;

    public AudioExpreesionFragmentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 7 covers the root in slot 0 plus the six mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }

    private AudioExpreesionFragmentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in parameter order rather than slot order, for example slot 6 goes
        // first as the page indicator.
        super(bindingComponent, root, 0, (CirclePageIndicator) bindings[6], (ViewPager) bindings[5], (TextView) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (RelativeLayout) bindings[1]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing anything, because the layout declares no
        // variables.
        boolean z = true;
        return z;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flag only ends the pending state that
            // hasPendingBindings reports.
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
