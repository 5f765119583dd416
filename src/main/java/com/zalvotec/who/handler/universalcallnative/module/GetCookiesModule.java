/*
 * Fetches a fresh login ticket for the web page. exchangeTicket is called with the stored user id
 * and the given method. On success, CookieConstant.putTicketParams receives the caller's cookies
 * map with the ticket and CSRF token, and that map is then serialized to JSON for the callback.
 * Failure and exception both send the cookies map as it was passed in, so the page gets a reply on
 * every outcome.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.content.Context;

import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.handler.universalcallnative.handler.UniversalBridgeHandlerBase;

import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class GetCookiesModule {
    public static final String moduleName = "GetCookies";

    public static void getCookies(Context context, String method, final Object callBack, final Map<String, Object> cookies) {
        AppApiServiceProvider.getApiService().exchangeTicket(UserInfoSPManager.getInstance().getUserId(), 0, 1, method)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo o1, String message) {
                        // The caller's own map is handed over, so whatever putTicketParams writes
                        // remains in that map after this call.
                        CookieConstant.putTicketParams(cookies, o1.ticket, o1.csrfToken);
                        try {
                            JSONObject jsonObject = new JSONObject(cookies);
                            UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                        } catch (Exception e) {
                            // If serializing throws, the stack trace is printed and the page gets
                            // no reply on this path.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFail(int error, String showMsg, UserInfo o) {
                        // Failure only logs the error code and message; the page receives the
                        // original cookies with nothing added here.
                        Timber.e("[onFail]" + error + " : " + showMsg);
                        JSONObject jsonObject = new JSONObject(cookies);
                        UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // An exception is logged via toString and then handled like a failure,
                        // replying with the unchanged cookies.
                        Timber.e("[onException]" + e.toString());
                        JSONObject jsonObject = new JSONObject(cookies);
                        UniversalBridgeHandlerBase.invokeCallback(callBack, jsonObject.toString());
                    }
                });
    }

}
