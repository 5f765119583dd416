/*
 * Looks up the required pk_title_layout view and stores it in VoiceRoomPKFragment.pkTitleLayout;
 * ButterKnife's finder throws if the view is missing or is not a LinearLayout. unbind nulls that
 * field and the stored target, so a second unbind throws.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class VoiceRoomPKFragment_ViewBinding implements Unbinder {
  private VoiceRoomPKFragment target;

  @UiThread
  public VoiceRoomPKFragment_ViewBinding(VoiceRoomPKFragment target, View source) {
    this.target = target;

    target.pkTitleLayout = Utils.findRequiredViewAsType(source, R.id.pk_title_layout, "field 'pkTitleLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceRoomPKFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pkTitleLayout = null;
  }
}
