/*
 * ButterKnife view binding for GroupPkEndDialogFragment: the constructor looks up twelve required
 * views in source by id and writes them into the fragment's package-private fields, and unbind
 * releases them. Construction must run on the UI thread, and the fields stay null until it has run
 * or once unbind has cleared them.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class GroupPkEndDialogFragment_ViewBinding implements Unbinder {
  private GroupPkEndDialogFragment target;

  @UiThread
  public GroupPkEndDialogFragment_ViewBinding(GroupPkEndDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted string names the field in that error.
    target.pkEnRecycler = Utils.findRequiredViewAsType(source, R.id.pk_end_recycler, "field 'pkEnRecycler'", RecyclerView.class);
    target.pkRedTotalTv = Utils.findRequiredViewAsType(source, R.id.pk_red_total_tv, "field 'pkRedTotalTv'", TextView.class);
    target.pkBlueTotalTv = Utils.findRequiredViewAsType(source, R.id.pk_blue_total_tv, "field 'pkBlueTotalTv'", TextView.class);
    // team_1_end_tv goes into teamRedTv and team_2_end_tv into teamBlueTv.
    target.teamRedTv = Utils.findRequiredViewAsType(source, R.id.team_1_end_tv, "field 'teamRedTv'", TextView.class);
    target.teamBlueTv = Utils.findRequiredViewAsType(source, R.id.team_2_end_tv, "field 'teamBlueTv'", TextView.class);
    target.redWinIconIv = Utils.findRequiredViewAsType(source, R.id.red_win_icon_iv, "field 'redWinIconIv'", ImageView.class);
    target.blueWinIconIv = Utils.findRequiredViewAsType(source, R.id.blue_win_icon_iv, "field 'blueWinIconIv'", ImageView.class);
    // The view with id score_progress_layout is bound as a ProgressBar.
    target.scoreProgress = Utils.findRequiredViewAsType(source, R.id.score_progress_layout, "field 'scoreProgress'", ProgressBar.class);
    target.pkRedContributeTv = Utils.findRequiredViewAsType(source, R.id.pk_red_contribute_tv, "field 'pkRedContributeTv'", TextView.class);
    target.pkBlueContributeTv = Utils.findRequiredViewAsType(source, R.id.pk_blue_contribute_tv, "field 'pkBlueContributeTv'", TextView.class);
    target.pkEndLayout = Utils.findRequiredViewAsType(source, R.id.pk_end_layout, "field 'pkEndLayout'", RelativeLayout.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupPkEndDialogFragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the fragment's code sees null in these fields; updateCloseTime checks timeTv
    // for that case.
    target.pkEnRecycler = null;
    target.pkRedTotalTv = null;
    target.pkBlueTotalTv = null;
    target.teamRedTv = null;
    target.teamBlueTv = null;
    target.redWinIconIv = null;
    target.blueWinIconIv = null;
    target.scoreProgress = null;
    target.pkRedContributeTv = null;
    target.pkBlueContributeTv = null;
    target.pkEndLayout = null;
    target.timeTv = null;
  }
}
