/*
 * Finds the six child views of NativeGameWatchUsersView by id, assigns them to its fields, and
 * wires the self avatar's click to onClick. unbind clears those fields and removes the click
 * listener. It can run only once.
 */
package com.zalvotec.who.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public class NativeGameWatchUsersView_ViewBinding implements Unbinder {
  private NativeGameWatchUsersView target;

  /**
   * Kept so that unbind can remove the click listener from the same view it was set on.
   */
  private View viewWatchUserIcon;

  @UiThread
  public NativeGameWatchUsersView_ViewBinding(NativeGameWatchUsersView target) {
    this(target, target);
  }

  @UiThread
  public NativeGameWatchUsersView_ViewBinding(final NativeGameWatchUsersView target, View source) {
    this.target = target;

    View view;
    // Found first as a plain View so that one instance serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.watch_user_icon, "field 'selfWatchIcon' and method 'onClick'");
    target.selfWatchIcon = Utils.castView(view, R.id.watch_user_icon, "field 'selfWatchIcon'", ImageView.class);
    viewWatchUserIcon = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so fast double taps reach onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.watchIcon = Utils.findRequiredViewAsType(source, R.id.watch_icon, "field 'watchIcon'", ImageView.class);
    // Bound as a plain View with no cast, because only visibility and background colour are
    // changed on it.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.selfWatchLayout = Utils.findRequiredViewAsType(source, R.id.self_watch_layout, "field 'selfWatchLayout'", LinearLayout.class);
    target.selfWatchName = Utils.findRequiredViewAsType(source, R.id.watch_user_name, "field 'selfWatchName'", ShimmerTextView.class);
    target.watchUsetsRecyclerView = Utils.findRequiredViewAsType(source, R.id.watch_users_recyclerView, "field 'watchUsetsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGameWatchUsersView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selfWatchIcon = null;
    target.watchIcon = null;
    target.line = null;
    target.selfWatchLayout = null;
    target.selfWatchName = null;
    target.watchUsetsRecyclerView = null;

    // Removing the listener also drops the anonymous class's reference to the target view.
    viewWatchUserIcon.setOnClickListener(null);
    viewWatchUserIcon = null;
  }
}
