/*
 * Starts a recurring subscription purchase for a web page and reports the outcome as a JSON
 * isSuccess status through the bridge callback. Input checks come first, and each failed check
 * sends status 2 before any order exists. The pay agent then creates the order and subscribes, and
 * its failure codes are mapped to page statuses.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.H5InteractiveWithNativeParameterUtils;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.handler.UniversalBridgeHandlerBase;
import com.zalvotec.sdk.support.pay.IPay;
import com.zalvotec.sdk.support.pay.PayAgent;

/**
 * 周期购买
 */
public class CyclePayXCModule {
	public static final String actionName = "CyclePayXC";

	/**
	 * 充值状态码
	 */
	private static final int statusSuccess = 1;
	private static final int statusFailed = 2;
	private static final int statusCancelled = 3;
	/**
	 * Each name carries the pay agent's code, not the value sent. Agent code 9 is sent as 4, and
	 * agent code 8 is sent as 5.
	 */
	private static final int statusCode9 = 4;
	private static final int statusCode8 = 5;

	/**
	 * 充值
	 */
	public static void pay(Context context, H5InteractiveWithNativeBean bean, final Object function) {
		// A null context, or a bean that checkEmptyParameter rejects, reports status 2 at once.
		if (context == null || H5InteractiveWithNativeParameterUtils.checkEmptyParameter(bean, actionName)) {
			sendStatus(function, statusFailed);
			return;
		}

		// This check makes the later cast to Activity valid. The shared subscriptions holder must
		// also be set before a purchase can start.
		if (!(context instanceof FragmentActivity) || GlobalParamsManager.subscriptions == null) {
			sendStatus(function, statusFailed);
			return;
		}

		String productId = H5InteractiveWithNativeParameterUtils.getStringParam(bean.parameter.getAsJsonObject(), "productId");
		String orderSource = H5InteractiveWithNativeParameterUtils.getStringParam(bean.parameter.getAsJsonObject(), "orderSource");

		// Both productId and orderSource are required; if either is null or empty, the page gets
		// status 2.
		if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(orderSource)) {
			sendStatus(function, statusFailed);
			return;
		}

		// The same callback object receives the order outcome, and function is captured so the
		// reply reaches the page that asked.
		PayAgent.createOrderAndSubscribe((Activity) context, GlobalParamsManager.subscriptions, productId, orderSource,
				new IPay.PayCallback() {
					@Override
					public void onPaySuccess(JsonElement data) {
						sendStatus(function, statusSuccess);
					}

					@Override
					public void onPayFail(int code, String msg) {
						// Example: agent code 3 sends 3, 9 sends 4, 8 sends 5, and any other code,
						// such as 1, sends 2.
						if (code == 3) {
							sendStatus(function, statusCancelled);
						} else if (code == 9) {
							sendStatus(function, statusCode9);
						} else if (code == 8){
                            sendStatus(function, statusCode8);
                        } else {
							sendStatus(function, statusFailed);
						}
					}
				});
	}

	/**
	 * 发送支付状态
	 */
	private static void sendStatus(Object callBackListener, int status) {
		// The reply is built by string concatenation; for example, status 5 gives {"isSuccess":5}.
		String json = "{\"isSuccess\":" + status + "}";
		UniversalBridgeHandlerBase.invokeCallback(callBackListener, json);
	}
}
