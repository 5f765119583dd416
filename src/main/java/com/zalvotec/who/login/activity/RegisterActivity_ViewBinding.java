/*
 * Binds views from a RegisterActivity layout to the activity's fields and sends clicks on three of
 * those views to its handler methods, then undoes that binding. The constructor looks up each
 * required view by id under a source view, failing if a view is missing or has the wrong type. It
 * keeps the three clickable views in fields so that unbind can detach their listeners later.
 * Calling unbind a second time throws.
 */
package com.zalvotec.who.login.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.login.R;
import com.zalvotec.who.login.widget.FormatEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
	private RegisterActivity target;

	private View switchAccountView;

	private View wechatRegisterView;

	private View qqRegisterView;

	@UiThread
	public RegisterActivity_ViewBinding(RegisterActivity target) {
		// This form searches from the activity window's decor view, so every id must exist
		// somewhere in that window.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
		this.target = target;

		View view;
		target.countryCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countryCode'", TextView.class);
		target.countryCodeLayout = Utils.findRequiredViewAsType(source, R.id.layout_country_code, "field 'countryCodeLayout'", ViewGroup.class);
		target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.input_phone_number, "field 'phoneNumber'", FormatEditText.class);
		target.vcode = Utils.findRequiredViewAsType(source, R.id.vcode, "field 'vcode'", EditText.class);
		target.retryVcode = Utils.findRequiredViewAsType(source, R.id.retry_vcode, "field 'retryVcode'", TextView.class);
		target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", TextView.class);
		// This view fills a field and also gets a click handler, so it is looked up untyped here
		// and then cast on the next line.
		view = Utils.findRequiredView(source, R.id.switch_wx_account_tv, "field 'switchAccountTv' and method 'oldAccountSwitch'");
		target.switchAccountTv = Utils.castView(view, R.id.switch_wx_account_tv, "field 'switchAccountTv'", TextView.class);
		switchAccountView = view;
		// The ButterKnife debouncing listener filters out repeated clicks before it calls doClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.oldAccountSwitch();
			}
		});
		// This view gets only a handler and no field, so it is kept solely for unbind.
		view = Utils.findRequiredView(source, R.id.wechat_register, "method 'wechatRegister'");
		wechatRegisterView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.wechatRegister();
			}
		});
		view = Utils.findRequiredView(source, R.id.qq_register, "method 'qqRegister'");
		qqRegisterView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.qqRegister();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		RegisterActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Setting target to null first makes a repeated call fail at the null check above.
		this.target = null;

		target.countryCode = null;
		target.countryCodeLayout = null;
		target.phoneNumber = null;
		target.vcode = null;
		target.retryVcode = null;
		target.complete = null;
		target.switchAccountTv = null;

		// Removing the listeners drops the views' references to the anonymous handlers, which
		// capture the activity.
		switchAccountView.setOnClickListener(null);
		switchAccountView = null;
		wechatRegisterView.setOnClickListener(null);
		wechatRegisterView = null;
		qqRegisterView.setOnClickListener(null);
		qqRegisterView = null;
	}
}
