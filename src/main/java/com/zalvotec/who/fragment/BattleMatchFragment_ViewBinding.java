/*
 * Connects BattleMatchFragment's view fields to views found under a given root when constructed,
 * and detaches them on unbind. The constructor looks up 26 ids and assigns each to its field, and
 * unbind sets the same 26 fields to null. The target reference is kept only between those two
 * calls, so unbind can succeed once.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.voice.RippleBackground;
import com.zalvotec.who.R;

public class BattleMatchFragment_ViewBinding implements Unbinder {
  private BattleMatchFragment fragment;

  /**
   * Must run on the UI thread after source is inflated; every id is required, so a layout missing
   * any of them fails here rather than when the field is used.
   */
  @UiThread
  public BattleMatchFragment_ViewBinding(BattleMatchFragment target, View source) {
    this.fragment = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field, as quoted in the
    // third argument, when the id is absent or the view is not of the given class.
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
    // The ripple_layout view must be a RippleBackground from the SDK widget package for this cast
    // to pass.
    target.mRippleLayout = Utils.findRequiredViewAsType(source, R.id.ripple_layout, "field 'mRippleLayout'", RippleBackground.class);
    target.mBattleMatchCancel = Utils.findRequiredViewAsType(source, R.id.battle_match_cancel_btn, "field 'mBattleMatchCancel'", ImageView.class);
    target.mMatchSuccessLayout = Utils.findRequiredViewAsType(source, R.id.match_success, "field 'mMatchSuccessLayout'", RelativeLayout.class);
    target.mMatchingLayout = Utils.findRequiredViewAsType(source, R.id.matching_layout, "field 'mMatchingLayout'", RelativeLayout.class);
    target.mMatchFailLayout = Utils.findRequiredViewAsType(source, R.id.match_fail, "field 'mMatchFailLayout'", RelativeLayout.class);
    target.mMatchCancel1 = Utils.findRequiredViewAsType(source, R.id.battle_match_cancel_btn1, "field 'mMatchCancel1'", ImageView.class);
    target.mContinueBtn = Utils.findRequiredViewAsType(source, R.id.battle_match_continue_btn1, "field 'mContinueBtn'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserGender = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'mUserGender'", ImageView.class);
    target.mUserLocation = Utils.findRequiredViewAsType(source, R.id.user_location, "field 'mUserLocation'", TextView.class);
    target.mOpponentAvatar = Utils.findRequiredViewAsType(source, R.id.player_avatar, "field 'mOpponentAvatar'", ImageView.class);
    target.mOpponentName = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'mOpponentName'", TextView.class);
    target.mOpponentGender = Utils.findRequiredViewAsType(source, R.id.player_gender, "field 'mOpponentGender'", ImageView.class);
    target.mOpponentLocation = Utils.findRequiredViewAsType(source, R.id.player_location, "field 'mOpponentLocation'", TextView.class);
    target.mDistanceMsg = Utils.findRequiredViewAsType(source, R.id.distance_msg, "field 'mDistanceMsg'", TextView.class);
    target.mUserHonorLayout = Utils.findRequiredViewAsType(source, R.id.user_honor_layout, "field 'mUserHonorLayout'", RelativeLayout.class);
    target.mUserHonorImgBg = Utils.findRequiredViewAsType(source, R.id.user_honor_img_bg, "field 'mUserHonorImgBg'", ImageView.class);
    target.mUserHonorName = Utils.findRequiredViewAsType(source, R.id.user_honor_title, "field 'mUserHonorName'", TextView.class);
    target.mUserHonorScore = Utils.findRequiredViewAsType(source, R.id.user_honor_score, "field 'mUserHonorScore'", TextView.class);
    target.mOpponentHonorLayout = Utils.findRequiredViewAsType(source, R.id.player_honor_layout, "field 'mOpponentHonorLayout'", RelativeLayout.class);
    target.mOpponentHonorName = Utils.findRequiredViewAsType(source, R.id.player_honor_title, "field 'mOpponentHonorName'", TextView.class);
    target.mOpponentHonorScore = Utils.findRequiredViewAsType(source, R.id.player_honor_score, "field 'mOpponentHonorScore'", TextView.class);
    // Each field name here must match BattleMatchFragment's field exactly; renaming one there
    // means changing both this assignment and its reset in unbind.
    target.mBattleMatchCancleLayout = Utils.findRequiredViewAsType(source, R.id.battle_match_cancel_layout, "field 'mBattleMatchCancleLayout'", FrameLayout.class);
    target.mTimeDelayTv = Utils.findRequiredViewAsType(source, R.id.time_delay_tv, "field 'mTimeDelayTv'", TextView.class);
    target.oldSimilar = Utils.findRequiredViewAsType(source, R.id.old_similar, "field 'oldSimilar'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target and clears it before resetting the fields, so a repeated call finds null
    // and throws instead of touching the fragment again.
    BattleMatchFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulls every bound view so the fragment holds no references into the released view tree; this
    // list must match the constructor's assignments one for one.
    target.mUserAvatar = null;
    target.mRippleLayout = null;
    target.mBattleMatchCancel = null;
    target.mMatchSuccessLayout = null;
    target.mMatchingLayout = null;
    target.mMatchFailLayout = null;
    target.mMatchCancel1 = null;
    target.mContinueBtn = null;
    target.mUserName = null;
    target.mUserGender = null;
    target.mUserLocation = null;
    target.mOpponentAvatar = null;
    target.mOpponentName = null;
    target.mOpponentGender = null;
    target.mOpponentLocation = null;
    target.mDistanceMsg = null;
    target.mUserHonorLayout = null;
    target.mUserHonorImgBg = null;
    target.mUserHonorName = null;
    target.mUserHonorScore = null;
    target.mOpponentHonorLayout = null;
    target.mOpponentHonorName = null;
    target.mOpponentHonorScore = null;
    target.mBattleMatchCancleLayout = null;
    target.mTimeDelayTv = null;
    target.oldSimilar = null;
  }
}
