/*
 * Supplies per-activity objects for the room component: a KeyboardHandler bound to the Activity
 * given at construction, and a new RoomContainer.
 */
package com.zalvotec.protocol.di.module;

import android.app.Activity;

import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.support.di.scope.PerActivity;
import com.zalvotec.sdk.psm.hybrid.handler.KeyboardHandler;

import dagger.Provides;

@dagger.Module
public class RoomModule {
    /**
     * Held for the module's lifetime and passed to every KeyboardHandler the module creates.
     */
    private final Activity activity;

    public RoomModule(Activity activity) {
        this.activity = activity;
    }

    @PerActivity
    @Provides
    KeyboardHandler provideKeyboardHandler() {
        return new KeyboardHandler(activity);
    }

    @PerActivity
    @Provides
    public RoomContainer provideRoomContainer() {
        return new RoomContainer();
    }

}
