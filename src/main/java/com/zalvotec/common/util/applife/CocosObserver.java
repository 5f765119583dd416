/*
 * Keeps the Cocos game activity's task and the main activity's task in step as the user moves
 * between them. Both task ids are recorded as those activities are created and reset on destroy.
 * When another page resumes or the app returns to the foreground, the game task is brought back to
 * the front if the game is still running. When the game activity stops, the main task is brought
 * forward if the game is no longer running. The mechanism varies by API level, using
 * AppTask.moveToFront except on Android 10 and above, where the game activity is started again
 * with an intent. After the main activity is destroyed, isAppQuit blocks these moves until a new
 * MainActivity is created.
 */
package com.zalvotec.common.util.applife;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RecentsTaskUtils;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.activity.CocosGameActivity;

import java.util.List;

public class CocosObserver extends AppLifecycleHandler.IObserver.Adapter {
    /**
     * App 是否退出
     */
    private boolean isAppQuit;

    /**
     * -1 marks an unknown task id; both ids start with it and return to it when their activity is
     * destroyed.
     */
    private static final int NO_TASK_ID = -1;
    private int gameTaskId = NO_TASK_ID;
    private int mainTaskId = NO_TASK_ID;

    public CocosObserver() {
        isAppQuit = false;
    }

    /**
     * Only above API level 27 does this hide or show the game activity in the recents list. It
     * does nothing if no game activity instance exists.
     */
    private void setGameShownInRecents(boolean show) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            CocosGameActivity cocosGameActivity = CocosGameActivity.getActivityInstance();
            if (cocosGameActivity == null) {
                WBLogger.w("cocosGameActivity == null");
                return;
            }

            RecentsTaskUtils.setActivityExcludeFromRecents(!show, cocosGameActivity);
        }
    }

    @Override
    public void onAppForeground() {
        resumeGameTask(null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String pageName = activity.getClass().getSimpleName();
        int taskId = activity.getTaskId();
        // Pages are matched by simple class name. The game page and any page in the game task are
        // skipped, so only a page in another task triggers a resume attempt. If the app has quit,
        // resumeGameTask returns at once and the game is hidden from recents instead.
        if (!TextUtils.equals(pageName, "CocosGameActivity") && taskId != gameTaskId ) {
            try {
                resumeGameTask(activity);
                if (isAppQuit) {
                    setGameShownInRecents(false);
                }
            } catch (Exception e) {
                WBLogger.e(e);
                CrashLogUtil.logMessage("CocosObserver", "TEST---onActivityResume pageName error:;pagename:" + pageName + ";e:" + e.getMessage());
            }
        }
    }

    /**
     * activity is null when called from onAppForeground; on Android 10 and above that path then
     * cannot relaunch the game.
     */
    private void resumeGameTask(Activity activity) {
        if(isAppQuit){
            WBLogger.w("app was quit and now relaunch");
            return;
        }
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        // On API 21 through 27, each AppTask whose id equals gameTaskId is moved to the front if
        // the game is running.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT &&
                Build.VERSION_CODES.O_MR1 >= Build.VERSION.SDK_INT) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTasks) {
                if (gameTaskId != appTask.getTaskInfo().id) {
                    continue;
                }
                if (GameUtils.isGameRunning()) {
                    moveTaskToFront(appTask);
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            List<Activity> list = ForegroundActivityManager.getInstance().getActivityList();
            // isCocos turns false only when exactly one foreground activity exists and it is not
            // the game page. If that activity already lives in the game task, nothing is done.
            // With an empty, null or longer list, isCocos stays true and neither branch below
            // moves anything.
            boolean isCocos = true;
            if (list != null && list.size() == 1 && !TextUtils.equals(
                    list.get(0).getClass().getSimpleName(), "CocosGameActivity")) {
                isCocos = false;
                int taskId = list.get(0).getTaskId();
                if (taskId == gameTaskId) {
                    return;
                }
            }
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
                if (!isCocos && GameUtils.isGameRunning() && activity != null) {
                    // On Android 10 and above, the game activity is started in a new task with the
                    // launched-from-history flag instead of moving its AppTask.
                    Intent intent = new Intent(activity, CocosGameActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    activity.startActivity(intent);
                }
            } else {
                List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                for (ActivityManager.AppTask appTask : appTasks) {
                    if (gameTaskId != appTask.getTaskInfo().id) {
                        continue;
                    }
                    if (!isCocos && GameUtils.isGameRunning()) {
                        moveTaskToFront(appTask);
                    }
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void moveTaskToFront(ActivityManager.AppTask appTask) {
        // A NullPointerException from moveToFront is swallowed, so one failed move does not abort
        // the caller's loop.
        try {
            appTask.moveToFront();
        } catch (NullPointerException e) {
            // 忽略 moveToFront() 可能抛出的 NullPointerException
        }
    }

    @Override
    public void onMainActivityDestroyed() {
        // Stops resumeGameTask from moving the game forward; creating a new MainActivity clears
        // the flag.
        isAppQuit = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String pageName = activity.getClass().getSimpleName();
        if (TextUtils.equals(pageName,"CocosGameActivity")) {
            gameTaskId = activity.getTaskId();
        }else if (TextUtils.equals(pageName,"MainActivity")){
            mainTaskId = activity.getTaskId();
            isAppQuit = false;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String pageName = activity.getClass().getSimpleName();
        // Destroying the main page puts the game activity back into recents.
        if (TextUtils.equals(pageName, "MainActivity")) {
            mainTaskId = NO_TASK_ID;
            setGameShownInRecents(true);
        } else if (TextUtils.equals(pageName, "CocosGameActivity")) {
            gameTaskId = NO_TASK_ID;
        }
    }

    /**
     * Above API level 27 only, brings the main task to the front, and only when the game is no
     * longer running.
     */
    private void moveMainTaskToFront() {
        ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTasks) {
                if (mainTaskId != appTask.getTaskInfo().id) {
                    continue;
                }
                if (!GameUtils.isGameRunning()) {
                    moveTaskToFront(appTask);
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String pageName = activity.getClass().getSimpleName();
        if (TextUtils.equals(pageName, "CocosGameActivity")) {
            // Failures are logged rather than thrown, so the lifecycle callback still completes.
            try {
                moveMainTaskToFront();
            } catch (Exception e) {
                WBLogger.e(e);
                CrashLogUtil.logMessage("CocosObserver", "TEST---onActivityStoped pageName error:;pagename:" + pageName + ";e:" + e.getMessage());
            }
        }
    }
}
