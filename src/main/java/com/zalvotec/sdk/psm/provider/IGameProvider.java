/*
 * ARouter service contract for the game module: supplies the game fragment, starts, stops and
 * releases the game, reports whether it is running, sends room invites and joins teams from a
 * configuration.
 */
package com.zalvotec.sdk.psm.provider;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.bean.GameConfCreateOrJoinTeam;

public interface IGameProvider extends IProvider {
    Fragment getGameFragment();
    void startGame();
    void sendGameInvite(String RoomId,String game,String source,int duration,ChatInviteGameModel model);
    void stopGame();
    boolean isGameRunning();
    void release();
    void joinGameTeam(GameConfCreateOrJoinTeam gameConfCreateOrJoinTeam);
}
