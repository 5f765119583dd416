/*
 * Finds the required flower_king_list_view in an AbsLastCircleFragment's layout, casts it to
 * RefreshRecyclerView and stores it in the fragment's recyclerView field. Unbinding clears that
 * field.
 */
package com.zalvotec.who.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class AbsLastCircleFragment_ViewBinding implements Unbinder {
  private AbsLastCircleFragment target;

  @UiThread
  public AbsLastCircleFragment_ViewBinding(AbsLastCircleFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.flower_king_list_view, "field 'recyclerView'", RefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsLastCircleFragment target = this.target;
    // The first unbind nulls the stored target, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
