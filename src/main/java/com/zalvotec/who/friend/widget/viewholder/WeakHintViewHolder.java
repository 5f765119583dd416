/*
 * Shows a weak hint message row by putting the hint body's text into a single TextView after the
 * base bind.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvotec.sdk.core.storage.db.dao.MsgBodyWeakHint;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

public class WeakHintViewHolder extends MessageViewHolder {
    private TextView hintText;

    public WeakHintViewHolder(MessageListAdapter messageListAdapter, View itemView, MessageThemeManager messageThemeManager) {
        super(messageListAdapter, itemView, messageThemeManager);
        // The hint view is looked up once from the inflated row.
        hintText = (TextView) itemView.findViewById(R.id.weak_hint_text);
    }

    @Override
    public void bind(MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        // The body is cast straight to MsgBodyWeakHint, so any other body type throws
        // ClassCastException.
        MsgBodyWeakHint weakHint = (MsgBodyWeakHint) msgItem.getMsgBody();
        // With no body or empty text, the view is cleared, so a recycled holder does not
        // keep the previous hint.
        if (weakHint != null && !TextUtils.isEmpty(weakHint.getText())) {
            hintText.setText(weakHint.getText());
        } else {
            hintText.setText("");
        }
    }
}
