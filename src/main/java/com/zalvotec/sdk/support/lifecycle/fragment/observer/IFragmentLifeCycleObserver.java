/*
 * Base observer contract with only the started and stopped fragment callbacks. Each receives the
 * owning FragmentManager and the fragment.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.observer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * fragment生命周期观察者
 */
public interface IFragmentLifeCycleObserver {
    void onFragmentStarted(FragmentManager fm, Fragment f);

    void onFragmentStopped(FragmentManager fm, Fragment f);
}
