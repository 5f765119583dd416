/*
 * Builds a RoomComponent through a Builder that needs both a RoomModule and an
 * ApplicationComponent before build succeeds. The component keeps neither: initialize does
 * nothing, and each inject method runs a no-op members injector, so none of the three activities
 * gets fields set by it. Setters reject null at once with NullPointerException, while build throws
 * IllegalStateException for a value never set.
 */
package com.zalvotec.protocol.di.component;

import com.zalvotec.protocol.di.module.RoomModule;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.who.activity.CocosGameActivity;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.activity.RoomContainerActivity;

import dagger.internal.MembersInjectors;

public final class DaggerRoomComponent implements RoomComponent {
  private DaggerRoomComponent(Builder builder) {
    // The assert runs only when assertions are enabled, and builder cannot be null here since only
    // build calls this constructor.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {}

  @Override
  public void injectRoomContainerActivity(RoomContainerActivity activity) {
    MembersInjectors.<RoomContainerActivity>noOp().injectMembers(activity);
  }

  @Override
  public void injectCocosGameActivity(CocosGameActivity activity) {
    MembersInjectors.<CocosGameActivity>noOp().injectMembers(activity);
  }

  @Override
  public void injectNativeGameActivity(NativeGameActivity activity) {
    MembersInjectors.<NativeGameActivity>noOp().injectMembers(activity);
  }

  public static final class Builder {
    private RoomModule roomModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public RoomComponent build() {
      // The checks run in this order, so with neither value set the message names roomModule.
      if (roomModule == null) {
        throw new IllegalStateException("roomModule must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerRoomComponent(this);
    }

    /**
     * Each setter returns this for chaining and may be called again to replace the earlier value.
     */
    public Builder roomModule(RoomModule roomModule) {
      if (roomModule == null) {
        throw new NullPointerException("roomModule");
      }
      this.roomModule = roomModule;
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
