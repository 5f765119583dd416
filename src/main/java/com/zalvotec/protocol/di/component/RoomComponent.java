/*
 * Declares the per-activity injection graph built from RoomModule on top of ApplicationComponent,
 * with one inject method for each of three activities.
 */
package com.zalvotec.protocol.di.component;

import com.zalvotec.protocol.di.module.RoomModule;
import com.zalvotec.sdk.support.di.component.ApplicationComponent;
import com.zalvotec.sdk.support.di.scope.PerActivity;
import com.zalvotec.who.activity.CocosGameActivity;
import com.zalvotec.who.activity.NativeGameActivity;
import com.zalvotec.who.activity.RoomContainerActivity;

import dagger.Component;

/**
 * The PerActivity scope gives one instance of each PerActivity-scoped binding per component, so
 * each activity needs its own component.
 */
@PerActivity
@Component(modules = {RoomModule.class}, dependencies = ApplicationComponent.class)
public interface RoomComponent {
    void injectRoomContainerActivity(RoomContainerActivity activity);
    void injectCocosGameActivity(CocosGameActivity activity);
    void injectNativeGameActivity(NativeGameActivity activity);
}
