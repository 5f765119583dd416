/*
 * Routes a back press through a FragmentManager. The activity and fragment overloads pick the
 * support or child manager. The manager's fragments are then offered the press from the last in
 * the list to the first, and the back stack is popped only if none of them claims it.
 */
package com.zalvotec.sdk.core.base.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Description: 把返回键交给页面中可见的 Fragment 处理（实现 FragmentBackInterface 的 Fragment），
 * 从最上层的开始；都不处理时，若有回退栈则出栈。返回 true 表示已处理。
 */
public class FragmentBackUtil {

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Iterating from the end reaches the most recently added fragment first; the loop stops at
        // the first one that reports the press as handled.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isFragmentBackHandled(fragments.get(i))) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    private static boolean isFragmentBackHandled(Fragment fragment) {
        // Null entries, hidden fragments and fragments not implementing FragmentBackInterface are
        // skipped without being asked.
        return fragment != null
                && fragment.isVisible()
                && fragment instanceof FragmentBackInterface
                && ((FragmentBackInterface) fragment).onBackPressed();
    }
}
