/*
 * Looks up SquareFragment's refresh list and progress view by id when constructed, failing if
 * either is missing or of the wrong type, and clears both fields in unbind.
 */
package com.zalvotec.who.feed.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.feedprogress.widget.DialogProgressView;
import com.zalvotec.widget.RefreshRecyclerView;

public class SquareFragment_ViewBinding implements Unbinder {
    private SquareFragment target;

    @UiThread
    public SquareFragment_ViewBinding(SquareFragment target, View source) {
        this.target = target;

        target.commonRv = Utils.findRequiredViewAsType(source, R.id.common_rv, "field 'commonRv'", RefreshRecyclerView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.feed_progress, "field 'mProgressView'", DialogProgressView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SquareFragment target = this.target;
        // Clearing target makes a second unbind throw rather than null the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonRv = null;
        target.mProgressView = null;
    }
}
