/*
 * Opens the friend-selection route for a web page and relays the pick back. openFriendSelector
 * starts the route with request code 11001. onFriendSelectorResult is fed from the host's activity
 * result and turns the returned H5FriendAndGroupBean into JSON for the listener. Both methods
 * depend on that shared request code; changing it in one place means no result is ever delivered.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalvotec.bean.H5InteractiveWithNativeBean;
import com.zalvotec.sdk.psm.common.bean.GameInviteFriendConfig;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.who.friend.bean.H5FriendAndGroupBean;
import com.zalvotec.who.handler.universalcallnative.UniversalCallBackListener;

public class CallChatSelectorModule {
    public static final String moduleName = "CallChatSelector";

    /**
     * 打开好友选择页面
     */
    public static void openFriendSelector(Activity activity, H5InteractiveWithNativeBean bean) {
        // Without a parameter nothing opens, so no 11001 result will follow.
        if (bean.parameter != null) {
            GameInviteFriendConfig config = new GameInviteFriendConfig();
            config.businessType = 1;
            config.source = 1;
            Bundle bundle = new Bundle();
            bundle.putSerializable("config", config);
            bundle.putBoolean("is_send_msg", true);
            // The raw parameter text is passed unchanged under "tab_info" for the selector screen
            // to read.
            bundle.putString("tab_info", bean.parameter.toString());
            ARouter.getInstance().build("/selectfriend/gameinvite").with(bundle).navigation(activity, 11001);
        }
    }

    /**
     * 打开好友选择页面，返回结果处理
     */
    public static void onFriendSelectorResult(int requestCode, int resultCode, Intent data, UniversalCallBackListener onCallBackListener) {
        // Results with any other request code, or that were not RESULT_OK, are ignored, so results
        // meant for other callers pass through untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 11001) {
            if (data == null) {
                // A successful result that carries no Intent ends here and the listener is not
                // called.
                return;
            }
            H5FriendAndGroupBean resultBean = (H5FriendAndGroupBean) data.getSerializableExtra("friend_and_group_result");
            Gson gson = ApplicationComponent.Instance.get().getGson();
            if (onCallBackListener != null) {
                // The first argument is always null here; only the JSON string carries the
                // selection.
                onCallBackListener.onCallBack(null, gson.toJson(resultBean));
            }
        }
    }
}
