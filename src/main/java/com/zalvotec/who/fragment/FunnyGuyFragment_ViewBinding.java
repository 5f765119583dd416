/*
 * Connects FunnyGuyFragment's three view fields to the views with matching ids and clears them on
 * unbind. Each lookup requires the view to exist with the given class. unbind works once and
 * throws IllegalStateException if it is called again.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class FunnyGuyFragment_ViewBinding implements Unbinder {
  private FunnyGuyFragment target;

  @UiThread
  public FunnyGuyFragment_ViewBinding(FunnyGuyFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RefreshRecyclerView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunnyGuyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first sends any later unbind call to the check above.
    this.target = null;

    target.rv = null;
    target.backBtn = null;
    target.more = null;
  }
}
