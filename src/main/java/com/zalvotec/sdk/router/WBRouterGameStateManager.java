/*
 * Tracks whether a game is starting, running or switching scenes, as one shared instance whose
 * flags other code sets through the setters and reads back through the check methods. Game objects
 * are registered only when their direct superclass name contains the game-start parent name from
 * the WBRouterController options, and checkIsGameStarted compares Fragments against that list.
 * When the options say the game runs in its own process, the running checks also require a live
 * process named "<package>:game" and a live binder from the "/game/callback" provider. That
 * multi-process path uses the Context stored by init, so init must run first.
 */
package com.zalvotec.sdk.router;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.service.WBCallbackProvider;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class WBRouterGameStateManager {
    private static List<String> gameContainers;
    /**
     * Game instances accepted by addSingleGameInstance; membership and removal use equals.
     */
    private List<Object> objects = new ArrayList();
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static WBRouterGameStateManager singleTaskManager;
    /**
     * Resolved from the "/game/callback" route on the first multi-process check and then cached;
     * if it stays null, the binder counts as not alive.
     */
    WBCallbackProvider callbackProvider;
    private Context context;
    private String currentGameRoom;
    private String currentGameRoomType;
    private int mUserStatus;
    /**
     * Pid seen by the previous checkPid call; 0 until the first call.
     */
    private int mMyLastPid;
    private boolean cocosGameStart;
    private boolean isCocosSwitchScene;
    private boolean isStartGameButNotRunning; //启动游戏但未运行标示
    private boolean isStartJoinGameProcess; //加入游戏标示
    private long lastJoinGameTime; //记录最后加入游戏的时间

    private WBRouterGameStateManager() {
    }

    /**
     * synchronized so that two threads making the first call still get a single instance.
     */
    public static synchronized WBRouterGameStateManager getInstance() {
        if (singleTaskManager == null) {
            singleTaskManager = new WBRouterGameStateManager();
        }
        return singleTaskManager;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * 添加单例对象Cocos游戏类
     */
    public void addSingleGameInstance(Object item) {
        // Substring test on the direct superclass name: if the option were "GameBase", a class
        // extending "x.MyGameBase" is accepted, while a null item, a duplicate or a non-matching
        // class is ignored.
        if (item != null && !objects.contains(item) && item.getClass().getSuperclass() != null) {//添加单例对象
            if (item.getClass().getSuperclass().getName().contains(WBRouterController.getInstance().getOptions().getGamestartParentName())) {
                objects.add(item);
            }
        }
    }

    /**
     * 移除单例对象Cocos游戏类
     */
    public void removeSingleGameInstance(Object item) {
        // An item that was never added is ignored.
        if (objects.contains(item)) {
            objects.remove(item);
        }
    }

    /**
     * 判断cocos游戏是否在运行
     */
    public boolean checkIsCocosRunning() {
        boolean isMultiInfoValid = WBRouterController.getInstance().getOptions().isGameMultiProcess();
        //获取游戏是否运行在独立进程标记
        if (!isMultiInfoValid) {
            // By De Morgan this is "room id not empty or game started"; e.g. room null and started
            // false gives false, while room "r1" and started false gives true.
            return !(TextUtils.isEmpty(currentGameRoom) && !cocosGameStart);
        } else {
            // A NoRouteFoundException is printed and leaves the provider null, so the next check
            // tries the lookup again.
            if (callbackProvider == null) {
                Postcard card = ARouter.getInstance().build("/game/callback");
                if (card != null) {
                    try {
                        LogisticsCenter.completion(card);
                        callbackProvider = (WBCallbackProvider) card.getProvider();
                    } catch (NoRouteFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            boolean linkToChild = false;
            if (callbackProvider != null) {
                linkToChild = callbackProvider.isBinderAlive();
            }

            boolean isRoomId = !(TextUtils.isEmpty(currentGameRoom) && !cocosGameStart);
            Log.e("LKLK", "checkIsCocosRunning--- currentGameRoom:" + currentGameRoom + " -- cocosGameStart:" + cocosGameStart);
            // A game marked as started whose ":game" process is gone or whose binder is dead
            // reports false; otherwise the room/start test decides. E.g. started true, process
            // alive, binder dead gives false; started false returns isRoomId without regard to the
            // process.
            return cocosGameStart && (!isGameProcessAlive(context) || !linkToChild) ? false : isRoomId;
        }

    }

    /**
     * 判断游戏是否在运行
     */
    public boolean checkIsGameRunning() {
        boolean isMultiInfoValid = WBRouterController.getInstance().getOptions().isGameMultiProcess();
        //获取游戏是否运行在独立进程标记
        if (!isMultiInfoValid) {
            // Equals "(room set or started) and isCocosSwitchScene"; e.g. room "r1" with the
            // switch flag false gives false.
            return !((TextUtils.isEmpty(currentGameRoom) && !cocosGameStart) || !isCocosSwitchScene);
        } else {
            if (callbackProvider == null) {
                Postcard card = ARouter.getInstance().build("/game/callback");
                if (card != null) {
                    try {
                        LogisticsCenter.completion(card);
                        callbackProvider = (WBCallbackProvider) card.getProvider();
                    } catch (NoRouteFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            boolean linkToChild = false;
            if (callbackProvider != null) {
                linkToChild = callbackProvider.isBinderAlive();
            }

            boolean isRoomId = !(TextUtils.isEmpty(currentGameRoom) && !cocosGameStart);
            // A pending scene switch makes this call report not running.
            boolean isRunning = isRoomId && !isCocosSwitchScene;
            // Cleared before the process test, so the flag affects just one multi-process call
            // even when the result is false; checkIsCocosRunning neither reads nor clears it.
            isCocosSwitchScene = false;
            return cocosGameStart && (!isGameProcessAlive(context) || !linkToChild) ? false : isRunning;
        }

    }

    /**
     * 游戏进程是否还活着
     */
    public boolean isGameProcessAlive(Context context) {
        //获取系统进程管理
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        //获得运行的进程
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            // Alive means some listed process has exactly this app's package name plus ":game".
            if (TextUtils.equals(info.processName, context.getPackageName() + ":game")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查游戏是否已启动
     */
    public boolean checkIsGameStarted(Object item) {
        try {
            if (item != null && item instanceof Fragment) {
                if (objects != null && objects.size() > 0) {
                    // With an empty list this returns false even for a matching subclass.
                    for (Object o : objects) {
                        String container = o.getClass().getName();
                        String newContainer = item.getClass().getName();

                        // Same class name as a registered object counts as started.
                        if (TextUtils.equals(newContainer, container)) {
                            return true;
                        }
                        // This test does not depend on o, so a matching superclass returns true on
                        // the first pass. Any exception is printed and yields false.
                        String superName = item.getClass().getSuperclass().getName();
                        if (superName.contains(WBRouterController.getInstance().getOptions().getGamestartParentName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查是否是加入游戏的fragment
     */
    public boolean checkIsJoinGameFragment(Object item) {
        try {
            if (item != null && item instanceof Fragment) {
                if (item.getClass() != null) {
                    String superName = item.getClass().getSuperclass().getName();
                    // Same superclass test as checkIsGameStarted, but it needs no registered
                    // objects.
                    if (superName.contains(WBRouterController.getInstance().getOptions().getGamestartParentName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void checkPid() {
        Log.d("===tag===", "===myLastPid:" + mMyLastPid + "    currentPid:" + android.os.Process.myPid());
        // Clears the started flag only when it is set and the pid equals the one from the previous
        // call. The first call (stored pid 0) or a call with a different pid leaves the flag
        // alone, and the current pid is stored every time.
        if (cocosGameStart && mMyLastPid > 0 && mMyLastPid == android.os.Process.myPid()) {
            cocosGameStart = false;
            mMyLastPid = android.os.Process.myPid();
        }
        mMyLastPid = android.os.Process.myPid();
    }

    public boolean isCocosGameStart() {
        return cocosGameStart;
    }

    public void setCocosGameStart(boolean cocosGameStart) {
        this.cocosGameStart = cocosGameStart;
    }

    public void setCurrentGameRoom(String roomId, String roomType) {
        this.currentGameRoom = roomId;
        this.currentGameRoomType = roomType;
    }

    public boolean isCocosSwitchScene() {
        return isCocosSwitchScene;
    }

    public void setCocosSwitchSceneStatus(boolean isSwitchScene) {
        isCocosSwitchScene = isSwitchScene;
    }

    public int getmUserStatus() {
        return mUserStatus;
    }

    public void setUserStatus(int mStatus) {
        mUserStatus = mStatus;
    }

    public String getCurrentGameRoom() {
        return currentGameRoom;
    }

    public String getCurrentGameRoomType() {
        return currentGameRoomType;
    }

    public boolean isStartJoinGameProcess() {
        return isStartJoinGameProcess;
    }

    public void setStartJoinGameProcess(boolean isStartJoinGroup) {
        this.isStartJoinGameProcess = isStartJoinGroup;
    }

    /**
     * 游戏或者加入游戏是否在进行中
     *
     * @return 是否存活
     */
    public boolean isStartGameOrGameIsRunning() {
        // Short-circuits, so checkIsGameRunning, with its clearing of the scene-switch flag, runs
        // only when both other flags are false.
        return isStartJoinGameProcess || isStartGameButNotRunning || checkIsGameRunning();
    }


    /**
     * 加入游戏时间异常策略是否开启
     *
     * @return 是否需要
     */
    public boolean isEnableJoinGameUnusualStrategy() {
        // True when more than 6000 ms have passed since the time stored by setLastJoinGameTime, so
        // it expects currentTimeMillis values. If no time was set (0), it is true. For a time t, a
        // check at t+5000 gives false and one at t+7000 gives true.
        return (System.currentTimeMillis() - lastJoinGameTime) > 6 * 1000;
    }

    /**
     * 设置最后加入游戏的时间
     *
     * @param time 时间
     */
    public void setLastJoinGameTime(long time) {
        this.lastJoinGameTime = time;
    }

    public long getLastJoinGameTime() {
        return lastJoinGameTime;
    }
}
