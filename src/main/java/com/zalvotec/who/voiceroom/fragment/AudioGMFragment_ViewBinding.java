/*
 * Binds the views of an AudioGMFragment layout to the fragment's fields and sends clicks on its
 * two buttons to the fragment's onClick. The constructor looks up each view by id in the given
 * root and throws if one is missing or has the wrong type. unbind reverses every step: it clears
 * the fields and removes both click listeners. A binding can be unbound only once.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioGMFragment_ViewBinding implements Unbinder {
  private AudioGMFragment target;

  /**
   * Kept only so unbind can remove the listener set on the close-room button, since the fragment's
   * own field is nulled first.
   */
  private View closeRoomView;

  /**
   * Kept only so unbind can remove the listener set on the close-GM button.
   */
  private View closeGMView;

  @UiThread
  public AudioGMFragment_ViewBinding(final AudioGMFragment target, View source) {
    this.target = target;

    View view;
    target.tipsRecycler = Utils.findRequiredViewAsType(source, R.id.tips_recycler, "field 'tipsRecycler'", RecyclerView.class);
    target.gmLayout = Utils.findRequiredViewAsType(source, R.id.gm_layout, "field 'gmLayout'", RelativeLayout.class);
    // The same view is looked up once and then used both as the field and as the click source, so
    // closeRoomBt and the listener always refer to one view.
    view = Utils.findRequiredView(source, R.id.close_room, "field 'closeRoomBt' and method 'onClick'");
    target.closeRoomBt = Utils.castView(view, R.id.close_room, "field 'closeRoomBt'", Button.class);
    closeRoomView = view;
    // The debouncing listener drops taps that come before the previous click has finished, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_gm_bt, "field 'closeGMBt' and method 'onClick'");
    target.closeGMBt = Utils.castView(view, R.id.close_gm_bt, "field 'closeGMBt'", Button.class);
    closeGMView = view;
    // Both buttons share onClick, which must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.exceptionUidTv = Utils.findRequiredViewAsType(source, R.id.exception_broadcast_uid_tv, "field 'exceptionUidTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioGMFragment target = this.target;
    // A second call throws here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipsRecycler = null;
    target.gmLayout = null;
    target.closeRoomBt = null;
    target.closeGMBt = null;
    target.exceptionUidTv = null;

    // Listeners are removed so the buttons no longer hold a reference to the fragment after
    // unbinding.
    closeRoomView.setOnClickListener(null);
    closeRoomView = null;
    closeGMView.setOnClickListener(null);
    closeGMView = null;
  }
}
