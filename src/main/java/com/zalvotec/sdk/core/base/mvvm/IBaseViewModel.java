/*
 * Lifecycle observer contract for view models: once registered on an owner's Lifecycle, the
 * annotated methods are invoked for the matching events.
 */
package com.zalvotec.sdk.core.base.mvvm;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Description: ViewModel 跟随页面生命周期。页面把 ViewModel 注册为生命周期观察者后，
 * 对应的生命周期事件调用这里的方法。
 */
public interface IBaseViewModel extends LifecycleObserver {

    /**
     * ON_ANY is delivered for every event, with its owner and the event, in addition to the
     * specific handler below.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onAny(LifecycleOwner owner, Lifecycle.Event event);

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onActivityCreate();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onActivityStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onActivityResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onActivityPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onActivityStop();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroy();
}
