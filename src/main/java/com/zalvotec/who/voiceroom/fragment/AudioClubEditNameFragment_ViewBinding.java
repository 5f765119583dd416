/*
 * Connects the two bound fields of AudioClubEditNameFragment to views in an inflated layout, and
 * clears them again. The constructor looks each view up by id and casts it, and fails if one is
 * missing. unbind nulls the fields and throws if it is called a second time.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioClubEditNameFragment_ViewBinding implements Unbinder {
  private AudioClubEditNameFragment target;

  @UiThread
  public AudioClubEditNameFragment_ViewBinding(AudioClubEditNameFragment target, View source) {
    this.target = target;

    target.clubNameSaveTv = Utils.findRequiredViewAsType(source, R.id.club_name_save_tv, "field 'clubNameSaveTv'", TextView.class);
    target.clubNameEt = Utils.findRequiredViewAsType(source, R.id.club_name_edit, "field 'clubNameEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioClubEditNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubNameSaveTv = null;
    target.clubNameEt = null;
  }
}
