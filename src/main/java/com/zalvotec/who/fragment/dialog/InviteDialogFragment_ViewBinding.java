/*
 * ButterKnife binding for InviteDialogFragment. It finds the four invite layouts and routes their
 * clicks through debouncing listeners to the fragment's onClick. The wanba layout is also cast to
 * LinearLayout and injected into the fragment's inviteWanbaLayout field. unbind reverses all of
 * this.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class InviteDialogFragment_ViewBinding implements Unbinder {
  private InviteDialogFragment target;

  private View wanbaLayoutView;

  private View roomLayoutView;

  private View wechatLayoutView;

  private View qqLayoutView;

  @UiThread
  public InviteDialogFragment_ViewBinding(final InviteDialogFragment target, View source) {
    this.target = target;

    View view;
    // The wanba layout is both an injected field and a click target. It is found once and then
    // cast, and castView throws if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.invite_friend_wanba_layout, "field 'inviteWanbaLayout' and method 'onClick'");
    target.inviteWanbaLayout = Utils.castView(view, R.id.invite_friend_wanba_layout, "field 'inviteWanbaLayout'", LinearLayout.class);
    wanbaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friend_room_layout, "method 'onClick'");
    roomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friend_wechat_layout, "method 'onClick'");
    wechatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friend_qq_layout, "method 'onClick'");
    qqLayoutView = view;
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
    // The target is copied into a local variable so the binding's reference can be cleared first
    // while the fragment's injected field can still be reset below.
    InviteDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The injected field is cleared so the fragment keeps no reference to a destroyed view.
    target.inviteWanbaLayout = null;

    // Each listener is removed so that the views no longer hold this binding, and through it the
    // fragment.
    wanbaLayoutView.setOnClickListener(null);
    wanbaLayoutView = null;
    roomLayoutView.setOnClickListener(null);
    roomLayoutView = null;
    wechatLayoutView.setOnClickListener(null);
    wechatLayoutView = null;
    qqLayoutView.setOnClickListener(null);
    qqLayoutView = null;
  }
}
