/*
 * Looks up the text-card activity's sixteen views by id in a root view and stores each in its
 * field, cast to the declared type. A missing or wrongly typed view makes the lookup throw an
 * exception that names the field. unbind sets every one of those fields and the stored activity to
 * null, and a second call throws IllegalStateException.
 */
package com.zalvotec.who.feed.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.TextCardView;

public class TextCardActivity_ViewBinding implements Unbinder {
  private TextCardActivity activity;

  @UiThread
  public TextCardActivity_ViewBinding(TextCardActivity target) {
    // The decor view is the search root, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextCardActivity_ViewBinding(TextCardActivity target, View source) {
    // The activity is stored only so that unbind can later clear the same fields.
    this.activity = target;

    // Lookups run in this order and stop at the first failure, which leaves the later fields
    // unset.
    target.contentVp = Utils.findRequiredViewAsType(source, R.id.content_vp, "field 'contentVp'", ViewPager.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
    target.topicDetailTab = Utils.findRequiredViewAsType(source, R.id.topic_detail_tab, "field 'topicDetailTab'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.bannerFrame = Utils.findRequiredViewAsType(source, R.id.banner_frame, "field 'bannerFrame'", FrameLayout.class);
    target.mPostTopicBt = Utils.findRequiredViewAsType(source, R.id.m_feed_post_topic_bt, "field 'mPostTopicBt'", Button.class);
    target.feedTopicName = Utils.findRequiredViewAsType(source, R.id.feed_topic_name, "field 'feedTopicName'", TextView.class);
    target.topicBanner = Utils.findRequiredViewAsType(source, R.id.topic_banner, "field 'topicBanner'", LinearLayout.class);
    target.toobarBackTv = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back_tv, "field 'toobarBackTv'", TextView.class);
    target.toobarBack = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back, "field 'toobarBack'", TextView.class);
    target.feedTopicNum = Utils.findRequiredViewAsType(source, R.id.feed_topic_num, "field 'feedTopicNum'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.coor_root_view, "field 'rootView'", CoordinatorLayout.class);
    // The action bar container and the app bar layout are separate AppBarLayout ids bound to
    // different fields, so swapping them would change which view the activity shows or hides.
    target.toolBarContainer = Utils.findRequiredViewAsType(source, R.id.action_bar_container, "field 'toolBarContainer'", AppBarLayout.class);
    target.textCardView = Utils.findRequiredViewAsType(source, R.id.feed_card_view, "field 'textCardView'", TextCardView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TextCardActivity target = this.activity;
    // The stored activity is cleared before the fields, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Once these fields are null, the activity no longer references its views, and any use of them
    // before a new bind sees null.
    target.contentVp = null;
    target.banner = null;
    target.topicDetailTab = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.appBarLayout = null;
    target.bannerFrame = null;
    target.mPostTopicBt = null;
    target.feedTopicName = null;
    target.topicBanner = null;
    target.toobarBackTv = null;
    target.toobarBack = null;
    target.feedTopicNum = null;
    target.rootView = null;
    target.toolBarContainer = null;
    target.textCardView = null;
  }
}
