/*
 * Binds TransferFragment's four text views and sends clicks on the accept and refuse views to its
 * onClick. unbind clears the fields and detaches both listeners, and throws if the binding was
 * already cleared.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class TransferFragment_ViewBinding implements Unbinder {
  private TransferFragment target;

  /**
   * These two views are held here as well as in the fragment, so unbind can remove their listeners
   * after the fragment fields are nulled.
   */
  private View transferAccessView;

  private View transferRefuseView;

  @UiThread
  public TransferFragment_ViewBinding(final TransferFragment target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View, then cast to TextView. A missing view or a different type
    // throws with the field name in the message.
    view = Utils.findRequiredView(source, R.id.transfer_refuse_tv, "field 'transferRefuseTV' and method 'onClick'");
    target.transferRefuseTV = Utils.castView(view, R.id.transfer_refuse_tv, "field 'transferRefuseTV'", TextView.class);
    transferRefuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.transfer_access_tv, "field 'transferAccessTv' and method 'onClick'");
    target.transferAccessTv = Utils.castView(view, R.id.transfer_access_tv, "field 'transferAccessTv'", TextView.class);
    transferAccessView = view;
    // Both buttons share one onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.transferOwnerTv = Utils.findRequiredViewAsType(source, R.id.transfer_owner_tv, "field 'transferOwnerTv'", TextView.class);
    target.transferTipsTv = Utils.findRequiredViewAsType(source, R.id.transfer_tips_tv, "field 'transferTipsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transferRefuseTV = null;
    target.transferAccessTv = null;
    target.transferOwnerTv = null;
    target.transferTipsTv = null;

    transferRefuseView.setOnClickListener(null);
    transferRefuseView = null;
    transferAccessView.setOnClickListener(null);
    transferAccessView = null;
  }
}
