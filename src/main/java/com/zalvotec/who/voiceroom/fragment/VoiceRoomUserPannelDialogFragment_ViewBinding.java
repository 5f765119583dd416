/*
 * Connects VoiceRoomUserPannelDialogFragment's view fields to its layout. The constructor looks up
 * 25 required views, and 11 of them get click listeners that forward to the fragment's single
 * onClick(View). Those 11 clickable views are also kept in this object's own fields, because
 * unbind must detach their listeners after the fragment's fields are cleared. A missing view, or
 * one of the wrong type, makes the constructor throw, so the layout and these ids must stay in
 * step. unbind can run only once: it clears every field it set and removes every listener it
 * added.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.FamilyTagView;
import com.zalvotec.sdk.widget.UserCharmView;
import com.zalvotec.sdk.widget.UserGiftWallView;
import com.zalvotec.sdk.widget.UserTitleView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.voiceroom.R;

public class VoiceRoomUserPannelDialogFragment_ViewBinding implements Unbinder {
  private VoiceRoomUserPannelDialogFragment target;

  /**
   * Kept only so unbind can still reach the view after target.atTv has been nulled; the same holds
   * for the ten View fields below.
   */
  private View atTvView;

  private View addFriendTvView;

  private View roomMuteTvView;

  private View downMicTvView;

  private View closeTvView;

  private View kikeTvView;

  private View userPannelIconIvView;

  private View litteTvView;

  private View userMoreIvView;

  private View flirtIvView;

  private View expreesionTvView;

  /**
   * Lookups run in field order, and the first missing or mistyped view throws, leaving the fields
   * before it assigned and the rest unset.
   */
  @UiThread
  public VoiceRoomUserPannelDialogFragment_ViewBinding(final VoiceRoomUserPannelDialogFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view. The view is found first without a type check and then cast
    // with castView, so the error text can name both the field and the onClick method.
    View view;
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", RelativeLayout.class);
    target.userOperationLayout = Utils.findRequiredViewAsType(source, R.id.user_operation_layout, "field 'userOperationLayout'", LinearLayout.class);
    // Each clickable view goes through the same four steps: find, cast into the target field,
    // remember in this object's field, attach the listener.
    view = Utils.findRequiredView(source, R.id.at_tv, "field 'atTv' and method 'onClick'");
    target.atTv = Utils.castView(view, R.id.at_tv, "field 'atTv'", TextView.class);
    atTvView = view;
    // All eleven listeners call the same target.onClick, so that method can tell the buttons apart
    // only by the view it receives. ButterKnife's DebouncingOnClickListener drops rapid repeat
    // clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_friend_tv, "field 'addFriendTv' and method 'onClick'");
    target.addFriendTv = Utils.castView(view, R.id.add_friend_tv, "field 'addFriendTv'", TextView.class);
    addFriendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", ShimmerTextView.class);
    target.sexIv = Utils.findRequiredViewAsType(source, R.id.sex_iv, "field 'sexIv'", ImageView.class);
    // Layout ids and field names differ in places: room_mute feeds roomMuteTv, litter_tv feeds
    // litteTv, user_panel_more_iv feeds userMoreIv and user_report_image feeds userReport. An id
    // rename has to be matched here.
    view = Utils.findRequiredView(source, R.id.room_mute, "field 'roomMuteTv' and method 'onClick'");
    target.roomMuteTv = Utils.castView(view, R.id.room_mute, "field 'roomMuteTv'", TextView.class);
    roomMuteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_mic, "field 'downMicTv' and method 'onClick'");
    target.downMicTv = Utils.castView(view, R.id.down_mic, "field 'downMicTv'", TextView.class);
    downMicTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close, "field 'closeTv'", TextView.class);
    closeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kike, "field 'kikeTv' and method 'onClick'");
    target.kikeTv = Utils.castView(view, R.id.kike, "field 'kikeTv'", TextView.class);
    kikeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_pannel_icon_iv, "field 'userPannelIconIv' and method 'onClick'");
    target.userPannelIconIv = Utils.castView(view, R.id.user_pannel_icon_iv, "field 'userPannelIconIv'", ImageView.class);
    userPannelIconIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.litter_tv, "field 'litteTv' and method 'onClick'");
    target.litteTv = Utils.castView(view, R.id.litter_tv, "field 'litteTv'", TextView.class);
    litteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the reference is assigned; no adapter or listener is set on the list here.
    target.setListRecycler = Utils.findRequiredViewAsType(source, R.id.set_list, "field 'setListRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.user_panel_more_iv, "field 'userMoreIv' and method 'onClick'");
    target.userMoreIv = Utils.castView(view, R.id.user_panel_more_iv, "field 'userMoreIv'", ImageView.class);
    userMoreIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flirt_iv, "field 'flirtIv' and method 'onClick'");
    target.flirtIv = Utils.castView(view, R.id.flirt_iv, "field 'flirtIv'", ImageView.class);
    flirtIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound without a listener, so it is not among the views whose listeners unbind removes.
    target.userReport = Utils.findRequiredViewAsType(source, R.id.user_report_image, "field 'userReport'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.expreesion_tv, "field 'expreesionTv' and method 'onClick'");
    target.expreesionTv = Utils.castView(view, R.id.expreesion_tv, "field 'expreesionTv'", TextView.class);
    expreesionTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cast only checks for ImageView, so any subclass placed under svga_iv in the layout also
    // passes.
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svga_iv, "field 'svgaImageView'", ImageView.class);
    target.userCharmView = Utils.findRequiredViewAsType(source, R.id.user_charm_view, "field 'userCharmView'", UserCharmView.class);
    target.userTitleView = Utils.findRequiredViewAsType(source, R.id.user_title_view, "field 'userTitleView'", UserTitleView.class);
    target.familyTagView = Utils.findRequiredViewAsType(source, R.id.family_tag_view, "field 'familyTagView'", FamilyTagView.class);
    target.userGiftWallView = Utils.findRequiredViewAsType(source, R.id.user_gift_wall, "field 'userGiftWallView'", UserGiftWallView.class);
    target.anchorView = Utils.findRequiredViewAsType(source, R.id.anchor_view, "field 'anchorView'", RelativeLayout.class);
    target.anchorLevel = Utils.findRequiredViewAsType(source, R.id.anchor_level, "field 'anchorLevel'", TextView.class);
    target.anchorIcon = Utils.findRequiredViewAsType(source, R.id.anchor_icon, "field 'anchorIcon'", ImageView.class);
  }

  /**
   * Clears the target's 25 view fields first, then removes the 11 listeners, whose anonymous
   * classes still hold the final target reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    VoiceRoomUserPannelDialogFragment target = this.target;
    // A second unbind throws here, since the first one nulls target before clearing anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userLayout = null;
    target.userOperationLayout = null;
    target.atTv = null;
    target.addFriendTv = null;
    target.userNameTv = null;
    target.sexIv = null;
    target.roomMuteTv = null;
    target.downMicTv = null;
    target.closeTv = null;
    target.kikeTv = null;
    target.userPannelIconIv = null;
    target.litteTv = null;
    target.setListRecycler = null;
    target.userMoreIv = null;
    target.flirtIv = null;
    target.userReport = null;
    target.expreesionTv = null;
    target.svgaImageView = null;
    target.userCharmView = null;
    target.userTitleView = null;
    target.familyTagView = null;
    target.userGiftWallView = null;
    target.anchorView = null;
    target.anchorLevel = null;
    target.anchorIcon = null;

    // These views come from this object's own fields rather than from target, which has just been
    // cleared; each field is nulled right after its listener is removed.
    atTvView.setOnClickListener(null);
    atTvView = null;
    addFriendTvView.setOnClickListener(null);
    addFriendTvView = null;
    roomMuteTvView.setOnClickListener(null);
    roomMuteTvView = null;
    downMicTvView.setOnClickListener(null);
    downMicTvView = null;
    closeTvView.setOnClickListener(null);
    closeTvView = null;
    kikeTvView.setOnClickListener(null);
    kikeTvView = null;
    userPannelIconIvView.setOnClickListener(null);
    userPannelIconIvView = null;
    litteTvView.setOnClickListener(null);
    litteTvView = null;
    userMoreIvView.setOnClickListener(null);
    userMoreIvView = null;
    flirtIvView.setOnClickListener(null);
    flirtIvView = null;
    expreesionTvView.setOnClickListener(null);
    expreesionTvView = null;
  }
}
