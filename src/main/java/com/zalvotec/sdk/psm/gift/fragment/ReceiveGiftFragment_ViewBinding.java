/*
 * ButterKnife binding for ReceiveGiftFragment: the constructor stores the view with id receive in
 * wbRecyclerView, and unbind clears that field and drops the target.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;
import com.zalvotec.widget.WBRecyclerView;

public class ReceiveGiftFragment_ViewBinding implements Unbinder {
    private ReceiveGiftFragment target;

    @UiThread
    public ReceiveGiftFragment_ViewBinding(ReceiveGiftFragment target, View source) {
        this.target = target;
        // Throws when the layout has no such view or the view is not a WBRecyclerView.
        target.wbRecyclerView = Utils.findRequiredViewAsType(source, R.id.receive, "field \'wbRecyclerView\'", WBRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReceiveGiftFragment target = this.target;
        if (target == null) {
            // Unbinding twice is an error, because the first call already set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.wbRecyclerView = null;
        }
    }
}
