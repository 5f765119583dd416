/*
 * Binds the dialog's views to its fields and wires both buttons to its onClick through listeners
 * that ignore rapid repeat clicks. The constructor throws if a required view is missing or has the
 * wrong type. unbind clears the fields and listeners and may be called only once.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class MoneyNotEnoughDialogFragment_ViewBinding implements Unbinder {
  private MoneyNotEnoughDialogFragment target;

  private View cancelView;

  private View buyView;

  @UiThread
  public MoneyNotEnoughDialogFragment_ViewBinding(final MoneyNotEnoughDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.bgImage = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'bgImage'", ImageView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip1, "field 'tip'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    // cancel and buy are first found as plain views, so the same view can both fill the field and
    // take the click listener.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy, "field 'buy' and method 'onClick'");
    target.buy = Utils.castView(view, R.id.buy, "field 'buy'", TextView.class);
    buyView = view;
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
    MoneyNotEnoughDialogFragment target = this.target;
    // A second unbind finds target null and fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgImage = null;
    target.tip = null;
    target.tvTitle = null;
    target.cancel = null;
    target.buy = null;

    // Removing the listeners drops the views' hold on the dialog, which the anonymous listeners
    // capture through target.
    cancelView.setOnClickListener(null);
    cancelView = null;
    buyView.setOnClickListener(null);
    buyView = null;
  }
}
