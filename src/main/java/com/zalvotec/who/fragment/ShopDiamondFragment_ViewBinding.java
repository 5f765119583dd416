/*
 * Fills ShopDiamondFragment's recyclerView and emptyView from the inflated layout, then clears
 * both fields on unbind. A binding can be unbound once; a second call throws.
 */
package com.zalvotec.who.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.WBRecyclerView;

public class ShopDiamondFragment_ViewBinding implements Unbinder {
  private ShopDiamondFragment target;

  @UiThread
  public ShopDiamondFragment_ViewBinding(ShopDiamondFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, and names the
    // field in its message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.diamond_recyclerView, "field 'recyclerView'", WBRecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopDiamondFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind fail at the null check above.
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
  }
}
