/*
 * Connects the six bound fields of AudioClubFansFragment to views of its inflated layout, and
 * releases them again. The constructor finds each view by id as a required view of the stated
 * type. A layout that lacks one of these ids therefore fails when it is bound, not later when the
 * view is used.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioClubFansFragment_ViewBinding implements Unbinder {
  private AudioClubFansFragment target;

  @UiThread
  public AudioClubFansFragment_ViewBinding(AudioClubFansFragment target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.clubFansNumTv = Utils.findRequiredViewAsType(source, R.id.club_fans_num_tv, "field 'clubFansNumTv'", TextView.class);
    target.clubOwnerIconIv = Utils.findRequiredViewAsType(source, R.id.club_owner_icon_iv, "field 'clubOwnerIconIv'", ImageView.class);
    target.clubOwnerNameTv = Utils.findRequiredViewAsType(source, R.id.club_owner_name_tv, "field 'clubOwnerNameTv'", TextView.class);
    target.clubFansTv = Utils.findRequiredViewAsType(source, R.id.club_fans_tv, "field 'clubFansTv'", TextView.class);
    target.helpIv = Utils.findRequiredViewAsType(source, R.id.help_iv, "field 'helpIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioClubFansFragment target = this.target;
    // Clearing target first makes a second unbind throw, so each binding can be released only
    // once. After that, the fragment's bound fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.clubFansNumTv = null;
    target.clubOwnerIconIv = null;
    target.clubOwnerNameTv = null;
    target.clubFansTv = null;
    target.helpIv = null;
  }
}
