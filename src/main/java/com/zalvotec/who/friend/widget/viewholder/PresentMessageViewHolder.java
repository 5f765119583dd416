/*
 * Shows a gift message. For an incoming gift not yet accepted, the label offers acceptance and
 * forwards a tap to msgClickListener. In any other case it shows the gift's leave message and is
 * not clickable.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyGift;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

public class PresentMessageViewHolder extends MessageViewHolder {
    private TextView statusText2;

    public PresentMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout contentView, MessageThemeManager messageThemeManager) {
        super(adapter,contentView,messageThemeManager);
        statusText2 = (TextView) itemView.findViewById(R.id.rose_layout);

    }

    @Override
    public void bind(final MsgItem chatMessage) throws JSONException {
        super.bind(chatMessage);
        MsgBodyGift gift = (MsgBodyGift)chatMessage.getMsgBody();

        if(gift != null){
            // The accept prompt needs hadAccept to be explicitly false and the sender to differ
            // from the stored user id. A null hadAccept or a gift the user sent falls through to
            // the else branch.
            if(gift.getHadAccept()!=null&&!gift.getHadAccept()&& !UserInfoSPManager.getInstance().getUserId().equals(chatMessage.getFromId())){
                statusText2.setText(context.getResources().getString(R.string.str_accept_present));
                statusText2.setSelected(false);
                // Setting a click listener makes the view clickable again, which undoes
                // setClickable(false) from an earlier binding of this recycled row.
                statusText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        msgClickListener.onMsgClick(chatMessage);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else {
                statusText2.setText(gift.getLeaveMessage());
                statusText2.setSelected(true);
                // The listener is removed and clickability turned off explicitly, so a recycled
                // row that showed the accept prompt stops reacting to taps.
                statusText2.setOnClickListener(null);
                statusText2.setClickable(false);
            }

        }

    }

}
