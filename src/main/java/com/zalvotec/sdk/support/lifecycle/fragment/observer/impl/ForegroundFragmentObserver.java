/*
 * Keeps ForegroundFragmentManager's list in step with fragment start and stop events: a started
 * fragment is added and a stopped one removed.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.observer.impl;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.support.lifecycle.fragment.manager.ForegroundFragmentManager;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.IFragmentForegroundLifeCycleObserver;

/**
 * 当前fragment观察者
 */
public class ForegroundFragmentObserver implements IFragmentForegroundLifeCycleObserver {
    /**
     * Holds the shared manager instance, so every observer writes to the same list.
     */
    private ForegroundFragmentManager foregroundManager = ForegroundFragmentManager.getInstance();

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        // Adding is idempotent in the manager, so repeated start events do not duplicate the
        // entry.
        foregroundManager.addFragment(f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        foregroundManager.removeFragment(f);
    }
}
