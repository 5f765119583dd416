/*
 * Implements RegisterLoginComponent. The Builder collects a RegisterLoginModule and an
 * ApplicationComponent, build checks that both are set, and the constructor wires up the
 * providers. Each handler provider wraps the module's factory in a ScopedProvider, so one
 * component hands the same handler instance to every injection. Of the three activities, only
 * RegisterActivity receives fields. The SMS and login injections are no-ops.
 */
package com.zalvotec.who.login.di;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.who.login.activity.LoginActivity;
import com.zalvotec.who.login.activity.RegisterActivity;
import com.zalvotec.who.login.activity.RegisterActivity_MembersInjector;
import com.zalvotec.who.login.activity.SMSActivity;
import com.zalvotec.who.login.manager.AccountInfoHandler;
import com.zalvotec.who.login.manager.LoginHandler;
import com.zalvotec.who.login.manager.RegisterHandler;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerRegisterLoginComponent implements RegisterLoginComponent {
  private MembersInjector<RegisterActivity> registerActivityMembersInjector;
  private Provider<RegisterHandler> registerHandlerProvider;
  private Provider<AccountInfoHandler> accountInfoHandlerProvider;
  private Provider<LoginHandler> loginHandlerProvider;

  private DaggerRegisterLoginComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The providers have to be built before the members injector, because create takes them as
   * arguments.
   */
  private void initialize(final Builder builder) {

    // ScopedProvider calls the factory on its first get() and returns the cached handler on every
    // later get().
    this.registerHandlerProvider =
        ScopedProvider.create(
            RegisterLoginModule_ProvideRegisterHandlerFactory.create(builder.registerLoginModule));

    this.accountInfoHandlerProvider =
        ScopedProvider.create(
            RegisterLoginModule_ProvideAccountInfoHandlerFactory.create(
                builder.registerLoginModule));

    this.loginHandlerProvider =
        ScopedProvider.create(
            RegisterLoginModule_ProvideLoginHandlerFactory.create(builder.registerLoginModule));

    this.registerActivityMembersInjector =
        RegisterActivity_MembersInjector.create(
            MembersInjectors.<BaseActivity>noOp(),
            registerHandlerProvider,
            accountInfoHandlerProvider,
            loginHandlerProvider);
  }

  @Override
  public void injectRegisterActivity(RegisterActivity activity) {
    registerActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectSMSActivity(SMSActivity activity) {
    // Injecting SMSActivity changes nothing, and neither does injecting LoginActivity below.
    MembersInjectors.<SMSActivity>noOp().injectMembers(activity);
  }

  @Override
  public void injectLoginActivity(LoginActivity activity) {
    MembersInjectors.<LoginActivity>noOp().injectMembers(activity);
  }

  public static final class Builder {
    private RegisterLoginModule registerLoginModule;
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException if either dependency was never set. No partially wired
     * component is ever built.
     */
    public RegisterLoginComponent build() {
      if (registerLoginModule == null) {
        throw new IllegalStateException("registerLoginModule must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerRegisterLoginComponent(this);
    }

    /**
     * Rejects null straight away with a NullPointerException naming the parameter. Calling it
     * again replaces the earlier module.
     */
    public Builder registerLoginModule(RegisterLoginModule registerLoginModule) {
      if (registerLoginModule == null) {
        throw new NullPointerException("registerLoginModule");
      }
      this.registerLoginModule = registerLoginModule;
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
