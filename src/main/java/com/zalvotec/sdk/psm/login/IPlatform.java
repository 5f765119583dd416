/*
 * Contract shared by every login platform: start and end a sign-in, take forwarded activity
 * results, request account info after the server login, and report its LoginType. The error codes
 * are negative and grouped by tens for each source, and the TYPE_ strings are short platform
 * identifiers.
 */
package com.zalvotec.sdk.psm.login;

import android.content.Intent;

public interface IPlatform {

    int ERROR_CODE_LOGIN_RETRY = -10;
    int ERROR_CODE_LOGIN_CLOSE = -11;

    int ERROR_CODE_WECHAT_CANCEL = -21;
    int ERROR_CODE_WECHAT_DENIED = -20;
    int ERROR_CODE_WECHAT_AUTH_FAIL = -21;
    int ERROR_CODE_QQ_DENIED = -30;
    int ERROR_CODE_QQ_CANCEL = -31;
    int ERROR_CODE_ACCOUNT_CLOSE = -51;
    int ERROR_CODE_ACCOUNT_RETRY = -50;
    int ERROR_CODE_FACEBOOK_CANCEL = -60;
    int ERROR_CODE_FACEBOOK_ERROR = -61;
    int ERROR_CODE_GOOGLE_CANCEL = -70;
    int ERROR_CODE_GOOGLE_ERROR = -71;
    int ERROR_CODE_LINE_CANCEL = -80;
    int ERROR_CODE_LINE_ERROR = -81;

    String TYPE_GOOGLE = "google";
    String TYPE_HUAWEI = "huawei";
    String TYPE_LINE = "line";
    String TYPE_WX = "wx";
    String TYPE_QQ = "tx";
    String TYPE_FACEBOOK = "facebook";
    String TYPE_PHONE = "celln";
    String TYPE_ACCOUNT = "cstm";


    void login();

    void logout();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void doAuthAccount();

    LoginType getLoginType();

}
