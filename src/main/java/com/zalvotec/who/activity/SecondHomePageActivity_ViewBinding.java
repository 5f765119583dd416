/*
 * Connects the second home page activity to its layout with ButterKnife. The constructor looks up
 * each view by id, stores it in the activity's fields, and sends clicks on five of them to the
 * activity's single onClick method. Three parallel arrays collect the seven config slots, so one
 * index picks the same slot's button, red dot and unread counter. The binder keeps its own
 * references to the clickable views so unbind can detach their listeners after clearing the
 * activity's fields, and unbind may be called only once.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.EmptyView;

public class SecondHomePageActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, which is how a second unbind is detected.
   */
  private SecondHomePageActivity target;

  /**
   * These five fields hold the clickable views apart from the activity's fields, so unbind can
   * still reach them to remove listeners after the activity's references are cleared.
   */
  private View bannerView;

  private View imageBackView;

  private View helpView;

  private View mineIconView;

  private View lbsRefreshView;

  @UiThread
  public SecondHomePageActivity_ViewBinding(SecondHomePageActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecondHomePageActivity_ViewBinding(final SecondHomePageActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source, with a message naming the
    // field, so a layout missing any of these views fails here and not later.
    View view;
    // Each clickable view is found once as a plain View, cast to the field type, kept for unbind
    // and given a listener. The same steps repeat for the next four clickable views.
    view = Utils.findRequiredView(source, R.id.second_home_banner, "field 'bannerImage' and method 'onClick'");
    target.bannerImage = Utils.castView(view, R.id.second_home_banner, "field 'bannerImage'", ImageView.class);
    bannerView = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs its posted
    // re-enable, so a quick double tap reaches onClick once. Every clickable view shares
    // target.onClick, which receives the clicked view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_back, "field 'imageBack' and method 'onClick'");
    target.imageBack = Utils.castView(view, R.id.image_back, "field 'imageBack'", ImageView.class);
    imageBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_home_help, "field 'secondHomeHelp' and method 'onClick'");
    target.secondHomeHelp = Utils.castView(view, R.id.second_home_help, "field 'secondHomeHelp'", ImageView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound only as fields, with no click handling, use the single-step typed lookup.
    target.secondHomeTitle = Utils.findRequiredViewAsType(source, R.id.second_home_title, "field 'secondHomeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_icon, "field 'mineIcon' and method 'onClick'");
    target.mineIcon = Utils.castView(view, R.id.mine_icon, "field 'mineIcon'", ImageView.class);
    mineIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_lbs_refresh, "field 'secondLbsRefresh' and method 'onClick'");
    target.secondLbsRefresh = Utils.castView(view, R.id.second_lbs_refresh, "field 'secondLbsRefresh'", TextView.class);
    lbsRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.secondHomeViewPager = Utils.findRequiredViewAsType(source, R.id.second_home_viewpager, "field 'secondHomeViewPager'", ViewPager.class);
    target.userInfoLayouts = Utils.findRequiredViewAsType(source, R.id.userinfo_layout, "field 'userInfoLayouts'", LinearLayout.class);
    target.dotLayout = Utils.findRequiredViewAsType(source, R.id.viewpager_dot, "field 'dotLayout'", LinearLayout.class);
    target.lbsText = Utils.findRequiredViewAsType(source, R.id.second_lbs_text, "field 'lbsText'", TextView.class);
    target.recommendUserLayout = Utils.findRequiredViewAsType(source, R.id.recommend_user_layout, "field 'recommendUserLayout'", RelativeLayout.class);
    target.secondHomeLbsRecycler = Utils.findRequiredViewAsType(source, R.id.second_home_lbs, "field 'secondHomeLbsRecycler'", RecyclerView.class);
    target.secondHomeRelativeLayout = Utils.findRequiredViewAsType(source, R.id.second_home_game_layout, "field 'secondHomeRelativeLayout'", FrameLayout.class);
    target.secondHomeContect = Utils.findRequiredViewAsType(source, R.id.second_content, "field 'secondHomeContect'", ScrollView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'bgImageView'", ImageView.class);
    // Builds the config button array in slot order: speed_start at index 0, then config_one to
    // config_six at 1 to 6. Each required lookup throws instead of returning null, so
    // arrayFilteringNull drops nothing and the length is always seven.
    target.configButtons = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.speed_start, "field 'configButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_one, "field 'configButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_two, "field 'configButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_three, "field 'configButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_four, "field 'configButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_five, "field 'configButtons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_six, "field 'configButtons'", ImageView.class));
    // Red dots follow the same slot order, so redDotImage[3] belongs to config_three and matches
    // configButtons[3].
    target.redDotImage = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.speed_start_red_dot, "field 'redDotImage'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_one_red_dot, "field 'redDotImage'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_two_red_dot, "field 'redDotImage'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_three_red_dot, "field 'redDotImage'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_four_red_dot, "field 'redDotImage'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_five_red_dot, "field 'redDotImage'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.config_six_red_dot, "field 'redDotImage'", ImageView.class));
    // Unread count labels use the same slot order as the two arrays above.
    target.unreadText = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.speed_start_msg_unread_count, "field 'unreadText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.config_one_msg_unread_count, "field 'unreadText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.config_two_msg_unread_count, "field 'unreadText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.config_three_msg_unread_count, "field 'unreadText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.config_four_msg_unread_count, "field 'unreadText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.config_five_msg_unread_count, "field 'unreadText'", TextView.class), Utils.findRequiredViewAsType(source, R.id.config_six_msg_unread_count, "field 'unreadText'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears the target first, so a second call finds null and throws before it touches
    // any cleared field.
    SecondHomePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerImage = null;
    target.imageBack = null;
    target.secondHomeHelp = null;
    target.secondHomeTitle = null;
    target.mineIcon = null;
    target.secondLbsRefresh = null;
    target.secondHomeViewPager = null;
    target.userInfoLayouts = null;
    target.dotLayout = null;
    target.lbsText = null;
    target.recommendUserLayout = null;
    target.secondHomeLbsRecycler = null;
    target.secondHomeRelativeLayout = null;
    target.secondHomeContect = null;
    target.emptyView = null;
    target.bgImageView = null;
    target.configButtons = null;
    target.redDotImage = null;
    target.unreadText = null;

    // Listeners are removed through the binder's own references, which clearing the activity's
    // fields above does not affect. Each view is then released.
    bannerView.setOnClickListener(null);
    bannerView = null;
    imageBackView.setOnClickListener(null);
    imageBackView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    mineIconView.setOnClickListener(null);
    mineIconView = null;
    lbsRefreshView.setOnClickListener(null);
    lbsRefreshView = null;
  }
}
