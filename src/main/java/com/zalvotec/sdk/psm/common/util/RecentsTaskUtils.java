package com.zalvotec.sdk.psm.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.zalvotec.sdk.core.base.app.BaseApplication;

import java.util.List;

public class RecentsTaskUtils {
    public static final int INVALID_TASK_ID = -1;

    private RecentsTaskUtils() {}

    /**
     * Returns the task id of the activity.
     *
     * @param activity The activity to get the task of.
     * @return The task id of the activity's task or -1 if the activity is null.
     */
    @SuppressLint("NewApi")
    public static int getActivityTaskId(Activity activity) {
        // A null activity maps to INVALID_TASK_ID, which setTaskExcludeFromRecents then treats as
        // matching no task.
        if (activity == null) {
            return INVALID_TASK_ID;
        }
        return activity.getTaskId();
    }

    /**
     * true 或者 false
     *
     * @param excluded
     * @param taskId   getActivityTaskId(activity)
     */
    @SuppressLint("NewApi")
    public static void setTaskExcludeFromRecents(boolean excluded, int taskId) {
        // getAppTasks and AppTask need API 21, so below that this does nothing. Only this app's
        // own tasks are listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManger = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManger != null) {
                List<ActivityManager.AppTask> appTaskList = activityManger.getAppTasks();
                if (appTaskList != null && appTaskList.size() > 0) {
                    for (ActivityManager.AppTask appTask : appTaskList) {
                        // INVALID_TASK_ID never matches, so a null activity changes nothing. Every
                        // app task with the given id is updated.
                        if (INVALID_TASK_ID != taskId && appTask.getTaskInfo().id == taskId) {
                            appTask.setExcludeFromRecents(excluded);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置使用的Activity不出现在Recent的列表
     */
    @SuppressLint("NewApi")
    public static void setActivityExcludeFromRecents(boolean exclude, Activity activity) {
        setTaskExcludeFromRecents(exclude, getActivityTaskId(activity));
    }
}
