/*
 * Abstract observer that gives empty bodies to the three app-level callbacks of
 * AppLifecycleHandler.IObserver, so subclasses need only implement the per-activity ones.
 */
package com.zalvotec.sdk.support.lifecycle.activity.observer;

import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;

public abstract class ActivityLifeCycleObserver implements AppLifecycleHandler.IObserver {

    @Override
    public void onAppForeground() {
        //empty implementation
    }

    @Override
    public void onAppBackground() {
        //empty implementation
    }

    @Override
    public void onMainActivityDestroyed() {

    }
}
