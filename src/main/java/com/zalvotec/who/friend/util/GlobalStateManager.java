/*
 * Holds two process-wide boolean flags, one for a delete started from the notification and one for
 * an interactive delete, which callers set and read; both start false and change only through the
 * setters.
 */
package com.zalvotec.who.friend.util;

/**
 * 记录全局的点击删除状态.
 */
public class GlobalStateManager {

    private boolean clickedByNotificationDelete; // 是否是通知栏点击清除

    private boolean clickedByInteractiveDelete;

    private static volatile GlobalStateManager instance;

    private GlobalStateManager() {
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static GlobalStateManager getInstance() {
        if (instance == null) {
            synchronized (GlobalStateManager.class) {
                if (instance == null) {
                    instance = new GlobalStateManager();
                }
            }
        }
        return instance;
    }

    public boolean isClickedByInteractiveDelete() {
        return clickedByInteractiveDelete;
    }

    public boolean isClickedByNotificationDelete() {
        return clickedByNotificationDelete;
    }

    public void setClickedByInteractiveDelete(boolean clickByInteractiveDelete) {
        this.clickedByInteractiveDelete = clickByInteractiveDelete;
    }

    public void setClickedByNotificationDelete(boolean clickByNotificationDelete) {
        this.clickedByNotificationDelete = clickByNotificationDelete;
    }
}
