/*
 * Builds the Dagger component that injects SplashActivity. A caller must give the Builder both a
 * RegisterLoginModule and an ApplicationComponent before build(). The constructor then runs
 * initialize, which wires a per-component AccountInfoHandler provider into the activity's members
 * injector. Each inject() call fills the activity's fields from that one injector.
 */
package com.zalvotec.who.di;

import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.who.activity.SplashActivity;
import com.zalvotec.who.activity.SplashActivity_MembersInjector;
import com.zalvotec.who.login.di.RegisterLoginModule;
import com.zalvotec.who.login.di.RegisterLoginModule_ProvideAccountInfoHandlerFactory;
import com.zalvotec.who.login.manager.AccountInfoHandler;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerSplashComponent implements SplashComponent {
  /**
   * Created once in initialize and reused for every inject call on this component.
   */
  private MembersInjector<SplashActivity> splashActivityMembersInjector;
  /**
   * ScopedProvider wraps the module factory so that repeated requests within this component get
   * the same AccountInfoHandler.
   */
  private Provider<AccountInfoHandler> accountInfoHandler;

  private DaggerSplashComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The provider is set up first because the members injector is created holding a reference to
   * it.
   */
  private void initialize(final Builder builder) {

    this.accountInfoHandler =
        ScopedProvider.create(
            RegisterLoginModule_ProvideAccountInfoHandlerFactory.create(
                builder.registerLoginModule));

    // MembersInjectors.noOp() is passed for the supertype, so no superclass fields are injected
    // through this component.
    this.splashActivityMembersInjector =
        SplashActivity_MembersInjector.create(
            MembersInjectors.noOp(), accountInfoHandler);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    splashActivityMembersInjector.injectMembers(splashActivity);
  }

  public static final class Builder {
    private RegisterLoginModule registerLoginModule;
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Fails with IllegalStateException if either dependency was never set. The setters reject null
     * with NullPointerException, so a value that was set is never null here.
     */
    public SplashComponent build() {
      if (registerLoginModule == null) {
        throw new IllegalStateException("registerLoginModule must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerSplashComponent(this);
    }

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
