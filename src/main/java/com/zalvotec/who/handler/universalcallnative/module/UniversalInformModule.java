/*
 * Handles a web page's "inform" request by decoding the bridge parameter into an
 * OpenPlatformJSModel and branching on its type. Type 1 posts a certification-dismiss event on
 * RxBus and answers the page. Type 2 finishes the activity with the model's extraInfo as its
 * result. Any other type does nothing. onBuyBubbleResult stands apart as an activity-result hook
 * that tells the page, through RxBus, when request code 20 came back OK.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.bean.OpenPlatformJSModel;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.globaldialog.event.DimissCertificationEvent;
import com.zalvotec.who.event.rx.FireEventToJSEvent;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.util.HashMap;

import timber.log.Timber;

/**
 * @Fun 发出提示
 * type=1  关闭认证
 * type=2  携带 extraInfo 结束当前页面
 */

public class UniversalInformModule {
    public static final String MODULE_NAME = "UniversalInform";

    public static void handleInform(Activity activity, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, Object callBackFunction) {
        try {
            // A parse failure lands in the catch and is only logged, so the page's callback is not
            // invoked.
            OpenPlatformJSModel model = WBGson.getGson().fromJson(h5InteractiveWithNativeBean.parameter, OpenPlatformJSModel.class);
            if (model != null) {
                if (model.type == 1) {// 关闭认证
                    dismissCertification(callBackFunction, model);
                } else if (model.type == 2) {
                    finishWithExtraInfo(activity, model, h5InteractiveWithNativeBean);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * 通知关闭认证, 并回调 code 0
     */
    private static void dismissCertification(Object callBackFunction, OpenPlatformJSModel extraInfo) {
        // The event carries the model's code and type, and RxBus subscribers do the actual
        // dismissal.
        RxBus.get().post(new DimissCertificationEvent(extraInfo.code, extraInfo.type));
        // The code goes to the page as the JSON string "0", not as a number.
        String callBackString = "{\"code\":\"0\"}";
        UniversalBridgeHandlerBase.invokeCallback(callBackFunction, callBackString);
    }


    /**
     * The result Intent holds the JSON text of extraInfo under the key "feed_card". With no
     * extraInfo the activity stays open and no result is set.
     */
    private static void finishWithExtraInfo(Activity activity, OpenPlatformJSModel model, H5InteractiveWithNativeBean h5InteractiveWithNativeBean) {
        if (model != null && model.extraInfo != null) {
            String extraInfo = model.extraInfo.toString();
            Intent intent = new Intent();
            intent.putExtra("feed_card", extraInfo);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

    }


    /**
     * Only request code 20 with RESULT_OK fires. The page then receives an event whose identifier
     * is "buyBubbleCallBack", posted as a FireEventToJSEvent.
     */
    public static void onBuyBubbleResult(int requestCode,int resultCode) {
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("identifier", "buyBubbleCallBack");
            RxBus.get().post(new FireEventToJSEvent(null, params, false));
        }
    }

}
