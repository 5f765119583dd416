/*
 * Binds TransferRequestFragment's input, owner text and send views, and routes send clicks to its
 * onClick. unbind nulls the fields, detaches the send listener, and throws if run twice.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class TransferRequestFragment_ViewBinding implements Unbinder {
  private TransferRequestFragment target;

  /**
   * A second reference to the send view, so unbind can still reach it after the fragment's sendTv
   * is nulled.
   */
  private View sendView;

  @UiThread
  public TransferRequestFragment_ViewBinding(final TransferRequestFragment target, View source) {
    this.target = target;

    target.voiceRoomEt = Utils.findRequiredViewAsType(source, R.id.voice_room_input_et, "field 'voiceRoomEt'", EditText.class);
    target.roomOwnerTv = Utils.findRequiredViewAsType(source, R.id.room_owner_tv, "field 'roomOwnerTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.send, "field 'sendTv' and method 'onClick'");
    target.sendTv = Utils.castView(view, R.id.send, "field 'sendTv'", TextView.class);
    sendView = view;
    // The debounced listener passes the tapped view, whose id onClick checks against R.id.send.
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
    TransferRequestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceRoomEt = null;
    target.roomOwnerTv = null;
    target.sendTv = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
