/*
 * Binds the recyclerView field of a ChatMatchGameListActivity to the R.id.recycle_view view under
 * a root view, using the window decor view when no root is given, and nulls the field again on
 * unbind.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.widget.WBRecyclerView;

public class ChatMatchGameListActivity_ViewBinding implements Unbinder {
  private ChatMatchGameListActivity target;

  @UiThread
  public ChatMatchGameListActivity_ViewBinding(ChatMatchGameListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMatchGameListActivity_ViewBinding(ChatMatchGameListActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists under source or if it is not a WBRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", WBRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMatchGameListActivity target = this.target;
    // Unbinding twice throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
