/*
 * Keeps a snapshot of the activity most recently paused: its simple class name, whether it is a
 * BaseActivity, how many fragments its support fragment manager held, and whether that manager's
 * single fragment had the simple name SupportRequestManagerFragment. Each call to onActivityPaused
 * with a non-null activity overwrites the whole snapshot, and the getters return it until the next
 * pause. Every other callback is empty. The values change only when some dispatcher, such as
 * AppLifecycleHandler with this instance added as an observer, calls onActivityPaused.
 */
package com.zalvotec.sdk.support.lifecycle.activity.observer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;

import java.util.List;

/**
 * Get last visible activity information.
 *
 */

public class LastVisibleActivityObserver extends ActivityLifeCycleObserver implements AppLifecycleHandler.IObserver {

    /**
     * Created on the first getInstance call and shared afterward.
     */
    private static LastVisibleActivityObserver instance;

    /**
     * Note: Activity name set this in onActivityPaused;
     */
    private String activityName = null;

    /**
     * Indicate whether the paused activity was instanced of BaseActivity
     */
    private boolean activityIsBase = false;

    /**
     * Size of the paused BaseActivity's fragment list. It is 0 for any other activity and when the
     * list is null.
     */
    private int fragmentCount = 0;

    /**
     * Whether the paused activity's only fragment is a SupportRequestManagerFragment
     */
    private boolean requestManagerOnly = false;

    private LastVisibleActivityObserver() {
    }

    /**
     * Synchronized, so two threads making the first call at the same time still get one shared
     * instance.
     */
    public static synchronized LastVisibleActivityObserver getInstance() {
        if (instance == null) {
            instance = new LastVisibleActivityObserver();
        }
        return instance;
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        // A null activity returns at once, so the previous snapshot stays unchanged rather than
        // being cleared.
        if (activity == null)
            return;

        this.activityName = activity.getClass().getSimpleName();
        // Fragment details are read only from a BaseActivity. Any other activity resets them to 0
        // and false, so no values from an earlier pause remain.
        activityIsBase = activity instanceof BaseActivity;
        if (activityIsBase) {
            BaseActivity baseActivity = (BaseActivity) activity;
            List<Fragment> list = baseActivity.getSupportFragmentManager().getFragments();
            if (list != null) {
                this.fragmentCount = list.size();
            } else {
                this.fragmentCount = 0;
            }
            // Example: one fragment whose simple class name is SupportRequestManagerFragment gives
            // true; two fragments, or one fragment of another class, give false. The match is on
            // the simple name only, so a class with that name in any package also counts.
            if (list != null && list.size() == 1) {
                if (TextUtils.equals(list.get(0).getClass().getSimpleName(), getRequestManagerFragmentName())) {
                    this.requestManagerOnly = true;
                } else {
                    this.requestManagerOnly = false;
                }
            } else {
                this.requestManagerOnly = false;
            }
        } else {
            this.fragmentCount = 0;
            this.requestManagerOnly = false;
        }
    }

    public int getFragmentCount() {
        return fragmentCount;
    }

    public String getActivityName() {
        return activityName;
    }

    public boolean isBaseActivity() {
        return activityIsBase;
    }

    public boolean isRequestManagerOnly() {
        return requestManagerOnly;
    }

    private String getRequestManagerFragmentName() {
        return "SupportRequestManagerFragment";
    }

    /**
     * The callbacks below are left empty; only pauses update the snapshot.
     */
    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onLastActivityStopped() {
    }

    @Override
    public void onFirstActivityStarted() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
