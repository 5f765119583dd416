/*
 * Finds the activity's pager, tab strip and search view by id under a root view and stores them in
 * its fields. unbind clears them again.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.MaterialSearchView2;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.friend.R;

public class SelectFriendActivity_ViewBinding implements Unbinder {
  private SelectFriendActivity target;

  @UiThread
  public SelectFriendActivity_ViewBinding(SelectFriendActivity target) {
    // When only the activity is given, the window's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectFriendActivity_ViewBinding(SelectFriendActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_content, "field 'mViewPager'", ViewPager2.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout2.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", MaterialSearchView2.class);
  }

  /**
   * Works once only: target is nulled first, so a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    SelectFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mSearchView = null;
  }
}
