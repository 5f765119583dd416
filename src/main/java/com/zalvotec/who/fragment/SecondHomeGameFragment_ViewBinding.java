/*
 * Binds SecondHomeGameFragment's recycler field and clears it again. The constructor looks up the
 * required view by id and assigns it to the target. unbind clears both that field and the stored
 * target.
 */
package com.zalvotec.who.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class SecondHomeGameFragment_ViewBinding implements Unbinder {
    private SecondHomeGameFragment target;

    @UiThread
    public SecondHomeGameFragment_ViewBinding(SecondHomeGameFragment target, View source) {
        this.target = target;

        target.secondHomeGameRecycler = Utils.findRequiredViewAsType(source, R.id.second_home_game_recycler, "field 'secondHomeGameRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SecondHomeGameFragment target = this.target;
        // Since the target is nulled below, a second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.secondHomeGameRecycler = null;
    }
}
