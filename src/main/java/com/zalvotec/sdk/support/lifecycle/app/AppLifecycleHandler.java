/*
 * Follows activity lifecycle callbacks to track whether the app is in the foreground, and relays
 * each callback to registered IObserver instances. init creates the single instance once and
 * registers it with the Application, and getInstance returns null until then. Each per-activity
 * callback is first logged to WBLogger and CrashLogUtil and then forwarded to every observer in
 * registration order. A count of started activities turns the first start into
 * onFirstActivityStarted plus onAppForeground, and the stop that brings the count back to zero
 * into onLastActivityStopped plus onAppBackground.
 */
package com.zalvotec.sdk.support.lifecycle.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.util.CrashLogUtil;

import java.util.LinkedList;

public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private final static String TAG = AppLifecycleHandler.class.getSimpleName();

    /**
     * Number of activities between onActivityStarted and onActivityStopped. Going from 0 to 1
     * marks foreground, and going from 1 to 0 marks background.
     */
    private int startedCount = 0;
    /**
     * Starts true, so the app counts as being in the background until the first activity starts.
     */
    private boolean inBackground = true;

    /**
     * Observers are notified in the order they were added. Each callback walks this list with a
     * fail-fast iterator, so an observer must not add or remove observers from inside a callback.
     */
    private final LinkedList<IObserver> observers;

    private static AppLifecycleHandler instance;

    private AppLifecycleHandler(@NonNull Application application) {
        //make sure this callback is registered only once
        application.unregisterActivityLifecycleCallbacks(this);
        // Registration happens in the constructor, so callbacks can arrive before any observer has
        // been added; those early events reach no observer.
        application.registerActivityLifecycleCallbacks(this);
        observers = new LinkedList<>();
    }

    /**
     * Returns null until init has been called.
     */
    public static AppLifecycleHandler getInstance() {
        return instance;
    }

    public static void init(Application application) {
        // Only the first call creates the instance. Later calls, even with a different
        // Application, return with nothing changed.
        if (instance == null) {
            instance = new AppLifecycleHandler(application);
        }
    }

    /**
     * True before the first activity start and again whenever the started count falls back to
     * zero.
     */
    public boolean isInBackground() {
        return inBackground;
    }

    public void addObserver(IObserver observer) {
        // Adding an observer that is already present, as judged by equals, keeps a single entry,
        // so it is notified once per event.
        if (observers != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(IObserver observer) {
        if (observers != null) {
            // Removes the first equal entry; an observer that was never added is ignored.
            observers.remove(observer);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        WBLogger.logLifecycle(activity.getClass().getSimpleName() + " onActivityCreated, savedInstanceState is " + (savedInstanceState == null ? "null" : "not null"));
        CrashLogUtil.logLifeCycle(activity.getClass().getSimpleName() + " onActivityCreated, savedInstanceState is " + (savedInstanceState != null ? "not null" : "null"));
        for (IObserver observer : observers) {
            observer.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WBLogger.logLifecycle(activity.getClass().getSimpleName() + " onActivityDestroyed");
        CrashLogUtil.logLifeCycle(activity.getClass().getSimpleName() + " onActivityDestroyed");
        for (IObserver observer : observers) {
            observer.onActivityDestroyed(activity);
        }

        // onMainActivityDestroyed is sent only when the destroyed activity's component class name
        // equals this fixed fully qualified name. It goes out after every observer has already
        // received onActivityDestroyed.
        if (TextUtils.equals(activity.getComponentName().getClassName(), "com.zalvotec.who.activity.MainActivity")) {
            for (IObserver observer : observers) {
                observer.onMainActivityDestroyed();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        WBLogger.logLifecycle(activity.getClass().getSimpleName() + " onActivityPaused");
        CrashLogUtil.logLifeCycle(activity.getClass().getSimpleName() + " onActivityPaused");
        for (IObserver observer : observers) {
            observer.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        WBLogger.logLifecycle(activity.getClass().getSimpleName() + " onActivityResumed");
        CrashLogUtil.logLifeCycle(activity.getClass().getSimpleName() + " onActivityResumed");
        for (IObserver observer : observers) {
            observer.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        if (outState != null) {
            // Stores the current WBContext timestamp in the saved bundle under the key
            // "timestamp".
            outState.putString("timestamp", WBContext.getInstance().getTimestamp());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        WBLogger.logLifecycle(activity.getClass().getSimpleName() + " onActivityStarted");
        CrashLogUtil.logLifeCycle(activity.getClass().getSimpleName() + " onActivityStarted");
        for (IObserver observer : observers) {
            observer.onActivityStarted(activity);
        }

        // The count rises only after observers have received onActivityStarted, so during the
        // first start's onActivityStarted, isInBackground still returns true.
        startedCount++;
        // Example: activity A starts (0 to 1) and the foreground pair fires; B then starts on top
        // (1 to 2) and nothing more fires; A stops (2 to 1) and still nothing fires.
        if (startedCount == 1) {
            inBackground = false;
            //bring back to foreground
            for (IObserver observer : observers) {
                // Each observer receives onFirstActivityStarted and then onAppForeground before
                // the next observer is notified.
                observer.onFirstActivityStarted();
                observer.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        WBLogger.logLifecycle(activity.getClass().getSimpleName() + " onActivityStopped");
        CrashLogUtil.logLifeCycle(activity.getClass().getSimpleName() + " onActivityStopped");
        for (IObserver observer : observers) {
            observer.onActivityStopped(activity);
        }
        // Decremented only after observers have received onActivityStopped, so during that call
        // isInBackground still returns false.
        startedCount--;
        // Continuing the example: when B stops last (1 to 0), the flag flips and each observer
        // receives onLastActivityStopped and then onAppBackground.
        if (startedCount == 0) {
            inBackground = true;
            WBLogger.Logcat.tag(TAG).e("App is in BACKGROUND");
            for (IObserver observer : observers) {
                observer.onLastActivityStopped();
                observer.onAppBackground();
            }
        }
    }

    /**
     * Contract of the callbacks that AppLifecycleHandler sends. Its nested Adapter has empty
     * bodies for every method, so an observer can override only the ones it needs.
     */
    public interface IObserver {

        void onFirstActivityStarted();

        void onLastActivityStopped();

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityDestroyed(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityResumed(Activity activity);

        /**
         * In this method, the parameter Activity might be available or not, which means
         * the Activity reference might be null
         * @param activity
         */
        void onActivityPaused(Activity activity);

        /**
         * Notify an app is in foreground
         */
        void onAppForeground();

        /**
         * Notify app is in background
         */
        void onAppBackground();

        /**
         * Sent right after onActivityDestroyed, and only for the single activity class name
         * checked in onActivityDestroyed.
         */
        void onMainActivityDestroyed();

        /**
         * 行为适配器
         */
        class Adapter implements IObserver {

            @Override
            public void onFirstActivityStarted() {
            }

            @Override
            public void onLastActivityStopped() {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            /**
             * In this method, the parameter Activity might be available or not, which means
             * the Activity reference might be null
             *
             * @param activity
             */
            @Override
            public void onActivityPaused(Activity activity) {

            }

            /**
             * Notify an app is in foreground
             */
            @Override
            public void onAppForeground() {

            }

            /**
             * Notify app is in background
             */
            @Override
            public void onAppBackground() {

            }

            @Override
            public void onMainActivityDestroyed() {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }
        }
    }
}
