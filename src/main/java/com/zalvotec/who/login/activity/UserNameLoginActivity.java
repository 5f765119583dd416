/*
 * Signs a user in with username and password. Tapping complete hands both values to the inherited
 * ssoHandler with the account login type. The outcome comes back as a UsernameLoginEvent on the
 * main thread through EventBus, so the registration in onCreate must come before any login.
 * Success sets up the database, opens the main screen and then closes the login activity. Failure
 * shows the message and hides the loading dialog.
 */
package com.zalvotec.who.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.zalvotec.sdk.core.base.manager.ActivityTaskManager;
import com.zalvotec.sdk.core.storage.db.dao.DBManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.login.LoginType;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.event.UsernameLoginEvent;
import com.zalvotec.who.login.widget.MaterialEditText;
import com.zalvotec.widget.FakeBoldSpan;
import com.zalvotec.widget.Spanny;

import de.greenrobot.event.EventBus;

public class UserNameLoginActivity extends BaseLoginActivity {

	@BindView(R.id.tv_second_title)
	TextView tvSecondTitle;
	@BindView(R.id.input_username)
	MaterialEditText mUserName;
	@BindView(R.id.input_password)
	MaterialEditText mPassword;
	@BindView(R.id.complete)
	TextView mComplete;

	private void initTitleBar(){
		tvSecondTitle.setText(new Spanny().appendSpan(getResources().getString(R.string.login_str_username_login),new FakeBoldSpan()));
		setNavigationIconCus(R.drawable.icon_toolbar_back);
		setNavigationClickListener(this);
		setToolbarBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_username_login);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		initializeToolbar();
		initTitleBar();
        // Registered under a fixed name so other screens can look this activity up in
        // ActivityTaskManager.
        ActivityTaskManager.getInstance().putActivity("UserNameLoginActivity",this);
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so no login result is delivered while the activity
		// is being destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@OnClick(R.id.complete)
	public void complete(){
		// Both fields must be non-empty, otherwise the tap does nothing and shows no message; the
		// values are passed untrimmed.
		if(!TextUtils.isEmpty(mUserName.getText().toString()) && !TextUtils.isEmpty(mPassword.getText().toString())){
			showLoadingDialog();
			ssoHandler.setAccountParams(mUserName.getText().toString(), mPassword.getText().toString());
			ssoHandler.login(LoginType.ACCOUNT);
		}
	}

	public void onEventMainThread(UsernameLoginEvent event){
		if(event.isSuccess()){
			// 成功返回用户信息 存储
			WBLogger.d( "TEST====userid1:" + UserInfoSPManager.getInstance().getUserId());
			// On success the loading dialog is left up. onArrival closes LoginActivity by class
			// name and drops it from ActivityTaskManager, but nothing here finishes this activity.
			DBManager.getInstance().initDB();
			WBRouter.navigateByRouter(this, URIProtocol.TARGET_URI_MAIN, Intent.FLAG_ACTIVITY_CLEAR_TOP, -1, new NavCallback() {
				@Override
				public void onArrival(Postcard postcard) {
					ActivityManager.getInstance().finishActivity(LoginActivity.class.getName());
					ActivityTaskManager.getInstance().removeActivity(LoginActivity.class.getName());
				}
			}, CoreRouterImpl.getInstance());
		}else{
			showToast(event.getMessage());
			dismissLoadingDialog();
		}
	}
}
