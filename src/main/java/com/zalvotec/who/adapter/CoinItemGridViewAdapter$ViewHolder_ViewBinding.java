/*
 * Binds the seven view fields of a CoinItemGridViewAdapter.ViewHolder to the views of one inflated
 * item, and later clears them. The constructor looks up each view in the source by its id and
 * casts it. unbind nulls the same fields and may run only once for each binding.
 */
package com.zalvotec.who.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class CoinItemGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields were filled. unbind sets this to null, which is how a second call is
   * detected.
   */
  private CoinItemGridViewAdapter.ViewHolder boundTarget;

  @UiThread
  public CoinItemGridViewAdapter$ViewHolder_ViewBinding(CoinItemGridViewAdapter.ViewHolder target,
      View source) {
    this.boundTarget = target;

    // If the id is missing from the layout or the view has another type,
    // Utils.findRequiredViewAsType throws an exception naming the field. A layout that drops any
    // of these ids therefore breaks this constructor.
    target.corner_iamge = Utils.findRequiredViewAsType(source, R.id.corner_iamge, "field 'corner_iamge'", ImageView.class);
    target.item_image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'item_image'", ImageView.class);
    target.buy_desc_iamge = Utils.findRequiredViewAsType(source, R.id.buy_desc_iamge, "field 'buy_desc_iamge'", ImageView.class);
    target.item_text = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'item_text'", TextView.class);
    target.item_desc = Utils.findRequiredViewAsType(source, R.id.item_desc, "field 'item_desc'", TextView.class);
    target.buy_price = Utils.findRequiredViewAsType(source, R.id.buy_price, "field 'buy_price'", TextView.class);
    target.buy_desc = Utils.findRequiredViewAsType(source, R.id.buy_desc, "field 'buy_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinItemGridViewAdapter.ViewHolder target = this.boundTarget;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundTarget = null;

    target.corner_iamge = null;
    target.item_image = null;
    target.buy_desc_iamge = null;
    target.item_text = null;
    target.item_desc = null;
    target.buy_price = null;
    target.buy_desc = null;
  }
}
