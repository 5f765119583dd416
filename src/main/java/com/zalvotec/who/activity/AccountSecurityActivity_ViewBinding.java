/*
 * Connects the account-security screen's views to the activity. It finds five views by id, assigns
 * them to the bound fields, and gives the three action buttons click listeners that call
 * bindPhone, operateLine and operateFacebook. The button views are also kept here so that unbind
 * can remove their listeners after clearing the fields. When no source view is given, lookups use
 * the decor view.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  private AccountSecurityActivity target;

  /**
   * These three fields are kept only so that unbind can reach the buttons whose listeners it must
   * clear.
   */
  private View operatePhoneView;
  private View operateLineView;
  private View operateFacebookView;

  @UiThread
  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_operate_phone, "field 'btnOperatePhone' and method 'bindPhone'");
    target.btnOperatePhone = Utils.castView(view, R.id.btn_operate_phone, "field 'btnOperatePhone'", TextView.class);
    operatePhoneView = view;
    // The debouncing listener ignores a click that follows another too closely, then calls the
    // handler on the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindPhone();
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.ivPhoneRefer = Utils.findRequiredViewAsType(source, R.id.iv_phone_refer, "field 'ivPhoneRefer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_operate_line, "field 'btnOperateLine' and method 'operateLine'");
    target.btnOperateLine = Utils.castView(view, R.id.btn_operate_line, "field 'btnOperateLine'", TextView.class);
    operateLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operateLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_operate_facebook, "field 'btnOperateFacebook' and method 'operateFacebook'");
    target.btnOperateFacebook = Utils.castView(view, R.id.btn_operate_facebook, "field 'btnOperateFacebook'", TextView.class);
    operateFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operateFacebook();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityActivity target = this.target;
    // Clearing target first makes a second call to unbind throw rather than clear the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOperatePhone = null;
    target.tvPhone = null;
    target.ivPhoneRefer = null;
    target.btnOperateLine = null;
    target.btnOperateFacebook = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which refer
    // back to the activity.
    operatePhoneView.setOnClickListener(null);
    operatePhoneView = null;
    operateLineView.setOnClickListener(null);
    operateLineView = null;
    operateFacebookView.setOnClickListener(null);
    operateFacebookView = null;
  }
}
