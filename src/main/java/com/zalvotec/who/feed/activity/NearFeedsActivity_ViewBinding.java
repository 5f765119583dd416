/*
 * Binds NearFeedsActivity's annotated fields to views looked up by id and sends clicks on the
 * open-location button to openLoc. Each required lookup fails on a missing or wrongly typed view,
 * and unbind undoes the bindings once.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class NearFeedsActivity_ViewBinding implements Unbinder {
  private NearFeedsActivity target;

  private View openLocView;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  @UiThread
  public NearFeedsActivity_ViewBinding(NearFeedsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearFeedsActivity_ViewBinding(final NearFeedsActivity target, View source) {
    this.target = target;

    target.mTopicRv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mTopicRv'", RefreshRecyclerView.class);
    target.toobarBack = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back, "field 'toobarBack'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.rightActionTitle = Utils.findRequiredViewAsType(source, R.id.wb_right_action, "field 'rightActionTitle'", TextView.class);
    // The button is both a field and a click target, so it is looked up once, cast, and kept for
    // unbinding.
    View view = Utils.findRequiredView(source, R.id.m_feed_open_loc, "field 'feedOpenLoc' and method 'openLoc'");
    target.feedOpenLoc = Utils.castView(view, R.id.m_feed_open_loc, "field 'feedOpenLoc'", Button.class);
    openLocView = view;
    // The debouncing listener drops rapid repeat clicks before calling openLoc.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLoc();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NearFeedsActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopicRv = null;
    target.toobarBack = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.rightActionTitle = null;
    target.feedOpenLoc = null;

    // Removes the listener so the view no longer refers to the activity.
    openLocView.setOnClickListener(null);
    openLocView = null;
  }
}
