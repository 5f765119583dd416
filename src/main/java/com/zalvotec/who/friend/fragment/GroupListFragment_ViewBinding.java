/*
 * Binds GroupListFragment's recycler view from the inflated layout and clears it on unbind.
 * Calling unbind a second time throws.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;

public class GroupListFragment_ViewBinding implements Unbinder {
  private GroupListFragment target;

  @UiThread
  public GroupListFragment_ViewBinding(GroupListFragment target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupListFragment target = this.target;
    // target is nulled before the field is cleared, so any later unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
