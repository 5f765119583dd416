/*
 * Wires AitContactSelectorActivity's recycler view, search view and action bar into its fields by
 * view id, and nulls them on unbind. Construct it after the content view is set, and unbind only
 * once.
 */
package com.zalvotec.who.friend.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.MaterialSearchView;
import com.zalvotec.sdk.widget.WanbaActionBar;
import com.zalvotec.who.friend.R;

public class AitContactSelectorActivity_ViewBinding implements Unbinder {
  private AitContactSelectorActivity target;

  @UiThread
  public AitContactSelectorActivity_ViewBinding(AitContactSelectorActivity target) {
    // With no explicit root, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AitContactSelectorActivity_ViewBinding(AitContactSelectorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MaterialSearchView.class);
    target.mWanbaActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mWanbaActionBar'", WanbaActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AitContactSelectorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw.
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchView = null;
    target.mWanbaActionBar = null;
  }
}
