/*
 * Looks up the required recycler view in a TagFragment's layout, stores it in the fragment's
 * recyclerView field, and clears that field again on unbind.
 */
package com.zalvotec.who.feed.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class TagFragment_ViewBinding implements Unbinder {
    private TagFragment target;

    @UiThread
    public TagFragment_ViewBinding(TagFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TagFragment target = this.target;
        // The first unbind nulls the stored target, so a second call fails here and each binding
        // is released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
