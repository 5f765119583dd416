/*
 * Connects ShopExchangeDialogFragment's annotated fields and click handler to the inflated layout.
 * The constructor looks up each id in the given root view, casts the view and stores it on the
 * fragment. The five clickable views get listeners that forward to target.onClick, and they are
 * also kept here so unbind can detach those listeners. unbind reverses all of this and may run
 * only once per binding.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class ShopExchangeDialogFragment_ViewBinding implements Unbinder {
  private ShopExchangeDialogFragment target;

  /**
   * Held only so unbind can remove their click listeners.
   */
  private View viewCancel;

  private View viewCountSub;

  private View viewCountMax;

  private View viewCountAdd;

  private View viewExchange;

  /**
   * The required lookups throw if an id is missing from the layout or the view has the wrong type,
   * naming the field or method in the message.
   */
  @UiThread
  public ShopExchangeDialogFragment_ViewBinding(final ShopExchangeDialogFragment target,
      View source) {
    this.target = target;

    target.propsIconImage = Utils.findRequiredViewAsType(source, R.id.props_icon, "field 'propsIconImage'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.count_sub, "field 'countSub' and method 'onClick'");
    target.countSub = Utils.castView(view, R.id.count_sub, "field 'countSub'", ImageView.class);
    viewCountSub = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so very fast repeated taps can be dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.count_add, "field 'countAdd' and method 'onClick'");
    target.countAdd = Utils.castView(view, R.id.count_add, "field 'countAdd'", ImageView.class);
    viewCountAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.count_max, "field 'countMax' and method 'onClick'");
    target.countMax = Utils.castView(view, R.id.count_max, "field 'countMax'", ImageView.class);
    viewCountMax = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.propsCountEdit = Utils.findRequiredViewAsType(source, R.id.props_count_edit, "field 'propsCountEdit'", EditText.class);
    target.propsTotalPriceTextView = Utils.findRequiredViewAsType(source, R.id.need_diamond_count, "field 'propsTotalPriceTextView'", TextView.class);
    target.propsNameTextView = Utils.findRequiredViewAsType(source, R.id.props_name, "field 'propsNameTextView'", TextView.class);
    target.propsDescTextView = Utils.findRequiredViewAsType(source, R.id.props_desc, "field 'propsDescTextView'", TextView.class);
    target.hasPropCount = Utils.findRequiredViewAsType(source, R.id.has_props_count_value, "field 'hasPropCount'", TextView.class);
    // Cancel and exchange have only a click handler, so they are not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.cancel_but, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.excheange_but, "method 'onClick'");
    viewExchange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws. The fragment's view fields are nulled and the listeners removed, so
    // the views no longer hold a reference back to the fragment.
    ShopExchangeDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.propsIconImage = null;
    target.countSub = null;
    target.countAdd = null;
    target.countMax = null;
    target.propsCountEdit = null;
    target.propsTotalPriceTextView = null;
    target.propsNameTextView = null;
    target.propsDescTextView = null;
    target.hasPropCount = null;

    viewCountSub.setOnClickListener(null);
    viewCountSub = null;
    viewCountAdd.setOnClickListener(null);
    viewCountAdd = null;
    viewCountMax.setOnClickListener(null);
    viewCountMax = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewExchange.setOnClickListener(null);
    viewExchange = null;
  }
}
