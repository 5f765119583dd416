/*
 * Builds the cookie parameters an H5 page needs by exchanging the stored ticket for the given url.
 * exchangeTicket runs on an IO thread, and its callbacks run on the main thread through
 * RxUtil.ioToMainTransformer. On success the returned ticket and csrfToken are written into the
 * caller's params map by CookieConstant.putTicketParams, and the map is serialized to JSON for the
 * page's function. On failure or exception the map is sent without those fields.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.content.Context;

import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.service.PsmApiServiceProvider;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description H5组装接口所需的cookie信息
 */

public class GetCookiesModule {
    public static final String actionName = "GetCookies";


    public static void getCookies(Context mContext,String url, final Object function,final Map<String, Object> params) {
        PsmApiServiceProvider
                .getApiService()
                .exchangeTicket(UserInfoSPManager.getInstance().getTicket(), 0, 1,url)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo data, String successMsg) {
                        // The caller's map is changed in place, so the map the caller passed in
                        // holds the new ticket fields afterwards.
                        CookieConstant.putTicketParams(params, data.ticket, data.csrfToken);


                        // If building or logging the JSON throws, the exception is only printed
                        // and the page gets no callback.
                        try {
                            JSONObject object = new JSONObject(params);
                            if (WBBuildConfig.isDebugBuild()) {
                                WBLogger.json(object.toString());
                            }
                            UniversalBridgeHandlerBase.invokeCallback(function,object.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(int errCode, String errMsg, UserInfo origin) {
                        WBLogger.e("[onFail]" + errCode + " : " + errMsg);

                        // On failure the page still gets the params map, minus any ticket fields
                        // this call would have added.
                        UniversalBridgeHandlerBase.invokeCallback(function,new JSONObject(params).toString());

                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.e("[onException]" + e.toString());

                        UniversalBridgeHandlerBase.invokeCallback(function,new JSONObject(params).toString());
                    }
                });
    }
}
