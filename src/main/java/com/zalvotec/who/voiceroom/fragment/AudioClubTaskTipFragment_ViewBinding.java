/*
 * Binds the three TextViews of AudioClubTaskTipFragment from its inflated layout and clears them
 * again on unbind.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioClubTaskTipFragment_ViewBinding implements Unbinder {
  private AudioClubTaskTipFragment target;

  @UiThread
  public AudioClubTaskTipFragment_ViewBinding(AudioClubTaskTipFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not a TextView, so a
    // layout mismatch fails at bind time.
    target.fansCardNameTv = Utils.findRequiredViewAsType(source, R.id.fans_card_name_tv, "field 'fansCardNameTv'", TextView.class);
    target.tipsSecondTitleTv = Utils.findRequiredViewAsType(source, R.id.tips_second_title_tv, "field 'tipsSecondTitleTv'", TextView.class);
    target.makeTaskTv = Utils.findRequiredViewAsType(source, R.id.make_task_tv, "field 'makeTaskTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioClubTaskTipFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fansCardNameTv = null;
    target.tipsSecondTitleTv = null;
    target.makeTaskTv = null;
  }
}
