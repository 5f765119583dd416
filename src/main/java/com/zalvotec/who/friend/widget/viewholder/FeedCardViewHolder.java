/*
 * Shows a shared feed card with text, an optional centre-cropped image and a video badge for type
 * 2, and opens the feed detail page on tap. The tap also reports a feed_card click tagged with the
 * chat kind, then passes the view to Sensors auto-tracking.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyFeedShareMsg;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import org.json.JSONException;

/**
 * 广播邀请以及日常分享卡片
 */

public class FeedCardViewHolder extends MessageViewHolder {

    private ImageView imageView;
    private TextView textView;
    private ImageView videoIcon;
    private View cardLayout;

    public FeedCardViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout templateLayout, MessageThemeManager manager) {
        super(adapter, templateLayout, manager);
        imageView = (ImageView) itemView.findViewById(R.id.image);
        textView = (TextView) itemView.findViewById(R.id.text);
        videoIcon = (ImageView) itemView.findViewById(R.id.ic_video);
        cardLayout = itemView.findViewById(R.id.feed_card_layout);
    }

    @Override
    public void bind(MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        if (msgItem.getMsgBody() instanceof MsgBodyFeedShareMsg) {
            final MsgBodyFeedShareMsg shareMsg = (MsgBodyFeedShareMsg) msgItem.getMsgBody();
            // A null type counts as 0, which shows a plain card.
            int type = 0;
            if (shareMsg.getType() != null) {
                type = shareMsg.getType();
            }
            // Both views are hidden first, so a reused holder does not keep the image or badge
            // from an earlier message. The code below shows them again only when needed.
            imageView.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            switch (type) {
                case 0:
                    break;
                case 1:
                    break;
                // Only type 2 shows the video badge. Its fall-through into default just breaks,
                // and types 0, 1 and any other value leave the badge hidden.
                case 2:
                    videoIcon.setVisibility(View.VISIBLE);
                default:
                    break;
            }
            textView.setText(shareMsg.getText());
            // The image stays hidden when there is no URL. Otherwise Glide loads it, showing the
            // avatar placeholder until it arrives.
            if (!TextUtils.isEmpty(shareMsg.getImageUrl())) {
                imageView.setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(shareMsg.getImageUrl())
                        .centerCrop()
                        .placeholder(BaseApplication.avatarPlaceholderDrawable)
                        .into(imageView);
            }
            // setOnClickListener replaces the previous listener, so each bind's click uses the
            // current share message.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String fid = shareMsg.getFeedId();
                    WBRouter.navigate(context, URIProtocol.FEED_DETAIL + "?fid=" + fid);
                    String clickType = "";
                    // Single and group chats get their own tag; any other message type reports an
                    // empty click type.
                    if (msgType == MessageListFragment.MsgType.CHAT) {
                        clickType = "single_chat";
                    } else if (msgType == MessageListFragment.MsgType.GROUP) {
                        clickType = "group_chat";
                    }
                    SensorsAnalyticsUitl.clickPageButton(context, clickType, "feed_card");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
