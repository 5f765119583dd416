/*
 * Wires the views of a FunnyGuyAdapter.ViewHolder to its fields and clears them again. The
 * constructor looks up each required view by id in the given row and casts it to the field's type,
 * failing at bind time if one is missing or of another type. unbind nulls every field and drops
 * the holder reference so the views can be released, and each instance can be unbound once.
 */
package com.zalvotec.who.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class FunnyGuyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FunnyGuyAdapter.ViewHolder target;

  @UiThread
  public FunnyGuyAdapter$ViewHolder_ViewBinding(FunnyGuyAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the id is missing or the view has
    // another type, so the message points to the holder field rather than to the id.
    target.iconNum = Utils.findRequiredViewAsType(source, R.id.icon_num, "field 'iconNum'", TextView.class);
    target.iconNumLayout = Utils.findRequiredViewAsType(source, R.id.icon_num_layout, "field 'iconNumLayout'", LinearLayout.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.lbsText = Utils.findRequiredViewAsType(source, R.id.lbs_text, "field 'lbsText'", TextView.class);
    target.lbsLayout = Utils.findRequiredViewAsType(source, R.id.lbs_layout, "field 'lbsLayout'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", FrameLayout.class);
    target.prefix = Utils.findRequiredViewAsType(source, R.id.prefix, "field 'prefix'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", CardView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex_icon, "field 'sex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunnyGuyAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because target is cleared right after this check; the
    // check has to come before the clearing for the first call to pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconNum = null;
    target.iconNumLayout = null;
    target.iv = null;
    target.sign = null;
    target.lbsText = null;
    target.lbsLayout = null;
    target.name = null;
    target.layout = null;
    target.prefix = null;
    target.title = null;
    target.cardLayout = null;
    target.sex = null;
  }
}
