/*
 * Lets the user pick a friend or a one-to-one session from the inherited selection screen and
 * returns that user's name, avatar URL and id to the caller. Each pick first passes through
 * canChatWith. A type-1 id must belong to a friend whose relation is "1". A type-2 id must not
 * appear in the current user's stored group-id list. A failed check shows a toast and keeps the
 * screen open, and group picks are ignored.
 */
package com.zalvotec.who.friend.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.friend.R;

import java.util.List;

@Route(path = "/friend/choose")
public class ChooseFriendsActivity extends SelectFriendActivity {
    /**
     * Returns false for any type other than 1 or 2, and also when a lookup throws. For type 2, a
     * null id list counts as allowed, and otherwise only ids absent from the list pass. For
     * example, a list holding "42" rejects uid "42".
     */
    private static boolean canChatWith(String uid, int type) {
        boolean ret = false;
        try {
            if (type == 1) {
                Friend usr = FriendService.getInstance().getFriend(uid);
                if (usr != null && TextUtils.equals("1", usr.getRelation())) {
                    return true;
                }
            } else if (type == 2) {
                List<String> gids = UserInfoSPManager.getInstance().getGroupIds(UserInfoSPManager.getInstance().getUserId());
                if (gids == null) {
                    return true;
                } else {
                    return !gids.contains(uid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Hands the pick back with result code 1010 under the extras user_name, user_icon_url and
     * user_id, then closes the screen.
     */
    private void returnSelectedUser(String name, String icon, String userId) {
        Intent data = new Intent();
        data.putExtra("user_name", name);
        data.putExtra("user_icon_url", icon);
        data.putExtra("user_id", userId);
        setResult(1010, data);
        finish();
    }
    @Override
    void onFriendSelected(Friend friend) {
        if (!canChatWith(friend.getUid(), 1)) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1596));
            return;
        }
        returnSelectedUser(friend.getUsername(), friend.getIconImg(), friend.getUid());
    }

    @Override
    void onGroupSelected(Group group) {

    }

    @Override
    void onSessionSelected(Session session) {
        int chatType = session.getChatType();
        // The session's own chat type picks the check, so type-1 sessions are tested against
        // friend relation and type-2 sessions against the group list. The toast text differs to
        // match.
        if (!canChatWith(session.getSessionId(), chatType)) {
            String alertMsg = chatType == 1
                    ? WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1596)
                    : WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1597);
            ToastManager.show(alertMsg);
            return;
        }
        // Only type-1 sessions return a result; a type-2 session that passes the check leaves the
        // screen open with nothing returned.
        if (chatType == 1) {
            returnSelectedUser(session.getName(), session.getAvatar(), session.getSessionId());
        }
    }
}
