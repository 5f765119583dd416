/*
 * Fills BlackNameManagerActivity's recycleView from a root view by id and nulls it on unbind; the
 * root is the window decor view when only the activity is given. The lookup throws if the id is
 * missing or the view is not a RefreshRecyclerView.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class BlackNameManagerActivity_ViewBinding implements Unbinder {
    private BlackNameManagerActivity target;

    @UiThread
    public BlackNameManagerActivity_ViewBinding(BlackNameManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BlackNameManagerActivity_ViewBinding(BlackNameManagerActivity target, View source) {
        this.target = target;

        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RefreshRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BlackNameManagerActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
    }
}
