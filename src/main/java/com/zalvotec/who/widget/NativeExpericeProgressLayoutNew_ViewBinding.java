/*
 * Connects a NativeExpericeProgressLayoutNew to its child views: the constructor looks up five
 * views by id in a source view and stores them in the target's fields, and unbind sets those
 * fields back to null. findRequiredViewAsType throws if an id is missing or its view is not of the
 * stated class, so the target's inflated layout must already hold all five. unbind may run only
 * once per binding.
 */
package com.zalvotec.who.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativeExpericeProgressLayoutNew_ViewBinding implements Unbinder {
  private NativeExpericeProgressLayoutNew target;

  @UiThread
  public NativeExpericeProgressLayoutNew_ViewBinding(NativeExpericeProgressLayoutNew target) {
    // With one argument the target itself is the root searched for the child ids.
    this(target, target);
  }

  @UiThread
  public NativeExpericeProgressLayoutNew_ViewBinding(NativeExpericeProgressLayoutNew target, View source) {
    // The target is kept only so that unbind can reach its fields later.
    this.target = target;

    target.experienceBg = Utils.findRequiredViewAsType(source, R.id.experience_progress_bg, "field 'experienceBg'", ImageView.class);
    target.experienceProgress = Utils.findRequiredViewAsType(source, R.id.experience_progress, "field 'experienceProgress'", ImageView.class);
    target.gameMedalIcon = Utils.findRequiredViewAsType(source, R.id.native_game_medal_icon, "field 'gameMedalIcon'", ImageView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", FrameLayout.class);
    target.experienceTv = Utils.findRequiredViewAsType(source, R.id.experience, "field 'experienceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeExpericeProgressLayoutNew target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.experienceBg = null;
    target.experienceProgress = null;
    target.gameMedalIcon = null;
    target.progressLayout = null;
    target.experienceTv = null;
  }
}
