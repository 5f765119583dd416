// Stand-in for Geetest GT3 captcha (3.x API, not served here; the Geetest service is not reachable): the captcha's callbacks.
package com.geetest.sdk;

import org.json.JSONObject;

import java.util.Map;

public interface GT3GeetestListener {

    /** Extra parameters for the first (register) request; null for none. */
    Map<String, String> gt3CaptchaApi1();

    void gt3CloseDialog(int num);

    void gt3DialogOnError(String error);

    /** Extra parameters for the second (validate) request; null for none. */
    Map<String, String> gt3SecondResult();

    void gt3DialogSuccessResult(String result);

    void gt3FirstResult(JSONObject jsonObject);

    void gt3DialogSuccess(String result);

    void gt3GetDialogResult(boolean status, String result);

    /** Asks the app for the register data (to be passed to gtSetApi1Json). */
    void gt3ApiReady(boolean isReady);

    /** True when the app validates the result with its own server. */
    boolean gt3SetIsCustom();
}
