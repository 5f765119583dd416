/*
 * Fallback row for messages of a type the list cannot show. Whatever the message body holds, it
 * displays one fixed hint string from the application's resources.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

public class UnKonwTypeViewHolder extends MessageViewHolder {
    private TextView hintText;

    public UnKonwTypeViewHolder(MessageListAdapter adapter, View v, MessageThemeManager messageThemeManager) {
        super(adapter, v, messageThemeManager);
        hintText = (TextView) v.findViewById(R.id.weak_hint_text);
    }

    @Override
    public void bind(MsgItem chatMessage) throws JSONException {
        super.bind(chatMessage);
        // The hint is read through the application context, not the holder's context, and does not
        // depend on chatMessage.
        hintText.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1519));
    }
}
