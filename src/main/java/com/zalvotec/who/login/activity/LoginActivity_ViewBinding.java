/*
 * Connects LoginActivity's fields to views in its layout and wires the protocol text tap to
 * protocolClick. The constructor looks up each view by id, then unbind clears those fields and the
 * click listener so the activity no longer holds the views.
 */
package com.zalvotec.who.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.login.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View protocolView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity layout.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.guide_layout, "field 'rootView'");
    target.testDomainBtn = Utils.findRequiredViewAsType(source, R.id.test_domain_btn, "field 'testDomainBtn'", Button.class);
    target.ivQuestion = Utils.findRequiredView(source, R.id.iv_question, "field 'ivQuestion'");
    target.region = Utils.findRequiredViewAsType(source, R.id.choose_region, "field 'region'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.login_list_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.checkButton = Utils.findRequiredViewAsType(source, R.id.wanba_user_protocol_checkbox, "field 'checkButton'", AppCompatCheckBox.class);
    // A single lookup supplies both the protocolTv field and the view that receives the click
    // listener.
    View view = Utils.findRequiredView(source, R.id.wanba_user_protocol, "field 'protocolTv' and method 'protocolClick'");
    target.protocolTv = Utils.castView(view, R.id.wanba_user_protocol, "field 'protocolTv'", TextView.class);
    // Kept so unbind can remove the listener later.
    protocolView = view;
    // The debouncing listener forwards each accepted tap to protocolClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.protocolClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.testDomainBtn = null;
    target.ivQuestion = null;
    target.region = null;
    target.mRecyclerView = null;
    target.checkButton = null;
    target.protocolTv = null;

    protocolView.setOnClickListener(null);
    protocolView = null;
  }
}
