/*
 * Wires ToolbarDynmicDemoActivity's recyclerView field to the recycle_view widget under a root
 * view and clears it again on unbind. The one-argument constructor uses the window's decor view as
 * that root. findRequiredViewAsType fails if the id is absent or the widget is not a RecyclerView.
 */
package com.zalvotec.who.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class ToolbarDynmicDemoActivity_ViewBinding implements Unbinder {
  private ToolbarDynmicDemoActivity target;

  @UiThread
  public ToolbarDynmicDemoActivity_ViewBinding(ToolbarDynmicDemoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToolbarDynmicDemoActivity_ViewBinding(ToolbarDynmicDemoActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolbarDynmicDemoActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
