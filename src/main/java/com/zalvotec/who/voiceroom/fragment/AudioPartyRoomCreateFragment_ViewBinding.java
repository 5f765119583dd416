/*
 * Finds each annotated view in the inflated layout by id and assigns it to the fragment's field,
 * then unbind clears every one of them again.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.SwitchButton;
import com.zalvotec.who.voiceroom.R;

public class AudioPartyRoomCreateFragment_ViewBinding implements Unbinder {
  private AudioPartyRoomCreateFragment target;

  @UiThread
  public AudioPartyRoomCreateFragment_ViewBinding(AudioPartyRoomCreateFragment target,
      View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is not in the layout or the
    // view has a different type, so binding fails at once instead of leaving a null field.
    target.partyRecycler = Utils.findRequiredViewAsType(source, R.id.party_recycler, "field 'partyRecycler'", RecyclerView.class);
    target.startRoomTv = Utils.findRequiredViewAsType(source, R.id.start_room, "field 'startRoomTv'", TextView.class);
    target.topicInputEt = Utils.findRequiredViewAsType(source, R.id.topic_input_et, "field 'topicInputEt'", EditText.class);
    target.actLayout = Utils.findRequiredViewAsType(source, R.id.act_layout, "field 'actLayout'", LinearLayout.class);
    target.passwordSwitchBtn = Utils.findRequiredViewAsType(source, R.id.password_switch_btn, "field 'passwordSwitchBtn'", SwitchButton.class);
    target.passwordInputEt = Utils.findRequiredViewAsType(source, R.id.password_input_et, "field 'passwordInputEt'", EditText.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", RelativeLayout.class);
    target.voiceRoomBgIv = Utils.findRequiredViewAsType(source, R.id.voice_room_bg_iv, "field 'voiceRoomBgIv'", ImageView.class);
    target.voiceRoomFgIv = Utils.findRequiredViewAsType(source, R.id.voice_room_fg_iv, "field 'voiceRoomFgIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPartyRoomCreateFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws instead of failing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null again, so any listener or callback that
    // touches them from this point fails.
    target.partyRecycler = null;
    target.startRoomTv = null;
    target.topicInputEt = null;
    target.actLayout = null;
    target.passwordSwitchBtn = null;
    target.passwordInputEt = null;
    target.passwordLayout = null;
    target.voiceRoomBgIv = null;
    target.voiceRoomFgIv = null;
  }
}
