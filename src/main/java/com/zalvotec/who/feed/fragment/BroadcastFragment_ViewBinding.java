/*
 * Ties BroadcastFragment's mListView to the R.id.list_view view in its layout, and the lookup
 * fails at construction if that view is missing or is not a RefreshRecyclerView. unbind nulls the
 * field, and a second call throws IllegalStateException.
 */
package com.zalvotec.who.feed.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class BroadcastFragment_ViewBinding implements Unbinder {
    private BroadcastFragment target;

    @UiThread
    public BroadcastFragment_ViewBinding(BroadcastFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RefreshRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BroadcastFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
