/*
 * Opens the guard-member selector, flagged as launched from a web page, and sends its result back
 * as JSON. Request code 9100 links the two halves: onActivityResult ignores any result that lacks
 * this code, RESULT_OK or a data intent.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.bean.H5SelectProtectBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.UniversalCallBackListener;

/**
 * 选择守护成员
 */
public class CallProtectSelectorModule {
	public static final String actionName = "CallProtectSelector";
	/**
	 * The launch and the result check both use this constant, so they stay in step.
	 */
	public static final int requestCode = 9100;


	public static void openSelector(Activity context, H5InteractiveWithNativeBean bean) {
		ARouter.getInstance().build("/select/protect")
				.withBoolean("isFromH5", true)
				.navigation(context, requestCode);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, UniversalCallBackListener callBackListener) {
		if (resultCode == Activity.RESULT_OK && requestCode == CallProtectSelectorModule.requestCode && data != null) {
			// A missing extra is serialized as the JSON text null. The listener is skipped
			// entirely when it is null.
			H5SelectProtectBean h5SelectProtectBean = (H5SelectProtectBean) data.getSerializableExtra("select_protect_result");
			Gson gson = WBGson.getGson();
			if (callBackListener != null) {
				callBackListener.onCallBack(null, gson.toJson(h5SelectProtectBean));
			}
		}
	}
}
