/*
 * Opens a share sheet built from the list of ShareModel targets in the "extInfo" parameter. Each
 * outcome goes back to the page as {"type":shareToType,"code":n}, with 0 for success and 1 for
 * failure. shareWebDIY checks the input, parses the targets, and builds an optional analytics
 * model from "detail". It then shows a ShareBuilder fragment whose ShareCallback passes the chosen
 * target to CommonShareModule.share. onShareResult answers results that come back as an activity
 * result, replying through a UniversalCallBackListener instead of the bridge handler.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.H5InteractiveWithNativeParameterUtils;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.UniversalCallBackListener;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDIYShareModule {

    public final static String moduleName = "WebDIYShare";



    public static void shareWebDIY(final Activity activity, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, final Object handler) {

        // A null activity or empty parameter only shows the share-fail toast; the page gets no
        // reply.
        if (activity == null || H5InteractiveWithNativeParameterUtils.checkEmptyParameter(h5InteractiveWithNativeBean, "WebDIYShare")) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_share_fail));
            return;
        }

        JsonObject parameters = h5InteractiveWithNativeBean.parameter.getAsJsonObject();
        JsonElement shareItems = parameters.get("extInfo");
        JsonElement detailJson = parameters.get("detail");
        String detail=null;
        // If detail is absent or JSON null it stays null, so no analytics model is made.
        if(detailJson!=null && !detailJson.isJsonNull()){
            detail=parameters.get("detail").getAsString();
        }
        Type type = new TypeToken<List<ShareModel>>() {
        }.getType();
        // Gson maps the extInfo array to ShareModel objects; a missing extInfo gives null and
        // leads to the config-error toast below.
        List<ShareModel> shareModelList = WBGson.getGson().fromJson(shareItems, type);
        if (shareModelList == null || shareModelList.size() == 0) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.str_share_config_error));
            return;
        }
        ArrayList<ShareModel> newShareInfo = new ArrayList<>(shareModelList.size());
        newShareInfo.addAll(shareModelList);
        ShareBuilder shareBuilder = new ShareBuilder(newShareInfo);
        ShareSensorModel shareSensorModel=null;
        // Sensor data is created only for non-empty detail; otherwise setSensorData receives null.
        if(!TextUtils.isEmpty(detail)){
            shareSensorModel=ShareSensorModel.create("h5_page",detail);
        }
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public boolean checkShareData(ShareModel shareData, DialogFragment dlg) {
                // The chosen target goes to CommonShareModule.share with an empty string as its
                // third argument. When that returns false the sheet is dismissed, and the same
                // boolean is returned to the builder.
                boolean result = CommonShareModule.share(activity, shareData, "", handler);
                if (!result) {
                    dlg.dismiss();
                }
                return result;
            }

            @Override
            public boolean onShareFailed(int failType, String msg, ShareModel shareData, DialogFragment dlg) {
                // The sheet is dismissed first; an empty message falls back to the generic
                // share-fail text.
                dlg.dismiss();
                if (TextUtils.isEmpty(msg)) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_share_fail));
                } else {
                    ToastManager.show(msg);
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", shareData.shareToType);
                    jsonObject.put("code", 1);
                    UniversalBridgeHandlerBase.invokeCallback(handler, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Always returns true once the failure is shown and reported.
                return true;
            }

            @Override
            public void onShareSuccess(ShareModel shareData, DialogFragment dlg) {
                dlg.dismiss();

                // Whether a success toast appears depends on the target type, but the page gets
                // code 0 either way.
                if (ShareModel.needShowSuccessMsg(shareData.shareToType)) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.biz_common_share_success));
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", shareData.shareToType);
                    jsonObject.put("code", 0);
                    UniversalBridgeHandlerBase.invokeCallback(handler, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Precondition: activity must be a BaseActivity, because the sheet is shown on its support
        // fragment manager through this cast.
        shareBuilder.setSensorData(shareSensorModel)
                .setCallback(shareCallback)
                .createFragment().show(((BaseActivity)activity).getSupportFragmentManager(), "open platform handler");


    }

    /**
     * Handles only request code 9057 and sends replies through onCallBack with a null first
     * argument. RESULT_OK replies type 11, code 0. RESULT_CANCELED replies code 1, with the type
     * from the "share_model" extra, or 11 when no data came back. Other result codes are ignored.
     */
    public static void onShareResult(int requestCode, int resultCode, Intent data,UniversalCallBackListener backListener ) {
        if (resultCode == Activity.RESULT_OK && requestCode == 9057) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 11);
                jsonObject.put("code", 0);
                // The bridge handler is not reachable here, so replies go through backListener,
                // which must not be null.
                backListener.onCallBack(null, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (resultCode == Activity.RESULT_CANCELED && requestCode == 9057) {
            // Example: a cancelled result with no Intent replies {"type":11,"code":1}.
            int type = 11;
            if (data != null) {
                ShareModel shareInfo = (ShareModel) data.getSerializableExtra("share_model");
                type = shareInfo.shareToType;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                jsonObject.put("code", 1);
                backListener.onCallBack(null, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
