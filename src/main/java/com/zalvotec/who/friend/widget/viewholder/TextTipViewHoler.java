/*
 * Tip row that only uses the base holder's behavior, built from a plain view with no theme
 * manager.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.view.View;

import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.MessageViewHolder;

public class TextTipViewHoler extends MessageViewHolder {


    public TextTipViewHoler(MessageListAdapter adapter, View itemView) {
        super(adapter,itemView,null);
    }
}
