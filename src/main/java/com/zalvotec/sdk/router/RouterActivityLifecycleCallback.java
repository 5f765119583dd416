/*
 * Keeps a list of live activities in creation order, fed by lifecycle callbacks, plus url slots
 * that the routers fill across calls. HuaweiPushRouterImpl stores its built url as the pending
 * url, and MiPushRouterImpl parks urls as the push url. MiPushRouterImpl.routeToPage also queries
 * isActivityInStack. The game setters only forward to WBRouterGameStateManager.
 */
package com.zalvotec.sdk.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RouterActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks  {

	private static final String TAG = RouterActivityLifecycleCallback.class.getSimpleName();

	private String pendingUrl;
	private String pushUrl;
	private String lastNavigationUrl;
	private String lastJumpUrl;

	/**
	 * Appended by onActivityCreated and pruned by onActivityDestroyed, so the last element is the
	 * newest live activity, not necessarily the resumed one; it fills only once this object
	 * receives lifecycle callbacks.
	 */
	private List<Activity> activityStack = new ArrayList<Activity>();

    private static RouterActivityLifecycleCallback instance;

    public static RouterActivityLifecycleCallback getInstance() {
        if (instance == null) {
            instance = new RouterActivityLifecycleCallback();
        }
        return instance;
    }

	public String getPendingUrl() {
        return pendingUrl;
    }

	public void clearPendingUrl() {
        this.pendingUrl = null;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

	public String getPushUrl() {
        return pushUrl;
    }

	public void clearPushUrl() {
        this.pushUrl = null;
    }

	public String getLastNavigationUrl() {
        return lastNavigationUrl;
    }

	public void clearLastNavigationUrl() {
        this.lastNavigationUrl = null;
    }

    public void setLastNavigationUrl(String lastNavigationUrl) {
        this.lastNavigationUrl = lastNavigationUrl;
    }

	public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

	public String getLastJumpUrl() {
		return lastJumpUrl;
	}

	public void setLastJumpUrl(String lastJumpUrl) {
		this.lastJumpUrl = lastJumpUrl;
	}

	public void clearLastJumpUrl() {
		this.lastJumpUrl = null;
	}

	/**
	 * Also clears the join-in-progress flag that FragmentRouterImpl sets when it registers a game
	 * instance.
	 */
	public void removeGameInstance(Object gameInstance) {
        WBRouterGameStateManager.getInstance().removeSingleGameInstance(gameInstance);
        WBRouterGameStateManager.getInstance().setStartJoinGameProcess(false);
    }

	public void setCocosGameStart(boolean isStart) {
        WBRouterGameStateManager.getInstance().setCocosGameStart(isStart);
    }

	public void setCurrentGameRoom(String room, String gameType) {
        WBRouterGameStateManager.getInstance().setCurrentGameRoom(room, gameType);
    }

	public void setCocosSwitchSceneStatus(boolean isSwitch) {
        WBRouterGameStateManager.getInstance().setCocosSwitchSceneStatus(isSwitch);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// 将新创建的Activity添加到栈
		if (!activityStack.contains(activity)) {
			// The contains check keeps an activity from being listed twice if it is reported
			// created again.
			activityStack.add(activity);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
		// 将关闭的Activity从栈中移除
		if (activityStack.contains(activity)) {
			activityStack.remove(activity);
		}
    }

	/**
	 * Matching is by substring, so "MainActivity" is true for a top class named "x.MainActivity"
	 * and also for "x.MainActivityB"; an empty stack gives false.
	 */
	public boolean isTopActivity(final String clazz) {
		if (activityStack != null && activityStack.size() > 0) {
			Activity activity = activityStack.get(activityStack.size() - 1);
			return activity.getComponentName().getClassName().contains(clazz);
		}
		return false;
	}

	public boolean isPreviousActivity(final String clazz) {

		// Needs at least two live activities and checks the second-newest one, so with a single
		// activity the answer is false.
		if (activityStack != null && activityStack.size() >= 2) {
			Activity activity = activityStack.get(activityStack.size() - 2);
			return activity.getComponentName().getClassName().contains(clazz);
		}
		return false;
	}

	/**
	 * Scans every live activity with the same substring match, returning true on the first hit.
	 */
	public boolean isActivityInStack(final String clazz) {

		for (Activity activity : activityStack) {
			if (activity.getComponentName().getClassName().contains(clazz)) {
				return true;
			}
		}
		return false;
	}
}
