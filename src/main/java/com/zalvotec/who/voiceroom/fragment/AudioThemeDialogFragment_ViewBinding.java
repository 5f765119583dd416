/*
 * Looks up the five bound views of AudioThemeDialogFragment by id in the given layout and assigns
 * them to its fields. unbind nulls them again. A required view that is missing fails at lookup
 * with a message that names the field.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioThemeDialogFragment_ViewBinding implements Unbinder {
  private AudioThemeDialogFragment target;

  @UiThread
  public AudioThemeDialogFragment_ViewBinding(AudioThemeDialogFragment target, View source) {
    this.target = target;

    target.subjectRecycler = Utils.findRequiredViewAsType(source, R.id.subject_recycler, "field 'subjectRecycler'", RecyclerView.class);
    target.bgmSeekBar = Utils.findRequiredViewAsType(source, R.id.bgm_seek_bar, "field 'bgmSeekBar'", SeekBar.class);
    target.bgmVolumeTv = Utils.findRequiredViewAsType(source, R.id.bgm_value_tv, "field 'bgmVolumeTv'", TextView.class);
    target.bgmTv = Utils.findRequiredViewAsType(source, R.id.bgm_tv, "field 'bgmTv'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioThemeDialogFragment target = this.target;
    // Bindings can be cleared only once; a second unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subjectRecycler = null;
    target.bgmSeekBar = null;
    target.bgmVolumeTv = null;
    target.bgmTv = null;
    target.line = null;
  }
}
