/*
 * Fills the activity's list and empty-view fields by resource id and clears them on unbind. The
 * one-argument constructor looks the views up under the window's decor view.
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

public class FeedHotCommListActivity_ViewBinding implements Unbinder {
  private FeedHotCommListActivity target;

  @UiThread
  public FeedHotCommListActivity_ViewBinding(FeedHotCommListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedHotCommListActivity_ViewBinding(FeedHotCommListActivity target, View source) {
    this.target = target;

    target.mSendRoseRv = Utils.findRequiredViewAsType(source, R.id.m_feed_hot_comm_list, "field 'mSendRoseRv'", RefreshRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedHotCommListActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendRoseRv = null;
    target.emptyView = null;
  }
}
