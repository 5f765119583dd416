/*
 * Shows one system message card with title, time, description and an optional picture, and on tap
 * opens the page the message points to. setData keeps the message's pE type, its unifyJump and the
 * detail parsed from the "a" JSON; onClick reads them later, so a tap before any bind routes
 * nowhere. A non-empty unifyJump is used first; otherwise the type picks a target, and every tap
 * is then reported to analytics. The sign-in type is handed to a listener set from outside.
 */
package com.zalvotec.who.friend.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyH5;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.bean.MessageDetial;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断系统消息
 */
public class ChatJudgeMessageContent extends FrameLayout {

    /**
     * Values compared against the message's pE; they must stay compile-time String constants for
     * the switch in onClick to accept them.
     */
    public static final String TYPE_USER = "2";  // 跳转到个人页
    public static final String TYPE_FORUM = "5"; // 跳转到指定论坛版块
    public static final String TYPE_TOPIC = "6"; // 跳转到指定话题
    public static final String TYPE_WEB = "7"; // 跳转到指定链接
    public static final String TYPE_9 = "9";
    public static final String TYPE_TRADE = "14";
    public static final String TYPE_15 = "15";
    public static final String TYPE_FEED = "16"; // 跳转到Feed
    public static final String TYPE_SIGN_IN = "17"; // 签到
    public static final String TYPE_MY_PAGE = "10"; // 跳转到我的页面
    public static final String TYPE_18 = "18";
    public static final String TYPE_19 = "19";
    public static final String TYPE_20 = "20";
    public static final String TYPE_62 = "62";
    public static final String TYPE_SHOP = "shop";
    public static final String TYPE_SLAVE = "slave";
    public static final String TYPE_MISSION = "mission";
    public static final String TYPE_SIGN_IN_TAB = "signIn";
    public static final String TYPE_HONOR = "honor";
    public static final String TYPE_LBS = "lbs";
    public static final String TYPE_TIMELINE = "timeline";
    public static final String TYPE_SQUARE = "square";

    /**
     * Routing state copied from the last bound message and read in onClick.
     */
    String messageType;
    String unifyJump;
    private SiginDateListener siginDateListener;
    MessageDetial messageDetail;
    /**
     * Filled only from the "a" detail in setData(MsgBodyH5) and used only for the
     * judgeMessageClick event.
     */
    String judgeMessageId;

    /**
     * Bound views are package-private because ButterKnife assigns them from a class in the same
     * package; private fields cannot be bound.
     */
    @BindView(R2.id.message_title)
    TextView messageTitle;
    @BindView(R2.id.message_time)
    TextView messageTime;
    @BindView(R2.id.message_desc)
    TextView messageDesc;
    @BindView(R2.id.message_image)
    ImageView messageImage;


    public ChatJudgeMessageContent(@NonNull Context context) {
        super(context);
        initView();
    }

