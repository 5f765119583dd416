/*
 * Keeps a process-wide registry of live activities in a lazily created LinkedList in insertion
 * order, where the last entry counts as the top. It also keeps a weak reference to the activity
 * last set as current. Entries arrive through addActivity and leave through removeActivity or the
 * finish-all methods, which change the list while holding the class lock. Lookups match by exact
 * class, class name or component name, and they return false or null with a warning while the list
 * does not yet exist.
 */
package com.zalvotec.sdk.support.lifecycle.activity.manager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.router.WBRouterGameStateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityManager {
    /******
     * Singleton instance
     ******/

    private static volatile ActivityManager instance;
    protected final String tag = getClass().getSimpleName();
    /**
     * Lazy load the LinkedList<Activity>
     **/
    private List<Activity> activityList;
    /**
     * 当前显示了的
     **/
    private WeakReference<Activity> currentActivityRef;
    /**
     * 忽略一些开发时的Activity
     */
    private static final List<String> ignoredActivityNames = new ArrayList();
    static {
        // Entries may be class names or package names, because isIgnored checks both an activity's
        // class name and its package name against this list.
        ignoredActivityNames.add("leakcanary.internal.activity.LeakActivity");
    }
    private ActivityManager() {
        //构造函数私有化
    }

    /**
     * The current reference may be unset or its activity already collected. In that case the
     * newest list entry is used, and the result is null only when both are missing.
     */
    public static Activity getForegroundActivity(){
        Activity activity =  getInstance().getCurrentActivity();
        if (null == activity) {
            activity = getInstance().getTopActivity();
        }
        return activity;
    }


    public  static  Activity getDisplayActivity(){
        Activity activity = getForegroundActivity();
        // When the foreground activity's class is the one named in the literal and no game is
        // starting or running, the entry just below the top is returned instead; for a list [A, B,
        // Game] that is B. Any other activity, and null, is returned as is.
        boolean isStartGame = WBRouterGameStateManager.getInstance().isStartGameOrGameIsRunning();
        if (activity != null) {
            if ("com.zalvotec.who.activity.CocosGameActivity".equals(activity.getComponentName().getClassName()) && !isStartGame) {
                return getInstance().getPreviousActivity();
            }else {
                return activity;
            }
        }else {
            return activity;
        }

    }

    public static ActivityManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    private boolean isIgnored(Activity activity) {
        String name = activity.getClass().getName();
        if (ignoredActivityNames.contains(name)) {
            return true;
        }
        // Adding a package name to the ignore list skips every activity whose class sits directly
        // in that package.
        String packageName = null;
        Package p = activity.getClass().getPackage();
        if (p != null) {
            packageName = p.getName();
        }
        return !TextUtils.isEmpty(packageName) && ignoredActivityNames.contains(packageName);
    }

    public boolean isClassLive(Class<?> cls) {
        if (activityList == null) {
            WBLogger.tag(tag).w("mActivityList == null when activityClassIsLive(Class)");
            return false;
        }
        for (Activity ac : activityList) {
            // Class equality means that instances of a subclass of cls do not count; findActivity
            // matches the same way.
            if (ac.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }



    public boolean isClassNameLive(String activityClassName) {
        if (activityList == null) {
            WBLogger.tag(tag).w("mActivityList == null when activityClassIsLive(Class)");
            return false;
        }
        for (Activity ac : activityList) {
            if (ac.getClass().getName().equals(activityClassName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInstanceLive(Activity activity) {
        if (activityList == null) {
            WBLogger.tag(tag).w("mActivityList == null when activityInstanceIsLive(Activity)");
            return false;
        }
        return activityList.contains(activity);
    }

    public void addActivity(Activity activity) {
        if (isIgnored(activity)) {
            return;
        }
        // The contains check keeps each activity in the list at most once, so adding it again does
        // not move it to the top.
        synchronized (ActivityManager.class) {
            List<Activity> activities = getActivityList();
            if (!activities.contains(activity)) {
                WBLogger.d("TEST----activitymanager-addactivity:" + activity.getClass().getSimpleName());
                activities.add(activity);
            }
        }
    }

    /**
     * Finishes only the first match and leaves it in the list; removal is left to removeActivity.
     */
    public void finishActivity(String activityClassName) {

        if (activityList != null && activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                if (TextUtils.equals(activityList.get(i).getComponentName().getClassName(), activityClassName)) {
                    activityList.get(i).finish();
                    break;
                }
            }
        }


    }

    public Activity findActivity(Class<?> cls) {
        if (activityList == null) {
            WBLogger.tag(tag).w("mActivityList == null when findActivity(Class)");
            return null;
        }
        for (Activity ac : activityList) {
            if (ac.getClass().equals(cls)) {
                return ac;
            }
        }
        return null;
    }

    public Activity findActivityByName(String cls) {
        if (activityList == null) {
            WBLogger.tag(tag).w("mActivityList == null when findActivity(Class)");
            return null;
        }
        for (Activity ac : activityList) {
            if (ac.getClass().getName().equals(cls)) {
                return ac;
            }
        }
        return null;
    }

    /**
     * Creates the list on first call, so the add and finish-all methods never see null. The
     * lookups read the field directly and stop on null instead.
     */
    public List<Activity> getActivityList() {
        if (activityList == null) {
            activityList = new LinkedList<Activity>();
        }
        return activityList;
    }

    @Nullable
    public Activity getCurrentActivity() {
        if (currentActivityRef != null) {
            return currentActivityRef.get();
        } else {
            return null;
        }
    }

    public Activity getPreviousActivity() {
        Activity activity = null;
        if (activityList != null && activityList.size() > 1) {
            // The entry added just before the top: for [A, B, C] this is B. With fewer than two
            // entries the result is null.
            activity = activityList.get(activityList.size() - 2);
            WBLogger.d("TEST===" + activity.getComponentName().getClassName());
        }
        return activity;
    }

    @Nullable
    public Activity getTopActivity() {
        if (activityList == null) {
            WBLogger.tag(tag).w("mActivityList == null when getTopActivity()");
            return null;
        }
        if (activityList.size() > 0) {
            return activityList.get(activityList.size() - 1);
        } else {
            return null;
        }
    }


    public  boolean containsActivity(String activityName){
        for (Activity activity : getActivityList()) {
            // Substring match on the component class name, so "Main" matches any activity whose
            // qualified class name contains it, such as one ending in MainActivity.
            if (activity.getComponentName().getClassName().contains(activityName)) {
                return true;
            }
        }
        return  false;
    }

    /**
     * Each entry leaves the list before finish() is called, so a later removeActivity for it
     * finds nothing to remove.
     */
    public void finishAllActivities() {
        synchronized (ActivityManager.class) {
            Iterator<Activity> iterator = getActivityList().iterator();
            while (iterator.hasNext()) {
                Activity ac = iterator.next();
                iterator.remove();
                ac.finish();
            }
        }
    }

    public void finishAllExcept(Class<?>... classes) {
        final List<Class<?>> excepts = Arrays.asList(classes);
        synchronized (ActivityManager.class) {
            Iterator<Activity> iterator = getActivityList().iterator();
            while (iterator.hasNext()) {
                Activity ac = iterator.next();
                // Exact class equality, so a subclass of an excepted class is still finished;
                // excepted activities keep their places in the list.
                if (excepts.contains(ac.getClass())) {
                    continue;
                }
                iterator.remove();
                ac.finish();
            }
        }
    }

    public void removeActivity(Activity activity) {
        if (activityList == null) {
            WBLogger.tag(tag).w("mActivityList == null when removeActivity(Activity)");
            return;
        }

        synchronized (ActivityManager.class) {
            if (activityList.contains(activity)) {
                WBLogger.d("TEST----activitymanager-removeactivity:" + activity.getClass().getSimpleName());
                activityList.remove(activity);
                // If the removed activity was current, the new top becomes current; removing a
                // current C from [A, B, C] makes B current. When the list is now empty, the old
                // reference stays.
                if (getCurrentActivity() == activity && getTopActivity() != null) {
                    setCurrentActivity(getTopActivity());
                }
            }
        }
    }

    public void setCurrentActivity(Activity activity) {
        // Because the reference is weak, the manager does not keep the activity alive, and
        // getCurrentActivity returns null once it has been collected.
        currentActivityRef = new WeakReference<>(activity);
    }
}
