package com.zalvotec.who.friend.provider;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.provider.IFriendProvider;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.who.friend.fragment.ChatDialogFragment;
import com.zalvotec.who.friend.widget.chatbubble.BubbleSystemUtil;

/**
 * The friend module's service: the chat dialog over a Cocos game (as the friend component's
 * CreateChatDialog action shows it) and the user's chat bubbles, fetched again after a bubble is
 * bought or set.
 */
@Route(path = "/friend/provider")
public class FriendProviderImpl implements IFriendProvider {

    @Override
    public void init(Context context) {
    }

    /**
     * Shows the chat dialog with the game's player on the foreground activity; null when there is
     * no AppCompatActivity in front.
     */
    @Override
    public BaseDialogFragment createFriendDialog(String userId, String gameSubType, String gameType, String userName,
                                                 long startTime, String avatarUrl, String roomId) {
        Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
        if (!(activity instanceof AppCompatActivity)) {
            return null;
        }
        return (ChatDialogFragment) ChatDialogFragment.newBuilder(WBContext.getAppContext(), ((AppCompatActivity) activity).getSupportFragmentManager())
                .setTag("CHAT_DIALOG_FRAGMENT")
                .setUserId(userId)
                .setGameSubType(gameSubType)
                .setGameType(gameType)
                .setUserName(userName)
                .setTimeStamp(startTime)
                .setUserAvatarUrl(avatarUrl)
                .setRoomId(roomId)
                .setFromComponent(true)
                .show();
    }

    @Override
    public void clearFriendCache() {
        BubbleSystemUtil.getInstance().refreshBubbles();
    }
}
