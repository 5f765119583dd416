/*
 * Binds the width fragment's views from an inflated layout and releases them. The constructor
 * looks up the recycler and the clean control by id and stores them in the target's fields. unbind
 * clears those fields and drops the target.
 */
package com.zalvotec.who.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativePaintAndEraserWidthFragmnet_ViewBinding implements Unbinder {
  private NativePaintAndEraserWidthFragmnet target;

  @UiThread
  public NativePaintAndEraserWidthFragmnet_ViewBinding(NativePaintAndEraserWidthFragmnet target,
      View source) {
    this.target = target;

    target.widthRecycler = Utils.findRequiredViewAsType(source, R.id.width_recycler, "field 'widthRecycler'", RecyclerView.class);
    target.operationClean = Utils.findRequiredView(source, R.id.paint_operation_clean, "field 'operationClean'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePaintAndEraserWidthFragmnet target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.widthRecycler = null;
    target.operationClean = null;
  }
}
