/*
 * Looks up the list view, search view and confirm text view in a SelectFriendListActivity's window
 * and stores them in the activity's fields, then sets them back to null on unbind. Binding needs
 * the activity's window to exist, and unbind may run only once because a second call throws.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.who.friend.R;

public class SelectFriendListActivity_ViewBinding implements Unbinder {
  private SelectFriendListActivity target;

  @UiThread
  public SelectFriendListActivity_ViewBinding(SelectFriendListActivity target) {
    // Uses the window's decor view as the search root, so all three ids must be found somewhere
    // inside the content set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectFriendListActivity_ViewBinding(SelectFriendListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sf_search_view, "field 'mSearchView'", MaterialSearchView2.class);
    target.confirmTv = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectFriendListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSearchView = null;
    target.confirmTv = null;
  }
}
