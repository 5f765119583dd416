/*
 * Connects the count picker's views to the activity. It finds the back button and the three option
 * rows under the given root and sends their clicks to the activity's onClick through debouncing
 * listeners. It also fills postionCountIvs with the three icons in close, four, eight order.
 * unbind clears those references and listeners, and a second call throws IllegalStateException.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class VoiceRoomPostionCountActivity_ViewBinding implements Unbinder {
  private VoiceRoomPostionCountActivity target;

  private View viewBackBtn;

  private View viewSelectCloseAll;

  private View viewSelectOpen4;

  private View viewSelectOpen8;

  @UiThread
  public VoiceRoomPostionCountActivity_ViewBinding(VoiceRoomPostionCountActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceRoomPostionCountActivity_ViewBinding(final VoiceRoomPostionCountActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the binding in
    // that failure.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    viewBackBtn = view;
    // ButterKnife's debouncing listener ignores a second click that arrives in the same frame, so
    // a double tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_close_all_layout, "method 'onClick'");
    viewSelectCloseAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_open_4_layout, "method 'onClick'");
    viewSelectOpen4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_open_8_layout, "method 'onClick'");
    viewSelectOpen8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The argument order sets the array order the activity relies on: index 0 close, 1 four, 2
    // eight.
    target.postionCountIvs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.select_close_icon, "field 'postionCountIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.select_4_icon, "field 'postionCountIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.select_8_icon, "field 'postionCountIvs'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceRoomPostionCountActivity target = this.target;
    // Clearing target here marks the binding as used, which makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's icon array so it no longer points at views of the torn-down layout.
    target.postionCountIvs = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewSelectCloseAll.setOnClickListener(null);
    viewSelectCloseAll = null;
    viewSelectOpen4.setOnClickListener(null);
    viewSelectOpen4 = null;
    viewSelectOpen8.setOnClickListener(null);
    viewSelectOpen8 = null;
  }
}
