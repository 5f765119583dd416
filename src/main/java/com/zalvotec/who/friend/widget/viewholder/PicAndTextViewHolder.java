/*
 * Binds an image-and-text message. When the item's MsgBodyImageTextNew body is present, it loads
 * the image with loadCenterCropRound using argument 4 and sets the content and title texts. A null
 * body leaves all three views unchanged.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalvotec.sdk.core.storage.db.dao.MsgBodyImageTextNew;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

/**
 * 描述：
 * 图文消息
 */
public class PicAndTextViewHolder extends MessageViewHolder {

  private MessageThemeManager themeManager3;

  private ImageView picView;

  private TextView contentView2;

  private TextView titleView;

  public PicAndTextViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout template, MessageThemeManager theme) {
    super(adapter, template, theme);
    picView = itemView.findViewById(R.id.pic_view);
    contentView2 = itemView.findViewById(R.id.content_view);
    titleView = itemView.findViewById(R.id.title_view);
    this.themeManager3 = theme;
  }

  @Override
  public void bind(MsgItem object) throws JSONException {
    super.bind(object);
    // The cast requires the body to be a MsgBodyImageTextNew, and the item itself must be
    // non-null.
    final MsgBodyImageTextNew body = (MsgBodyImageTextNew) object.getMsgBody();
    if (body != null) {
      loadCenterCropRound(body.getImgUrl(), picView, 4);
      contentView2.setText(body.getContent());
      titleView.setText(body.getTitle());
    }
  }
}
