/*
 * Binds and releases ShareDialog's share grid: the constructor assigns shareRv from the root view
 * and throws if that view is missing, and unbind clears it again.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    target.shareRv = Utils.findRequiredViewAsType(source, R.id.share_grid_view, "field 'shareRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    // Clearing target on the first call makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareRv = null;
  }
}
