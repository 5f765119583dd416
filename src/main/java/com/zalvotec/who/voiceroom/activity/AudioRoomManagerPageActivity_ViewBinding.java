/*
 * Fills the three RelativeLayout fields of AudioRoomManagerPageActivity by looking up their ids in
 * a source view, and clears them on unbind. A binding can be cleared once; calling unbind again
 * throws.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomManagerPageActivity_ViewBinding implements Unbinder {
  private AudioRoomManagerPageActivity target;

  @UiThread
  public AudioRoomManagerPageActivity_ViewBinding(AudioRoomManagerPageActivity target) {
    // With no source given, the lookup searches the whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRoomManagerPageActivity_ViewBinding(AudioRoomManagerPageActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another type; the quoted text
    // names the field in that error.
    target.roomInfo = Utils.findRequiredViewAsType(source, R.id.room_info, "field 'roomInfo'", RelativeLayout.class);
    target.setManager = Utils.findRequiredViewAsType(source, R.id.set_manager, "field 'setManager'", RelativeLayout.class);
    target.blockMember = Utils.findRequiredViewAsType(source, R.id.block_member, "field 'blockMember'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomManagerPageActivity target = this.target;
    // target is nulled before the fields, so a second unbind fails here instead of clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomInfo = null;
    target.setManager = null;
    target.blockMember = null;
  }
}
