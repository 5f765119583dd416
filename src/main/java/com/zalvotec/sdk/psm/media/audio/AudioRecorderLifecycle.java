/*
 * Lifecycle observer whose two methods the androidx lifecycle calls when the observed owner pauses
 * and when it is destroyed.
 */
package com.zalvotec.sdk.psm.media.audio;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface AudioRecorderLifecycle extends LifecycleObserver{

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onActivityPause();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroy();

}
