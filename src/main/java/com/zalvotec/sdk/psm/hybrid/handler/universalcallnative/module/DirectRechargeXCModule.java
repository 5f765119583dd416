/*
 * Makes a one-time purchase for a web page and reports the outcome as a JSON isSuccess status
 * through the bridge callback. Each input check that fails sends status 2 before any order exists.
 * The pay agent then creates the order and pays, and its failure codes are mapped to page
 * statuses.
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
 * 直接充值
 */
public class DirectRechargeXCModule {
	public static final String actionName = "DirectRechargeXC";

	/**
	 * 充值状态码
	 */
	private static final int statusSuccess = 1;
	private static final int statusFailed = 2;
	private static final int statusCancelled = 3;
	/**
	 * Agent code 9 is sent as 4. Unlike the subscription flow, there is no mapping for code 8
	 * here, so code 8 falls through to status 2.
	 */
	private static final int statusCode9 = 4;

	/**
	 * 充值
	 */
	public static void pay(Context context, H5InteractiveWithNativeBean bean, final Object function) {
		// A null context, or a bean that checkEmptyParameter rejects, reports status 2 at once.
		if (context == null || H5InteractiveWithNativeParameterUtils.checkEmptyParameter(bean, actionName)) {
			sendStatus(function, statusFailed);
			return;
		}

		// This check makes the later cast to Activity valid and ensures the shared subscriptions
		// holder exists.
		if (!(context instanceof FragmentActivity)||GlobalParamsManager.subscriptions == null){
			sendStatus(function, statusFailed);
			return;
		}

		String productId = H5InteractiveWithNativeParameterUtils.getStringParam(bean.parameter.getAsJsonObject(), "productId");
		String orderSource = H5InteractiveWithNativeParameterUtils.getStringParam(bean.parameter.getAsJsonObject(), "orderSource");

		// If productId or orderSource is null or empty, the page gets status 2.
		if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(orderSource)) {
			sendStatus(function, statusFailed);
			return;
		}

		PayAgent.createOrderAndPay((Activity) context, GlobalParamsManager.subscriptions, productId, orderSource, new IPay.PayCallback() {
			@Override
			public void onPaySuccess(JsonElement data) {
				sendStatus(function, statusSuccess);
			}

			@Override
			public void onPayFail(int code, String msg) {
				// Example: agent code 3 sends 3, 9 sends 4, and any other code, such as 8, sends
				// 2.
				if (code == 3) {
					sendStatus(function, statusCancelled);
				} else if (code == 9) {
					sendStatus(function, statusCode9);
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
		// For example, status 3 gives {"isSuccess":3}.
		String json = "{\"isSuccess\":" + status + "}";
		UniversalBridgeHandlerBase.invokeCallback(callBackListener, json);
	}
}
