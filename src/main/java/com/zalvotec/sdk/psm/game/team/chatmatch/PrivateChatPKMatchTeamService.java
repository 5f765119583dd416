/*
 * Android Service that keeps the match state of a private chat PK team and publishes every status
 * change outward. onCreate creates the binder that hands this instance to bound clients, registers
 * with RxBus and registers itself with PrivateChatPkMatchTeamServiceProxy. onDestroy undoes those
 * steps and resets the state. Status writes go through setStatus, which pushes the value to both
 * proxy singletons so callers can read it without binding.
 */
package com.zalvotec.sdk.psm.game.team.chatmatch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;

public class PrivateChatPKMatchTeamService extends Service {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_MATCHING = 1;
    public static final int STATUS_MATCHED = 2;
    private static final int STATUS_MATCHING2 = 1; //匹配中
    private static final int STATUS_MATCHED2 = 2;//已匹配队列
    private static final int STATUS_NONE = 0; //初始状态

    private PrivateChatPkMatchTeamBinder binder;


    private class GameConfigs {
        String topic;
        String host;
        int port;
    }

    private GameConfigs gameConfigs;

    private int userRole;
    private String teamId;
    private String roomId;

    /**
     * Read by isInMatch without locking; volatile makes writes from the synchronized setStatus
     * visible to other threads.
     */
    private volatile int status;

    /**
     * Creates the config holder on first use, then overwrites topic (taken from verifyCode), host
     * and port on every call.
     */
    public void configure(String teamId, String verifyCode, String host, int port, String help) {
        if (gameConfigs == null) {
            gameConfigs = new GameConfigs();
        }
        gameConfigs.topic = verifyCode;
        gameConfigs.host = host;
        gameConfigs.port = port;
    }

    public void stopMatch() {

    }

    private void resetWithMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastManager.show(msg);
        }
        reset();
    }

    /**
     * Clears role, team and room, and sets status to 0, which setStatus also pushes to both
     * proxies.
     */
    private void reset() {
        userRole = STATUS_NONE;
        teamId = null;
        roomId = null;
        setStatus(STATUS_NONE);
    }

    /**
     * True for status 1 or 2, the same values the public STATUS_MATCHING and STATUS_MATCHED use.
     */
    public boolean isInMatch(){
        return status == STATUS_MATCHING2 || status == STATUS_MATCHED2;
    }

    /**
     * Synchronized so two writers cannot interleave and leave the proxies holding different
     * values; the field is assigned first so both proxies receive the same number.
     */
    synchronized public void setStatus(int status) {
        this.status = status;
        PrivateChatPkMatchTeamServiceProxy.getInstance().setUserStatus(this.status);
        ChatMatchTeamServiceProxy.getInstance().setUserStatus(this.status);
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        WBLogger.d("onBind()");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WBLogger.d("onCreate()");
        binder = new PrivateChatPkMatchTeamBinder(this);
        RxBus.get().register(this);
        PrivateChatPkMatchTeamServiceProxy.getInstance().setService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WBLogger.d("onDestroy()");
        RxBus.get().unregister(this);
        reset();
        if(binder != null) {
            binder = null;
        }
        PrivateChatPkMatchTeamServiceProxy.getInstance().setService(null);
    }
}
