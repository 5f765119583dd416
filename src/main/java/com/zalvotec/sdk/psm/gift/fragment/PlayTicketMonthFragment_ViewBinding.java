/*
 * ButterKnife binding for PlayTicketMonthFragment: the constructor looks up the view with id play
 * and stores it in wbRecyclerView, and unbind clears that field and the target.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;
import com.zalvotec.widget.WBRecyclerView;

public class PlayTicketMonthFragment_ViewBinding implements Unbinder {
    private PlayTicketMonthFragment target;

    @UiThread
    public PlayTicketMonthFragment_ViewBinding(PlayTicketMonthFragment target, View source) {
        this.target = target;
        // Throws if the view is missing or has another type, naming the field in the message.
        target.wbRecyclerView = Utils.findRequiredViewAsType(source, R.id.play, "field \'wbRecyclerView\'", WBRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayTicketMonthFragment target = this.target;
        if (target == null) {
            // A second unbind call fails here because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.wbRecyclerView = null;
        }
    }
}
