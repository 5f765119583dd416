/*
 * Closes the current web surface. dismiss first tries to close a WebViewFragmentDialog or
 * WeexFragmentDialog hosted by the activity, and finishes the whole activity only when no such
 * dialog is found.
 */
package com.zalvotec.who.handler.universalcallnative.module;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.who.fragment.dialog.WebViewFragmentDialog;
import com.zalvotec.who.fragment.dialog.WeexFragmentDialog;

import java.util.List;

public class DismissModule {
    public static final String moduleName = "Dismiss";

    public static void dismiss(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // If a dialog was closed, the activity stays open.
        if (!dismissDialogFragment(activity)) {
            activity.finish();
        }
    }

    /**
     * @return 是否关闭了弹窗类型的Fragment
     */
    private static boolean dismissDialogFragment(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments.size() == 0) {
            return false;
        }
        // Fragments are checked in the manager's list order and the loop stops at the first match,
        // so only one dialog closes per call; two stacked web dialogs need two calls.
        for (Fragment fragment : fragments) {
            if (fragment instanceof WebViewFragmentDialog) {
                WebViewFragmentDialog webViewFragmentDialog = (WebViewFragmentDialog) fragment;
                webViewFragmentDialog.dismiss();
                return true;

            } else if (fragment instanceof WeexFragmentDialog) {
                WeexFragmentDialog weexFragmentDialog = (WeexFragmentDialog) fragment;
                weexFragmentDialog.dismiss();
                return true;
            }

        }
        // Reached when no fragment is one of the two dialog types, which makes the caller finish
        // the activity.
        return false;
    }

}
