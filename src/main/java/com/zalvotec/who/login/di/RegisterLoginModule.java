/*
 * Supplies RegisterHandler, LoginHandler and AccountInfoHandler, each built around the activity
 * given to the constructor. The @PerActivity scope lets the component keep one instance of each
 * handler.
 */
package com.zalvotec.who.login.di;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.support.di.scope.PerActivity;
import com.zalvotec.who.login.manager.AccountInfoHandler;
import com.zalvotec.who.login.manager.LoginHandler;
import com.zalvotec.who.login.manager.RegisterHandler;

import dagger.Module;
import dagger.Provides;

@Module
public class RegisterLoginModule {
    /**
     * This one activity is passed to all three handlers, so a module instance serves a single
     * activity.
     */
    private final BaseActivity activity;

    public RegisterLoginModule(BaseActivity activity) {
        this.activity = activity;
    }

    @PerActivity
    @Provides
    RegisterHandler provideRegisterHandler() {
        return new RegisterHandler(activity);
    }

    @PerActivity
    @Provides
    LoginHandler provideLoginHandler() {
        return new LoginHandler(activity);
    }

    @PerActivity
    @Provides
    AccountInfoHandler provideAccountInfoHandler() {
        return new AccountInfoHandler(activity);
    }
}
