/*
 * Binds CommonListFragment's commonRv field to the view with id common_rv as a WBRecyclerView and
 * sets it back to null in unbind. A second unbind throws IllegalStateException.
 */
package com.zalvotec.who.friend.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.widget.WBRecyclerView;

public class CommonListFragment_ViewBinding implements Unbinder {
  private CommonListFragment target;

  @UiThread
  public CommonListFragment_ViewBinding(CommonListFragment target, View source) {
    this.target = target;

    target.commonRv = Utils.findRequiredViewAsType(source, R.id.common_rv, "field 'commonRv'", WBRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonRv = null;
  }
}
