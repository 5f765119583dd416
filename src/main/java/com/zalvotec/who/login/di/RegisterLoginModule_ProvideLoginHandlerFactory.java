/*
 * Dagger factory that produces LoginHandler through RegisterLoginModule.provideLoginHandler. Every
 * get() builds a new handler. DaggerRegisterLoginComponent wraps it in a ScopedProvider to reuse
 * one instance.
 */
package com.zalvotec.who.login.di;

import com.zalvotec.who.login.manager.LoginHandler;

import dagger.internal.Factory;

public final class RegisterLoginModule_ProvideLoginHandlerFactory implements Factory<LoginHandler> {
  private final RegisterLoginModule module;

  public RegisterLoginModule_ProvideLoginHandlerFactory(RegisterLoginModule module) {
    // Only checked when JVM assertions are enabled. Otherwise a null module fails on the first
    // get().
    assert module != null;
    this.module = module;
  }

  @Override
  public LoginHandler get() {
    // A null result is rejected below with a NullPointerException rather than being injected.
    LoginHandler provided = module.provideLoginHandler();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LoginHandler> create(RegisterLoginModule module) {
    return new RegisterLoginModule_ProvideLoginHandlerFactory(module);
  }
}
