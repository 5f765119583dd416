/*
 * Relays FragmentManager lifecycle events to a shared list of fragment observers through one
 * lazily created instance. Observers join through addObserver, which drops duplicates, and leave
 * through removeObserver, and every event walks the list in registration order. Most events are
 * first written to WBLogger and CrashLogUtil with a label made from the fragment's simple class
 * name, hashCode and event name; the created, started and stopped events go to observers without
 * being logged. Nothing here registers the instance with a FragmentManager, so it receives events
 * only after a caller does that.
 */
package com.zalvotec.sdk.support.lifecycle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.IFragmentAllLifeCycleObserver;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.IFragmentLifeCycleObserver;
import com.zalvotec.util.CrashLogUtil;

import java.util.LinkedList;

/**
 * Shared fragment callback hub. Each override calls super first, logs some events, and then
 * notifies observers. onFragmentStarted and onFragmentStopped notify every observer; all the others notify only
 * IFragmentAllLifeCycleObserver instances.
 */
public class FragmentLifeCycleHandler extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Stays null until the first getInstance call.
     */
    private static FragmentLifeCycleHandler instance;

    private FragmentLifeCycleHandler() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterward. Unlike the
     * activity observer's getInstance, the check and assignment here are not synchronized.
     */
    public static FragmentLifeCycleHandler getInstance() {
        if (instance == null) {
            instance = new FragmentLifeCycleHandler();
        }
        return instance;
    }

    /**
     * Holds both plain and all-event observers; the instanceof check in each callback decides
     * which events an entry receives.
     */
    private final LinkedList<IFragmentLifeCycleObserver> observers = new LinkedList<>();
    /**
     * Example: a fragment of class MyFragment with hashCode 12345 and the event onFragmentPaused
     * gives "MyFragment@12345 onFragmentPaused". A null event appends the text "null".
     */
    private String buildLogMessage(@NonNull Fragment fragment, @Nullable String lifecycleEvent) {
        return fragment.getClass().getSimpleName() + "@" + fragment.hashCode() + " " + lifecycleEvent;
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment fragment, @NonNull Context context) {
        super.onFragmentAttached(fm, fragment, context);
        WBLogger.logLifecycle(buildLogMessage(fragment, "onFragmentAttached"));
        CrashLogUtil.logLifeCycle(buildLogMessage(fragment, "onFragmentAttached"));
        for(IFragmentLifeCycleObserver observer : observers) {
            if(observer instanceof IFragmentAllLifeCycleObserver) {
                ((IFragmentAllLifeCycleObserver)observer).onFragmentAttached(fm, fragment, context);
            }
        }
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment fragment, @Nullable Bundle savedInstanceState) {
        // Not logged. The forwarded call carries only the manager and the fragment, so observers
        // never see savedInstanceState.
        super.onFragmentCreated(fm, fragment, savedInstanceState);
        for(IFragmentLifeCycleObserver observer : observers) {
            if(observer instanceof IFragmentAllLifeCycleObserver) {
                ((IFragmentAllLifeCycleObserver)observer).onFragmentCreated(fm, fragment);
            }
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        super.onFragmentDestroyed(fm, fragment);
        WBLogger.logLifecycle(buildLogMessage(fragment, "onFragmentDestroyed"));
        CrashLogUtil.logLifeCycle(buildLogMessage(fragment, "onFragmentDestroyed"));
        for(IFragmentLifeCycleObserver observer : observers) {
            if(observer instanceof IFragmentAllLifeCycleObserver) {
                ((IFragmentAllLifeCycleObserver)observer).onFragmentDestroyed(fm, fragment);
            }
        }
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        super.onFragmentDetached(fm, fragment);
        WBLogger.logLifecycle(buildLogMessage(fragment, "onFragmentDetached"));
        CrashLogUtil.logLifeCycle(buildLogMessage(fragment, "onFragmentDetached"));
        for(IFragmentLifeCycleObserver observer : observers) {
            if(observer instanceof IFragmentAllLifeCycleObserver) {
                ((IFragmentAllLifeCycleObserver)observer).onFragmentResumed(fm, fragment);
            }
        }
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        super.onFragmentPaused(fm, fragment);
        WBLogger.logLifecycle(buildLogMessage(fragment, "onFragmentPaused"));
        CrashLogUtil.logLifeCycle(buildLogMessage(fragment, "onFragmentPaused"));
        for(IFragmentLifeCycleObserver observer : observers) {
            if(observer instanceof IFragmentAllLifeCycleObserver) {
                ((IFragmentAllLifeCycleObserver)observer).onFragmentPaused(fm, fragment);
            }
        }
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        super.onFragmentResumed(fm, fragment);
        WBLogger.logLifecycle(buildLogMessage(fragment, "onFragmentResumed"));
        CrashLogUtil.logLifeCycle(buildLogMessage(fragment, "onFragmentResumed"));
        for (IFragmentLifeCycleObserver observer : observers) {
            if(observer instanceof IFragmentAllLifeCycleObserver) {
                ((IFragmentAllLifeCycleObserver)observer).onFragmentResumed(fm, fragment);
            }
        }
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        super.onFragmentStarted(fm, fragment);
        for(IFragmentLifeCycleObserver observer : observers) {
            // A null entry, which addObserver accepts once, is skipped here. In the other
            // callbacks it fails the instanceof test and is skipped as well.
            if(observer != null){
                observer.onFragmentStarted(fm, fragment);
            }
        }
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // Like onFragmentStarted, this event is not logged and reaches every non-null observer,
        // whatever its type.
        super.onFragmentStopped(fm, fragment);
        for(IFragmentLifeCycleObserver observer : observers) {
            if(observer != null){
                observer.onFragmentStopped(fm, fragment);
            }
        }
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment fragment, @NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view and saved state are passed to all-event observers unchanged.
        super.onFragmentViewCreated(fm, fragment, view, savedInstanceState);
        WBLogger.logLifecycle(buildLogMessage(fragment, "onFragmentViewCreated"));
        CrashLogUtil.logLifeCycle(buildLogMessage(fragment, "onFragmentViewCreated"));
        for(IFragmentLifeCycleObserver observer : observers) {
            if(observer instanceof IFragmentAllLifeCycleObserver) {
                ((IFragmentAllLifeCycleObserver)observer).onFragmentViewCreated(fm, fragment,view, savedInstanceState);
            }
        }
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        super.onFragmentViewDestroyed(fm, fragment);
        WBLogger.logLifecycle(buildLogMessage(fragment, "onFragmentViewDestroyed"));
        CrashLogUtil.logLifeCycle(buildLogMessage(fragment, "onFragmentViewDestroyed"));
        for(IFragmentLifeCycleObserver observer : observers) {
            if(observer instanceof IFragmentAllLifeCycleObserver) {
                ((IFragmentAllLifeCycleObserver)observer).onFragmentViewDestroyed(fm, fragment);
            }
        }
    }

    public void addObserver(IFragmentLifeCycleObserver observer) {
        // contains uses equals, so the same observer added twice is still notified once per event.
        if(!observers.contains(observer)){
            observers.add(observer);
        }
    }

    public void removeObserver(IFragmentLifeCycleObserver observer) {
          // Removes the first equal entry; an observer that is not registered leaves the list
          // unchanged. Calling this from inside a callback would disturb the fail-fast iteration
          // in progress.
          observers.remove(observer);
    }
}
