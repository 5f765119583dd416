/*
 * Fills RefreshRecyclerView's two view fields and clears them again. The constructor looks up each
 * child by id under source and casts it, throwing if either view is missing or of another type.
 * unbind nulls both fields and may run only once; a second call throws IllegalStateException
 * because target has already been cleared.
 */
package com.zalvotec.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peng.one.push.core.R;

public class RefreshRecyclerView_ViewBinding implements Unbinder {
    private RefreshRecyclerView target;

    @UiThread
    public RefreshRecyclerView_ViewBinding(RefreshRecyclerView target) {
        this(target, target);
    }

    @UiThread
    public RefreshRecyclerView_ViewBinding(RefreshRecyclerView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'recyclerView'", WBRecyclerView.class);
        target.refreshFrame = Utils.findRequiredViewAsType(source, R.id.refresh_frame, "field 'refreshFrame'", WBRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RefreshRecyclerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshFrame = null;
    }
}
