/*
 * Connects NativePaintOprationFragment's annotated view fields to views in its inflated layout and
 * clears them again. The constructor looks up each of the five ids in source, passing a field
 * description for the error raised when a view is missing or of the wrong type. unbind nulls the
 * same fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativePaintOprationFragment_ViewBinding implements Unbinder {
    private NativePaintOprationFragment target;

    @UiThread
    public NativePaintOprationFragment_ViewBinding(NativePaintOprationFragment target, View source) {
        this.target = target;
        target.paintNormalRecyclerView = Utils.findRequiredViewAsType(source, R.id.paint_normal_recycler, "field 'paintNormalRecyclerView'", RecyclerView.class);
        target.paintVipRecyclerView = Utils.findRequiredViewAsType(source, R.id.paint_vip_recycler, "field 'paintVipRecyclerView'", RecyclerView.class);
        target.paintVipView = Utils.findRequiredView(source, R.id.paint_vip_view, "field 'paintVipView'");
        target.specialRecyclerView = Utils.findRequiredViewAsType(source, R.id.special_recycler, "field 'specialRecyclerView'", RecyclerView.class);
        target.paintVipTip = Utils.findRequiredViewAsType(source, R.id.paint_vip_tip, "field 'paintVipTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NativePaintOprationFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled before the fields are cleared, which marks this binding as used so
        // any later unbind call fails at the check above.
        this.target = null;
        target.paintNormalRecyclerView = null;
        target.paintVipRecyclerView = null;
        target.paintVipView = null;
        target.specialRecyclerView = null;
        target.paintVipTip = null;
    }
}
