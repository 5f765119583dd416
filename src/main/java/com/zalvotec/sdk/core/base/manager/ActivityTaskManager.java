/*
 * Keeps one name-keyed registry of activities for the whole process, so callers can look an
 * activity up, finish one by name, finish all of them, or finish all but one. A lazily created
 * singleton holds the entries in a WeakHashMap. Every path that drops an entry also finishes that
 * activity, unless it is null or already finishing.
 */
package com.zalvotec.sdk.core.base.manager;

import android.app.Activity;

import com.zalvotec.sdk.log.WBLogger;

import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class ActivityTaskManager {
	private static ActivityTaskManager instance;
	private WeakHashMap<String, Activity> activities = null;

	private ActivityTaskManager() {
		activities = new WeakHashMap<String, Activity>();
	}

	private final void finishActivity(Activity activity) {
		if (activity == null || activity.isFinishing())
			return;
		WBLogger.d("TEST====finish----");
		activity.finish();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	public void finishAll() {
		Iterator<String> iter = activities.keySet().iterator();
		while (iter.hasNext()) {
			finishActivity(activities.get(iter.next()));
		}
		activities.clear();
	}

	/**
	 * Reads the kept activity before the loop, finishes every other registered activity, then
	 * leaves the map holding only that name and its activity.
	 */
	public void finishAllExcept(String nameSpecified) {
		Set<String> keys = activities.keySet();
		Activity specified = activities.get(nameSpecified);
		for (String key : keys) {
			if (key.equals(nameSpecified)) {
				continue;
			}
			finishActivity(activities.get(key));
		}
		activities.clear();
		activities.put(nameSpecified, specified);
	}

	/**
	 * checks whether {@link WeakHashMap#containsValue(Object)} is true.
	 */
	public boolean containsActivity(Activity activity) {
		return activities.containsValue(activity);
	}

	/**
	 * checks whether activity contains certain name
	 */
	public boolean containsName(String activityName) {
		return activities.containsKey(activityName);
	}

	public Activity getActivity(String activityName) {
		return activities.get(activityName);
	}

	/**
	 * checks whether {@link WeakHashMap#isEmpty()} is true.
	 */
	public boolean isEmpty() {
		return activities.isEmpty();
	}

	/**
	 * Returns the activity stored before under this name, and that replaced activity is not
	 * finished.
	 */
	public Activity putActivity(String activityName, Activity activity) {
		return activities.put(activityName, activity);
	}

	/**
	 * Removes and finishes the activity; an unknown name does nothing, because finishActivity
	 * ignores null.
	 */
	public void removeActivity(String activityName) {
		finishActivity(activities.remove(activityName));
	}

	/**
	 * @return the activity count, i.e. WeakHashMap.size()
	 */
	public int getActivityCount() {
		return activities.size();
	}
}
