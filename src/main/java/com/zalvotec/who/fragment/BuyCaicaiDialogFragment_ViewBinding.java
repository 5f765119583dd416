/*
 * Butter Knife binding for BuyCaicaiDialogFragment. It finds the option label and the amount
 * field, and routes clicks on the OK button and the three quick-amount buttons to the fragment's
 * onClick. References to the clickable views are kept so that unbind can detach their listeners.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class BuyCaicaiDialogFragment_ViewBinding implements Unbinder {
  private BuyCaicaiDialogFragment target;

  /**
   * These view references are held only so that unbind can remove their listeners.
   */
  private View viewBtnDlgOk;

  private View viewBuy100;

  private View viewBuy500;

  private View viewBuy1000;

  @UiThread
  public BuyCaicaiDialogFragment_ViewBinding(final BuyCaicaiDialogFragment target, View source) {
    this.target = target;

    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_dlg_opt, "field 'tvOption'", TextView.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_dlg_ok, "method 'onClick'");
    viewBtnDlgOk = view;
    // DebouncingOnClickListener disables all debounced clicks until its posted re-enable runs. A
    // second tap arriving before then is dropped, so a fast double tap on OK submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy100, "method 'onClick'");
    viewBuy100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy500, "method 'onClick'");
    viewBuy500 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy1000, "method 'onClick'");
    viewBuy1000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Throws on a second call. Otherwise it clears the fragment's view fields and detaches all four
   * click listeners, so the views no longer call into the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    BuyCaicaiDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOption = null;
    target.etMoney = null;

    viewBtnDlgOk.setOnClickListener(null);
    viewBtnDlgOk = null;
    viewBuy100.setOnClickListener(null);
    viewBuy100 = null;
    viewBuy500.setOnClickListener(null);
    viewBuy500 = null;
    viewBuy1000.setOnClickListener(null);
    viewBuy1000 = null;
  }
}
