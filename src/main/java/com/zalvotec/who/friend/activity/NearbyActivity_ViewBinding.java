/*
 * Fills NearbyActivity's four view fields by looking up their ids under a root view, and nulls
 * them again in unbind.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

public class NearbyActivity_ViewBinding implements Unbinder {
  private NearbyActivity target;

  @UiThread
  public NearbyActivity_ViewBinding(NearbyActivity target) {
    // Uses the activity window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearbyActivity_ViewBinding(NearbyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // a different type.
    target.userRv = Utils.findRequiredViewAsType(source, R.id.user_rv, "field 'userRv'", RefreshRecyclerView.class);
    target.filterTv = Utils.findRequiredViewAsType(source, R.id.filter_tv, "field 'filterTv'", ImageView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyActivity target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userRv = null;
    target.filterTv = null;
    target.emptyView = null;
    target.toolbar = null;
  }
}
