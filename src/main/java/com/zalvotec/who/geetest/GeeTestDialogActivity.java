/*
 * Runs a captcha flow inside a dialog-style activity and reports the outcome to the app server.
 * onCreate shows the SDK loading dialog and registers the listener. When the SDK signals
 * readiness, loadStartData fetches challenge data, stores it in startModel and hands it to the
 * SDK. When the user finishes the captcha, verifyGeetest takes either the SDK result or a locally
 * built one, depending on startModel.success, posts it, and closes the activity on code 0. All
 * network subscriptions share one CompositeSubscription, which onDestroy unsubscribes before
 * clearing the global dialog flags and cancelling the SDK helper.
 */
package com.zalvotec.who.geetest;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.geetest.sdk.GT3GeetestButton;
import com.geetest.sdk.GT3GeetestListener;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.Gt3GeetestTestMsg;
import com.zalvotec.model.StartModel;
import com.zalvotec.model.VertifyMode;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.who.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

@Route(path = "/geetest/enter")

public class GeeTestDialogActivity extends BaseActivity {
    private static final String TAG = "GeeTest";

    StartModel startModel;
    GT3GeetestButton geetestButton;
    GT3GeetestUtils geetestUtils;
    /**
     * Holds every request subscription so onDestroy can drop them in one call, which stops
     * responses from reaching a destroyed activity.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * Builds the verify fields locally from the stored challenge; verifyGeetest uses this when
     * startModel.success is not 1. validate is the lowercase MD5 hex of the challenge, and seccode
     * is that same hex followed by "|jordan". Returns null if no start data has arrived yet.
     */
    private VertifyMode buildVertifyMode() {

        if (startModel != null) {
            String challenge = startModel.challenge;

            VertifyMode vertifyMode = new VertifyMode();
            vertifyMode.geetest_challenge = challenge;
            // md5Hex returns an empty string for a null or empty challenge, so in that case
            // validate becomes "" and seccode becomes just "|jordan".
            vertifyMode.geetest_validate = md5Hex(challenge);
            vertifyMode.geetest_seccode = md5Hex(challenge) + "|jordan";

            Log.d(TAG, "geetest_challege:" +
                    vertifyMode.geetest_challenge + "\ngeetest_validate:" +
                    vertifyMode.geetest_validate + "\ngeetest_seccode:" +
                    vertifyMode.geetest_seccode);
            return vertifyMode;
        } else {
            return null;
        }


    }

    /**
     * Wires the captcha callbacks. An error with one of the three listed codes is reported to the
     * server, a successful result goes to verifyGeetest, and gt3ApiReady issues the start request.
     */
    private void startGeetestDialog() {
        geetestUtils.getGeetest(null, null, null, new GT3GeetestListener() {
            @Override
            public Map<String, String> gt3CaptchaApi1() {
                return null;
            }

            @Override
            public void gt3CloseDialog(int status) {
                Log.d(TAG, "gt3CloseDialog");
            }

            @Override
            public void gt3DialogOnError(String error) {
                Log.d(TAG, "gt3DialogOnError:" + error);
                // Only these three codes are sent to the server; any other error is only logged.
                if (error.equals("_01") || error.equals("_12") || error.equals("202")) {
                    //上报服务端
                    reportGeetestError(error);
                }
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                return null;
            }

            @Override
            public void gt3DialogSuccessResult(String result) {

            }

            @Override
            public void gt3FirstResult(JSONObject jsonObject) {

            }

            @Override
            public void gt3DialogSuccess(String result) {
            }

            @Override
            public void gt3GetDialogResult(boolean isSuccess, String result) {
                Log.d(TAG, "gt3GetDialogResult:" + result);
                // A failed result is only logged and nothing is sent to the server.
                if (isSuccess) {
                    verifyGeetest(result);
                }
            }

            @Override
            public void gt3ApiReady(boolean isReady) {
                // isReady is not checked, so the start request goes out on every call of this
                // callback, whatever its value.
                loadStartData();
            }

            @Override
            public boolean gt3SetIsCustom() {
                return true;
            }
        });
    }

