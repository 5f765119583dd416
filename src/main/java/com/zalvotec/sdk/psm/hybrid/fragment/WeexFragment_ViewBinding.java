/*
 * Connects WeexFragment.weexCell to the FrameLayout with id weex_cell inside the given view;
 * findRequiredViewAsType throws if that view is missing or has another type.
 */
package com.zalvotec.sdk.psm.hybrid.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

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
    // unbind nulls target, so calling it a second time throws instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.weexCell = null;
  }
}
