/*
 * Assigns BadgeActivity's view fields by finding each id under a root view, which defaults to the
 * window's decor view, and clears them again on unbind. findRequiredView lookups throw when an id
 * is absent, and the error names the quoted field.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class BadgeActivity_ViewBinding implements Unbinder {
  private BadgeActivity target;

  @UiThread
  public BadgeActivity_ViewBinding(BadgeActivity target) {
    // The decor view covers the whole window, so the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BadgeActivity_ViewBinding(BadgeActivity target, View source) {
    this.target = target;

    target.badgeList = Utils.findRequiredViewAsType(source, R.id.badge_list, "field 'badgeList'", RecyclerView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.badgeCountTv = Utils.findRequiredViewAsType(source, R.id.badge_count, "field 'badgeCountTv'", TextView.class);
    target.achievementCountTv = Utils.findRequiredViewAsType(source, R.id.achievement_count, "field 'achievementCountTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTv'", TextView.class);
    target.mBadgeLayout = Utils.findRequiredViewAsType(source, R.id.badge_layout, "field 'mBadgeLayout'", RelativeLayout.class);
    target.mToolBarLayout = Utils.findRequiredView(source, R.id.action_bar_container, "field 'mToolBarLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BadgeActivity target = this.target;
    // target is cleared on the first unbind, so a second call is detected here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.badgeList = null;
    target.avatar = null;
    target.badgeCountTv = null;
    target.achievementCountTv = null;
    target.nameTv = null;
    target.mBadgeLayout = null;
    target.mToolBarLayout = null;
  }
}
