/*
 * Reports logged in when a current room is stored, or when GlobalParamsManager.isInBackground is
 * true.
 */
package com.zalvotec.sdk.psm.game;

import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.GlobalParamsManager;

public class GameStatusManager {
    public static boolean isLoggedIn(){
        return !TextUtils.isEmpty(UserInfoSPManager.getInstance().getCurrentRoom()) || GlobalParamsManager.isInBackground;
    }
}
