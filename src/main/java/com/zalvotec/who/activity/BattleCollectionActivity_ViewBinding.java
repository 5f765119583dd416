/*
 * Finds the fragment container under a root view, which defaults to the window's decor view, and
 * stores it in BattleCollectionActivity. unbind nulls the field again.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class BattleCollectionActivity_ViewBinding implements Unbinder {
  private BattleCollectionActivity target;

  @UiThread
  public BattleCollectionActivity_ViewBinding(BattleCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BattleCollectionActivity_ViewBinding(BattleCollectionActivity target, View source) {
    this.target = target;

    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BattleCollectionActivity target = this.target;
    // Because target is cleared on the first unbind, calling it a second time throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFragmentContainer = null;
  }
}
