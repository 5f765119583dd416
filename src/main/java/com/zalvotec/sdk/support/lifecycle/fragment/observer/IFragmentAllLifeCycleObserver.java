/*
 * Observer contract for the full fragment lifecycle. It adds create, destroy, view, save-state,
 * resume, pause and attach callbacks to the inherited started and stopped pair. Implementers must
 * provide every method.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.observer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * fragment生命周期观察者
 */
public interface IFragmentAllLifeCycleObserver extends IFragmentLifeCycleObserver{

    void onFragmentCreated(FragmentManager fm, Fragment f);

    void onFragmentDestroyed(FragmentManager fm, Fragment f);

    void onFragmentViewCreated(FragmentManager fm, Fragment f, View view, Bundle savedInstanceState);

    void onFragmentViewDestroyed(FragmentManager fm, Fragment f);

    void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState);

    void onFragmentResumed(FragmentManager fm, Fragment f);

    void onFragmentPaused(FragmentManager fm, Fragment f);

    void onFragmentAttached(FragmentManager fm, Fragment f, Context context);

}
