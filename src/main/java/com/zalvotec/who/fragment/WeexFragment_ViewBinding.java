/*
 * Binds WeexFragment's weex_cell FrameLayout into its weexCell field and clears the field on
 * unbind. ButterKnife.bind creates this binder, and onDestroyView calls unbind.
 */
package com.zalvotec.who.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class WeexFragment_ViewBinding implements Unbinder {
  private WeexFragment target;

  @UiThread
  public WeexFragment_ViewBinding(WeexFragment target, View source) {
    this.target = target;

    target.weexCell = Utils.findRequiredViewAsType(source, R.id.weex_cell, "field 'weexCell'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeexFragment target = this.target;
    // A second unbind throws IllegalStateException, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weexCell = null;
  }
}
