/*
 * Connects CancelSlaveDialogFragment's annotated fields to views in its inflated layout and routes
 * clicks on the sure and cancel views to its onClick. The constructor finds each required view by
 * id, casts it to TextView and wraps the click in a debouncing listener. unbind undoes this
 * exactly once.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class CancelSlaveDialogFragment_ViewBinding implements Unbinder {
  private CancelSlaveDialogFragment target;

  /**
   * Kept so that unbind can detach the click listener after the fragment's field is nulled.
   */
  private View sureView;

  private View cancelView;

  @UiThread
  public CancelSlaveDialogFragment_ViewBinding(final CancelSlaveDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Lookup fails with the quoted description if the id is missing from the layout or is not a
    // TextView.
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    sureView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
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
    CancelSlaveDialogFragment target = this.target;
    // A second call throws here, and CancelSlaveDialogFragment.onDestroyView catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipText = null;
    target.title = null;
    target.sure = null;
    target.cancel = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    sureView.setOnClickListener(null);
    sureView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
