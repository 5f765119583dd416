/*
 * Connects an AudioCounterFragment to views inside a supplied source view. Two RecyclerViews and
 * the room owner's VoicePlayerView are stored on the fragment. The owner view and the close,
 * subtract-score and add-score text views all route clicks to the fragment's onClick. Unlike the
 * activity bindings, there is no window-based constructor, so the caller must pass the fragment's
 * root view.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

public class AudioCounterFragment_ViewBinding implements Unbinder {
  private AudioCounterFragment target;

  /**
   * These four views are kept so that unbind can remove their click listeners; three of them have
   * no matching field on the fragment.
   */
  private View viewRoomOwnerLayout;

  private View viewCounterCloseTv;

  private View viewSubScoreTv;

  private View viewAddScoreTv;

  @UiThread
  public AudioCounterFragment_ViewBinding(final AudioCounterFragment target, View source) {
    this.target = target;

    View view;
    target.positonRecycler = Utils.findRequiredViewAsType(source, R.id.position_recycler, "field 'positonRecycler'", RecyclerView.class);
    // The description string names both the field and the method, and ButterKnife puts it in the
    // exception message when the id is not found.
    view = Utils.findRequiredView(source, R.id.room_owner_layout, "field 'roomOwnerPlayerView' and method 'onClick'");
    target.roomOwnerPlayerView = Utils.castView(view, R.id.room_owner_layout, "field 'roomOwnerPlayerView'", VoicePlayerView.class);
    viewRoomOwnerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.scoreRecycler = Utils.findRequiredViewAsType(source, R.id.score_recycler, "field 'scoreRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.counter_close_tv, "method 'onClick'");
    viewCounterCloseTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The subtract and add views share onClick with the other two, so the fragment must tell all
    // four apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.sub_score_tv, "method 'onClick'");
    viewSubScoreTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_score_tv, "method 'onClick'");
    viewAddScoreTv = view;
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
    AudioCounterFragment target = this.target;
    // Bindings can be cleared only once; the second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.positonRecycler = null;
    target.roomOwnerPlayerView = null;
    target.scoreRecycler = null;

    viewRoomOwnerLayout.setOnClickListener(null);
    viewRoomOwnerLayout = null;
    viewCounterCloseTv.setOnClickListener(null);
    viewCounterCloseTv = null;
    viewSubScoreTv.setOnClickListener(null);
    viewSubScoreTv = null;
    viewAddScoreTv.setOnClickListener(null);
    viewAddScoreTv = null;
  }
}