    /**
     * 小写的十六进制字符串 返回
     */
    private String md5Hex(String algorithm) {
        if (TextUtils.isEmpty(algorithm)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on how the
            // challenge is encoded there.
            byte[] r = md.digest(algorithm.getBytes());
            String result = "";
            for (byte b : r) {
                // b & 0xFF turns the signed byte into 0..255 before formatting, so byte -1 gives
                // "ff" and not "ffffffff". One-digit values are left-padded, so 10 gives "0a", and
                // the 16 digest bytes always give 32 characters.
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                result += s;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An unavailable MD5 algorithm gives the same empty result as empty input.
            return "";
        }

    }

    /**
     * Reports the error code with an empty second argument, and ignores both the response and any
     * failure.
     */
    private void reportGeetestError(String errorCode){
    subscriptions.add(AppApiServiceProvider.getApiService().notifyGeetestResult(errorCode,"")
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String s) {

                }
            }));

    }

    private void loadStartData() {
        // Requests challenge data for the current user id. On failure a message is shown and the
        // activity finishes.
        subscriptions.add(AppApiServiceProvider.getApiService().startGeetestCaptcha(UserInfoSPManager.getInstance().getUserId(), "native")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2044));
                        finish();
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "start:" + s);
                        // An empty body is skipped, which leaves startModel unchanged and gives
                        // the SDK no start data.
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = null;
                            try {
                                // If parsing fails, jsonObject stays null and that null is still
                                // passed to gtSetApi1Json, while Gson parses startModel separately
                                // from the same string.
                                jsonObject = new JSONObject(s);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // verifyGeetest reads startModel.success, so this assignment has to
                            // happen before the user can submit a result.
                            startModel = WBGson.getGson().fromJson(s, StartModel.class);
                            geetestUtils.gtSetApi1Json(jsonObject);

                        }
                    }
                }));
    }

    /**
     * With start data reporting success 1, the SDK's result JSON is parsed straight into
     * VertifyMode; any other value uses the locally built fields. Relies on loadStartData having
     * set startModel first.
     */
    private void verifyGeetest(String result) {
        VertifyMode vertifyMode = null;
        if (startModel.success == 1) {
            vertifyMode = WBGson.getGson().fromJson(result, VertifyMode.class);
        } else {
            vertifyMode = buildVertifyMode();
        }
        final VertifyMode finalVertifyMode = vertifyMode;
        subscriptions.add(AppApiServiceProvider.getApiService().verifyGeetestCaptcha(finalVertifyMode.geetest_challenge, finalVertifyMode.geetest_validate, finalVertifyMode.geetest_seccode, UserInfoSPManager.getInstance().getUserId(), "native")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2044));
                        finish();
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "verify:" + s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            // Code 0 marks the SDK test finished and turns touch off on its view.
                            // The activity then stays on screen for 1000 ms before finishing.
                            if (code == 0) {
                                geetestUtils.gt3TestFinish();
                                Gt3GeetestTestMsg.setCandotouch(false);
                                // new Handler() binds to the looper of the thread that delivers
                                // onNext.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            } else if (code == 20000) {
                                ToastManager.showToast(jsonObject.getString("msg"));
                                geetestUtils.gt3TestClose();
                            }else if(code == 20001){
                                ToastManager.showToast(jsonObject.getString("msg"));
                                geetestUtils.gt3TestClose();
                            }

                        } catch (JSONException e) {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2044));
                            e.printStackTrace();
                        }
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base onCreate
        // runs.
        isResetTheme = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gee_test_dialog);

        geetestButton = (GT3GeetestButton) findViewById(R.id.ll_btn_type);
        ARouter.getInstance().inject(this);

        geetestUtils = GT3GeetestUtils.getInstance(this);

        geetestUtils.showLoadingDialog();
        // Enables touch on the SDK view; verifyGeetest turns it off again after a code 0 response.
        Gt3GeetestTestMsg.setCandotouch(true);


        // Has to run after geetestUtils is assigned, because the listener callbacks and later
        // requests use it.
        startGeetestDialog();
    }

    /**
     * Back is swallowed. In this class finish() is called after a verify response with code 0, or
     * when the start or verify request fails.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing first means no pending request callback can reach geetestUtils after it is
        // cancelled below.
        subscriptions.unsubscribe();
        // Resets the shared dialog-showing state on both managers, however the activity ended.
        DialogManager.getInstance().setDialogShowing(false);
        PushDialogManager.getInstance().onDialogShowingChanged(false);
        geetestUtils.cancelUtils();
    }
}
