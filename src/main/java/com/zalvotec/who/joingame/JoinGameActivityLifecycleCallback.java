/*
 * Application-wide lifecycle hook that ties join-game tasks to activities.
 * addObserverActivityJoinGame stores one JoinGameMatchBase per activity and registers it on RxBus.
 * When that activity is destroyed, the task is unregistered, its onDestory is called, and it is
 * dropped from the map. Only onActivityDestroyed does any work, and it only runs if this object is
 * registered with the application.
 */
package com.zalvotec.who.joingame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.util.CrashLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JoinGameActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private static JoinGameActivityLifecycleCallback instance;
    /**
     * Maps each activity to its single join task.
     */
    ConcurrentHashMap<Activity, JoinGameMatchBase> observers = new ConcurrentHashMap<Activity, JoinGameMatchBase>();


    /**
     * Created lazily on the first call.
     */
    public static JoinGameActivityLifecycleCallback getInstance() {
        if (instance == null) {
            instance = new JoinGameActivityLifecycleCallback();
        }
        return instance;
    }

    public synchronized void addObserverActivityJoinGame(Activity activity, JoinGameMatchBase joinGameMatch) {
        if (activity != null && joinGameMatch != null) {
            // The first task added for an activity wins; later ones are neither stored nor
            // registered on the bus.
            if (observers.containsKey(activity)) {
                return;
            }
            observers.put(activity, joinGameMatch);
            WBLogger.d("TEST------add one object:" + joinGameMatch);
            try {
                RxBus.get().register(joinGameMatch);
            } catch (IllegalArgumentException e) {
                CrashLogUtil.logWarning("addObserverActivityJoinGame", e.getMessage());
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // activity 销毁时移除其对应的加入游戏任务
        for (Map.Entry<Activity, JoinGameMatchBase> entry : observers.entrySet()) {
            if (entry.getKey() == activity) {
                removeObserverActivityJoinGame(entry.getKey());
            }
        }
    }

    public synchronized void removeObserverActivityJoinGame(Activity activity) {
        if (activity != null) {
            try {
                // Unregistering first stops bus events from reaching the task before its onDestory
                // runs.
                RxBus.get().unregister(observers.get(activity));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                CrashLogUtil.logWarning("addObserverActivityJoinGame", e.getMessage());
            }
            observers.get(activity).onDestory();
            WBLogger.d("TEST------remove one object:" + observers.get(activity));
            // The entry is removed last because the lines above all read it from the map.
            observers.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
