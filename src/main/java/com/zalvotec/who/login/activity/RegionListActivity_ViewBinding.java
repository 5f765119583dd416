/*
 * Binds RegionListActivity's views. It looks up the view with id region_rv in the given root (the
 * window's decor view by default) and stores it as mRecyclerView. unbind() sets that field back to
 * null.
 */
package com.zalvotec.who.login.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.login.R;

public class RegionListActivity_ViewBinding implements Unbinder {
  private RegionListActivity target;

  @UiThread
  public RegionListActivity_ViewBinding(RegionListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegionListActivity_ViewBinding(RegionListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.region_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegionListActivity target = this.target;
    // A second unbind() throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
