/*
 * Shows a plain text message. The text is cleared first and then set from the body's message when
 * it is non-empty. The bubble styling comes from MessageThemeManager, based on the message's
 * bubble value, sender and format.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.zalvotec.sdk.core.storage.db.dao.MsgBodyText;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

public class TextMessageViewHolder extends MessageViewHolder {
    private TextView contentText;
    /**
     * Keeps its own reference to the theme manager passed to the constructor, for the bubble
     * binding in bind.
     */
    private MessageThemeManager themeManager4;

    public TextMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout contentView, MessageThemeManager messageThemeManager) {
        super(adapter, contentView, messageThemeManager);
        themeManager4 = messageThemeManager;
        contentText = (TextView) itemView.findViewById(R.id.content);
    }

    @Override
    public void bind(MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        MsgBodyText textContent = (MsgBodyText) msgItem.getMsgBody();
        // Clearing first keeps a recycled row from showing the previous message's text when this
        // body is null or empty.
        contentText.setText("");

        if (textContent != null) {
            String data = textContent.getMessage();
            if (!TextUtils.isEmpty(data)) {
                contentText.setText(data);
            }
        }

        // bind bubble
        themeManager4.bindBubble(String.valueOf(msgItem.getBubble()), contentText, msgItem.getFromId(), msgItem.getFormat());
    }
}
