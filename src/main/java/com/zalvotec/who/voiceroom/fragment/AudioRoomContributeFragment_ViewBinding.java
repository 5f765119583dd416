/*
 * Fills the five view fields of an AudioRoomContributeFragment from a given root view: the
 * refreshable ranking list and the current user's rank, avatar, name and contribution count. No
 * listeners are attached; the fragment sets up its list callbacks itself after binding.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.VipImageLayout;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class AudioRoomContributeFragment_ViewBinding implements Unbinder {
  private AudioRoomContributeFragment target;

  /**
   * Each lookup throws if its id is missing from source or if the view has another type, so the
   * layout must hold all five views.
   */
  @UiThread
  public AudioRoomContributeFragment_ViewBinding(AudioRoomContributeFragment target, View source) {
    this.target = target;

    target.contributeRecyler = Utils.findRequiredViewAsType(source, R.id.contribute_recycler, "field 'contributeRecyler'", RefreshRecyclerView.class);
    target.selfRankTv = Utils.findRequiredViewAsType(source, R.id.rank_num_tv, "field 'selfRankTv'", TextView.class);
    target.selfIconIv = Utils.findRequiredViewAsType(source, R.id.online_user_icon_iv, "field 'selfIconIv'", VipImageLayout.class);
    target.selfUserName = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'selfUserName'", TextView.class);
    target.selfContributeCountTv = Utils.findRequiredViewAsType(source, R.id.contribute_num_tv, "field 'selfContributeCountTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomContributeFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contributeRecyler = null;
    target.selfRankTv = null;
    target.selfIconIv = null;
    target.selfUserName = null;
    target.selfContributeCountTv = null;
  }
}
