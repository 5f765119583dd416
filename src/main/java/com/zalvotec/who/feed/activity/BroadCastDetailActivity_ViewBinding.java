/*
 * Connects the views in BroadCastDetailActivity's layout to its public view fields. The
 * constructor looks up each view by id in the source view, which by default is the window's decor
 * view. A view that is missing or of the wrong type makes the constructor throw, so the activity
 * never holds a half-bound set. unbind sets those fields and the stored activity to null. It may
 * run only once, because a second call finds the activity already null and throws
 * IllegalStateException.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.CommentLayout;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

public class BroadCastDetailActivity_ViewBinding implements Unbinder {
  private BroadCastDetailActivity activity;

  @UiThread
  public BroadCastDetailActivity_ViewBinding(BroadCastDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BroadCastDetailActivity_ViewBinding(BroadCastDetailActivity target, View source) {
    this.activity = target;

    // The description string is used only in the exception message when a lookup fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.broadcast_rv, "field 'mRecyclerView'", RefreshRecyclerView.class);
    target.svgaBg = Utils.findRequiredViewAsType(source, R.id.svga_bg, "field 'svgaBg'", SVGAPlayerImageView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'commentLayout'", CommentLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    // The toolbar container is bound as a plain View, so no type check is made.
    target.toolbarLayout = Utils.findRequiredView(source, R.id.action_bar_container, "field 'toolbarLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BroadCastDetailActivity target = this.activity;
    // A second unbind finds activity null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mRecyclerView = null;
    target.svgaBg = null;
    target.commentLayout = null;
    target.emptyView = null;
    target.toolbarLayout = null;
  }
}
