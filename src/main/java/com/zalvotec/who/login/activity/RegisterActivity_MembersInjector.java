/*
 * Fills RegisterActivity's three handler fields from Dagger providers. injectMembers first applies
 * the BaseActivity injector, then takes one instance from each provider.
 * DaggerRegisterLoginComponent gets its instance of this class through create.
 */
package com.zalvotec.who.login.activity;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.who.login.manager.AccountInfoHandler;
import com.zalvotec.who.login.manager.LoginHandler;
import com.zalvotec.who.login.manager.RegisterHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final MembersInjector<BaseActivity> baseMembersInjector;
  private final Provider<RegisterHandler> registerHandlerProvider;
  private final Provider<AccountInfoHandler> accountInfoHandlerProvider;
  private final Provider<LoginHandler> loginHandlerProvider;

  public RegisterActivity_MembersInjector(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<RegisterHandler> registerHandlerProvider,
      Provider<AccountInfoHandler> accountInfoHandlerProvider,
      Provider<LoginHandler> loginHandlerProvider) {
    // These asserts only run when JVM assertions are enabled. Otherwise a null provider is stored
    // and fails only later, inside injectMembers.
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert registerHandlerProvider != null;
    this.registerHandlerProvider = registerHandlerProvider;
    assert accountInfoHandlerProvider != null;
    this.accountInfoHandlerProvider = accountInfoHandlerProvider;
    assert loginHandlerProvider != null;
    this.loginHandlerProvider = loginHandlerProvider;
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    // Injecting into null is rejected up front, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass members are injected first, so BaseActivity's fields are in place before the
    // subclass fields are assigned.
    baseMembersInjector.injectMembers(instance);
    // Each injection calls get() on every provider. Whether repeated injections share instances
    // depends on the providers, and the component passes scoped ones, so they do share.
    instance.registerHandler = registerHandlerProvider.get();
    instance.accountInfoHandler = accountInfoHandlerProvider.get();
    instance.loginHandler = loginHandlerProvider.get();
  }

  public static MembersInjector<RegisterActivity> create(
      MembersInjector<BaseActivity> baseMembersInjector,
      Provider<RegisterHandler> registerHandlerProvider,
      Provider<AccountInfoHandler> accountInfoHandlerProvider,
      Provider<LoginHandler> loginHandlerProvider) {
    return new RegisterActivity_MembersInjector(
        baseMembersInjector,
        registerHandlerProvider,
        accountInfoHandlerProvider,
        loginHandlerProvider);
  }
}
