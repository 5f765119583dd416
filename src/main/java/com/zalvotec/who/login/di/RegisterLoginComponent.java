/*
 * Declares the Dagger component for the registration, SMS and login activities. It is built from
 * RegisterLoginModule on top of ApplicationComponent and has one injection method for each
 * activity type.
 */
package com.zalvotec.who.login.di;

import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.sdk.support.di.scope.PerActivity;
import com.zalvotec.who.login.activity.LoginActivity;
import com.zalvotec.who.login.activity.RegisterActivity;
import com.zalvotec.who.login.activity.SMSActivity;

import dagger.Component;

@PerActivity
@Component(modules = RegisterLoginModule.class, dependencies = ApplicationComponent.class)
public interface RegisterLoginComponent {
    void injectRegisterActivity(RegisterActivity activity);

    void injectSMSActivity(SMSActivity activity);

    void injectLoginActivity(LoginActivity activity);
}
