/*
 * Keeps the live activities in creation order, adding each on create and removing it on destroy,
 * so routers can ask by class-name substring whether an activity is alive, on top, or second from
 * top. It also holds one pending dispatch URI per push source, which routers set and which can
 * later be read and cleared. Game-instance bookkeeping is forwarded to SingleGameInstanceManager.
 * A single lazily created instance is shared.
 */
package com.zalvotec.who.router;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RouterActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "RouterActivityLifecycleCallback";

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static RouterActivityLifecycleCallback instance;

    //注意锁的问题
    private List<Activity> activityList = new ArrayList<>();

    /**
     * 小米推送点击的界面跳转
     */
    private String mipushDispatchUri;

    /**
     * 华为推送点击的界面跳转
     */
    private String huaweipushDispatchUri;

    /**
     * 通用推送点击的界面跳转
     */
    private String commonpushDispatchUri;

    /**
     * 通用点击的界面跳转。
     */
    private String commonDispatchUri;

    public static RouterActivityLifecycleCallback getInstance() {
        if (instance == null) {
            instance = new RouterActivityLifecycleCallback();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps each activity at most once, and appending keeps creation order,
        // so the last element is the newest live activity.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Only create and destroy change the list, so "top" means most recently created, not most
     * recently resumed.
     */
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
        // Removing an activity that was never added is a no-op.
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    /**
     * 判断已创建的activity中是否有类名包含classname的
     *
     * @param classname
     * @return
     */
    public boolean isContainsTheActivity(String classname) {
        // Substring match, so "com.zalvotec.who.activity.MainActivity" would also match a class named
        // "com.zalvotec.who.activity.MainActivityX".
        for (Activity a : activityList) {
            // Each activity's full class name is compared, so a short suffix such as
            // "MainActivity" matches too.
            ComponentName componentName = a.getComponentName();
            String classNameStr = componentName.getClassName();
            if (classNameStr.contains(classname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是顶层activity
     *
     * @param classname
     * @return
     */
    public boolean isTopActivity(String classname) {
        // An empty list returns false. Example: with [SplashActivity, MainActivity],
        // isTopActivity("MainActivity") is true.
        if (activityList != null && activityList.size() > 0) {
            if (activityList.get(activityList.size() - 1).getComponentName().getClassName().contains(classname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是顶层下面的第二个activity
     *
     * @param classname
     * @return
     */
    public boolean isSecondActivity(String classname) {
        // Fewer than two live activities gives false; with [SplashActivity, MainActivity],
        // isSecondActivity("Splash") is true.
        if (activityList != null && activityList.size() >= 2) {
            if (activityList.get(activityList.size() - 2).getComponentName().getClassName().contains(classname)) {
                return true;
            }
        }
        return false;
    }

    public String getMipushDispatchUri() {
        return mipushDispatchUri;
    }

    /**
     * Each setter overwrites the previous value, so only the latest pending URI per source is
     * kept.
     */
    public void setMipushDispatchUri(String mipushDispatchUri) {
        this.mipushDispatchUri = mipushDispatchUri;
    }

    /**
     * Setting null lets callers treat a null getter result as "nothing pending".
     */
    public void clearMipushDispatchUri() {
        this.mipushDispatchUri = null;
    }

    public void setHuaweipushDispatchUri(String huaweipushDispatchUri) {
        this.huaweipushDispatchUri = huaweipushDispatchUri;
    }

    public void clearHuaweipushDispatchUri() {
        this.huaweipushDispatchUri = null;
    }

    public String getHuaweipushDispatchUri() {
        return huaweipushDispatchUri;
    }

    public String getCommonpushDispatchUri() {
        return commonpushDispatchUri;
    }

    public void setCommonpushDispatchUri(String commonpushDispatchUri) {
        this.commonpushDispatchUri = commonpushDispatchUri;
    }

    public void clearCommonpushDispatchUri() {
        this.commonpushDispatchUri = null;
    }

    public String getCommonDispatchUri() {
        return commonDispatchUri;
    }

    public void setCommonDispatchUri(String commonDispatchUri) {
        this.commonDispatchUri = commonDispatchUri;
    }

    public void clearCommonDispatchUri() {
        this.commonDispatchUri = null;
    }

    /**
     * 清除游戏实例以便下次游戏入口
     */
    public void handleJoinGameDestory(Object o) {
        // Undoes what FragmentRouterImpl records for a join-game fragment: the instance is removed
        // and the join-in-progress flag is reset.
        SingleGameInstanceManager.getInstance().removeSingleGameInstance(o);
        SingleGameInstanceManager.getInstance().setStartJoinGameProcess(false);
    }

    /**
     * 设置CocosGame是否已经启动
     *
     * @param start
     */
    public void setCocosGameStart(boolean start) {
        // Passes the flag straight to SingleGameInstanceManager.
        SingleGameInstanceManager.getInstance().setCocosGameStart(start);
    }

    /**
     * 设置正在游戏室的游戏房间Id
     *
     * @param roomId
     */
    public void setCurrentGameRoom(String roomId) {
        // Passes the room id straight to SingleGameInstanceManager.
        SingleGameInstanceManager.getInstance().setCurrentGameRoom(roomId);
    }
}
