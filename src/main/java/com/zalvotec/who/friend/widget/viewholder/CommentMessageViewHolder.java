/*
 * Shows a feed notification message, with its comment text, shortened content and optional image,
 * and routes a tap on the content view. On tap it first sends one analytics event, chosen by which
 * resource pattern the displayed comment text matches, and then navigates. With no unified jump it
 * goes straight to the feed detail page. Otherwise it goes to that jump, after optionally
 * reporting a chat-feed click and, for web jumps, storing the chat or group id for the web page.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyFeed;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 广播评论消息
 */

public class CommentMessageViewHolder extends MessageViewHolder {

    /**
     * These strings are loaded from app resources when the class initialises, so the application
     * context must already be available. Each is later compiled as a regular expression, so any
     * metacharacters in it are significant.
     */
    private final static String NOTICE_PATTERN = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1520);
    private final static String PRAISE_PATTERN = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1521);
    private final static String COMMENT_PRAISE_PATTERN = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1523);
    private final static String ROSE_PATTERN = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1522);

    private TextView commentText;
    private ImageView feedImage;
    private TextView contentText;

    public CommentMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout templateLayout, MessageThemeManager manager) {
        super(adapter, templateLayout, manager);
        commentText = (TextView) itemView.findViewById(R.id.comment);
        feedImage = (ImageView) itemView.findViewById(R.id.feed_image);
        contentText = (TextView) itemView.findViewById(R.id.content);
    }

    /**
     * Compiles the pattern on every call and uses find, so a match anywhere in the text counts,
     * not only a full match.
     */
    private boolean matchesPattern(@NonNull String targetStr, String patternStr) {
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(targetStr);
        return matcher.find();
    }

    @Override
    public void bind(final MsgItem msgItem) throws JSONException {
        super.bind(msgItem);
        // The cast throws for any other body type; a null body skips every view update.
        final MsgBodyFeed msgBody = (MsgBodyFeed) msgItem.getMsgBody();
        if (msgBody != null) {
            commentText.setText(msgBody.getComment());

            // Empty content falls back to a fixed resource string, so the line is never blank.
            if (!TextUtils.isEmpty(msgBody.getContent())) {
                contentText.setText(StringUtil.shortenText(msgBody.getContent()));
            } else {
                contentText.setText(context.getResources().getString(R.string.str_circle_message));
            }


            // Visibility is set in both branches because the holder is reused for other messages.
            if (!TextUtils.isEmpty(msgBody.getImgUrl())) {
                feedImage.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadUrl(context, msgBody.getImgUrl(), feedImage);
            } else {
                feedImage.setVisibility(View.GONE);
            }

            if (contentView != null) {
                // throttleFirst passes the first tap and drops further taps for the next 500 ms,
                // so a quick double tap navigates once.
                RxView.clicks(contentView)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                WBLogger.w("CommentMessageViewHolder click");
                                WBLogger.w(new Gson().toJson(msgBody));

                                // 上报数据
                                CharSequence commentTextCS = commentText.getText();
                                // The checks run in a fixed order and the first matching pattern
                                // picks the event, with feed_comment as the fallback. Null text
                                // sends no event.
                                if (commentTextCS != null) {
                                    if (matchesPattern(commentTextCS.toString(), NOTICE_PATTERN)) {
                                        SensorsAnalyticsUitl.clickButton(context, "feed_notice");
                                    } else if (matchesPattern(commentTextCS.toString(), PRAISE_PATTERN)) {
                                        SensorsAnalyticsUitl.clickButton(context, "feed_praise");
                                    } else if (matchesPattern(commentTextCS.toString(), COMMENT_PRAISE_PATTERN)) {
                                        SensorsAnalyticsUitl.clickButton(context, "comment_praise");
                                    } else if (matchesPattern(commentTextCS.toString(), ROSE_PATTERN)) {
                                        SensorsAnalyticsUitl.clickButton(context, "feed_sendrose");
                                    } else {
                                        SensorsAnalyticsUitl.clickButton(context, "feed_comment");
                                    }
                                }

                                if (TextUtils.isEmpty(msgBody.getUnifyJump())) {
                                    // Without a unified jump, the feed id alone builds the detail
                                    // route.
                                    WBRouter.navigate(context, URIProtocol.FEED_DETAIL + "?fid=" + msgBody.getFeedId());
                                } else {
                                    boolean isJoinActivity = false;
                                    String sourceId = "";
                                    Uri uri = Uri.parse(msgBody.getUnifyJump());
                                    // The decoded info parameter is parsed as JSON. sourceType 11
                                    // marks a join-activity item, and sourceId is read alongside
                                    // it, defaulting to empty.
                                    String unifyJump = URIParserUtil.decodeInfoParam(uri);
                                    boolean istatusDetailsPage = msgBody.getUnifyJump().contains("broadcast/detail");
                                    try {
                                        JSONObject jsonObject = new JSONObject(unifyJump);
                                        if (jsonObject.optInt("sourceType", -1) == 11) {
                                            isJoinActivity = true;
                                        }
                                        sourceId = jsonObject.optString("sourceId", "");
                                    } catch (JSONException e) {
                                        // If the info is not valid JSON, a link containing
                                        // broadcast/detail counts as join-activity instead, and
                                        // sourceId stays empty.
                                        e.printStackTrace();
                                        isJoinActivity = istatusDetailsPage;
                                    }

                                    if (isJoinActivity) {
                                        String selfId = UserInfoSPManager.getInstance().getUserId();
                                        String targetId;
                                        // The target is the other party: the recipient when the
                                        // current user sent the message, otherwise the sender.
                                        // Example: self A, from A, to B gives B.
                                        if (selfId.equalsIgnoreCase(msgItem.getFromId())) {
                                            targetId = msgItem.getToId();
                                        } else {
                                            targetId = msgItem.getFromId();
                                        }
                                        SensorsAnalyticsUitl.clickChatFeed(context, targetId, sourceId);
                                    }

                                    if (WebViewArgumentsManager.isWebJump(msgBody.getUnifyJump())) {
                                        String key = "";
                                        // chatType 1 stores the toId value under toId, and any
                                        // other chat type stores the same toId value under
                                        // groupId. The parameter is stored before navigate is
                                        // called.
                                        if (msgItem.getChatType() == 1) {
                                            key = "toId";
                                        } else {
                                            key = "groupId";
                                        }
                                        WebViewArgumentsManager.getInstance().putParam(key, msgItem.getToId());
                                    }
                                    WBRouter.navigate(context, msgBody.getUnifyJump());
                                }
                            }
                        });
            }
        }
    }
}
