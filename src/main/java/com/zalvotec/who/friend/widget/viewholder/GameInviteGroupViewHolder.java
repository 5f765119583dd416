/*
 * Shows a game invitation, putting the game's text and circular icon on the right-side views, and
 * opens the game room on tap. Before navigating, the tap records a room entrance source chosen by
 * whether the list is a group or single chat. All binding runs inside one catch, so a failing step
 * is printed and leaves the item as the base bind left it.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyGameInvite;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.functions.Action1;

/**
 * 游戏邀请
 */

public class GameInviteGroupViewHolder extends MessageViewHolder {
    private LinearLayout leftLayout2;
    private ImageView leftIcon;
    private TextView leftText;
    private LinearLayout rightLayout2;
    private ImageView rightIcon;
    private TextView rightText;

    public GameInviteGroupViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout templateLayout, MessageThemeManager manager) {
        super(adapter, templateLayout, manager);
        leftLayout2 = (LinearLayout) itemView.findViewById(R.id.invite_friend_left_layout);
        leftIcon = (ImageView) itemView.findViewById(R.id.left_game_icon);
        leftText = (TextView) itemView.findViewById(R.id.left_game_text);
        rightLayout2 = (LinearLayout) itemView.findViewById(R.id.invite_friend_right_layout);
        rightIcon = (ImageView) itemView.findViewById(R.id.right_game_icon);
        rightText = (TextView) itemView.findViewById(R.id.right_game_text);
    }


    @Override
    public void bind(final MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        // Any exception here, including a cast failure for another body type, is caught below.
        // Views set before the failure keep their new values.
        try {
            final MsgBodyGameInvite msgBody = (MsgBodyGameInvite) msgItem.getMsgBody();

            if (msgBody != null) {
                // The room id is captured in a final local, so the click handler opens this
                // message's room.
                final String roomId = msgBody.getRoomId();
                final String text = msgBody.getGameInfoText();
                final String iconUrl = msgBody.getGameIconUrl();
                rightText.setText(text);
                // A missing icon URL shows the default invite icon directly. Otherwise that icon
                // serves as the placeholder while Glide loads the image and crops it to a circle.
                if (!TextUtils.isEmpty(iconUrl)) {
                    Glide
                            .with(context)
                            .load(iconUrl)
                            .placeholder(R.drawable.default_icon_invite_friend)
                            .transform(new CropCircleTransformation())
                            .into(rightIcon);
                } else {
                    rightIcon.setImageResource(R.drawable.default_icon_invite_friend);
                }
                // throttleFirst lets the first tap through and ignores further taps for 500 ms, so
                // a quick double tap opens the room once.
                RxView.clicks(rightLayout2)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // The entrance source is written before navigate runs. Chat types
                                // other than group or single leave the stored value as it was.
                                if (msgType == MessageListFragment.MsgType.GROUP) {
                                    UserInfoSPManager.getInstance().setRoomEntrance("mass_chat_join");
                                } else if (msgType == MessageListFragment.MsgType.CHAT) {
                                    UserInfoSPManager.getInstance().setRoomEntrance("inviteMsg");
                                }

                                WBRouter.navigate(context, URIProtocol.GAME_ROOM + "?roomId=" + roomId);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
