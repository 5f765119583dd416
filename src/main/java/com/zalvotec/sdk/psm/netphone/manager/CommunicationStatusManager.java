/*
 * Tracks an environment status and a phone status in one lazily created instance and decides
 * whether the device counts as busy. The idle, ready, calling and closed setters write 0, 1, 2 and
 * 3. Idle and ready leave 3 in place, while the other setters overwrite any value. Every write
 * goes through the synchronized, logging setEnvironmentStatus.
 */
package com.zalvotec.sdk.psm.netphone.manager;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.router.WBRouterGameStateManager;

public class CommunicationStatusManager {

    private static volatile CommunicationStatusManager instance = null;

    public static CommunicationStatusManager getInstance() {
        if (instance == null) {
            synchronized (CommunicationStatusManager.class) {
                if (instance == null) {
                    instance = new CommunicationStatusManager();
                }
            }
        }
        return instance;
    }

    private volatile int environmentStatus;

    private volatile int phoneStatus;

    public int getEnvironmentStatus() {
        return this.environmentStatus;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public boolean isBusy() {
        // Busy when the router's user status is 1 or 2, when a game is starting or running, or
        // when the environment status is 1.
        return isUserBusy() || WBRouterGameStateManager.getInstance().isStartGameOrGameIsRunning() || this.environmentStatus == 1;
    }

    public boolean isUserBusy() {
        return WBRouterGameStateManager.getInstance().getmUserStatus() == 1 || WBRouterGameStateManager.getInstance().getmUserStatus() == 2;
    }

    public boolean isEnvironmentClosed() {
        return this.environmentStatus == 3;
    }

    /**
     * The check and the write run under the same lock that setEnvironmentStatus takes. A
     * concurrent setEnvironmentClosed therefore cannot slip between them, and status 3 stays until
     * a caller writes it directly.
     */
    public synchronized void setEnvironmentIdle() {
        if (this.environmentStatus != 3)
            this.setEnvironmentStatus(0);
    }

    public synchronized void setEnvironmentStatus(int environmentStatus) {
        WBLogger.d("my phone environment status is :" + environmentStatus);
        this.environmentStatus = environmentStatus;
    }

    public synchronized void setEnvironmentReady() {
        if (this.environmentStatus != 3)
            this.setEnvironmentStatus(1);
    }

    public void setEnvironmentClosed() {
        this.setEnvironmentStatus(3);
    }


    public synchronized void setPhoneStatus(int phoneStatus) {
        WBLogger.d("my phone status is :" + phoneStatus);
        this.phoneStatus = phoneStatus;
    }

    public void setEnvironmentCalling() {
        this.setEnvironmentStatus(2);
    }


}
