/*
 * Forwards activity lifecycle callbacks to two shared registries. ActivityManager tracks each
 * activity from creation to destruction. ForegroundActivityManager tracks activities from resume
 * to stop and is told on pause which one was last visible. When the main activity is destroyed,
 * the TaskWorker thread is quit.
 */
package com.zalvotec.common.util.applife;

import android.app.Activity;
import android.os.Bundle;

import com.zalvotec.sdk.psm.common.manager.TaskWorker;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;

/**
 * 监听并管理Activity
 */
public class ActivityObserver extends AppLifecycleHandler.IObserver.Adapter {

    /**
     * Both registries are singletons fetched once in the constructor; the callbacks below only
     * add, update or remove entries in them.
     */
    private final ActivityManager activityManager;
    private final ForegroundActivityManager foregroundActivityManager;

    public ActivityObserver() {
        activityManager = ActivityManager.getInstance();
        foregroundActivityManager = ForegroundActivityManager.getInstance();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityManager.addActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityManager.removeActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foregroundActivityManager.addActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        foregroundActivityManager.updateLastVisible(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        foregroundActivityManager.removeActivity(activity);
    }

    @Override
    public void onMainActivityDestroyed() {
        TaskWorker.getInstance().quitThread();
    }
}
