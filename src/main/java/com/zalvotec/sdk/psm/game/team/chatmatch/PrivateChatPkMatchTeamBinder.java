/*
 * Binder returned from the service's onBind, so a client bound in the same process can call
 * getService and reach the service directly.
 */
package com.zalvotec.sdk.psm.game.team.chatmatch;

import android.os.Binder;

public class PrivateChatPkMatchTeamBinder extends Binder {

    private PrivateChatPKMatchTeamService service;

    public PrivateChatPkMatchTeamBinder(
            PrivateChatPKMatchTeamService service) {
        this.service = service;
    }

    public PrivateChatPKMatchTeamService getService() {
        return service;
    }
}
