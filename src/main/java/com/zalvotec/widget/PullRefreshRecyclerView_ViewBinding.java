/*
 * Fills PullRefreshRecyclerView's recycler and refresh-layout fields by looking up the views with
 * ids refresh_view and refreshLayout. findRequiredViewAsType throws if a view is missing or of the
 * wrong type. unbind nulls both fields and is allowed once.
 */
package com.zalvotec.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peng.one.push.core.R;

public class PullRefreshRecyclerView_ViewBinding implements Unbinder {
  private PullRefreshRecyclerView target;

  @UiThread
  public PullRefreshRecyclerView_ViewBinding(PullRefreshRecyclerView target) {
    // The view itself is the lookup root, because init inflates the layout into this same view.
    this(target, target);
  }

  @UiThread
  public PullRefreshRecyclerView_ViewBinding(PullRefreshRecyclerView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'recyclerView'", WBRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", WBRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PullRefreshRecyclerView target = this.target;
    // The target is cleared on the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
