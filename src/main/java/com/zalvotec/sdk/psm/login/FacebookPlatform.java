/*
 * Facebook login: reuses a cached access token that is still valid, or else starts the SDK's
 * read-permission login, and on success passes the token under accessToken to the base login(Map).
 * The SDK reports back through the activity result, which must be forwarded to onActivityResult so
 * that the CallbackManager can call onSuccess, onCancel or onError. Cancel and error are turned
 * into LoginResult failures that carry the Facebook error codes.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import com.ahafriends.toki.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.zalvotec.sdk.core.base.WBContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Keep
class FacebookPlatform extends AbsPlatform implements FacebookCallback<com.facebook.login.LoginResult> {

    static final String PARAM_TOKEN = "accessToken";
    CallbackManager callbackManager;

    FacebookPlatform(Activity activity, FragmentManager fragmentManager, WBSSOCallback ssoCallback) {
        super(activity, fragmentManager, ssoCallback);
        callbackManager = CallbackManager.Factory.create();
        // Registers this object with the LoginManager singleton, so outcomes delivered through
        // this callbackManager reach onSuccess, onCancel or onError.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    private void facebookLogin(String token) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_TOKEN, token);
        login(params);
    }

    private void loginFail(int errorCode, String message) {
        // Once teardown has cleared mCallBack, the failure is not reported.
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
        return LoginType.FACEBOOK;
    }

    @Override
    public void login() {
        if (mActivity == null) {
            return;
        }
        // Example: a token that exists and has not expired skips the login screen; a null or
        // expired token opens it with only public_profile requested.
        boolean logout = true;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            logout = false;
        }
        if (logout) {
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList("public_profile"));
        } else {
            facebookLogin(accessToken.getToken());
        }
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThirdLoginAgent.clear();
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Because the manager is nulled here, each instance handles only one activity result.
        callbackManager = null;
    }

    @Override
    public void onSuccess(com.facebook.login.LoginResult loginResult) {
        facebookLogin(loginResult.getAccessToken().getToken());
    }

    @Override
    public void onCancel() {
        loginFail(ERROR_CODE_FACEBOOK_CANCEL, WBContext.getAppContext().getString(R.string.gp_pay_process_user_cancel));
    }

    @Override
    public void onError(FacebookException error) {
        loginFail(ERROR_CODE_FACEBOOK_ERROR, WBContext.getAppContext().getString(R.string.gp_pay_process_access_deny));
    }
}
