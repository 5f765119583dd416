/*
 * Declares an activity-scoped Dagger component that uses RegisterLoginModule and depends on
 * ApplicationComponent in order to inject SplashActivity.
 */
package com.zalvotec.who.di;

import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.sdk.support.di.scope.PerActivity;
import com.zalvotec.who.activity.SplashActivity;
import com.zalvotec.who.login.di.RegisterLoginModule;

import dagger.Component;

@PerActivity
@Component(
    modules = {RegisterLoginModule.class},
    dependencies = { ApplicationComponent.class})
public interface SplashComponent {
    // Fills the given activity's injectable fields.
    void inject(SplashActivity activity);
}
