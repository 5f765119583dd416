/*
 * Android Binder that hands back the ChatMatchTeamService given at construction, so a bound client
 * in the same process can reach the service object directly.
 */
package com.zalvotec.sdk.psm.game.team.chatmatch;

import android.os.Binder;

public class ChatMatchTeamBinder extends Binder {

    private ChatMatchTeamService service;

    public ChatMatchTeamBinder(ChatMatchTeamService service) {
        this.service = service;
    }

    public ChatMatchTeamService getService() {
        return service;
    }
}