    public ChatJudgeMessageContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatJudgeMessageContent(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates with attachToRoot true, so the layout becomes this view's child, and binds only
     * afterwards, since ButterKnife looks the views up inside this view.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_list_item_judge_message_content_layout, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Reads a JSON string with the same keys as MsgBodyH5. Every key but "a" is required:
     * getString throws JSONException on a missing key, which is caught and printed, so fields read
     * before that key keep their new values while no view changes.
     */
    @Deprecated
    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String title = jsonObject.getString("title");
                String time = jsonObject.getString("time");
                String imageUrl = jsonObject.getString("imageUrl");
                messageType = jsonObject.getString("pE");
                unifyJump = jsonObject.getString("unifyJump");
                // Cleared first so a message without "a" does not keep an earlier detail.
                messageDetail = null;
                if(jsonObject.has("a")) {
                    String json = jsonObject.getString("a");
                    messageDetail = WBGson.getGson().fromJson(json,MessageDetial.class);
                }
                String v = jsonObject.getString("v");
                String messageDescText = jsonObject.getString("desc");
                if (!TextUtils.isEmpty(title)) {
                    messageTitle.setText(title);
                }
                if (!TextUtils.isEmpty(time)) {
                    messageTime.setText(time);
                }
                if (!TextUtils.isEmpty(messageDescText)) {
                    messageDesc.setText(messageDescText);
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    messageImage.setVisibility(VISIBLE);
                    // 设置宽高比为 32:15
                    ImageLoaderUtils.loadUrl(getContext(), imageUrl, messageImage);
                    // Same size rule as in setData(MsgBodyH5).
                    int targetImageWidth = DisplayUtil.getScreenWidth(getContext()) - ViewUtils.dp2px(getContext(), 80.0F);
                    ViewUtils.setViewSize(messageImage, getContext(), targetImageWidth, (int) (targetImageWidth * 0.46875F));
                } else {
                    messageImage.setVisibility(GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the card from a stored H5 message body; a null body changes nothing. Title, time and
     * description are set only when non-empty, so an empty value leaves the text already on the
     * view.
     */
    public void setData(MsgBodyH5 msgBodyValue) {
        if (null != msgBodyValue) {
            String title = msgBodyValue.getTitle();
            String time = msgBodyValue.getTime();
            String imageUrl = msgBodyValue.getImageUrl();
            messageType = msgBodyValue.getPE();
            unifyJump = msgBodyValue.getUnifyJump();
            String json = msgBodyValue.getA();
            // messageDetail and judgeMessageId are cleared first, so when "a" is empty no values
            // from an earlier bind remain.
            messageDetail = null;
            judgeMessageId = null;
            if (!TextUtils.isEmpty(json)) {
                // Gson maps the "a" JSON onto MessageDetial, and its judgeMsgId becomes the id
                // sent with the click event.
                messageDetail = WBGson.getGson().fromJson(json, MessageDetial.class);
                judgeMessageId = messageDetail.judgeMsgId;
            }
            String messageDescText = msgBodyValue.getDesc();
            if (!TextUtils.isEmpty(title)) {
                messageTitle.setText(title);
            }
            if (!TextUtils.isEmpty(time)) {
                messageTime.setText(time);
            }
            if (!TextUtils.isEmpty(messageDescText)) {
                messageDesc.setText(messageDescText);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                messageImage.setVisibility(VISIBLE);
                // 设置宽高比为 32:15
                ImageLoaderUtils.loadUrl(getContext(), imageUrl, messageImage);
                // The picture spans the screen width less 80 dp, and its height is width ×
                // 0.46875, which is 15/32; a width of 640 px gives (int)(640 × 0.46875) = 300 px.
                int targetImageWidth = DisplayUtil.getScreenWidth(getContext()) - ViewUtils.dp2px(getContext(), 80.0F);
                ViewUtils.setViewSize(messageImage, getContext(), targetImageWidth, (int) (targetImageWidth * 0.46875F));
            } else {
                messageImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Reached through the ButterKnife click binding on content_layout; the id check lets only that
     * view through.
     */
    @OnClick(R2.id.content_layout)
    public void onClick(View view) {
        if (view.getId() == R.id.content_layout) {
            // 跳转
            if (!TextUtils.isEmpty(unifyJump)) {
                WBRouter.navigate(getContext(), unifyJump);
            } else if (null != messageType) {
                // With no unifyJump, a null messageType is skipped, since a switch on a null String
                // throws NullPointerException. Types without a case, such as shop or lbs, do
                // nothing here.
                switch (messageType) {
                    case TYPE_USER: // 跳转到个人页
                        // Each detail-based case checks messageDetail for null first, since it
                        // stays null when the body had no "a" JSON; a missing id skips navigation
                        // without notice.
                        if (null != messageDetail && !TextUtils.isEmpty(messageDetail.uid)) {
                            WBRouter.navigate(getContext(), URIProtocol.USER_PAGE + "?uid=" + messageDetail.uid);
                        }
                        break;
                    case TYPE_FORUM: // 跳转到指定论坛版块
                        // Only a positive forum id is used; 0 or less does nothing.
                        if (null != messageDetail && messageDetail.fid > 0) {
                            WBRouter.navigate(getContext(), URIProtocol.FORUM_PAGE + "?fid=" + messageDetail.fid);
                        }
                        break;
                    case TYPE_TOPIC: // 跳转到指定话题
                        if (null != messageDetail && !TextUtils.isEmpty(messageDetail.tid)) {
                            // Topics open through ARouter at "/topic/enter" instead of WBRouter,
                            // with the id and a "topiclist" tag in the Bundle.
                            Bundle bundle = new Bundle();
                            bundle.putString("key_topic_id", messageDetail.tid);
                            bundle.putString("topic_tag", "topiclist");
                            ARouter.getInstance().build("/topic/enter").with(bundle).navigation();
                        }
                        break;
                    case TYPE_WEB:  // 跳转到指定链接
                        if (null != messageDetail) {
                            // oT 1 opens the url in the app's web page, appended to the query as
                            // is. oT 2 hands it to an ACTION_VIEW handler; nothing opens if no
                            // app can handle it. Other values do
                            // nothing.
                            switch (messageDetail.oT) {
                                case 1: // 内部
                                    WBRouter.navigate(getContext(), URIProtocol.WEB_PAGE + "?url=" + messageDetail.url);
                                    break;
                                case 2: // 外部
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(messageDetail.url));
                                    try {
                                        getContext().startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:

                                    break;
                            }
                        }
                        break;
                    case TYPE_9:
                        // This type and type 15 open a fixed page and need no detail.
                        WBRouter.navigate(getContext(), URIProtocol.TYPE_9_PAGE);
                        break;
                    case TYPE_TRADE:
                        if (null != messageDetail && !TextUtils.isEmpty(messageDetail.tradeType)) {
                            // With a shop URL stored for the user, tradeType goes into
                            // WebViewArgumentsManager's parameters and that URL opens. Without
                            // one, tradeType goes into the TRADE_PAGE query, for example
                            // ?tradeType=x.
                            if(!TextUtils.isEmpty(UserInfoSPManager.getInstance().getShopOptUrl())){
                                Map<String,Object> paramMap = new HashMap<>();
                                paramMap.put("tradeType", messageDetail.tradeType);
                                WebViewArgumentsManager.getInstance().setParams(paramMap);
                                WBRouter.navigate(getContext(), UserInfoSPManager.getInstance().getShopOptUrl());
                            }else {
                                WBRouter.navigate(getContext(), URIProtocol.TRADE_PAGE + "?tradeType=" + messageDetail.tradeType);
                            }
                        }
                        break;
                    case TYPE_MY_PAGE: // 跳转到我的页面
                        // The uid comes from the stored current user, not from the message.
                        WBRouter.navigate(getContext(), URIProtocol.MY_PAGE + "?uid=" + UserInfoSPManager.getInstance().getUserId());
                        break;
                    case TYPE_15:
                        WBRouter.navigate(getContext(), URIProtocol.TYPE_15_PAGE);
                        break;
                    case TYPE_18:
                    case TYPE_19:
                    case TYPE_20:
                        // Types 18 to 20 follow the detail's own jump through CoreRouterImpl; type
                        // 62 uses the same field with plain navigate.
                        if (null != messageDetail && !TextUtils.isEmpty(messageDetail.unifyJump)) {
                            WBRouter.navigateVia(getContext(), messageDetail.unifyJump, CoreRouterImpl.getInstance());
                        }
                        break;
                    case TYPE_62:
                        if (null != messageDetail && !TextUtils.isEmpty(messageDetail.unifyJump)) {
                            WBRouter.navigate(getContext(), messageDetail.unifyJump);
                        }
                        break;
                    case TYPE_FEED:
                        if (null != messageDetail && !TextUtils.isEmpty(messageDetail.type)) {
                            // For a type of "x" this builds FEED_HUB +
                            // "?action=com.zalvotec.who.JUMP_FEED&tab_id=feed&select_tab=x".
                            StringBuffer feedHubBuffer = new StringBuffer(URIProtocol.FEED_HUB)
                                    .append("?action=com.zalvotec.who.JUMP_FEED").append("&tab_id=feed")
                                    .append("&select_tab=" + messageDetail.type);
                            WBRouter.navigate(getContext(), feedHubBuffer.toString());
                        }
                        break;
                    case TYPE_SIGN_IN:
                        // Sign-in is left to the host; with no listener set, the tap only reaches
                        // the analytics below.
                        if (null != siginDateListener) {
                            siginDateListener.onSignInClick();
                        }
                        break;
                }
            }

            // Tracking runs for every tap after routing, even when no case matched or messageType
            // is null.
            new SensorsAnalyticsUitl.Helper().setEventName(SensorsAnalyticsUitl.JUDGE_MESSAGE_CLICK).put(SensorsAnalyticsUitl.MESSAGE_TYPE, messageType).track(getContext());
            WBLogger.d("TEST---judgeMsgId:" + judgeMessageId + ";" + "messageTitle:" + messageTitle);
            // The second event needs an id from the "a" detail; messageTitle is checked because
            // unbinding sets it to null.
            if (!TextUtils.isEmpty(judgeMessageId) && null != messageTitle) {
                SensorsAnalyticsUitl.judgeMessageClick(getContext(), judgeMessageId, messageTitle.getText().toString());
            }
        }
    }

    /**
     * Only the sign-in type calls this listener.
     */
    public void setSiginDateListener(SiginDateListener siginDateListener) {
        this.siginDateListener = siginDateListener;
    }

    public interface SiginDateListener {
        void onSignInClick();
    }
}
