/*
 * Looks up the send-rose list view and the empty-state view by id in a given root view and stores
 * them in the activity's fields. unbind clears those fields and the stored activity, and a second
 * unbind call throws IllegalStateException.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

public class SendRoseListActivity_ViewBinding implements Unbinder {
  private SendRoseListActivity activity;

  @UiThread
  public SendRoseListActivity_ViewBinding(SendRoseListActivity target) {
    // The decor view is used as the search root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendRoseListActivity_ViewBinding(SendRoseListActivity target, View source) {
    this.activity = target;

    target.mSendRoseRv = Utils.findRequiredViewAsType(source, R.id.send_rose_list, "field 'mSendRoseRv'", RefreshRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SendRoseListActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mSendRoseRv = null;
    target.emptyView = null;
  }
}
