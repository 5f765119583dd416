/*
 * Fills the five view fields of an ItemRedLabel by id lookup in a source view and clears them
 * again on unbind. ButterKnife.bind(this) in the label reaches this class with the label as both
 * target and source, which the one-argument constructor also does.
 */
package com.zalvotec.who.friend.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;

public class ItemRedLabel_ViewBinding implements Unbinder {
  private ItemRedLabel target;

  @UiThread
  public ItemRedLabel_ViewBinding(ItemRedLabel target) {
    this(target, target);
  }

  @UiThread
  public ItemRedLabel_ViewBinding(ItemRedLabel target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field if the id is absent from the inflated
    // layout, so the layout must contain all five ids.
    target.firstDivider = Utils.findRequiredView(source, R.id.first_divider, "field 'firstDivider'");
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
    target.itemFlagImg = Utils.findRequiredViewAsType(source, R.id.item_flag_img, "field 'itemFlagImg'", ImageView.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", RelativeLayout.class);
    target.underline = Utils.findRequiredView(source, R.id.underline, "field 'underline'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemRedLabel target = this.target;
    // Unbind works once: the target reference is dropped first, so a second call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstDivider = null;
    target.itemTitle = null;
    target.itemFlagImg = null;
    target.itemLayout = null;
    target.underline = null;
  }
}
