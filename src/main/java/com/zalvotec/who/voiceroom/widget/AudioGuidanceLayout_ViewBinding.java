/*
 * Connects AudioGuidanceLayout's title and task text fields to views in its layout by id. unbind()
 * nulls both fields and clears the target, so a second unbind throws.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioGuidanceLayout_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind is detected.
   */
  private AudioGuidanceLayout target;

  @UiThread
  public AudioGuidanceLayout_ViewBinding(AudioGuidanceLayout target) {
    // The one-argument form searches the layout itself for the text views.
    this(target, target);
  }

  @UiThread
  public AudioGuidanceLayout_ViewBinding(AudioGuidanceLayout target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or is not a TextView.
    target.guidanceTitleTv = Utils.findRequiredViewAsType(source, R.id.guidance_title_iv, "field 'guidanceTitleTv'", TextView.class);
    target.guidanceTaskTv = Utils.findRequiredViewAsType(source, R.id.guidance_task_tv, "field 'guidanceTaskTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioGuidanceLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guidanceTitleTv = null;
    target.guidanceTaskTv = null;
  }
}
