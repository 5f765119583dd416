/*
 * LINE login: login opens the LINE SDK's login screen for the PROFILE scope with the app's channel
 * id. onActivityResult then turns the returned result into either a call to the base login(Map)
 * with the access token under accessToken, or a LoginResult failure with a LINE error code. The
 * host activity must forward its activity result for anything to happen after the screen closes.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import com.ahafriends.toki.R;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@Keep
public class LineLogin extends AbsPlatform {

    private static final int LINE_REQUEST_CODE = 1212;

    private static final String PARAM_TOKEN = "accessToken";


    LineLogin(Activity activity, FragmentManager fragmentManager, WBSSOCallback ssoCallback) {
        super(activity, fragmentManager, ssoCallback);
    }

    private void lineLogin(String token) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_TOKEN, token);
        login(params);
    }


    /**
     * Once teardown has cleared mCallBack, the failure is not reported.
     */
    private void loginFail(int errorCode, String message) {
        if (mCallBack != null) {
            LoginResult loginResult = new LoginResult();
            loginResult.errorCode = errorCode;
            loginResult.message = message;
            loginResult.loginType = getLoginType();
            mCallBack.loginFail(loginResult);
        }
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.LINE;
    }

    @Override
    public void login() {
        // Any exception while building or starting the intent, including a null mActivity after
        // teardown, becomes ERROR_CODE_LINE_ERROR with the login-fail message.
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(mActivity, mActivity.getString(R.string.line_channel_id),
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build()
            );
            mActivity.startActivityForResult(loginIntent, LINE_REQUEST_CODE);
        } catch (Exception e) {
            WBLogger.e(e);
            loginFail(ERROR_CODE_LINE_ERROR,WBContext.getAppContext().getString(R.string.gp_pay_process_login_fail));
        }
    }


    @Override
    public void logout() {
        if (mActivity == null) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base implementation is empty, so this call changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LINE_REQUEST_CODE) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // Example: SUCCESS with a credential sends its token string. SUCCESS without one
            // reports ERROR_CODE_LINE_ERROR (-81) with the login-fail message, any code other than
            // CANCEL gives -81 with the access-deny message, and CANCEL gives
            // ERROR_CODE_LINE_CANCEL (-80).
            switch (result.getResponseCode()) {
                case SUCCESS:
                    if (result.getLineCredential() != null) {
                        lineLogin(result.getLineCredential().getAccessToken().getTokenString());
                    } else {
                        loginFail(ERROR_CODE_LINE_ERROR,WBContext.getAppContext().getString(R.string.gp_pay_process_login_fail));
                    }
                    break;
                case CANCEL:
                    loginFail(ERROR_CODE_LINE_CANCEL,WBContext.getAppContext().getString(R.string.gp_pay_process_user_cancel));
                    WBLogger.e("ERROR", "LINE Login Canceled by user.");
                    break;
                default:
                    WBLogger.e("ERROR：Login FAILED!");
                    WBLogger.e("ERROR " + result.getErrorData());
                    loginFail(ERROR_CODE_LINE_ERROR,WBContext.getAppContext().getString(R.string.gp_pay_process_access_deny));
                    break;
            }
        }
    }
}
