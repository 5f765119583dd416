/*
 * Builds explicit Intents for the chat screens and attaches each screen's extras under fixed
 * string keys. The start methods launch at once through the given Context; the create methods only
 * return the Intent so the caller can start it, add flags or wrap it. A reader of these extras
 * must use the same key strings and types, such as a long for group_id.
 */
package com.zalvotec.who.friend.util;

import android.content.Context;
import android.content.Intent;

import com.zalvotec.who.friend.activity.EnterGroupActivity;
import com.zalvotec.who.friend.activity.GroupChatActivity;
import com.zalvotec.who.friend.activity.GroupSettingActivity;
import com.zalvotec.who.friend.activity.InboxActivity;
import com.zalvotec.who.friend.activity.UserSettingActivity;

import java.io.Serializable;
import java.util.List;

public class IntentManager {

    public static void startGroupChatActivity(Context ctx, long chId, long groupId, String strGroupName) {
        Intent intent = new Intent();
        intent.setClass(ctx, GroupChatActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", strGroupName);
        ctx.startActivity(intent);
    }

    public static void startGroupSettingActivity(Context context, long groupId) {
        Intent intent = new Intent(context, GroupSettingActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    public static Intent createEnterGroupIntent(Context ctx, long groupId, String groupName, String inviterName, String inviteUid, List<String> listAvatar) {
        Intent intent = new Intent(ctx, EnterGroupActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("invite_user_name", inviterName);
        intent.putExtra("invite_uid", inviteUid);
        // The cast lets putExtra store the list as one Serializable; a List class that is not
        // Serializable throws ClassCastException here, while null passes.
        intent.putExtra("group_avatars", (Serializable) listAvatar);
        return intent;
    }

    public static Intent createInboxIntent(Context context, int type) {
        Intent intent = new Intent(context, InboxActivity.class);
        intent.putExtra("inbox_type", type);
        return intent;
    }

    public static Intent createUserSettingIntent(Context context, String userId) {
        Intent intent = new Intent(context, UserSettingActivity.class);
        intent.putExtra("user_id", userId);
        return intent;
    }
}
