/*
 * Wires AudioRoomUserListActivity's layout to its fields and its click handler. The constructor
 * looks up each required view under a root and stores it in the activity's field. It also sets
 * debouncing listeners on three views, and all of them call the activity's onClick. Those three
 * views are also kept here, so unbind can detach their listeners after it clears the activity's
 * fields. Construct the binding once, after the layout is set; unbind may be called only once.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.voiceroom.R;

public class AudioRoomUserListActivity_ViewBinding implements Unbinder {
  private AudioRoomUserListActivity target;

  /**
   * Held only for unbind. The same view is stored on the activity, but unbind nulls that field
   * before it removes the listener.
   */
  private View contributeRuleView;

  private View searchEnterView;

  private View toolbarBackView;

  @UiThread
  public AudioRoomUserListActivity_ViewBinding(AudioRoomUserListActivity target) {
    // Searches from the window's decor view, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRoomUserListActivity_ViewBinding(final AudioRoomUserListActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a ViewPager2; the quoted text only names the
    // field in that error.
    target.userListVp = Utils.findRequiredViewAsType(source, R.id.user_list_vp, "field 'userListVp'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.contribute_rule_tv, "field 'contributeRuleTv' and method 'onClick'");
    target.contributeRuleTv = Utils.castView(view, R.id.contribute_rule_tv, "field 'contributeRuleTv'", TextView.class);
    contributeRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'tabLayout'", SlidingTabLayout2.class);
    view = Utils.findRequiredView(source, R.id.search_enter, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.search_enter, "field 'search'", ImageView.class);
    searchEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchPage = Utils.findRequiredViewAsType(source, R.id.search_page, "field 'searchPage'", FrameLayout.class);
    // The back view has a click handler but no field, so it is kept only in toolbarBackView.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomUserListActivity target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userListVp = null;
    target.contributeRuleTv = null;
    target.tabLayout = null;
    target.search = null;
    target.searchPage = null;

    contributeRuleView.setOnClickListener(null);
    contributeRuleView = null;
    searchEnterView.setOnClickListener(null);
    searchEnterView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
