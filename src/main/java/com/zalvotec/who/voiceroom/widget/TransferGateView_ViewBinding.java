/*
 * Fills the view fields of TransferGateView from an inflated hierarchy and clears them again on
 * unbind. The one-argument constructor looks the views up inside the target itself. Each lookup
 * throws with the field name in its message if the id is missing or the view has another type.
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

public class TransferGateView_ViewBinding implements Unbinder {
  private TransferGateView boundView;

  @UiThread
  public TransferGateView_ViewBinding(TransferGateView target) {
    this(target, target);
  }

  @UiThread
  public TransferGateView_ViewBinding(TransferGateView target, View source) {
    this.boundView = target;

    target.ownerIconIv = Utils.findRequiredViewAsType(source, R.id.transfer_owner_icon_iv, "field 'ownerIconIv'", ImageView.class);
    target.ownerIconBgIv = Utils.findRequiredViewAsType(source, R.id.transfer_owner_icon_bg_iv, "field 'ownerIconBgIv'", ImageView.class);
    target.gateCloseTv = Utils.findRequiredViewAsType(source, R.id.gate_close_iv, "field 'gateCloseTv'", ImageView.class);
    target.roomNameTv = Utils.findRequiredViewAsType(source, R.id.transfer_room_name_tv, "field 'roomNameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.transfer_room_time_tv, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferGateView target = this.boundView;
    // A second unbind throws, because the first one nulled boundView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundView = null;

    // After unbind these fields are null, so TransferGateView methods that touch them would throw
    // a NullPointerException.
    target.ownerIconIv = null;
    target.ownerIconBgIv = null;
    target.gateCloseTv = null;
    target.roomNameTv = null;
    target.timeTv = null;
  }
}
