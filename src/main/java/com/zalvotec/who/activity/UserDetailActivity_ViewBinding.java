/*
 * Connects UserDetailActivity's header, profile, protection, game, live-room, tab and danmaku
 * fields to widgets under one root view. It also wires five clickable widgets to the activity
 * methods addFriend, sendRose, kickSomebody, selectTa and slave. The constructor fills every field
 * and fails on the first missing id or wrong type. unbind then nulls the same fields and detaches
 * the five listeners, whose views are kept in their own fields only for that purpose. A binding
 * can be used only once: after unbind it cannot be bound again.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zalvotec.sdk.widget.CPRingSvgaView;
import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.sdk.widget.RelationRingView;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.sdk.widget.UserCharmView;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.FlowLayout;
import com.zalvotec.who.widget.YardContainer;

public class UserDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which also marks this binding as spent.
   */
  private UserDetailActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the next four view fields serve the
   * same purpose.
   */
  private View addFriendView;

  private View sendRoseView;

  private View kickView;

  private View selectTaView;

  private View yardContainerView;

  @UiThread
  public UserDetailActivity_ViewBinding(UserDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
    // Every lookup below throws IllegalStateException if the id is absent from source, and the
    // quoted text names the field, and the method if any, in that message.
    this.target = target;

    // Fields bound with findRequiredView keep the plain View type; the AsType variant also checks
    // the widget's class and throws on a mismatch.
    target.headerRegion = Utils.findRequiredView(source, R.id.header_region, "field 'headerRegion'");
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", ShimmerTextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", ShimmerTextView.class);
    target.genderIv = Utils.findRequiredViewAsType(source, R.id.gender, "field 'genderIv'", ImageView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'levelTv'", TextView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    // view is reused for each clickable widget: it is found once, cast into the field, stored for
    // unbind, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.add_friend, "field 'mAddFriend' and method 'addFriend'");
    // castView checks the type of the view already found, so one lookup serves both the field and
    // the listener.
    target.mAddFriend = Utils.castView(view, R.id.add_friend, "field 'mAddFriend'", TextView.class);
    addFriendView = view;
    // The debouncing listener drops a click that arrives before the re-enable it posts to the main
    // thread has run, then calls the activity method with no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFriend();
      }
    });
    // Follows the add_friend pattern: a debounced click on send_rose calls sendRose.
    view = Utils.findRequiredView(source, R.id.send_rose, "field 'mSendRose' and method 'sendRose'");
    target.mSendRose = Utils.castView(view, R.id.send_rose, "field 'mSendRose'", TextView.class);
    sendRoseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendRose();
      }
    });
    // A debounced click on kick_somebody calls kickSomebody.
    view = Utils.findRequiredView(source, R.id.kick_somebody, "field 'mKick' and method 'kickSomebody'");
    target.mKick = Utils.castView(view, R.id.kick_somebody, "field 'mKick'", TextView.class);
    kickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.kickSomebody();
      }
    });
    // A debounced click on select_ta calls selectTa.
    view = Utils.findRequiredView(source, R.id.select_ta, "field 'mSelectTa' and method 'selectTa'");
    target.mSelectTa = Utils.castView(view, R.id.select_ta, "field 'mSelectTa'", TextView.class);
    selectTaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTa();
      }
    });
    // From here on, profile widgets get no listener, so only the field is set.
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.slaveLayout = Utils.findRequiredViewAsType(source, R.id.slave_layout, "field 'slaveLayout'", LinearLayout.class);
    target.gameAnimLine = Utils.findRequiredView(source, R.id.game_anim_line, "field 'gameAnimLine'");
    target.svgVipImg = Utils.findRequiredViewAsType(source, R.id.svg_vip_img, "field 'svgVipImg'", ImageView.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_back, "field 'toolbarBack'", TextView.class);
    // There are two ViewPager2 fields: mIconViewPager here, next to its page indicator, and
    // mViewPager, bound later next to the tab layout.
    target.mIconViewPager = Utils.findRequiredViewAsType(source, R.id.icon_viewpager, "field 'mIconViewPager'", ViewPager2.class);
    target.mCirclePageIndicator = Utils.findRequiredViewAsType(source, R.id.icon_cirle_pager_indicator, "field 'mCirclePageIndicator'", CirclePageIndicator2.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.iconBoxDressView = Utils.findRequiredViewAsType(source, R.id.icon_box_dress, "field 'iconBoxDressView'", SVGAPlayerImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", FlowLayout.class);
    // The protection block is bound as six separate fields, from protect_layout down to
    // protect_avatar_layout_bg.
    target.protectLayout = Utils.findRequiredViewAsType(source, R.id.protect_layout, "field 'protectLayout'", RelativeLayout.class);
    target.protectFlowerCountTv = Utils.findRequiredViewAsType(source, R.id.flower_count, "field 'protectFlowerCountTv'", TextView.class);
    target.protectAvatar = Utils.findRequiredViewAsType(source, R.id.protect_avatar, "field 'protectAvatar'", ImageView.class);
    target.protectBg = Utils.findRequiredViewAsType(source, R.id.protect_bg, "field 'protectBg'", RelationRingView.class);
    target.protectTa = Utils.findRequiredViewAsType(source, R.id.protect_ta, "field 'protectTa'", ImageView.class);
    target.protectAvatarLayoutBg = Utils.findRequiredViewAsType(source, R.id.protect_avatar_layout_bg, "field 'protectAvatarLayoutBg'", FrameLayout.class);
    target.ivRingWhenCp = Utils.findRequiredViewAsType(source, R.id.iv_ring_when_cp, "field 'ivRingWhenCp'", CPRingSvgaView.class);
    target.signatureView = Utils.findRequiredViewAsType(source, R.id.signature, "field 'signatureView'", TextView.class);
    target.signatureContainer = Utils.findRequiredView(source, R.id.signature_container, "field 'signatureContainer'");
    target.signatureBkg = Utils.findRequiredViewAsType(source, R.id.signature_bkg, "field 'signatureBkg'", SVGAPlayerImageView.class);
    target.atLine = Utils.findRequiredView(source, R.id.at_line, "field 'atLine'");
    target.roseLine = Utils.findRequiredView(source, R.id.rose_line, "field 'roseLine'");
    target.horizontalLine = Utils.findRequiredView(source, R.id.horizontal_line, "field 'horizontalLine'");
    target.constellation = Utils.findRequiredViewAsType(source, R.id.constellation, "field 'constellation'", TextView.class);
    target.userCharmView = Utils.findRequiredViewAsType(source, R.id.user_charm_view, "field 'userCharmView'", UserCharmView.class);
    // gameEntrance holds the ViewStub itself; once the stub is inflated it leaves the hierarchy,
    // and this field still points to the stub, not to the inflated layout.
    target.gameEntrance = Utils.findRequiredViewAsType(source, R.id.vs_game_entrance, "field 'gameEntrance'", ViewStub.class);
    target.noCatLayout = Utils.findRequiredViewAsType(source, R.id.cat_layout, "field 'noCatLayout'", LinearLayout.class);
    target.takeCatLayout = Utils.findRequiredViewAsType(source, R.id.take_cat_layout, "field 'takeCatLayout'", RelativeLayout.class);
    target.tree = Utils.findRequiredViewAsType(source, R.id.tree, "field 'tree'", ImageView.class);
    // yard_container is the fifth clickable widget; its field is typed YardContainer and its
    // debounced click calls slave.
    view = Utils.findRequiredView(source, R.id.yard_container, "field 'yardContainer' and method 'slave'");
    target.yardContainer = Utils.castView(view, R.id.yard_container, "field 'yardContainer'", YardContainer.class);
    yardContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.slave();
      }
    });
    // The tab layout and pager are bound as separate fields, and nothing here links them.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTabLayout'", SlidingTabLayout2.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager2.class);
    target.userStatusContainer = Utils.findRequiredView(source, R.id.ll_user_status_container, "field 'userStatusContainer'");
    target.userStatus = Utils.findRequiredViewAsType(source, R.id.tv_user_status, "field 'userStatus'", TextView.class);
    target.visitorTv = Utils.findRequiredViewAsType(source, R.id.visitor_tv, "field 'visitorTv'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_title, "field 'toolbarTitle'", TextView.class);
    // mPostBtn is typed Button, so an m_feed_post_btn widget of any other class fails the type
    // check.
    target.mPostBtn = Utils.findRequiredViewAsType(source, R.id.m_feed_post_btn, "field 'mPostBtn'", Button.class);
    target.operationLayout = Utils.findRequiredViewAsType(source, R.id.operation_layout, "field 'operationLayout'", LinearLayout.class);
    // The game and live-room containers are all bound, because lookup does not depend on
    // visibility.
    target.playingGameContainer = Utils.findRequiredView(source, R.id.playing_game_layout, "field 'playingGameContainer'");
    target.groupGameContainer = Utils.findRequiredViewAsType(source, R.id.group_game, "field 'groupGameContainer'", RelativeLayout.class);
    target.groupGameName = Utils.findRequiredViewAsType(source, R.id.group_game_name, "field 'groupGameName'", TextView.class);
    target.smallGameContainer = Utils.findRequiredViewAsType(source, R.id.small_game, "field 'smallGameContainer'", RelativeLayout.class);
    target.smallGamePrefix = Utils.findRequiredViewAsType(source, R.id.small_game_prefix, "field 'smallGamePrefix'", TextView.class);
    target.smallGameName = Utils.findRequiredViewAsType(source, R.id.small_game_name, "field 'smallGameName'", TextView.class);
    target.smallGameEnter = Utils.findRequiredViewAsType(source, R.id.small_game_enter, "field 'smallGameEnter'", TextView.class);
    target.livingRoomContainer = Utils.findRequiredViewAsType(source, R.id.living_owner_layout, "field 'livingRoomContainer'", RelativeLayout.class);
    target.livingAnimatorIv = Utils.findRequiredViewAsType(source, R.id.living_animator_iv, "field 'livingAnimatorIv'", ImageView.class);
    target.livingRoomText = Utils.findRequiredViewAsType(source, R.id.live_room_text, "field 'livingRoomText'", TextView.class);
    // Last lookup; if any earlier lookup throws, the constructor does not finish and no binding
    // object is returned.
    target.danmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku, "field 'danmakuView'", WBDanmakuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy so the fields can still be reached after this.target is set to null.
    UserDetailActivity target = this.target;
    // A second unbind throws here instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field in constructor order, so the activity stops holding widgets from
    // this hierarchy.
    target.headerRegion = null;
    target.collapsingToolbar = null;
    target.username = null;
    target.remarkTv = null;
    target.genderIv = null;
    target.levelTv = null;
    target.locationTv = null;
    target.mAddFriend = null;
    target.mSendRose = null;
    target.mKick = null;
    target.mSelectTa = null;
    target.bottom = null;
    target.slaveLayout = null;
    target.gameAnimLine = null;
    target.svgVipImg = null;
    target.toolbarBack = null;
    target.mIconViewPager = null;
    target.mCirclePageIndicator = null;
    target.mAppBarLayout = null;
    target.iconBoxDressView = null;
    target.titleLayout = null;
    target.protectLayout = null;
    target.protectFlowerCountTv = null;
    target.protectAvatar = null;
    target.protectBg = null;
    target.protectTa = null;
    target.protectAvatarLayoutBg = null;
    target.ivRingWhenCp = null;
    target.signatureView = null;
    target.signatureContainer = null;
    target.signatureBkg = null;
    target.atLine = null;
    target.roseLine = null;
    target.horizontalLine = null;
    target.constellation = null;
    target.userCharmView = null;
    target.gameEntrance = null;
    target.noCatLayout = null;
    target.takeCatLayout = null;
    target.tree = null;
    // yardContainer is cleared with the other fields; its listener is removed below.
    target.yardContainer = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.userStatusContainer = null;
    target.userStatus = null;
    target.visitorTv = null;
    target.toolbarTitle = null;
    target.mPostBtn = null;
    target.operationLayout = null;
    target.playingGameContainer = null;
    target.groupGameContainer = null;
    target.groupGameName = null;
    target.smallGameContainer = null;
    target.smallGamePrefix = null;
    target.smallGameName = null;
    target.smallGameEnter = null;
    target.livingRoomContainer = null;
    target.livingAnimatorIv = null;
    target.livingRoomText = null;
    target.danmakuView = null;

    // Removing each listener releases its anonymous class, which holds the activity through the
    // captured target.
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    sendRoseView.setOnClickListener(null);
    sendRoseView = null;
    kickView.setOnClickListener(null);
    kickView = null;
    selectTaView.setOnClickListener(null);
    selectTaView = null;
    // The last listener; after this the binding holds no views and no activity.
    yardContainerView.setOnClickListener(null);
    yardContainerView = null;
  }
}
