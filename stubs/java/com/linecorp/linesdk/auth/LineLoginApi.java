// Stand-in for LINE SDK (com.linecorp.linesdk, not served here; the LINE app and service are not reachable): the login intent and the reading of its result. The intent names the
// LINE login screen, which does not exist here; a result comes only from an intent the caller (e.g. a test)
// fills with RESULT_EXTRA_* extras. A missing or unreadable result is an INTERNAL_ERROR.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {

    public static final String LOGIN_ACTION = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String RESULT_EXTRA_RESPONSE_CODE = "response_code";
    public static final String RESULT_EXTRA_ACCESS_TOKEN = "access_token";
    public static final String RESULT_EXTRA_EXPIRES_IN = "expires_in";
    public static final String RESULT_EXTRA_ERROR_MESSAGE = "error_message";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        intent.putStringArrayListExtra(EXTRA_SCOPES, scopes);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("Callback intent is null"));
        }
        Bundle extras = intent.getExtras();
        String code = extras == null ? null : extras.getString(RESULT_EXTRA_RESPONSE_CODE);
        if (code == null) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR,
                    new LineApiError("Authentication result is not found."));
        }
        LineApiResponseCode responseCode;
        try {
            responseCode = LineApiResponseCode.valueOf(code);
        } catch (IllegalArgumentException e) {
            return LineLoginResult.error(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("Unknown response code " + code));
        }
        if (responseCode != LineApiResponseCode.SUCCESS) {
            return LineLoginResult.error(responseCode, new LineApiError(extras.getString(RESULT_EXTRA_ERROR_MESSAGE, "")));
        }
        String token = extras.getString(RESULT_EXTRA_ACCESS_TOKEN);
        LineCredential credential = token == null ? null
                : new LineCredential(new LineAccessToken(token, extras.getLong(RESULT_EXTRA_EXPIRES_IN, 0), System.currentTimeMillis()));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, credential, null);
    }
}
