/*
 * Static helpers for adding fragments, walking a Context back to its Activity, checking whether
 * that Activity is still usable, and querying the package and activity managers.
 * getActivityFromView and isContextAlive both go through the same unwrapping in
 * getActivityFromContext, and isContextAlive then hands the result to isActivityAlive.
 */
package com.zalvotec.sdk.psm.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvotec.sdk.core.base.WBContext;

import java.util.List;

public class ActivityUtils {

    public static void addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId) {

        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commitAllowingStateLoss lets the add proceed even after the host has saved its state,
        // where commit would throw IllegalStateException. The cost is that the add can be lost if
        // that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void addFragmentWithTag(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId, String fragmentTag) {

        Preconditions.checkNotNull(fragmentManager);
        Preconditions.checkNotNull(fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment, fragmentTag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 从Context中获取Activity
     */
    public static Activity getActivityFromContext(Context context) {
        if (context instanceof Activity)
            return (Activity) context;

        // Unwraps ContextWrapper layers, such as a theme wrapper around an Activity, via
        // getBaseContext until an Activity appears. The loop ends once the context is not a
        // ContextWrapper, including null, and then null is returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    public static Activity getActivityFromView(@NonNull View view) {
        Context context = view.getContext();
        return getActivityFromContext(context);
    }

    public static boolean isActivityAlive(final Activity activity) {
        // A null activity counts as not alive, as does one that is finishing or already destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 从Context确定是否存活
     */
    public static boolean isContextAlive(final Context context) {
        // A Context with no Activity behind it, such as the application context, yields null here
        // and so reports false.
        return isActivityAlive(getActivityFromContext(context));
    }

    /**
     * Component 是否可用
     *
     * @param packageName 包名
     * @param className   类名
     */
    public static boolean isComponentAvailable(@NonNull final String packageName, @NonNull final String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);

        // The component counts as available only when all three package-manager lookups find a
        // matching activity; a null result or an empty list gives false.
        if (WBContext.getAppContext().getPackageManager().resolveActivity(intent, 0) == null ||
                intent.resolveActivity(WBContext.getAppContext().getPackageManager()) == null ||
                WBContext.getAppContext().getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * 判断activity是否为顶端
     * @param cmdName 完整类名
     */
    public static boolean isTopActivity(Context con, String cmdName) {

        ActivityManager activityManager =  (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for at most one running task and compares its top activity's full class name with
        // cmdName exactly; an empty task list falls through to false.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (tasks.get(0).topActivity.getClassName().equals(cmdName))

                return true;
        }
        return false;
    }
}
