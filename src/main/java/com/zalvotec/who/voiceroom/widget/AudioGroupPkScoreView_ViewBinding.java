/*
 * Connects AudioGroupPkScoreView's annotated fields to views in its layout. The constructor looks
 * up each field by id under the source view and casts it to the declared type. unbind() nulls
 * every field and forgets the target, so a second unbind throws.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.ticker.TickerView;

public class AudioGroupPkScoreView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind is detected.
   */
  private AudioGroupPkScoreView target;

  @UiThread
  public AudioGroupPkScoreView_ViewBinding(AudioGroupPkScoreView target) {
    // The one-argument form searches the target view itself for the children.
    this(target, target);
  }

  @UiThread
  public AudioGroupPkScoreView_ViewBinding(AudioGroupPkScoreView target, View source) {
    this.target = target;

    // A view that is absent, or of another type, raises an error that names the field.
    target.pkTimeTv = Utils.findRequiredViewAsType(source, R.id.pk_time_tv, "field 'pkTimeTv'", TextView.class);
    target.teamOneScoreTv = Utils.findRequiredViewAsType(source, R.id.team_1_score_tv, "field 'teamOneScoreTv'", TickerView.class);
    target.teamTwoScoreTv = Utils.findRequiredViewAsType(source, R.id.team_2_score_tv, "field 'teamTwoScoreTv'", TickerView.class);
    target.redBgIv = Utils.findRequiredViewAsType(source, R.id.red_bg_iv, "field 'redBgIv'", ImageView.class);
    target.blueBgIv = Utils.findRequiredViewAsType(source, R.id.blue_bg_iv, "field 'blueBgIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioGroupPkScoreView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pkTimeTv = null;
    target.teamOneScoreTv = null;
    target.teamTwoScoreTv = null;
    target.redBgIv = null;
    target.blueBgIv = null;
  }
}
