/*
 * Binds the view pager, tab layout and right-hand image of FeedTagListActivity from a root view,
 * and unbind releases them. The constructor must come first, followed by at most one unbind.
 */
package com.zalvotec.who.feed.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.SlidingTabLayout;

public class FeedTagListActivity_ViewBinding implements Unbinder {
  private FeedTagListActivity target;

  @UiThread
  public FeedTagListActivity_ViewBinding(FeedTagListActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedTagListActivity_ViewBinding(FeedTagListActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws at lookup, and the message names the field.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", SlidingTabLayout.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.wb_right_image, "field 'rightImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before nulling it lets the fields still be cleared, while a
    // repeated call fails.
    FeedTagListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.rightImage = null;
  }
}
