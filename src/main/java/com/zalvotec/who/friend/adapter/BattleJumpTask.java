/*
 * Starts a battle once its game download is ready. If the private-chat PK team service reports a
 * match in progress, it shows a tip, clears the adapter's pending invites and stops. Otherwise it
 * runs the click-interceptor chain on the adapter's context. Both onComplete and onOk lead to
 * startBattleFromDownload with the stored game name, type and jump URL, while onCancel clears the
 * invites.
 */
package com.zalvotec.who.friend.adapter;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.team.chatmatch.PrivateChatPkMatchTeamServiceProxy;
import com.zalvotec.sdk.widget.clickinterceptor.ChainClickInterceptorManager;
import com.zalvotec.who.friend.R;

class BattleJumpTask implements Runnable {
    final MessageListAdapter adapter;
    final String gameName;
    final String gameType;
    final String jumpUrl;

    BattleJumpTask(final MessageListAdapter adapter, final String gameName, final String gameType, final String jumpUrl) {
        this.adapter = adapter;
        this.gameName = gameName;
        this.gameType = gameType;
        this.jumpUrl = jumpUrl;
    }

    @Override
    public void run() {
        // Checking for an active match first keeps a second game from starting while a team match
        // is running.
        if (PrivateChatPkMatchTeamServiceProxy.getInstance().isMatching()) {
            ToastManager.showTip(adapter.context.getString(R.string.str_cp_pk_tip1));
            adapter.clearBattleInviteItems();
            return;
        }
        // The adapter's context must be a FragmentActivity here, or the cast throws a
        // ClassCastException.
        ChainClickInterceptorManager.getInstance().start((FragmentActivity) adapter.context, new ChainClickInterceptorManager.CallBack() {
            @Override
            public void onComplete() {
                adapter.startBattleFromDownload(gameName, gameType, jumpUrl);
            }
            @Override
            public void onCancel() {
                adapter.clearBattleInviteItems();
            }
            @Override
            public void onOk() {
                adapter.startBattleFromDownload(gameName, gameType, jumpUrl);
            }
        });
    }
}
