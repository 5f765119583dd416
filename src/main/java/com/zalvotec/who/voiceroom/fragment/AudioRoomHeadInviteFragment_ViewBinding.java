/*
 * Binds ten views of a head-invite layout onto fields of an AudioRoomHeadInviteFragment and later
 * releases them. The constructor looks up each view by id in the source view and stores it on the
 * target; unbind nulls the same fields. The constructor must have run before unbind, and unbind
 * works only once.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomHeadInviteFragment_ViewBinding implements Unbinder {
  private AudioRoomHeadInviteFragment target;

  @UiThread
  public AudioRoomHeadInviteFragment_ViewBinding(AudioRoomHeadInviteFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view is of another type,
    // and the quoted field name goes into the error message. So a layout lacking any of these ids
    // cannot be bound at all.
    target.mTvtitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvtitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvCoinNum = Utils.findRequiredViewAsType(source, R.id.tv_coin_num, "field 'mTvCoinNum'", TextView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvCoinDesc = Utils.findRequiredViewAsType(source, R.id.tv_coin_desc, "field 'mTvCoinDesc'", TextView.class);
    target.mIvIconSelect = Utils.findRequiredViewAsType(source, R.id.iv_icon_select, "field 'mIvIconSelect'", ImageView.class);
    target.mRlAfter = Utils.findRequiredViewAsType(source, R.id.rl_after, "field 'mRlAfter'", RelativeLayout.class);
    target.mTvAfter = Utils.findRequiredViewAsType(source, R.id.tv_after, "field 'mTvAfter'", TextView.class);
    target.mTvNnJoin = Utils.findRequiredViewAsType(source, R.id.tv_un_join, "field 'mTvNnJoin'", TextView.class);
    target.mTvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'mTvJoin'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AudioRoomHeadInviteFragment target = this.target;
    // this.target is cleared before the view fields are, so a second unbind throws here instead of
    // repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvtitle = null;
    target.mTvTime = null;
    target.mTvCoinNum = null;
    target.mIvIcon = null;
    target.mTvCoinDesc = null;
    target.mIvIconSelect = null;
    target.mRlAfter = null;
    target.mTvAfter = null;
    target.mTvNnJoin = null;
    target.mTvJoin = null;
  }
}
