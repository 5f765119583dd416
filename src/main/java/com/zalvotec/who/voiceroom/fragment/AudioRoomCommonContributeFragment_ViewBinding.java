/*
 * Fills each view field of AudioRoomCommonContributeFragment from its inflated layout by resource
 * id, and sets those fields back to null on unbind. The constructor must run before the fields are
 * used, and unbind may be called only once.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

/**
 * Holds the fragment until unbind, so the fields can be cleared on the same instance they were set
 * on.
 */
public class AudioRoomCommonContributeFragment_ViewBinding implements Unbinder {
  private AudioRoomCommonContributeFragment target;

  @UiThread
  public AudioRoomCommonContributeFragment_ViewBinding(AudioRoomCommonContributeFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type, naming the field
    // in the message. Fields are assigned directly, so they must not be private.
    target.contributeRecyler = Utils.findRequiredViewAsType(source, R.id.contribute_recycler, "field 'contributeRecyler'", RefreshRecyclerView.class);
    target.selfRankTv = Utils.findRequiredViewAsType(source, R.id.rank_num_tv, "field 'selfRankTv'", TextView.class);
    target.selfIconIv = Utils.findRequiredViewAsType(source, R.id.online_user_icon_iv, "field 'selfIconIv'", VipImageLayout.class);
    target.selfUserName = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'selfUserName'", ShimmerTextView.class);
    target.selfContributeCountTv = Utils.findRequiredViewAsType(source, R.id.contribute_num_tv, "field 'selfContributeCountTv'", TextView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomCommonContributeFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is dropped before the fields are cleared, so a later unbind call fails on the check
    // above.
    this.target = null;

    target.contributeRecyler = null;
    target.selfRankTv = null;
    target.selfIconIv = null;
    target.selfUserName = null;
    target.selfContributeCountTv = null;
    target.rlContainer = null;
  }
}
