/*
 * Binds and clears the four views SelectRoomTypeFragment uses: title, game grid, content layout
 * and progress bar. The constructor assigns each one from the source view, where every lookup is
 * required. unbind nulls every field and the stored target, so views are not held after the
 * fragment's view is destroyed.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class SelectRoomTypeFragment_ViewBinding implements Unbinder {
    private SelectRoomTypeFragment target;

    @UiThread
    public SelectRoomTypeFragment_ViewBinding(SelectRoomTypeFragment target, View source) {
        this.target = target;

        // A required lookup fails at bind time, naming the field, when the id is missing from the
        // layout.
        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvDialogTitle'", TextView.class);
        target.listGame = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'listGame'", RecyclerView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectRoomTypeFragment target = this.target;
        // A second unbind throws, because the target was already cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDialogTitle = null;
        target.listGame = null;
        target.layoutContent = null;
        target.progressbar = null;
    }
}
