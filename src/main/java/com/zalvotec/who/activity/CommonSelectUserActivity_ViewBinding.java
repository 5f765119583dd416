/*
 * Finds the three views by id under a root view and assigns them to CommonSelectUserActivity's
 * fields. No click listeners are attached, so unbind only nulls the fields.
 */
package com.zalvotec.who.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.MaterialSearchView;
import com.zalvotec.who.R;
import com.zalvotec.widget.EmptyView;

public class CommonSelectUserActivity_ViewBinding implements Unbinder {
  private CommonSelectUserActivity target;

  @UiThread
  public CommonSelectUserActivity_ViewBinding(CommonSelectUserActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonSelectUserActivity_ViewBinding(CommonSelectUserActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has a different type.
    target.commonRv = Utils.findRequiredViewAsType(source, R.id.common_rv, "field 'commonRv'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSelectUserActivity target = this.target;
    // A binding can be cleared once. A second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonRv = null;
    target.emptyView = null;
    target.searchView = null;
  }
}
