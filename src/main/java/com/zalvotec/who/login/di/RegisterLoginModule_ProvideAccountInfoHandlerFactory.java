/*
 * Dagger factory that produces AccountInfoHandler by calling
 * RegisterLoginModule.provideAccountInfoHandler. It caches nothing itself.
 * DaggerRegisterLoginComponent wraps it in a ScopedProvider so that a single instance is reused.
 */
package com.zalvotec.who.login.di;

import com.zalvotec.who.login.manager.AccountInfoHandler;

import dagger.internal.Factory;

public final class RegisterLoginModule_ProvideAccountInfoHandlerFactory
    implements Factory<AccountInfoHandler> {
  private final RegisterLoginModule module;

  public RegisterLoginModule_ProvideAccountInfoHandlerFactory(RegisterLoginModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AccountInfoHandler get() {
    // Each call asks the module again, and the module builds a new handler every time.
    AccountInfoHandler provided = module.provideAccountInfoHandler();
    // A null from the module is turned into a NullPointerException here, so injected fields never
    // receive null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccountInfoHandler> create(RegisterLoginModule module) {
    return new RegisterLoginModule_ProvideAccountInfoHandlerFactory(module);
  }
}
