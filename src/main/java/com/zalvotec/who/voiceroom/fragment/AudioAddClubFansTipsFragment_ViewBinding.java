/*
 * Fills the four view fields of AudioAddClubFansTipsFragment by id through ButterKnife's required
 * lookup, which throws when a view is missing or has the wrong type. unbind clears those fields
 * again.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioAddClubFansTipsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null, and that null value marks the
   * bindings as cleared.
   */
  private AudioAddClubFansTipsFragment target;

  @UiThread
  public AudioAddClubFansTipsFragment_ViewBinding(AudioAddClubFansTipsFragment target,
      View source) {
    this.target = target;

    target.clubOwnerIconIv = Utils.findRequiredViewAsType(source, R.id.club_owner_icon_iv, "field 'clubOwnerIconIv'", ImageView.class);
    target.clubOwnerNameTv = Utils.findRequiredViewAsType(source, R.id.club_owner_name_tv, "field 'clubOwnerNameTv'", TextView.class);
    target.clubTipsTv = Utils.findRequiredViewAsType(source, R.id.club_tips_tv, "field 'clubTipsTv'", TextView.class);
    target.joinClubBtn = Utils.findRequiredViewAsType(source, R.id.join_club_btn, "field 'joinClubBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioAddClubFansTipsFragment target = this.target;
    // A repeated unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so any later call fails the check above before fields are
    // touched.
    this.target = null;

    target.clubOwnerIconIv = null;
    target.clubOwnerNameTv = null;
    target.clubTipsTv = null;
    target.joinClubBtn = null;
  }
}
