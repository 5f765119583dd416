/*
 * Shows a message about roses sent on a feed post. It fills in a count line worded by sender, a
 * shortened post excerpt or a default label, and an optional feed image. Tapping the whole content
 * view records an analytics event and routes to that post's detail page. Each field is set or
 * cleared on every bind, so a recycled row never keeps text or an image from an earlier message.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyFeedRose;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.functions.Action1;

public class SendRoseMessageViewHolder extends MessageViewHolder {
    private TextView commentText;
    private ImageView feedImage;
    private TextView contentText;

    public SendRoseMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout contentView, MessageThemeManager messageThemeManager) {
        super(adapter, contentView, messageThemeManager);
        commentText = (TextView) itemView.findViewById(R.id.comment);
        feedImage = (ImageView) itemView.findViewById(R.id.feed_image);
        contentText = (TextView) itemView.findViewById(R.id.content);
    }

    @Override
    public void bind(final MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        final MsgBodyFeedRose msgBody = (MsgBodyFeedRose) msgItem.getMsgBody();
        // The count line is filled only when a rose count is present, and cleared otherwise. Its wording depends on whether
        // the current user sent the roses. The trailing escape is a surrogate pair that forms a
        // single emoji.
        if (msgBody != null && msgBody.getRoseCount()!=null) {
            if(isSelf(msgItem.getFromId())){
                commentText.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1534) + msgBody.getRoseCount() + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1535) + "\uD83C\uDF39");
            }
            else {
                commentText.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1536) + msgBody.getRoseCount() + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1535) + "\uD83C\uDF39");
            }
        } else {
            commentText.setText("");
        }

        // A missing body or empty content falls back to a fixed string resource. Longer content is
        // passed through StringUtil.shortenText before display.
        if (msgBody != null && !TextUtils.isEmpty(msgBody.getContent())) {
            contentText.setText(StringUtil.shortenText(msgBody.getContent()));
        }else {
            contentText.setText(context.getResources().getString(R.string.str_circle_message));
        }

        // The image view is removed from layout with GONE, not just hidden, when there is no image
        // URL, so it takes no space in the bubble.
        if (msgBody != null && !TextUtils.isEmpty(msgBody.getImgUrl())) {
            feedImage.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(context, msgBody.getImgUrl(), feedImage);
        } else {
            feedImage.setVisibility(View.GONE);
        }

        if (contentView != null) {
            // throttleFirst lets the first click through and drops any others within the next 500
            // ms. A quick double tap therefore records one event and opens the detail page once.
            RxView.clicks(contentView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    SensorsAnalyticsUitl.clickButton(context, "feed_sendrose");
                    // The analytics event is sent even when the body is null, but navigation needs
                    // the body for the feed id used in the fid query parameter.
                    if (msgBody != null) {
                        WBRouter.navigate(context, URIProtocol.FEED_DETAIL + "?fid=" + msgBody.getFeedId());
                    }

                }
            });
        }

    }
}
