/*
 * Connects NativeGuessQuiteDialogFragment to its layout. The constructor finds the panel, both
 * buttons and the tip text by id, and routes yes and no clicks to the fragment's onClick. unbind
 * removes those click listeners and nulls every field and stored view.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class NativeGuessQuiteDialogFragment_ViewBinding implements Unbinder {
  private NativeGuessQuiteDialogFragment target;

  /**
   * The button views are kept so unbind can detach their listeners.
   */
  private View yesView;
  private View noView;

  @UiThread
  public NativeGuessQuiteDialogFragment_ViewBinding(final NativeGuessQuiteDialogFragment target,
      View source) {
    this.target = target;

    target.quiteLayout = Utils.findRequiredViewAsType(source, R.id.quite_layout, "field 'quiteLayout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yes, "field 'paintQuiteYes' and method 'onClick'");
    target.paintQuiteYes = Utils.castView(view, R.id.yes, "field 'paintQuiteYes'", TextView.class);
    yesView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, then forwards
    // to onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no, "field 'paintQuiteNO' and method 'onClick'");
    target.paintQuiteNO = Utils.castView(view, R.id.no, "field 'paintQuiteNO'", TextView.class);
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.quiteTipText = Utils.findRequiredViewAsType(source, R.id.paint_quite_tip, "field 'quiteTipText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeGuessQuiteDialogFragment target = this.target;
    // Unbinding twice throws. The dialog's onDestroyView catches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quiteLayout = null;
    target.paintQuiteYes = null;
    target.paintQuiteNO = null;
    target.quiteTipText = null;

    // Removing the listeners stops a late click from reaching the fragment after its fields were
    // nulled.
    yesView.setOnClickListener(null);
    yesView = null;
    noView.setOnClickListener(null);
    noView = null;
  }
}
