/*
 * Declares the navigation operations the router implementations share, from activity launches with
 * flags, request codes or a NavigationCallback to fragment and push-url opening. Extending
 * URIProtocol gives every implementer its fields such as DEFAULT_PUSH_URL and APP_LAUNCH_URL.
 */
package com.zalvotec.sdk.router;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.zalvotec.sdk.router.util.URIProtocol;

public interface Router extends URIProtocol {

	void startActivityWithFlags(final Context context, String address, int flags);

	/**
	 * 跳转页面
	 *
	 * @param activity
	 * @param address
	 * @param requestCode
	 */
	void openActivityForResult(Activity activity, String address, int requestCode);

	/**
	 * 跳转页面
	 *
	 * @param activity
	 * @param address
	 * @param flags
	 * @param requestCode
	 */
	void openActivityForResultWithFlags(Activity activity, String address, int flags, int requestCode);

	/**
	 * 获取fragment
	 *
	 * @param context
	 * @param address
	 * @param tag
	 */
	void openFragment(Context context, String address, String tag);

	/**
	 * In FragmentRouterImpl a container of -1 means no container view, and the fragment is added
	 * without one.
	 */
	void openFragmentInContainer(Context context, String url, String tag, int container);

	/**
	 * The push routers take any url here and decide from its path whether it carries a push
	 * payload.
	 */
	void openPushUrl(Context context, String address);

	void openWithFlagsAndCallback(Context context, String address, int flags, NavigationCallback callback);

	void openActivityWithCallback(Activity activity, String address, int requestCode, NavigationCallback callback);

	void openWithCallback(Context context, String address, NavigationCallback callback);

	void openWithCallbackAndFlags(Context context, String address, int requestCode, int flags, NavigationCallback callback);
}
