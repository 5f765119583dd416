/*
 * Binds UserNowPlayGameActivity's recycler view and app bar layout from a root view into its
 * fields, and unbind releases those references once.
 */
package com.zalvotec.who.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class UserNowPlayGameActivity_ViewBinding implements Unbinder {
  private UserNowPlayGameActivity target;

  @UiThread
  public UserNowPlayGameActivity_ViewBinding(UserNowPlayGameActivity target) {
    // Uses the window's decor view as the search root, so both views must be part of the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserNowPlayGameActivity_ViewBinding(UserNowPlayGameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RefreshRecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserNowPlayGameActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAppBarLayout = null;
  }
}
