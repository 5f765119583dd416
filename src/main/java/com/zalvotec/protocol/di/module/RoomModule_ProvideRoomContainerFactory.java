/*
 * Lets Dagger obtain a RoomContainer from a RoomModule; every get calls provideRoomContainer,
 * which builds a new container, so this factory itself never reuses one.
 */
package com.zalvotec.protocol.di.module;

import com.zalvotec.sdk.psm.container.RoomContainer;

import dagger.internal.Factory;

public final class RoomModule_ProvideRoomContainerFactory implements Factory<RoomContainer> {
  private final RoomModule module;

  public RoomModule_ProvideRoomContainerFactory(RoomModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RoomContainer get() {
    RoomContainer provided = module.provideRoomContainer();
    // provideRoomContainer is not marked Nullable, so a null result is rejected here rather than
    // handed to the caller.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RoomContainer> create(RoomModule module) {
    return new RoomModule_ProvideRoomContainerFactory(module);
  }
}
