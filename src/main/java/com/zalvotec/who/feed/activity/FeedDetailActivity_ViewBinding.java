/*
 * Connects the views in FeedDetailActivity's layout to its fields: a refreshable list, a comment
 * bar, an empty view, a root FrameLayout and a root RelativeLayout. The constructor looks up each
 * view by id in the source view, which by default is the window's decor view. A view that is
 * missing or of the wrong type makes the constructor throw. unbind sets those fields and the
 * stored activity to null. It may run only once, because a second call throws
 * IllegalStateException.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.CommentLayout;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

public class FeedDetailActivity_ViewBinding implements Unbinder {
  private FeedDetailActivity activity;

  @UiThread
  public FeedDetailActivity_ViewBinding(FeedDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedDetailActivity_ViewBinding(FeedDetailActivity target, View source) {
    this.activity = target;

    // The field name passed here appears only in the exception message when the lookup fails.
    target.feedDetailRv = Utils.findRequiredViewAsType(source, R.id.feed_comment_rv, "field 'feedDetailRv'", RefreshRecyclerView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_layout, "field 'commentLayout'", CommentLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.rootFrameLayout = Utils.findRequiredViewAsType(source, R.id.detail, "field 'rootFrameLayout'", FrameLayout.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedDetailActivity target = this.activity;
    // Clearing activity first means any further unbind call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.feedDetailRv = null;
    target.commentLayout = null;
    target.emptyView = null;
    target.rootFrameLayout = null;
    target.rootView = null;
  }
}
