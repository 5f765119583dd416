// Stand-in for Geetest GT3 captcha (3.x API, not served here; the Geetest service is not reachable): runs a captcha. getGeetest() asks the app for the register
// data; once it is given (gtSetApi1Json), the captcha would load from the Geetest service, which is not
// reachable here, so the listener gets the network error "201". Callbacks run on the main thread.
package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

public class GT3GeetestUtils {

    public static final String ERROR_NETWORK = "201";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GT3GeetestListener listener;
    private boolean cancelled;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public static GT3GeetestUtils getInstance(Context context) {
        return new GT3GeetestUtils(context);
    }

    public void showLoadingDialog() {
    }

    public void getGeetest(String captchaURL, String validateURL, Map<String, String> params,
                           final GT3GeetestListener listener) {
        this.listener = listener;
        cancelled = false;
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.gt3ApiReady(true);
                }
            }
        });
    }

    public void gtSetApi1Json(JSONObject jsonObject) {
        final GT3GeetestListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    l.gt3DialogOnError(ERROR_NETWORK);
                }
            }
        });
    }

    public void gt3TestFinish() {
    }

    public void gt3TestClose() {
        final GT3GeetestListener l = listener;
        if (l != null && !cancelled) {
            l.gt3CloseDialog(0);
        }
    }

    public void cancelUtils() {
        cancelled = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
