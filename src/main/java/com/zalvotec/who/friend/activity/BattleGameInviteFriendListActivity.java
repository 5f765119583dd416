/*
 * Friend and recent-chat picker that turns a selection into a battle game invitation. onCreate
 * reads the game info from the intent extras. Picking a friend, or a recent session with chat type
 * 1, logs an invite click, opens ChatActivity with the peer's id and name plus the game bundle,
 * and then closes this screen. Group picks are ignored, and the search callbacks do nothing beyond
 * returning false.
 */
package com.zalvotec.who.friend.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.widget.MaterialSearchView;
import com.zalvotec.who.friend.bean.BattleGameBean;

public class BattleGameInviteFriendListActivity extends SelectFriendActivity
        implements MaterialSearchView.OnQueryTextListener, MaterialSearchView.SearchViewListener {
    public static final int FROM_BATTLE_GAME = 3;

    /**
     * 游戏信息扩展字段
     */
    public static final String EXTRA_BATTLE_GAME_INFO = "battle_game_info";

    private BattleGameBean.GameInfo gameInfo;

    /**
     * gameInfo stays null when there is no intent, no extras, or no battle_game_info key.
     */
    private void readGameInfo() {
        Intent intent  = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey(EXTRA_BATTLE_GAME_INFO)) {
            gameInfo = (BattleGameBean.GameInfo)bundle.getSerializable(EXTRA_BATTLE_GAME_INFO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readGameInfo();
    }

    @Override
    public void onSearchViewShown() {

    }

    @Override
    public void onSearchViewClosed() {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Back first closes an open search box; it leaves the screen only when search is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Team types 0, 1 and 2 all put the same user_id and user_name extras, and any other team type
     * sends no peer. gameType is a string parsed to an int, so "12" becomes 12. A non-numeric
     * value throws NumberFormatException, which is caught, so no chat opens and this screen stays.
     */
    private void sendGameInvite(String uid, String nick) {
        try {
            Intent gameIntent = new Intent(BattleGameInviteFriendListActivity.this, ChatActivity.class);
            final int type = gameInfo.teamType;
            if (type == 1 || type == 0) {
                gameIntent.putExtra("user_id", uid);
                gameIntent.putExtra("user_name", nick);
            } else if (type == 2) {
                gameIntent.putExtra("user_id", uid);
                gameIntent.putExtra("user_name", nick);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("gameType", Integer.parseInt(gameInfo.gameType));
            bundle.putInt("from", FROM_BATTLE_GAME);
            bundle.putBoolean("battle_match", true);
            bundle.putSerializable(EXTRA_BATTLE_GAME_INFO, gameInfo);
            gameIntent.putExtras(bundle);
            startActivity(gameIntent);
            // Finishing after the start means back from the chat does not return to this picker.
            finish();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    void onFriendSelected(Friend friend) {
        SensorsAnalyticsUitl.clickWithInvite(
                this,
                "recent_contact",
                null,
                gameInfo.gameType,
               UserInfoSPManager.getInstance().getUserId(),
               friend.getUid(),
                null);
        sendGameInvite(friend.getUid(), friend.getUsername());
    }

    @Override
    void onSessionSelected(Session data) {
        // Only sessions with chat type 1 send an invite, using the session id as the peer uid;
        // other sessions do nothing.
        if (data.getChatType() == 1) {
            SensorsAnalyticsUitl.clickWithInvite(
                    this,
                    "recent_contact",
                    null,
                    gameInfo.gameType,
                   UserInfoSPManager.getInstance().getUserId(),
                   data.getSessionId(),
                    null);
            sendGameInvite(data.getSessionId(), data.getName());
        }
    }

    @Override
    void onGroupSelected(Group data) {
    }
}
