/*
 * Connects FansActivity's fansListView field to the R.id.list_view view and clears it again. The
 * one-argument constructor uses the window's decor view as the root for the lookup. unbind nulls
 * the stored target first, so a second call throws IllegalStateException.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class FansActivity_ViewBinding implements Unbinder {
  private FansActivity target;

  @UiThread
  public FansActivity_ViewBinding(FansActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FansActivity_ViewBinding(FansActivity target, View source) {
    this.target = target;

    target.fansListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'fansListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fansListView = null;
  }
}
