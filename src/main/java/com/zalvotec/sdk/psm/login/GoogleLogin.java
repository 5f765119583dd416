/*
 * Google sign-in: login first tries a silent sign-in, and if that yields no account or throws, it
 * falls back to the interactive sign-in screen started with RC_GET_TOKEN. Both paths end in
 * handleGoogleSignInAccountTask, which sends the account's ID token under idToken to the base
 * login(Map). The silent path never reports failure itself, while the interactive path, reached
 * through onActivityResult, reports cancel or error through the callback. The sign-in client is
 * built only when Play services is available at construction.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.ahafriends.toki.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

@Keep
public class GoogleLogin extends AbsPlatform {

    private final static int RC_GET_TOKEN = 9002;

    /**
     * Stays null when Play services was unavailable in the constructor.
     */
    private GoogleSignInClient mGoogleSignInClient;

    GoogleLogin(Activity activity, FragmentManager fragmentManager, WBSSOCallback ssoCallback) {
        super(activity, fragmentManager, ssoCallback);
        // tip=true shows a toast that explains why Google services can't be used.
        if (checkedGoogleService(true)) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(activity.getString(R.string.google_server_client_id))
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        } else {
            WBLogger.d("checkedGoogleService not ok");
        }
    }


    /**
     * Returns true only for ConnectionResult.SUCCESS. With tip set, an update-needed state and a
     * missing, disabled or invalid state each show their own toast, and other codes fail with no
     * message. A null activity fails before Play services is queried.
     */
    private boolean checkedGoogleService(boolean tip) {
        if (mActivity == null) {
            return false;
        }
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int code = api.isGooglePlayServicesAvailable(mActivity);
        WBLogger.d("isGooglePlayServicesAvailable:" + code);
        if (code == ConnectionResult.SUCCESS) {
            return true;
        }
        if (tip) {
            switch (code) {
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                case ConnectionResult.SERVICE_UPDATING:
                    ToastManager.show(mActivity, R.string.gp_login_gs_low_level);
                    return false;
                case ConnectionResult.SERVICE_MISSING:
                case ConnectionResult.SERVICE_DISABLED:
                case ConnectionResult.SERVICE_INVALID:
                    ToastManager.show(mActivity, R.string.gp_login_gs_disabled);
                    return false;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void login() {
        WBLogger.d("login");
        // Rechecks without toasts, since the constructor has already shown one.
        if (checkedGoogleService(false)) {
            WBLogger.d("silentSignIn");
            Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
            // The activity-scoped listener is removed when the activity stops, so a late result is
            // not delivered to a stopped screen.
            task.addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    handleGoogleSignInAccountTask(task, true);
                }
            });
            WBLogger.d("login start");
        } else {
            WBLogger.d("checkedGoogleService not ok");
        }
    }


    @Override
    public void logout() {
        if (mActivity == null) {
            return;
        }
        // Builds a fresh client with the app-context client id instead of using
        // mGoogleSignInClient, so sign-out does not depend on the constructor having built a
        // client; any exception is only logged.
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(WBContext.getAppContext().getString(R.string.google_server_client_id))
                    .requestEmail()
                    .build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
            mGoogleSignInClient.signOut();
        } catch (Exception e) {
            WBLogger.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThirdLoginAgent.clear();
        // Results with other request codes are ignored after the agent is cleared.
        if (requestCode == RC_GET_TOKEN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInAccountTask(task, false);
        }
    }

    /**
     * silence marks the silent-sign-in path: there, a null account or an ApiException means the
     * user has to sign in interactively, so doLogin is started instead of a failure being
     * reported.
     */
    private void handleGoogleSignInAccountTask(Task<GoogleSignInAccount> completedTask, boolean silence) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account == null) {
                if (silence) {
                    doLogin();
                } else {
                    onLoginFail(ERROR_CODE_GOOGLE_ERROR, WBContext.getAppContext().getString(R.string.gp_pay_process_access_deny));
                }
            } else {
                String idToken = account.getIdToken();
                WBLogger.d("idToken:" + idToken);
                Map<String, String> params = new HashMap<>();
                params.put("idToken", idToken);
                login(params);
            }
        } catch (ApiException e) {
            WBLogger.w("handleSignInResult:error " + e.toString());
            if (silence) {
                doLogin();
            } else {
                // Example: the user closes the interactive screen, the task throws with status
                // 12501, and the callback gets ERROR_CODE_GOOGLE_CANCEL (-70) with the user-cancel
                // message; any other status gives -71 with the login-fail message.
                if (12501 == e.getStatusCode()) {
                    onLoginFail(ERROR_CODE_GOOGLE_CANCEL, WBContext.getAppContext().getString(R.string.gp_pay_process_user_cancel));
                } else {
                    WBLogger.e(e.getStatusCode() + ":" + e.toString());
                    onLoginFail(ERROR_CODE_GOOGLE_ERROR, WBContext.getAppContext().getString(R.string.gp_pay_process_login_fail));
                }
            }
        }
    }

    private void doLogin() {
        if (mActivity == null) {
            return;
        }
        WBLogger.d("doLogin start");
        Intent intent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult with RC_GET_TOKEN, which the host
        // activity must forward.
        mActivity.startActivityForResult(intent, RC_GET_TOKEN);
    }

    private void onLoginFail(int errorCode, String str) {
        WBLogger.d(errorCode + ":" + str);
        // Once teardown has cleared mCallBack, the failure is not reported.
        if (mCallBack != null) {
            LoginResult loginResult = new LoginResult();
            loginResult.message = str;
            loginResult.errorCode = errorCode;
            loginResult.loginType = LoginType.GOOGLE;
            mCallBack.loginFail(loginResult);
        }
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.GOOGLE;
    }

}
