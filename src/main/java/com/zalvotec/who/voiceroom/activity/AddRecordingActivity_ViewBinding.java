/*
 * Finds AddRecordingActivity's RecyclerView by id when constructed and clears it in unbind; the
 * one-argument constructor searches the window's decor view.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AddRecordingActivity_ViewBinding implements Unbinder {
  private AddRecordingActivity target;

  @UiThread
  public AddRecordingActivity_ViewBinding(AddRecordingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddRecordingActivity_ViewBinding(AddRecordingActivity target, View source) {
    this.target = target;

    // Throws when the layout has no recycle_view view, with the field name in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRecordingActivity target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
