/*
 * Fills ShareFriendsListActivity's four @BindView fields from a root view, by default the window's
 * decor view, and clears them again on unbind. Each lookup is required, so a layout missing one of
 * the ids, or holding a view of another type there, makes the constructor throw. unbind may run
 * only once; a second call throws because target is set to null on the first.
 */
package com.zalvotec.who.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.MaterialSearchView;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.R;
import com.zalvotec.widget.EmptyView;

public class ShareFriendsListActivity_ViewBinding implements Unbinder {
  private ShareFriendsListActivity target;

  @UiThread
  public ShareFriendsListActivity_ViewBinding(ShareFriendsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareFriendsListActivity_ViewBinding(ShareFriendsListActivity target, View source) {
    this.target = target;

    // Must be constructed after setContentView, as ButterKnife.bind in the activity does, or these
    // lookups fail.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.common_rv, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    target.wanbaActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'wanbaActionBar'", WanbaActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFriendsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.searchView = null;
    target.wanbaActionBar = null;
  }
}
