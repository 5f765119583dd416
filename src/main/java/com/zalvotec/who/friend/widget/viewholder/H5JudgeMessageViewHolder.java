/*
 * Binds an H5 message body to a ChatJudgeMessageContent view and forwards its sign-in tap to the
 * inherited message click listener, passing the bound item.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.view.View;

import com.zalvotec.sdk.core.storage.db.dao.MsgBodyH5;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatJudgeMessageContent;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

public class H5JudgeMessageViewHolder extends MessageViewHolder {

  private ChatJudgeMessageContent judgeContent;

  public H5JudgeMessageViewHolder(MessageListAdapter adapter, View itemView, MessageThemeManager theme) {
    super(adapter, itemView, theme);
    judgeContent = itemView.findViewById(R.id.message_content);
  }

  @Override
  public void bind(final MsgItem object) throws JSONException {
    super.bind(object);
    // The cast requires the body to be a MsgBodyH5.
    MsgBodyH5 body = (MsgBodyH5) object.getMsgBody();
    // With a null body, the content is hidden; the sign-in listener is set on every bind.
    judgeContent.setVisibility(body != null ? View.VISIBLE : View.GONE);
    if (body != null) {
      judgeContent.setData(body);
    }
    // A new listener is set on each bind, capturing the item as final. A recycled view therefore
    // reports the item it currently shows, not an earlier one.
    judgeContent.setSiginDateListener(new ChatJudgeMessageContent.SiginDateListener() {
      @Override public void onSignInClick() {
        msgClickListener.onMsgClick(object);
      }
    });
  }
}
