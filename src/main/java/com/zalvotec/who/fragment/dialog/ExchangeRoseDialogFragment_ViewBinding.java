/*
 * Connects ExchangeRoseDialogFragment's input and amount fields and its confirm and cancel buttons
 * to the layout, and disconnects them on unbind. The constructor finds each view by id and throws
 * if one is missing. Confirm clicks reach submit and cancel clicks reach close through debouncing
 * listeners, which ignore further clicks until a runnable posted to the main thread re-enables
 * them, so a fast double tap sends one request.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class ExchangeRoseDialogFragment_ViewBinding implements Unbinder {
  private ExchangeRoseDialogFragment target;

  /**
   * The button views are kept so unbind can detach their listeners.
   */
  private View submitButton;

  private View cancelButton;

  @UiThread
  public ExchangeRoseDialogFragment_ViewBinding(final ExchangeRoseDialogFragment target,
      View source) {
    this.target = target;

    target.roseInputEt = Utils.findRequiredViewAsType(source, R.id.rose_input_et, "field 'roseInputEt'", EditText.class);
    target.coinAmountTv = Utils.findRequiredViewAsType(source, R.id.coin_amount_tv, "field 'coinAmountTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'submit'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'close'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeRoseDialogFragment target = this.target;
    // Unbinding works once only; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roseInputEt = null;
    target.coinAmountTv = null;

    // Detaching the listeners stops clicks from reaching the fragment once its view fields are
    // cleared.
    submitButton.setOnClickListener(null);
    submitButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
