/*
 * Keeps a process-wide registry of dress observers grouped by Activity, so one call can refresh
 * every dress view on one screen or on all screens. Each group is keyed by the Activity's
 * toString(), and observers are held only through WeakReferences that callers supply. A collected
 * observer is skipped on notify, but its entry stays until it is removed. Excluded Activity class
 * names are checked only when an observer is added, so they block new registrations without
 * dropping existing ones.
 */
package com.zalvotec.sdk.headerdress.observer;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HeaderDressSubject {

    private static HeaderDressSubject instance = new HeaderDressSubject();
    private static Map<String, List<WeakReference<Observer>>> observersByKey = new HashMap<>();
    private static Set<String> excludedActivities = new HashSet<>();

    private HeaderDressSubject() { }

    public static HeaderDressSubject getInstance() {
        return instance;
    }

    // key 以被排除的 Activity 类名开头时返回 true
    private boolean isExcluded(String key) {
        for (String excludedActivity : excludedActivities) {
            // With the default Object.toString, a key is the class name followed by '@' and a
            // hash, so a prefix match on the class name finds every instance of an excluded
            // Activity.
            if (key.startsWith(excludedActivity)) {
                return true;
            }
        }
        return false;
    }

    public void addObserver(Context context, WeakReference<Observer> observer) {
        // Contexts that are not an Activity, such as an application context, are ignored and
        // nothing is registered for them.
        if (context instanceof Activity) {
            String contextKey = context.toString();

            if (isExcluded(contextKey)) {
                return;
            }

            if (observersByKey.get(contextKey) == null) {
                List<WeakReference<Observer>> observerList = new ArrayList<>();
                observerList.add(observer);
                observersByKey.put(contextKey, observerList);
            } else {
                // The list accepts duplicates, so adding the same reference twice makes that
                // observer get two onDressUpdate calls per notify.
                observersByKey.get(contextKey).add(observer);
            }
        }
    }

    public void excludeActivity(Activity activity) {
        if (activity != null){
            excludedActivities.add(activity.getClass().getName());
        }
    }

    public void notifyAllObservers() {
        Iterator iterator = observersByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<WeakReference<Observer>>> entry = (Map.Entry<String, List<WeakReference<Observer>>>) iterator.next();
            List<WeakReference<Observer>> observers = entry.getValue();
            for (WeakReference<Observer> observer : observers) {
                if (observer.get() != null) {
                    observer.get().onDressUpdate();
                }
            }
        }
    }

    public void notifyActivityObservers(Activity activity) {
        if (activity != null) {
            String contextKey = activity.toString();
            List<WeakReference<Observer>> observerList = observersByKey.get(contextKey);
            if (observerList != null){
                for (WeakReference<Observer> observer : observerList) {
                    if (observer.get() != null) {
                        observer.get().onDressUpdate();
                    }
                }
            }
        }
    }

    public void removeActivityObservers(Activity activity) {
        if (activity != null) {
            String contextKey = activity.toString();
            if (observersByKey.get(contextKey) != null) {
                observersByKey.remove(contextKey);
            }
        }
    }

    public void clearAll() {
        observersByKey.clear();
    }

    public void includeActivity(Activity activity) {
        if (activity != null) {
            excludedActivities.remove(activity.getClass().getName());
        }
    }

    public void removeObserver(Context context, WeakReference<Observer> observer) {
        if (context instanceof Activity) {
            String contextKey = context.toString();
            if (observersByKey.get(contextKey) != null) {
                // Removal compares with equals, which WeakReference does not override, so this
                // must be the same WeakReference object that was given to addObserver; a list left
                // empty then drops its key.
                observersByKey.get(contextKey).remove(observer);
                if (observersByKey.get(contextKey).size() == 0) {
                    observersByKey.remove(contextKey);
                }
            }
        }
    }
}
