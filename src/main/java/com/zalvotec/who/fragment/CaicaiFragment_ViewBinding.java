/*
 * Connects CaicaiFragment's five view fields to the views with matching ids and clears them again.
 * The constructor looks up each view by id and requires it to exist and to be of the expected
 * class. unbind nulls the same fields and can run only once.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

public class CaicaiFragment_ViewBinding implements Unbinder {
  private CaicaiFragment target;

  @UiThread
  public CaicaiFragment_ViewBinding(CaicaiFragment target, View source) {
    this.target = target;

    // The quoted field name appears only in the error raised when a view is missing or has another
    // class.
    target.refreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.caicai_recyclerView, "field 'refreshRecyclerView'", RefreshRecyclerView.class);
    target.llListNull = Utils.findRequiredViewAsType(source, R.id.ll_list_null, "field 'llListNull'", LinearLayout.class);
    target.tvListNull1 = Utils.findRequiredViewAsType(source, R.id.tv_list_null_1, "field 'tvListNull1'", TextView.class);
    target.tvListNull2 = Utils.findRequiredViewAsType(source, R.id.tv_list_null_2, "field 'tvListNull2'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaicaiFragment target = this.target;
    // A second unbind ends here, which is why CaicaiFragment.onDestroyView wraps its unbind call
    // in a catch.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshRecyclerView = null;
    target.llListNull = null;
    target.tvListNull1 = null;
    target.tvListNull2 = null;
    target.emptyView = null;
  }
}
