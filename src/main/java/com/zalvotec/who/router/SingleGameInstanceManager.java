/*
 * Keeps process-wide state about game screens in one lazily created instance: the current game
 * room, flags for a started Cocos game and a join flow, the last join time, a user status and a
 * registry of fragment instances. Fragments are registered only when their direct superclass name
 * contains WBGameStartBaseFragment. The check methods compare a fragment against that registry or
 * that superclass rule. The running checks read the room and flags, so callers must keep these
 * current through the setters.
 */
package com.zalvotec.who.router;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleGameInstanceManager {
    /**
     * Registered game fragment instances; contains and remove match by each object's equals, and
     * entries stay until removeSingleGameInstance is called with them.
     */
    private List<Object> objects = new ArrayList<>();

    private String currentGameRoom;

    private boolean cocosGameStart;

    private boolean isStartGameButNotRunning;

    private boolean isStartJoinGameProcess;

    private long lastJoinGameTime;

    private int mUserStatus;

    /**
     * Simple names of activities that host games, filled in the static block; getGameContainers
     * returns this same list object, so a change made through it is seen by every caller.
     */
    private static List<String> gameContainers;

    private static SingleGameInstanceManager singleTaskManager;
    private static final String SINGLE_TASK_NAME = "WBGameStartBaseFragment";
    static {
        gameContainers = new ArrayList<>();
        gameContainers.add("AudioRoomActivity");
        gameContainers.add("NativeGameActivity");
        gameContainers.add("CocosGameActivity");
        gameContainers.add("RoomContainerActivity");
    }
    private SingleGameInstanceManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static SingleGameInstanceManager getInstance() {
        if (singleTaskManager == null) {
            singleTaskManager = new SingleGameInstanceManager();
        }
        return singleTaskManager;
    }

    public String getCurrentGameRoom() {
        return currentGameRoom;
    }

    public void setCurrentGameRoom(String currentGameRoom) {
        this.currentGameRoom = currentGameRoom;
    }

    public boolean isCocosGameStart() {
        return cocosGameStart;
    }

    public void setCocosGameStart(boolean cocosGameStart) {
        this.cocosGameStart = cocosGameStart;
    }

    public long getLastJoinGameTime() {
        return lastJoinGameTime;
    }

    public void setLastJoinGameTime(long lastJoinGameTime) {
        this.lastJoinGameTime = lastJoinGameTime;
    }

    public boolean isStartJoinGameProcess() {
        return isStartJoinGameProcess;
    }

    public void setStartJoinGameProcess(boolean startJoinGameProcess) {
        isStartJoinGameProcess = startJoinGameProcess;
    }

    public void setUserStatus(int status) {
        mUserStatus = status;
    }

    public int getmUserStatus() {
        return mUserStatus;
    }

    public List<String> getGameContainers() {
        return gameContainers;
    }

    /**
     * Null and already registered objects are skipped. Only the direct superclass is checked, by
     * substring, so a class two levels below WBGameStartBaseFragment is not added.
     */
    public void addSingleGameInstance(Object fragmentInstance) {
        if (fragmentInstance != null) {
            if (!objects.contains(fragmentInstance)) {
                if (fragmentInstance.getClass().getSuperclass() != null) {
                    if (fragmentInstance.getClass().getSuperclass().getName().contains(SINGLE_TASK_NAME)) {
                        objects.add(fragmentInstance);
                    }
                }
            }
        }
    }

    public void removeSingleGameInstance(Object fragmentInstance) {
        if (objects.contains(fragmentInstance)) {
            objects.remove(fragmentInstance);
        }
    }

    /**
     * True when the object is an androidx Fragment whose direct superclass name contains
     * WBGameStartBaseFragment. Anything else, including null, gives false, and a reflection
     * failure is printed and also gives false.
     */
    public boolean checkIsJoinGameFragment(Object fragment) {
        boolean isGameStarted = false;
        if (fragment != null) {
            try {
                if (fragment instanceof Fragment) {
                    Class clz = fragment.getClass();
                    if (clz != null) {
                        String parentName = clz.getSuperclass().getName();
                        if (parentName.contains(SINGLE_TASK_NAME)) {
                            isGameStarted = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isGameStarted;
    }

    /**
     * An empty registry gives false whatever the fragment is. Otherwise the result is true if any
     * registered instance has the same class name as the fragment, or if the fragment's superclass
     * name contains WBGameStartBaseFragment.
     */
    public boolean checkIsGameStarted(Object fragment) {
        boolean isGameStarted = false;
        if (fragment != null) {
            try {
                if (fragment instanceof Fragment) {
                    if (objects != null && objects.size() > 0) {
                        for (Object instance : objects) {
                            String name = instance.getClass().getName();
                            String name2 = fragment.getClass().getName();
                            String parentName = fragment.getClass().getSuperclass().getName();
                            if (TextUtils.equals(name2, name)) {
                                isGameStarted = true;
                                break;
                            } else if (parentName.contains(SINGLE_TASK_NAME)) {
                                isGameStarted = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isGameStarted;
    }

    public boolean checkIsGameRunning() {
        // A game counts as running when a non-empty room is set or the Cocos flag is on.
        return !TextUtils.isEmpty(currentGameRoom) || cocosGameStart;
    }

    public boolean isEnableJoinGameUnusualStrategy() {
        // Needs strictly more than 6000 ms since the last join. For example, a last join at 10000
        // and a current time of 15000 give 5000, which returns false; an unset time of 0 makes
        // this true.
        if (System.currentTimeMillis() - lastJoinGameTime >  6000) {
            return true;
        }
        return false;
    }

    public boolean isStartGameOrGameIsRunning() {
        // Also true while a join is in progress or the started-but-not-running flag is set, even
        // before a room is assigned.
        return isStartJoinGameProcess || isStartGameButNotRunning || checkIsGameRunning();
    }
}
