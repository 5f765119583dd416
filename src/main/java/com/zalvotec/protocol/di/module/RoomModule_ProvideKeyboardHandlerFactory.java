/*
 * Lets Dagger obtain a KeyboardHandler from a RoomModule; get calls provideKeyboardHandler each
 * time, keeps no cache of its own, and turns a null result into a NullPointerException.
 */
package com.zalvotec.protocol.di.module;

import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;

import dagger.internal.Factory;

public final class RoomModule_ProvideKeyboardHandlerFactory implements Factory<KeyboardHandler> {
  private final RoomModule module;

  public RoomModule_ProvideKeyboardHandlerFactory(RoomModule module) {
    // The assert runs only with assertions enabled, so otherwise a null module fails later, inside
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public KeyboardHandler get() {
    KeyboardHandler provided = module.provideKeyboardHandler();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<KeyboardHandler> create(RoomModule module) {
    return new RoomModule_ProvideKeyboardHandlerFactory(module);
  }
}
