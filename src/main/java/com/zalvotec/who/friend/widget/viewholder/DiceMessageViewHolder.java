/*
 * Shows a dice message. An unplayed dice runs the rolling animation and, after 2000 ms, sends a
 * what=1 message carrying the item to the inherited handler. A played dice shows the face for its
 * number.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.widget.ImageView;

import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDice;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

/**
 * 点数消息
 */

public class DiceMessageViewHolder extends MessageViewHolder {

    public static final String ANIM_PLAYED_KEY = "DICE_ANIM_HAS_PLAY";
    private ImageView diceImage;
    private int[] diceFrames = {R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3, R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6};

    public DiceMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout templateLayout, MessageThemeManager manager) {
        super(adapter, templateLayout, manager);
        diceImage = (ImageView) itemView.findViewById(R.id.chat_dice);
    }

    @Override
    public void bind(MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        final MsgBodyDice msgBody = (MsgBodyDice) msgItem.getMsgBody();
        // A null body skips binding. A null isPlay counts as unplayed, and values other than 0, 1
        // or null leave the image unchanged.
        if (msgBody != null) {
            // 初次播放动画，然后调整
            if (msgBody.getIsPlay() == null || msgBody.getIsPlay().intValue() == 0) {
                diceImage.setImageResource(R.drawable.dice_pk_drawable);
                AnimationDrawable animationDrawable = (AnimationDrawable) diceImage.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                Message message = Message.obtain();
                message.what = 1;
                // The item is attached as obj. With no handler, nothing is sent and only the
                // animation runs.
                message.obj = msgItem;
                if (handler != null) {
                    handler.sendMessageDelayed(message, 2000);
                }
            } else if (msgBody.getIsPlay().intValue() == 1) {
                // Faces 1..6 map to indices 0..5, so number 4 picks dice_4 at index 3. A null or
                // out-of-range number keeps the current image.
                int frameIndex = msgBody.getDiceNumber() == null ? -1 : msgBody.getDiceNumber().intValue() - 1;
                if (frameIndex >= 0 && frameIndex < diceFrames.length) {
                    diceImage.setImageResource(diceFrames[frameIndex]);
                }
            }
        }
    }
}
