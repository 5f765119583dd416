/*
 * Binds the big-win-free anchor contribution fragment's view fields from its inflated layout and
 * later clears them. The constructor looks up each required view by id, casts it to the field's
 * type and stores it on the fragment. unbind may run only once; it drops the fragment reference
 * and nulls every field it set.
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

public class AudioRoomAnchorContributeFragment_ViewBinding implements Unbinder {
    private AudioRoomAnchorContributeFragment target;

    @UiThread
    public AudioRoomAnchorContributeFragment_ViewBinding(AudioRoomAnchorContributeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is of another class; the
        // quoted field name is used in that error message.
        target.contributeRecyler = Utils.findRequiredViewAsType(source, R.id.contribute_recycler, "field 'contributeRecyler'", RefreshRecyclerView.class);
        target.selfRankTv = Utils.findRequiredViewAsType(source, R.id.rank_num_tv, "field 'selfRankTv'", TextView.class);
        target.selfIconIv = Utils.findRequiredViewAsType(source, R.id.online_user_icon_iv, "field 'selfIconIv'", VipImageLayout.class);
        target.selfUserName = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'selfUserName'", ShimmerTextView.class);
        target.selfContributeCountTv = Utils.findRequiredViewAsType(source, R.id.contribute_num_tv, "field 'selfContributeCountTv'", TextView.class);
        target.tvAnchorTopTip = Utils.findRequiredViewAsType(source, R.id.tv_anchor_top_tip, "field 'tvAnchorTopTip'", TextView.class);
        target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomAnchorContributeFragment target = this.target;
        // A second unbind call throws instead of silently repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The fragment reference is cleared before the fields, so this binding counts as spent
        // even though the fields are reset afterwards.
        this.target = null;

        target.contributeRecyler = null;
        target.selfRankTv = null;
        target.selfIconIv = null;
        target.selfUserName = null;
        target.selfContributeCountTv = null;
        target.tvAnchorTopTip = null;
        target.rlContainer = null;
    }
}
