/*
 * Looks up fragment_container and stores it in BattleMatchActivity.mContainer, then clears that
 * field again on unbind.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class BattleMatchActivity_ViewBinding implements Unbinder {
  private BattleMatchActivity target;

  @UiThread
  public BattleMatchActivity_ViewBinding(BattleMatchActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BattleMatchActivity_ViewBinding(BattleMatchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when fragment_container is missing or is not a FrameLayout.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BattleMatchActivity target = this.target;
    // unbind works once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
  }
}
