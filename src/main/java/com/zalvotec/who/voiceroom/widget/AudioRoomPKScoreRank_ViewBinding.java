/*
 * Fills the four view fields of an AudioRoomPKScoreRank (the score list, the countdown text, the
 * title image and the rank container) from their layout ids and nulls them again on unbind.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomPKScoreRank_ViewBinding implements Unbinder {
  private AudioRoomPKScoreRank target;

  @UiThread
  public AudioRoomPKScoreRank_ViewBinding(AudioRoomPKScoreRank target) {
    // Uses the target view itself as the root searched for all four children.
    this(target, target);
  }

  @UiThread
  public AudioRoomPKScoreRank_ViewBinding(AudioRoomPKScoreRank target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if its id is missing or the view has the wrong type,
    // naming the quoted field in the message, so all four views must exist in pk_vote_rank_layout.
    target.voteScoreRecycler = Utils.findRequiredViewAsType(source, R.id.vote_score_recycler, "field 'voteScoreRecycler'", RecyclerView.class);
    target.pkTimeTv = Utils.findRequiredViewAsType(source, R.id.pk_time_tv, "field 'pkTimeTv'", TextView.class);
    target.rankTitleIv = Utils.findRequiredViewAsType(source, R.id.rank_title_iv, "field 'rankTitleIv'", ImageView.class);
    target.voteScoreRankLayout = Utils.findRequiredViewAsType(source, R.id.vote_score_rank_layout, "field 'voteScoreRankLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomPKScoreRank target = this.target;
    // Only one unbind is allowed; the first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected while the panel object may still be
    // referenced.
    target.voteScoreRecycler = null;
    target.pkTimeTv = null;
    target.rankTitleIv = null;
    target.voteScoreRankLayout = null;
  }
}
