/*
 * Opens the friend-and-group selector for a web page and sends the selector's result back to the
 * page as JSON. openSelector starts the screen with request code 11001. The host must forward its
 * activity result to onActivityResult, which replies only when that code, RESULT_OK and a data
 * intent all match.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.psm.hybrid.bean.H5FriendAndGroupBean;
import com.zalvotec.sdk.psm.hybrid.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.UniversalCallBackListener;

public class CallChatSelectorModule {
	public static final String actionName = "CallChatSelector";

	public static void openSelector(Activity context, H5InteractiveWithNativeBean bean) {
		// With no parameter, nothing is opened, so no result and no callback will follow.
		if (bean.parameter == null) {
			return;
		}
		GameInviteFriendConfig gameInviteFriendConfig = new GameInviteFriendConfig();
		// businessType 1 marks this as a chat selection; the share path opens the same route with
		// businessType 2.
		gameInviteFriendConfig.businessType = 1;
		gameInviteFriendConfig.source = 1;
		Bundle bundle = new Bundle();
		bundle.putSerializable("config", gameInviteFriendConfig);
		bundle.putBoolean("is_send_msg", true);
		// The page's raw parameter JSON is passed through unchanged as tab info.
		bundle.putString("tab_info", bean.parameter.toString());
		ARouter.getInstance().build("/selectfriend/gameinvite")
				.with(bundle)
				.navigation(context, 11001);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, UniversalCallBackListener callBackListener) {
		if (resultCode == Activity.RESULT_OK && requestCode == 11001 && data != null) {
			// If the extra is missing, the cast yields null and the listener receives the JSON
			// text null. The listener's first argument is always null.
			H5FriendAndGroupBean h5FriendAndGroupBean = (H5FriendAndGroupBean) data.getSerializableExtra("friend_and_group_result");
			Gson gson = WBGson.getGson();
			if (callBackListener != null) {
				callBackListener.onCallBack(null, gson.toJson(h5FriendAndGroupBean));
			}
		}
	}
}
