/*
 * Shows a recommendation card message with a circular avatar, a name, and a description line. The
 * description carries a start-side gender icon chosen from the card's gender field.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotec.sdk.core.storage.db.dao.MsgBodyCard;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

public class RcmdMessageViewHolder extends MessageViewHolder {

    private ImageView cardImage;
    private TextView cardName;
    private TextView cardUser;

    public RcmdMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout contentView, MessageThemeManager messageThemeManager) {
        super(adapter, contentView, messageThemeManager);
        cardImage = (ImageView) itemView.findViewById(R.id.card_image);
        cardName = (TextView) itemView.findViewById(R.id.card_name);
        cardUser = (TextView) itemView.findViewById(R.id.card_user);
    }

    @Override
    public void bind(MsgItem msgItem) throws JSONException {
        super.bind(msgItem);

        MsgBodyCard msgBody = (MsgBodyCard) msgItem.getMsgBody();
        if (msgBody != null) {
            msgBody.getRcmUid();
            final String rcmName = msgBody.getRcmName();
            final String rcmGender = msgBody.getRcmGender();
            final String rcmDesc = msgBody.getRcmDesc();
            final String rcmIcon = msgBody.getRcmIcon();

            loadCircleAvatar(rcmIcon, cardImage);
            cardName.setText(rcmName);
            if (Build.VERSION.SDK_INT < 21) {
                // Only the exact value "m" selects the man drawable. Any other value, including
                // null or an empty string, shows the woman drawable.
                cardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(TextUtils.equals(rcmGender, "m") ? context.getResources().getDrawable(R.drawable.man)
                        : context.getResources().getDrawable(R.drawable.woman), null, null, null);
            } else {
                // On API 21 and later the theme-aware getDrawable overload is called with a null
                // theme.
                cardUser.setCompoundDrawablesRelativeWithIntrinsicBounds(TextUtils.equals(rcmGender, "m") ? context.getResources().getDrawable(R.drawable.man, null)
                        : context.getResources().getDrawable(R.drawable.woman, null), null, null, null);
            }
            cardUser.setText(rcmDesc);
        }
    }
}
