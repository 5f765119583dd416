/*
 * Connects AudioClubFansRankActivity to its layout: the constructor finds the fans recycler by id
 * and sends back-button clicks to the activity's onClick through a debouncing listener, and unbind
 * clears both links. The one-argument form searches the activity window's decor view.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class AudioClubFansRankActivity_ViewBinding implements Unbinder {
  private AudioClubFansRankActivity target;

  private View clubFansBackView;

  @UiThread
  public AudioClubFansRankActivity_ViewBinding(AudioClubFansRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioClubFansRankActivity_ViewBinding(final AudioClubFansRankActivity target,
      View source) {
    this.target = target;

    View view;
    target.clubFansRecycler = Utils.findRequiredViewAsType(source, R.id.club_fans_recycler, "field 'clubFansRecycler'", RefreshRecyclerView.class);
    // The back button is only kept here so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.club_fans_back_iv, "method 'onClick'");
    clubFansBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioClubFansRankActivity target = this.target;
    // target is cleared on the first unbind, so calling it again throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubFansRecycler = null;

    clubFansBackView.setOnClickListener(null);
    clubFansBackView = null;
  }
}
