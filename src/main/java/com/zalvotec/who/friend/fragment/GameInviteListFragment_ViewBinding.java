/*
 * Finds GameInviteListFragment's recycler by id under the given root and assigns it; unbind sets
 * it back to null. findRequiredViewAsType throws, naming the quoted field, if the view is absent
 * or not a WBRecyclerView.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.widget.WBRecyclerView;

public class GameInviteListFragment_ViewBinding implements Unbinder {
  private GameInviteListFragment target;

  @UiThread
  public GameInviteListFragment_ViewBinding(GameInviteListFragment target, View source) {
    this.target = target;

    target.commonRv = Utils.findRequiredViewAsType(source, R.id.common_rv, "field 'commonRv'", WBRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameInviteListFragment target = this.target;
    // A repeated unbind throws; the target is dropped first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonRv = null;
  }
}
