package com.zalvotec.who.joingame;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.game.bean.GameConfCreateOrJoinTeam;

/**
 * Entry points for joining a game from a chat invite: the inviter creates a team, the invitee
 * joins it. Both go through JoinGameByCreateOrJoinTeam, which first asks the server how the room
 * is joined (HTTP or MQTT).
 */
public class WanbaEntryJoinGame {

    private WanbaEntryJoinGame() {
    }

    /**
     * Creates a team for the game in roomConf and invites the chat partner of teamConf.
     */
    public static void joinGameByCreateTeam(FragmentActivity activity, GameConfCreateOrJoinTeam teamConf,
                                            GameConfWantOrCreateOrJoinRoom roomConf) {
        start(activity, teamConf, roomConf);
    }

    /**
     * Joins the team named in teamConf; the game type and ext come from the same config.
     */
    public static void joinGameByJoinTeam(FragmentActivity activity, GameConfCreateOrJoinTeam teamConf) {
        GameConfWantOrCreateOrJoinRoom roomConf = new GameConfWantOrCreateOrJoinRoom();
        roomConf.gameType = String.valueOf(teamConf.getGameType());
        roomConf.ext = teamConf.getExt();
        start(activity, teamConf, roomConf);
    }

    private static void start(FragmentActivity activity, GameConfCreateOrJoinTeam teamConf,
                              GameConfWantOrCreateOrJoinRoom roomConf) {
        JoinGameByCreateOrJoinTeam joinGame = JoinGameByCreateOrJoinTeam.getInstance();
        joinGame.setContext(activity);
        joinGame.setInviteGameConfig(teamConf).joinRoomType(roomConf);
    }
}
