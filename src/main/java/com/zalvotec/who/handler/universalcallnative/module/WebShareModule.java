/*
 * Fetches share targets from the server by the page's "sid" and shows them in ShareBuilder's
 * panel. share checks the bean, the activity and the sid. fetchShareInfo then requests the share
 * info for the current user id and sid on an IO thread and gets the answer on the main thread. A
 * non-empty result opens the panel. Picking a target reports the event and hands the share and the
 * sid to CommonShareModule. The page is then answered with {"type":shareToType,"code":0} on
 * success or code 1 on failure. onShareResult answers shares that return through onActivityResult
 * by way of a listener.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;

import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.model.ShareModelRootV3;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.who.R;
import com.zalvotec.who.handler.universalcallnative.UniversalCallBackListener;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @Fun 按 sid 获取分享信息并弹出分享面板
 */
public class WebShareModule {
    public static final String MODULE_NAME = "WebShare";

    public static void share(Activity activity, H5InteractiveWithNativeBean h5InteractiveWithNativeBean, final Object callBackFunction) {
        // A null bean or activity returns silently, without a callback.
        if (h5InteractiveWithNativeBean == null || activity == null) return;
        // A missing "sid" key gives null, and an empty string fails the same check below.
        final String sid = h5InteractiveWithNativeBean.parameter.getAsJsonObject().has("sid") ? h5InteractiveWithNativeBean.parameter.getAsJsonObject().get("sid").getAsString() : null;
        if (TextUtils.isEmpty(sid)) {
            Timber.e("sid empty");
            // The toast appears only in debug builds, while every build logs the error.
            if (WBBuildConfig.isDebugBuild()) {
                ToastManager.show("sid empty");
            }
            return;
        }
        // Any other Activity does nothing. The request needs BaseActivity's subscription holder,
        // and the panel needs its support fragment manager.
        if (activity instanceof BaseActivity) {
            fetchShareInfo(activity, sid, callBackFunction);
        }
    }


    /**
     * Handles only request code 9057. RESULT_OK reports type 11 with code 0. RESULT_CANCELED
     * reports code 1, with the type from the "share_model" extra, or 11 when no Intent came back.
     * Both are delivered through listener.onCallBack with a null first argument.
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

        // This check is independent of the RESULT_OK branch above, and a result code matches at
        // most one of the two.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 9057) {
            int shareType = 11;
            if (data != null) {
                ShareModel shareModel = (ShareModel) data.getSerializableExtra("share_model");
                // The returned ShareModel's shareToType replaces the default 11.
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

    /**
     * The request's Subscription is added to the activity's mCompositeSubscription, so clearing
     * that composite also unsubscribes the request. ioToMainTransformer runs the call off the main
     * thread and delivers the callbacks on it, where the dialog can be shown.
     */
    private static void fetchShareInfo(Activity activity, String sid, final Object callBackFunction) {
        ((BaseActivity) activity).mCompositeSubscription.add(
                AppApiServiceProvider.getApiService().getShareInfoBySid(UserInfoSPManager.getInstance().getUserId(), sid)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<ShareModelRootV3>() {

                            @Override
                            protected void onFail(int errCode, String msg, ShareModelRootV3 shareModelRootV3) {
                                // Server failures arrive here with the error code, message and any
                                // body, and are forwarded to handleFail.
                                handleFail(errCode, msg, shareModelRootV3);
                            }

                            @Override
                            protected void onSuccess(ShareModelRootV3 shareModelRootV3, String msg) {
                                // A successful response is forwarded with its message to
                                // handleShareInfo, which builds the panel.
                                handleShareInfo(shareModelRootV3, msg);
                            }

                            @Override
                            protected void onException(Throwable e) {

                            }

                            protected void handleShareInfo(ShareModelRootV3 shareInfo, String msg) {
                                // A null body, a null result or an empty result list shows the
                                // same toast used for an empty custom list, and the panel is not
                                // opened.
                                if (shareInfo == null || shareInfo.getResult() == null || shareInfo.getResult().size() == 0) {
                                    ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2047));
                                    return;
                                }

                                // The server's list is copied into an ArrayList, the type that is
                                // handed to ShareBuilder.
                                ArrayList<ShareModel> shares = new ArrayList<ShareModel>(shareInfo.getResult().size());
                                shares.addAll(shareInfo.getResult());

                                // setTitle("") gives the panel an empty title.
                                new ShareBuilder(shares)
                                        .setTitle("")
                                        .setCallback(new ShareCallback() {
                                            @Override
                                            public boolean checkShareData(ShareModel shareModel, DialogFragment fragment) {
                                                CommonShareModule.reportShareEvent(activity, shareModel);
                                                // The sid from the page goes to
                                                // CommonShareModule.share along with the chosen
                                                // target and the page callback.
                                                boolean shared = CommonShareModule.share(activity, shareModel, sid, callBackFunction);
                                                // The panel is closed whatever the outcome, and the
                                                // share result goes back to ShareBuilder.
                                                fragment.dismiss();
                                                return shared;
                                            }

                                            @Override
                                            public void onShareSuccess(ShareModel shareModel, DialogFragment fragment) {
                                                Timber.d("onShareSuccess--");
                                                // A success toast is shown, then the page gets the
                                                // chosen target's shareToType with code 0.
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
                                                Timber.d("onShareFail---");
                                                // A failure toast is shown, then the page gets the
                                                // chosen target's shareToType with code 1.
                                                ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
                                                try {
                                                    JSONObject jsonObject = new JSONObject();
                                                    jsonObject.put("type", shareModel.shareToType);
                                                    jsonObject.put("code", 1);
                                                    UniversalBridgeHandlerBase.invokeCallback(callBackFunction, jsonObject.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // true is returned once the page has been told about
                                                // the failure. ShareBuilder decides what true means.
                                                return true;
                                            }
                                        })
                                        .build().show(((BaseActivity) activity).getSupportFragmentManager(), "open platform handler");
                            }

                            protected void handleFail(int errCode, String msg, ShareModelRootV3 shareModelRootV3) {

                            }

                        })
        );
    }

}
