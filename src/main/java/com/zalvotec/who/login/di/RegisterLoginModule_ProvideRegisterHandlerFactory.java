/*
 * Dagger factory that produces RegisterHandler through RegisterLoginModule.provideRegisterHandler.
 * Each get() returns a new handler. Reuse comes from the ScopedProvider that
 * DaggerRegisterLoginComponent wraps around this factory.
 */
package com.zalvotec.who.login.di;

import com.zalvotec.who.login.manager.RegisterHandler;

import dagger.internal.Factory;

public final class RegisterLoginModule_ProvideRegisterHandlerFactory implements Factory<RegisterHandler> {
  private final RegisterLoginModule module;

  public RegisterLoginModule_ProvideRegisterHandlerFactory(RegisterLoginModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RegisterHandler get() {
    // The module creates a new RegisterHandler for its stored activity on every call.
    RegisterHandler provided = module.provideRegisterHandler();
    // A null handler throws here instead of reaching RegisterActivity's field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RegisterHandler> create(RegisterLoginModule module) {
    return new RegisterLoginModule_ProvideRegisterHandlerFactory(module);
  }
}
