/*
 * Shows a share panel built from share targets the web page supplies itself under "extInfo", with
 * no server request. share parses that list with Gson. If the list is empty it shows a toast and
 * stops; otherwise it opens ShareBuilder's dialog on the activity's support fragment manager.
 * Picking a target reports the event and hands the share to CommonShareModule. The page is then
 * answered with {"type":shareToType,"code":0} on success or code 1 on failure. onShareResult
 * handles shares that come back through onActivityResult and answers through a listener instead of
 * the bridge callback.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.who.R;
import com.zalvotec.who.handler.universalcallnative.UniversalCallBackListener;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Fun 自定义分享
 */
public class WebDIYShareModule {
    public static final String MODULE_NAME = "WebDIYShare";

    /**
     * activity must be a BaseActivity, because the dialog is shown through its support fragment
     * manager after an unchecked cast.
     */
    public static void share(Activity activity, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, final Object callBackFunction) {
        // A missing "extInfo" gives null. Gson's fromJson returns null for a null element, which
        // leads to the empty-list toast.
        JsonElement extInfo = h5InteractiveWithNativeBean.parameter.getAsJsonObject().get("extInfo");

        Type type = new TypeToken<List<ShareModel>>() {
        }.getType();
        Gson gson = ApplicationComponent.Instance.get().gson();

        // Each array element is read into a ShareModel, with JSON keys matched to its field names.
        List<ShareModel> shareModels = gson.fromJson(extInfo, type);
        if (shareModels == null || shareModels.size() == 0) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2047));
            return;
        }

        // The parsed list is copied into an ArrayList, the type that is handed to ShareBuilder.
        ArrayList<ShareModel> shares = new ArrayList<>(shareModels.size());
        shares.addAll(shareModels);

        new ShareBuilder(shares)
                .setCallback(new ShareCallback() {
                    @Override
                    public boolean checkShareData(ShareModel shareModel, DialogFragment fragment) {
                        // The share is reported first and then performed. An empty string goes
                        // where WebShareModule passes its sid.
                        CommonShareModule.reportShareEvent(activity, shareModel);
                        boolean shared = CommonShareModule.share(activity, shareModel, "", callBackFunction);
                        // The panel is closed whatever the outcome, and CommonShareModule's result
                        // is returned to ShareBuilder.
                        fragment.dismiss();
                        return shared;
                    }

                    @Override
                    public void onShareSuccess(ShareModel shareModel, DialogFragment fragment) {
                        // A success toast is shown, then the page gets the chosen target's
                        // shareToType with code 0.
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", shareModel.shareToType);
                            jsonObject.put("code", 0);
                            UniversalBridgeHandlerBase.invokeCallback(callBackFunction, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onShareFailed(int code, String msg, ShareModel shareModel, DialogFragment fragment) {
                        // A failure toast is shown, then the page gets the chosen target's
                        // shareToType with code 1.
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", shareModel.shareToType);
                            jsonObject.put("code", 1);
                            UniversalBridgeHandlerBase.invokeCallback(callBackFunction, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // true is returned once the page has been told about the failure. What
                        // true means is decided by ShareBuilder.
                        return true;
                    }
                })
                .build().show(((BaseActivity) activity).getSupportFragmentManager(), "open platform handler");
    }

    /**
     * Handles only request code 9057. RESULT_OK reports type 11 with code 0. RESULT_CANCELED
     * reports code 1, with the type taken from the "share_model" extra, or 11 when there is no
     * Intent. Both go through listener.onCallBack with a null first argument.
     */
    public static void onShareResult(int requestCode, int resultCode, Intent data, UniversalCallBackListener listener) {
        if (resultCode == Activity.RESULT_OK && requestCode == 9057) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 11);
                jsonObject.put("code", 0);
                listener.onCallBack(null, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This check is independent of the RESULT_OK branch above, and a given result code matches
        // at most one of the two.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 9057) {
            int shareType = 11;
            if (data != null) {
                // The "share_model" extra is cast to ShareModel, and its shareToType replaces the
                // default 11.
                ShareModel shareModel = (ShareModel) data.getSerializableExtra("share_model");
                shareType = shareModel.shareToType;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", shareType);
                jsonObject.put("code", 1);
                listener.onCallBack(null, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
