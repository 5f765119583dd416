/*
 * Clears the friend provider's cache, which is found by route path. When the caller is an
 * AppCompatActivity, it also sets that activity's result to OK; other contexts get only the cache
 * clear.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.psm.provider.IFriendProvider;

/**
 * 拉取气泡信息通知页面刷新
 */
public class BubbleConfigModule {
	public static final String actionName = "BubbleConfig";

	public static void refreshAndFinish(Context context) {
		// The provider is looked up fresh on each call rather than kept in a field.
		IFriendProvider provider = (IFriendProvider) ARouter.getInstance().build("/friend/provider").navigation();
		provider.clearFriendCache();
		if (context instanceof AppCompatActivity) {
			((AppCompatActivity) context).setResult(Activity.RESULT_OK);
		}
	}
}
