/*
 * Handles the UniversalInform bridge call by parsing the parameter into an OpenPlatformJSModel and
 * branching on its type. Type 1 posts a DimissCertificationEvent on RxBus and answers
 * {"code":"0"}. Type 2 finishes the hosting activity with RESULT_OK and the model's extraInfo in
 * the "feed_card" extra. Other types do nothing and send no reply. onActivityResult is a separate
 * entry that turns one returned result into a "buyBubbleCallBack" FireEventToJSEvent.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.globaldialog.event.DimissCertificationEvent;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformJSModel;
import com.zalvotec.sdk.psm.hybrid.event.FireEventToJSEvent;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.util.HashMap;

public class UniversalInformModule {

    public final static String moduleName = "UniversalInform";

    public static void handleUniversalInform(Activity context, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, Object handler) {
        try {
            // Gson returns null for a null parameter, which leads to the early return; a parameter
            // that does not match the model throws, and the catch only logs it.
            OpenPlatformJSModel jsModel = WBGson.getGson().fromJson(h5InteractiveWithNativeBean.parameter, OpenPlatformJSModel.class);
            if (jsModel == null) {
                return;
            }

            if (jsModel.type == 1) {
                dismissCertification(handler, jsModel);
            } else if (jsModel.type == 2) {
                finishWithExtraInfo(context, jsModel, h5InteractiveWithNativeBean);
            }

        } catch (Exception e) {
            WBLogger.e(e);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode) {

        // -1 is Activity.RESULT_OK; only that result with request code 20 is handled, and every
        // other pair is ignored.
        if (resultCode == -1 && requestCode == 20) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("identifier", "buyBubbleCallBack");
            // The event's map holds one entry, identifier = "buyBubbleCallBack".
            RxBus.get().post(new FireEventToJSEvent(null, hashMap, false));
        }
    }

    private static void finishWithExtraInfo(Activity context, final OpenPlatformJSModel jsModel, final H5InteractiveWithNativeBean h5InteractiveWithNativeBean) {

        // Without extraInfo the activity stays open and nothing is returned to the page.
        if (jsModel == null || jsModel.extraInfo == null) {
            return;
        }
        // The extra holds the toString text of extraInfo, not a structured object.
        String data = jsModel.extraInfo.toString();
        Intent intent = new Intent();
        intent.putExtra("feed_card", data);
        // setResult is called before finish so the result is already set when the activity closes.
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();

    }


    private static void dismissCertification(Object handler, final OpenPlatformJSModel jsModel) {
        // The event carries the model's code and its type, which is 1 on this path.
        RxBus.get().post(new DimissCertificationEvent(jsModel.code, jsModel.type));
        UniversalBridgeHandlerBase.invokeCallback(handler, "{\"code\":\"0\"}");
    }

}
