/*
 * Connects an AudioRoomCloseTipActivity to its layout. The room RecyclerView and two
 * RelativeLayouts are stored on the activity. The content layout, the root view and the close-room
 * text view all forward clicks to the activity's onClick, which receives the clicked view to
 * decide what to do. unbind clears those fields and listeners, and it can run only once.
 */
package com.zalvotec.who.voiceroom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomCloseTipActivity_ViewBinding implements Unbinder {
  private AudioRoomCloseTipActivity target;

  private View viewContentLayout;

  private View viewRootView;

  private View viewCloseRoomTv;

  @UiThread
  public AudioRoomCloseTipActivity_ViewBinding(AudioRoomCloseTipActivity target) {
    // Uses the window's decor view as the search root, so every bound id has to be present in the
    // activity's content; a missing one makes ButterKnife throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRoomCloseTipActivity_ViewBinding(final AudioRoomCloseTipActivity target, View source) {
    this.target = target;

    View view;
    target.roomRecycler = Utils.findRequiredViewAsType(source, R.id.room_recycler, "field 'roomRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout' and method 'onClick'");
    target.contentLayout = Utils.castView(view, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    viewContentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rootView gets its own listener as well, so a tap handled by either layout reaches onClick
    // with that layout as the argument.
    view = Utils.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'onClick'");
    target.rootView = Utils.castView(view, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    viewRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_room_tv, "method 'onClick'");
    viewCloseRoomTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomCloseTipActivity target = this.target;
    // A null target means unbind already ran, so a second call fails rather than touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomRecycler = null;
    target.contentLayout = null;
    target.rootView = null;

    viewContentLayout.setOnClickListener(null);
    viewContentLayout = null;
    viewRootView.setOnClickListener(null);
    viewRootView = null;
    viewCloseRoomTv.setOnClickListener(null);
    viewCloseRoomTv = null;
  }
}
