/*
 * Closes the web content that asked to be dismissed. If the activity hosts a WebView or Weex
 * dialog fragment, the one nearest the end of the fragment list is dismissed; otherwise the
 * activity itself finishes.
 */
package com.zalvotec.sdk.psm.hybrid.handler.universalcallnative.module;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.hybrid.dialog.WebViewFragmentDialog;
import com.zalvotec.sdk.psm.hybrid.dialog.WeexFragmentDialog;

import java.util.List;

public class DismissModule {
	public static final String actionName = "Dismiss";

	/**
	 * Returns true only when a dialog was dismissed; a null activity or an empty fragment list
	 * returns false.
	 */
	private static boolean dismissDialog(FragmentActivity activity) {
		if (activity == null) {
			return false;
		}
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		int size = fragments.size();
		if (size == 0) {
			return false;
		}
		// Scans from the end of the list and stops at the first match, so each call closes at most
		// one dialog. Dismissing with state loss allowed avoids a failure if the state has already
		// been saved.
		for (int i = size - 1; i >= 0; i--) {
			Fragment fragment = fragments.get(i);
			if (fragment instanceof WebViewFragmentDialog) {
				((WebViewFragmentDialog) fragment).dismissAllowingStateLoss();
				return true;
			} else if (fragment instanceof WeexFragmentDialog) {
				((WeexFragmentDialog) fragment).dismissAllowingStateLoss();
				return true;
			}
		}
		return false;
	}

	public static void dismiss(FragmentActivity activity) {
		if (activity == null) {
			return;
		}

		// The activity finishes only when no matching dialog was found.
		if(!dismissDialog(activity)){
			activity.finish();
		}
	}
}
