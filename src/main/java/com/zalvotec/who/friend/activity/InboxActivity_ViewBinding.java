/*
 * Looks up recycler_view and content_view under the activity's decor view, or under a given root,
 * and assigns them to InboxActivity's recyclerView and mContentView. A missing view or one of the
 * wrong type fails at lookup, and unbind clears both fields and may run only once.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class InboxActivity_ViewBinding implements Unbinder {
  private InboxActivity target;

  @UiThread
  public InboxActivity_ViewBinding(InboxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InboxActivity_ViewBinding(InboxActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshRecyclerView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mContentView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mContentView = null;
  }
}
