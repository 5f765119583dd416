/*
 * Signs the current Google account out through a GoogleSignIn client. The client is built from the
 * default sign-in options and requests an ID token for the server client id from resources, plus
 * the email.
 */
package com.zalvotec.sdk.psm.logout;

import android.app.Activity;

import androidx.annotation.Keep;

import com.ahafriends.toki.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

@Keep
public class GoogleLogout {
    /**
     * Private constructor, so the class is only used through its static method.
     */
    private GoogleLogout(){

    }

    /**
     * 注销Google三方登录
     * @param activity 用来获取RES的资源ID
     */
    @Keep
    public static void logout(Activity activity){
        String token =  activity.getString(R.string.google_server_client_id);
        GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(token)
                        .requestEmail()
                        .build()).signOut();
    }

}
