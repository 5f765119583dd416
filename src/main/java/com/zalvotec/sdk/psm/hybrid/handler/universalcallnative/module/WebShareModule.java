/*
 * Handles a web page's request to share content. share checks the activity and bridge parameter
 * and reads a sid. When the activity is a BaseActivity, it asks the API service for the share
 * channels configured for that sid and the current user. Those channels fill a ShareBuilder
 * dialog, and its callbacks report back to the page through
 * UniversalBridgeHandlerBase.invokeCallback as a JSON string {"type", "code"}. The request is
 * added to the activity's mCompositeSubscription. handleShareResult is a separate entry point, fed
 * from an activity result, that reports the same JSON shape through a UniversalCallBackListener.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.bean.ShareModelRootV3;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.H5InteractiveWithNativeParameterUtils;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.UniversalCallBackListener;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebShareModule {
    /**
     * Module label passed to checkEmptyParameter when validating the incoming parameter.
     */
    public static final String MODULE_NAME = "WebShare";

    /**
     * The function argument is an opaque callback handle that is only passed on, to invokeCallback
     * and to CommonShareModule.share. If the activity is not a BaseActivity, nothing further
     * happens and the page gets no reply.
     */
    public static void share(Activity activity, H5InteractiveWithNativeBean param, Object function) {
        // A null activity or empty parameter ends with a generic failure toast and no reply to the
        // page.
        if (activity == null || H5InteractiveWithNativeParameterUtils.checkEmptyParameter(param, MODULE_NAME)) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_share_fail));
            return;
        }

        // The parameter must be a JSON object; a missing "sid" counts as empty.
        String sid = param.parameter.getAsJsonObject().has("sid") ? param.parameter.getAsJsonObject().get("sid").getAsString() : null;

        // An empty sid is only logged, with a toast shown in debug builds alone, and the page gets
        // no reply.
        if (TextUtils.isEmpty(sid)) {
          WBLogger.e("sid empty");
            if(WBBuildConfig.isDebugBuild()){
                ToastManager.showToast("sid empty");
            }
            return;
        }

        // fetchShareConfig casts to BaseActivity for its subscription container and fragment
        // manager, so other activity types must stop here.
        if (activity instanceof BaseActivity) {
            fetchShareConfig(activity, sid, function);
        }
    }

    /**
     * 将分享页返回的结果回传给 H5，格式为 {"type": 分享类型, "code": 0 成功 / 1 失败}
     */
    public static void handleShareResult(int requestCode, int resultCode, Intent data, UniversalCallBackListener universalCallBackListener) {
        // Only request code 9057 is handled here. On RESULT_OK the reply is always type 11 with
        // code 0, whatever the intent holds.
        if (resultCode == Activity.RESULT_OK && requestCode == 9057) {
            try {
                JSONObject innerJsonObject = new JSONObject();
                innerJsonObject.put("type", 11);
                innerJsonObject.put("code", 0);
                universalCallBackListener.onCallBack(null, innerJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Any result code other than OK or CANCELED, or any other request code, sends no reply.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 9057) {
            int type;
            //用户不选择分享类型的时候
            if (data == null) {
                type = 11;
            } else {
                // The "share_model" extra is read as a serialized ShareModel, and its shareToType
                // becomes the reported type.
                ShareModel share = (ShareModel) data.getSerializableExtra("share_model");
                type = share.shareToType;
            }
            // A JSONException is only printed, and in that case no reply is sent.
            try {
                JSONObject innerJsonObject = new JSONObject();
                innerJsonObject.put("type", type);
                innerJsonObject.put("code", 1);
                universalCallBackListener.onCallBack(null, innerJsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取分享按钮配置
     */
    private static void fetchShareConfig(final Activity activity, final String sid, final Object function) {
        ((BaseActivity) activity).mCompositeSubscription.add(PsmApiServiceProvider.getApiService().getShareInfoBySid(UserInfoSPManager.getInstance().getUserId(), sid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ShareModelRootV3>() {
                    // A failed request, like onException below, shows nothing and sends no reply
                    // to the page.
                    @Override
                    protected void onFail(int errCode, String msg, ShareModelRootV3 data) {
                    }

                    @Override
                    protected void onSuccess(ShareModelRootV3 data, String msg) {
                        // A null response, null list or empty list shows the config-error toast,
                        // opens no dialog and sends no reply.
                        if (data == null || data.getResult() == null || data.getResult().size() == 0) {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.str_share_config_error));
                        } else {
                            // Copies the returned channels into an ArrayList pre-sized to their
                            // count before handing them to ShareBuilder.
                            ArrayList<ShareModel> shareList = new ArrayList<>(data.getResult().size());
                            shareList.addAll(data.getResult());
                            ShareBuilder shareBuilder = new ShareBuilder(shareList)
                                    .setTitle("")
                                    .setCallback(new ShareCallback() {
                                        @Override
                                        public void onShareSuccess(ShareModel shareModel, DialogFragment shareDialog) {
                                            WBLogger.w("onShareSuccess--");
                                            // The success toast depends on the channel type, as
                                            // decided by ShareModel.needShowSuccessMsg.
                                            if (ShareModel.needShowSuccessMsg(shareModel.shareToType)) {
                                                ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_share_success));
                                            }

                                            try {
                                                JSONObject innerJsonObject = new JSONObject();
                                                innerJsonObject.put("type", shareModel.shareToType);
                                                innerJsonObject.put("code", 0);
                                                UniversalBridgeHandlerBase.invokeCallback(function, innerJsonObject.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public boolean onShareFailed(int errCode, String errMsg, ShareModel shareModel, DialogFragment shareDialog) {
                                            WBLogger.w("onShareFail---");
                                            // A non-empty errMsg from the share layer is shown as
                                            // is; otherwise the generic failure string is used.
                                            if (TextUtils.isEmpty(errMsg)) {
                                                ToastManager.showToast(WBContext.getAppContext().getString(R.string.biz_common_share_fail));
                                            } else {
                                                ToastManager.showToast(errMsg);
                                            }

                                            try {
                                                JSONObject innerJsonObject = new JSONObject();
                                                innerJsonObject.put("type", shareModel.shareToType);
                                                innerJsonObject.put("code", 1);
                                                UniversalBridgeHandlerBase.invokeCallback(function, innerJsonObject.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            return true;
                                        }

                                        @Override
                                        public boolean checkShareData(ShareModel shareModel, DialogFragment shareDialog) {
                                            //上报
                                            CommonShareModule.reportShare(activity, shareModel);
                                            // Reporting happens before the share itself. The
                                            // dialog is dismissed whether the share succeeds or
                                            // not, and the result of CommonShareModule.share is
                                            // returned to ShareBuilder.
                                            boolean result = CommonShareModule.share(activity, shareModel, sid, function);
                                            shareDialog.dismiss();
                                            return result;
                                        }
                                    });
                            // The dialog is shown only after the configuration has loaded, on the
                            // activity's support fragment manager.
                            shareBuilder.createFragment().show(((BaseActivity) activity).getSupportFragmentManager(), "open platform handler");
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                }));
    }
}
