/*
 * Connects AudioLiveEndActivity to its layout: the back button, the duration text, the jump text
 * and the grid are looked up by id and stored in the activity's fields, and the back button
 * forwards clicks to onClick through a debouncing listener. unbind nulls those fields and detaches
 * the listener. The one-argument constructor searches the activity window's decor view.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioLiveEndActivity_ViewBinding implements Unbinder {
  private AudioLiveEndActivity target;

  private View backBtnView;

  @UiThread
  public AudioLiveEndActivity_ViewBinding(AudioLiveEndActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioLiveEndActivity_ViewBinding(final AudioLiveEndActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the backBtn field and the click binding, and the view is kept so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each remaining lookup throws with the quoted field name if the id is missing or the view has
    // another type.
    target.liveDurationRv = Utils.findRequiredViewAsType(source, R.id.live_duration_tv, "field 'liveDurationRv'", TextView.class);
    target.liveEndJumpTv = Utils.findRequiredViewAsType(source, R.id.live_end_jump_tv, "field 'liveEndJumpTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.live_end_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioLiveEndActivity target = this.target;
    // A second unbind throws, since target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.liveDurationRv = null;
    target.liveEndJumpTv = null;
    target.recyclerView = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
