/*
 * Renders a system notice in the chat list as a rounded image, an optional title and the content
 * text. A throttled tap on the feed layout sends an analytics event and then routes to the
 * notice's goto URL. The holder keeps no status of its own.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodySystemNotice;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import rx.functions.Action1;

public class UniversalNotificationViewHolder extends MessageViewHolder {

    private ImageView notificationImage;
    private TextView notificationTitle;
    private TextView notificationContent;
    private RelativeLayout
            feedLayout;
    private MessageThemeManager messageThemeManager;


    public UniversalNotificationViewHolder(MessageListAdapter adapter, View itemView, MessageThemeManager themeManager) {
        super(adapter, itemView, themeManager);
        notificationImage = (ImageView) itemView.findViewById(R.id.un_img);
        notificationTitle = (TextView) itemView.findViewById(R.id.un_title);
        notificationContent = (TextView) itemView.findViewById(R.id.un_content);
        feedLayout = (RelativeLayout) itemView.findViewById(R.id.feed_layout);
        messageThemeManager = themeManager;

    }


    @Override
    public void bind(final MsgItem msg) throws JSONException {
        super.bind(msg);
        // msg is used without a null check, and its body must be a MsgBodySystemNotice or the cast
        // throws.
        final MsgBodySystemNotice body = (MsgBodySystemNotice) msg.getMsgBody();
        if (body != null) {
            loadCenterCropRound(body.getImg(), notificationImage, 2);
            // An empty title hides its view.
            if (TextUtils.isEmpty(body.getTitle())) {
                notificationTitle.setVisibility(View.GONE);
            } else {
                notificationTitle.setText(body.getTitle());
                notificationTitle.setVisibility(View.VISIBLE);
            }


            // Empty content sets the text to "" instead of hiding the view, so text from an
            // earlier bind is never left behind.
            if (TextUtils.isEmpty(body.getContent())) {
                notificationContent.setText("");
            } else {
                notificationContent.setText(body.getContent());
            }


            // Only the first tap per 500 ms passes. A notice without a goto URL ignores the tap,
            // and no event is tracked.
            RxView.clicks(feedLayout)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {

                        @Override
                        public void call(Void aVoid) {
                            if (TextUtils.isEmpty(body.getGotoUrl())) {
                                return;
                            }
                            // For chat type 1, a null id and a from of "abc", the event is click,
                            // private_chat, general_msg, msg "0", source "system_abc". An empty
                            // from gives "system_".
                            HashMap map = new HashMap<>();
                            map.put("event_type", "click");
                            //发送神策数据
                            if (msg.getChatType() == 1) {
                                //私聊
                                map.put("page_name", "private_chat");
                            } else {
                                //群聊
                                map.put("page_name", "group_chat");
                            }
                            map.put("button_name", "general_msg");
                            Object msgId = msg.getId() == null ? "0" : msg.getId();
                            map.put("msg", msgId);
                            String source = "system_" + (TextUtils.isEmpty(body.getFrom()) ? "" : body.getFrom());
                            map.put("source", source);
                            SensorsAnalyticsUitl.trackMap(context, map);
                            // As in UnifyMsgViewHolder, web jumps store the target id under "toId"
                            // for chat type 1 and under "groupId" otherwise, before navigating.
                            if (WebViewArgumentsManager.isWebJump(body.getGotoUrl())) {
                                String keyId = msg.getChatType() == 1 ? "toId" : "groupId";
                                WebViewArgumentsManager.getInstance().putParam(keyId, msg.getToId());
                            }
                            WBRouter.navigate(context, body.getGotoUrl());
                        }
                    });


        } else {
            // A null body clears the image, hides the title, empties the content and removes the
            // feed layout's click listener.
            notificationImage.setImageDrawable(null);
            notificationTitle.setVisibility(View.GONE);
            notificationContent.setText("");
            feedLayout.setOnClickListener(null);
        }
    }
}
