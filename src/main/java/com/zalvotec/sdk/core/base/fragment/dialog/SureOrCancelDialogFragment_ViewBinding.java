/*
 * Connects SureOrCancelDialogFragment's annotated fields and click method to the inflated view,
 * and later undoes that. ButterKnife.bind finds this class by the _ViewBinding suffix on the
 * target's class name. The constructor fills tipText and title and routes both buttons to
 * target.onClick, and unbind clears them again.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

public class SureOrCancelDialogFragment_ViewBinding implements Unbinder {
  private SureOrCancelDialogFragment target;

  private View cancelView;

  private View sureView;

  @UiThread
  public SureOrCancelDialogFragment_ViewBinding(final SureOrCancelDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong type, and names the field
    // or method in its message.
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    // The debouncing listener drops a tap that follows another too closely, so a quick double tap
    // cannot route or dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    sureView = view;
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
    SureOrCancelDialogFragment target = this.target;
    // A null target marks the bindings as already cleared, so a second call throws instead of
    // touching views that are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipText = null;
    target.title = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
