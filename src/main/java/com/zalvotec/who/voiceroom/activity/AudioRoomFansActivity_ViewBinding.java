/*
 * Binds AudioRoomFansActivity's list field and its back button: the constructor looks both up in
 * the source view and forwards debounced back clicks to click, and unbind clears the field and the
 * listener.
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

public class AudioRoomFansActivity_ViewBinding implements Unbinder {
  private AudioRoomFansActivity target;

  private View viewFansBack;

  @UiThread
  public AudioRoomFansActivity_ViewBinding(AudioRoomFansActivity target) {
    // Searches the activity's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRoomFansActivity_ViewBinding(final AudioRoomFansActivity target, View source) {
    this.target = target;

    View view;
    target.fansRecycler = Utils.findRequiredViewAsType(source, R.id.fans_recycler, "field 'fansRecycler'", RefreshRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fans_back_iv, "method 'click'");
    viewFansBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomFansActivity target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fansRecycler = null;

    // Removing the listener drops the view's reference to the activity.
    viewFansBack.setOnClickListener(null);
    viewFansBack = null;
  }
}
