/*
 * Connects the PK result dialog's view fields to views in its layout and sends clicks from four of
 * them to the fragment's onClick, which dispatches by view id. The constructor looks up each view
 * by id and fails with the quoted field description when a view is absent or of the wrong type. It
 * also keeps the four clickable views so unbind can detach their listeners. unbind nulls every
 * field it set on the fragment, removes those listeners and drops its own references, and a second
 * call throws.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomPkResultDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as released.
   */
  private AudioRoomPkResultDialogFragment target;

  /**
   * This and the next three views are kept only so unbind can remove the listeners attached to
   * them.
   */
  private View mineUserIconView;

  private View otherUserIconView;

  private View cancelView;

  private View goonView;

  @UiThread
  public AudioRoomPkResultDialogFragment_ViewBinding(final AudioRoomPkResultDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.pkResultLayout = Utils.findRequiredViewAsType(source, R.id.pk_result_layout, "field 'pkResultLayout'", RelativeLayout.class);
    target.titleIv = Utils.findRequiredViewAsType(source, R.id.title_iv, "field 'titleIv'", ImageView.class);
    target.mineCrownIconIv = Utils.findRequiredViewAsType(source, R.id.mine_crown_icon_iv, "field 'mineCrownIconIv'", ImageView.class);
    // Clickable views are fetched untyped first so the same view can be cast into the field and
    // also given a listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.mine_user_icon_iv, "field 'mineUserIconIv' and method 'onClick'");
    target.mineUserIconIv = Utils.castView(view, R.id.mine_user_icon_iv, "field 'mineUserIconIv'", ImageView.class);
    mineUserIconView = view;
    // DebouncingOnClickListener ignores a click that comes too quickly after a previous one, so
    // rapid repeated taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mineUserNameTv = Utils.findRequiredViewAsType(source, R.id.mine_user_name_tv, "field 'mineUserNameTv'", TextView.class);
    target.otherCrownIconIv = Utils.findRequiredViewAsType(source, R.id.other_crown_icon_iv, "field 'otherCrownIconIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.other_user_icon_iv, "field 'otherUserIconIv' and method 'onClick'");
    target.otherUserIconIv = Utils.castView(view, R.id.other_user_icon_iv, "field 'otherUserIconIv'", ImageView.class);
    otherUserIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.otherUserNameTv = Utils.findRequiredViewAsType(source, R.id.other_user_name_tv, "field 'otherUserNameTv'", TextView.class);
    // The cast checks that the view with this id really is a ProgressBar, as the field type
    // requires.
    target.scoreProgressBar = Utils.findRequiredViewAsType(source, R.id.score_progress_layout, "field 'scoreProgressBar'", ProgressBar.class);
    target.mineScoreTv = Utils.findRequiredViewAsType(source, R.id.mine_score_tv, "field 'mineScoreTv'", TextView.class);
    target.otherScoreTv = Utils.findRequiredViewAsType(source, R.id.other_score_tv, "field 'otherScoreTv'", TextView.class);
    target.pkScoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'pkScoreTv'", TextView.class);
    target.rankTv = Utils.findRequiredViewAsType(source, R.id.rank_tv, "field 'rankTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onClick'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goon_tv, "field 'goonTv' and method 'onClick'");
    target.goonTv = Utils.castView(view, R.id.goon_tv, "field 'goonTv'", TextView.class);
    goonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomPkResultDialogFragment target = this.target;
    // Stops a second unbind, which would otherwise call setOnClickListener on the already-nulled
    // views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above trips on any later call.
    this.target = null;

    target.pkResultLayout = null;
    target.titleIv = null;
    target.mineCrownIconIv = null;
    target.mineUserIconIv = null;
    target.mineUserNameTv = null;
    target.otherCrownIconIv = null;
    target.otherUserIconIv = null;
    target.otherUserNameTv = null;
    target.scoreProgressBar = null;
    target.mineScoreTv = null;
    target.otherScoreTv = null;
    target.pkScoreTv = null;
    target.rankTv = null;
    target.cancelTv = null;
    target.goonTv = null;
    target.timeTv = null;

    // Removing the listeners drops the anonymous classes' reference to the fragment, so the views
    // no longer reach it after unbind.
    mineUserIconView.setOnClickListener(null);
    mineUserIconView = null;
    otherUserIconView.setOnClickListener(null);
    otherUserIconView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    goonView.setOnClickListener(null);
    goonView = null;
  }
}
