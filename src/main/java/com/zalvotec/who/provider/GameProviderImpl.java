package com.zalvotec.who.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.bean.GameConfCreateOrJoinTeam;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.sdk.psm.provider.IGameProvider;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.CocosGameActivity;
import com.zalvotec.who.fragment.HomeGameFragment;
import com.zalvotec.who.joingame.GameConfWantOrCreateOrJoinRoom;
import com.zalvotec.who.joingame.JoinGameByCreateOrJoinTeam;
import com.zalvotec.who.joingame.WanbaEntryJoinGame;

/**
 * The game module's service: the game tab's page, the Cocos game's state (GameUtils,
 * CocosGameActivity) and the chat game invites (WanbaEntryJoinGame, JoinGameByCreateOrJoinTeam),
 * as the main component's JOINGAME_CREATETEAM, JOINGAME_CREATETEAM_CONFIG and JOINTEAM_RELEASE
 * actions run them.
 */
@Route(path = "/game/provider")
public class GameProviderImpl implements IGameProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment getGameFragment() {
        return HomeGameFragment.newInstance();
    }

    /**
     * The game page is shown: a game still running is brought back to the front.
     */
    @Override
    public void startGame() {
        GameUtils.relaunchCocosGame();
    }

    /**
     * The inviter creates a team for the game: toUid is the chat partner (or group), chatType the
     * chat kind, ext the game's extra config.
     */
    @Override
    public void sendGameInvite(String toUid, String gameType, String ext, int chatType, ChatInviteGameModel model) {
        GameConfWantOrCreateOrJoinRoom roomConf = new GameConfWantOrCreateOrJoinRoom();
        roomConf.gameType = gameType;
        if (!TextUtils.isEmpty(ext)) {
            roomConf.ext = ext;
        }
        GameConfCreateOrJoinTeam teamConf = JoinGameMqttManager.createInviteTeam(model, toUid, chatType);
        if (!NetworkUtils.isNetworkAvailable(WBContext.getAppContext())) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.network_error));
            return;
        }
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            WanbaEntryJoinGame.joinGameByCreateTeam((FragmentActivity) activity, teamConf, roomConf);
        }
    }

    /**
     * A screen of the app is back in front: a game whose screen is gone no longer counts as
     * started, so its flags (keep-screen-on, wake lock) are released. A game left in the
     * background stays resumable.
     */
    @Override
    public void stopGame() {
        CocosGameActivity game = CocosGameActivity.getActivityInstance();
        if (GameUtils.isGameRunning() && (game == null || game.isCleanedUp)) {
            CocosGameActivity.setGameStarted(false);
        }
    }

    @Override
    public boolean isGameRunning() {
        return GameUtils.isGameRunning();
    }

    /**
     * The invite's team join is over (expired, refused, cancelled): the pending join is dropped.
     */
    @Override
    public void release() {
        JoinGameByCreateOrJoinTeam.getInstance().release();
    }

    @Override
    public void joinGameTeam(GameConfCreateOrJoinTeam teamConf) {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            WanbaEntryJoinGame.joinGameByJoinTeam((FragmentActivity) activity, teamConf);
        }
    }
}
