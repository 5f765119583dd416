/*
 * Reports the navigation bar height as the bottom margin of a LinearLayout found above the
 * Activity's content view, and reports a bar as present when that margin is nonzero. Contexts are
 * unwrapped recursively to reach the Activity whose window and views are inspected. A failure
 * anywhere in the search yields a height of 0 and no bar.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.FitWindowsLinearLayout;

public class NavigationbarUtils {

    /**
     * Unwraps only ContextThemeWrapper layers. Any other wrapper returns null, and getActivity
     * then falls back to the general unwrapping.
     */
    private static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null)
            return null;
        else if (context instanceof AppCompatActivity)
            return (AppCompatActivity) context;
        else if (context instanceof ContextThemeWrapper)
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        return null;
    }

    /**
     * Follows getBaseContext through any ContextWrapper chain. A chain with no Activity ends at a
     * non-wrapper base and returns null.
     */
    private static Activity getActivityFromContext(Context context) {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        return null;
    }
    /**
     * Tries the AppCompat lookup first, then the general one. Both give the same Activity when one
     * exists.
     */
    private static Activity getActivity(Context context){
        if (getAppCompatActivity(context) != null)
            return getAppCompatActivity(context);
        return getActivityFromContext(context);
    }

    public static int getNavigationBarHeight(Context context) {
        ViewGroup contentViewGroup = findContentLinearLayoutParent(context);
        if (contentViewGroup != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentViewGroup.getLayoutParams();
            return params.bottomMargin;
        } else {
            return 0;
        }
    }

    /**
     * Uses the same lookup as getNavigationBarHeight. Example: a bottom margin of 126 gives true
     * here and a height of 126 there, while a missing layout gives 0 and false.
     */
    public static boolean hasNavigationBar(Context context) {
        ViewGroup contentViewGroup = findContentLinearLayoutParent(context);
        int marginButtom = 0;
        if (contentViewGroup != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentViewGroup.getLayoutParams();
            marginButtom = params.bottomMargin;
        }
        return !(marginButtom == 0);
    }

    // 从R.id.content视图往上找父结点，找到第一个非FitWindowsLinearLayout的LinearLayout为止；到达DecorView则返回null.
    private static ViewGroup findContentLinearLayoutParent(Context context) {
        ViewGroup contentViewGroup = null;
        try{
            // An exception from a context without an Activity, or from casting a parent to
            // ViewGroup, is caught below and leaves the result null.
            if (getWindow(context) != null) {
                ViewGroup decorView = (ViewGroup) getWindow(context).getDecorView();
                Activity activity = getActivity(context);
                View mContentViewGroup = activity.findViewById(android.R.id.content);
                if (mContentViewGroup != null) {
                    do {
                        // The walk stops once the current view's parent is the DecorView, so the
                        // DecorView itself is never returned.
                        if (mContentViewGroup.getParent() == decorView) {
                            break;
                        } else {
                            mContentViewGroup = (ViewGroup) mContentViewGroup.getParent();
                            if (mContentViewGroup instanceof LinearLayout && !(mContentViewGroup instanceof FitWindowsLinearLayout)) {
                                contentViewGroup = (ViewGroup) mContentViewGroup;
                                break;
                            }
                        }
                    } while (mContentViewGroup != null);
                }
            }
        }catch (Exception e){
            // The stack trace is printed and the method returns whatever was found so far, usually
            // null.
            e.printStackTrace();
        }
        return contentViewGroup;
    }

    private static Window getWindow(Context context) {
        if (getAppCompatActivity(context) != null)
            return getAppCompatActivity(context).getWindow();
        else
            return getActivityFromContext(context).getWindow();
    }

}
