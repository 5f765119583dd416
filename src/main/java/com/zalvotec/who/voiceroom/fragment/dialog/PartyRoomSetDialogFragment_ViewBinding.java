/*
 * Connects the five PartyRoomSetDialogFragment view fields to views in an inflated layout and
 * later clears them. The constructor looks up each id in source and assigns the result;
 * findRequiredViewAsType fails if a view is absent or of another type. unbind nulls the fields and
 * the stored fragment, so the bindings can be cleared only once and a second call throws
 * IllegalStateException.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.SwitchButton;
import com.zalvotec.who.voiceroom.R;

public class PartyRoomSetDialogFragment_ViewBinding implements Unbinder {
  private PartyRoomSetDialogFragment fragment;

  @UiThread
  public PartyRoomSetDialogFragment_ViewBinding(PartyRoomSetDialogFragment target, View source) {
    this.fragment = target;

    target.saveTv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'saveTv'", TextView.class);
    target.partyLabelTv = Utils.findRequiredViewAsType(source, R.id.party_label_tv, "field 'partyLabelTv'", TextView.class);
    target.partyTitleEt = Utils.findRequiredViewAsType(source, R.id.party_title_et, "field 'partyTitleEt'", EditText.class);
    target.passwordSwitchBtn = Utils.findRequiredViewAsType(source, R.id.password_switch_btn, "field 'passwordSwitchBtn'", SwitchButton.class);
    target.partyPassWordEt = Utils.findRequiredViewAsType(source, R.id.party_password_et, "field 'partyPassWordEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartyRoomSetDialogFragment target = fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind call hit the check above.
    fragment = null;

    target.saveTv = null;
    target.partyLabelTv = null;
    target.partyTitleEt = null;
    target.passwordSwitchBtn = null;
    target.partyPassWordEt = null;
  }
}
