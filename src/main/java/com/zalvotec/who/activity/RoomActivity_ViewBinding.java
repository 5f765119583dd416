/*
 * Attaches RoomActivity's three ButterKnife fields to their views by id, searching either the
 * activity's window decor view or a given root view. unbind nulls those fields and forgets the
 * activity.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zalvotec.who.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class RoomActivity_ViewBinding implements Unbinder {
  private RoomActivity target;

  @UiThread
  public RoomActivity_ViewBinding(RoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomActivity_ViewBinding(RoomActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.roomRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", RefreshRecyclerView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'mContentView'", FrameLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomRecyclerView = null;
    target.mContentView = null;
    target.mAppBarLayout = null;
  }
}
