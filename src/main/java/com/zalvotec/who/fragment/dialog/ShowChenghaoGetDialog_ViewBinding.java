/*
 * Binds ShowChenghaoGetDialog's web view container from the inflated layout and clears it again in
 * unbind.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class ShowChenghaoGetDialog_ViewBinding implements Unbinder {
    private ShowChenghaoGetDialog target;

    @UiThread
    public ShowChenghaoGetDialog_ViewBinding(ShowChenghaoGetDialog target, View source) {
        this.target = target;

        // Throws if the layout lacks the id or the view is not a FrameLayout.
        target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.web_view_layout, "field 'webviewLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowChenghaoGetDialog target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webviewLayout = null;
    }
}
