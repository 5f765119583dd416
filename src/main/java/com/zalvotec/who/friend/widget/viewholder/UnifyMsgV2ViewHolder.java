/*
 * Binds one unified card message to a chat-list row: an optional avatar, a title, two subtitles,
 * an image with a status or countdown line, a voice clip and up to two action buttons, all read
 * from the MsgBodyUnifyMsgNew body of a MsgItem. bind drives the work: it fills the views, works
 * out the body status (0 none, 1 processing, 2 finished) from the deadline, and then sets the
 * buttons and the image filter from that status. Card and button clicks go through interceptClick,
 * which may run the chain click interceptor before openUnifyUri or openUri navigates or shows the
 * adapter's API dialog. Status changes are saved through UnityMsgUtil, and pendingClickTimes is a
 * per-sid map passed in by the holder's creator.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsgNew;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.utils.CheckAudioStatus;
import com.zalvotec.sdk.psm.media.audio.view.VoicePlayView;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.clickinterceptor.ChainClickInterceptorManager;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.bean.UnifyMsgButtonBean;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.util.UnityMsgUtil;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class UnifyMsgV2ViewHolder extends MessageViewHolder {

    public static final int TYPE_LEFT = 0;

    public static final int TYPE_RIGHT = 1;

    public static final int TYPE_MIDDLE = 2;

    /**
     * Body status values used across this holder: 0 is the default that bind sets when none is
     * stored, and 1 means a countdown is running. STATUS_FINISHED greys the image, disables the
     * buttons, and makes openUnifyUri and openUri return without acting.
     */
    public static final int STATUS_PROCESSING = 1;

    public static final int STATUS_FINISHED = 2;

    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private TextView titleView;
    private TextView subTitleView1;
    private TextView subTitleView2;
    private View imageRoot;
    private ImageView imageView;
    private TextView timeView;
    private View horizontalDivider;
    private View verticalDivider;
    private TextView function1Button;
    private TextView function2Button;
    private VoicePlayView voiceView;
    private ConstraintLayout unityMsgLayout;

    /**
     * Keyed by message sid and held by reference from the constructor argument. This holder only
     * reads and removes entries, and every use checks for a null map first.
     */
    private Map<String, Long> pendingClickTimes;

    /**
     * Chooses which avatar view is shown when the body's showType is 1; the other avatar is
     * hidden.
     */
    private boolean isLeft;

    /**
     * Views are looked up once here and reused by every later bind, so bind must set the
     * visibility of each optional view on every path.
     */
    public UnifyMsgV2ViewHolder(MessageListAdapter owner, View rootView, MessageThemeManager messageThemeManager, Map<String, Long> pendingClickTimes, boolean isLeft) {
        super(owner, rootView, messageThemeManager);

        leftAvatar = rootView.findViewById(R.id.avatar_left);
        rightAvatar = rootView.findViewById(R.id.avatar_right);
        titleView = rootView.findViewById(R.id.title_tv);
        subTitleView1 = rootView.findViewById(R.id.subTitle_1_tv);
        subTitleView2 = rootView.findViewById(R.id.subTitle_2_tv);
        imageRoot = rootView.findViewById(R.id.img_iv_root);
        imageView = rootView.findViewById(R.id.img_iv);
        timeView = rootView.findViewById(R.id.time_tv2);
        horizontalDivider = rootView.findViewById(R.id.horizontal_divider_line);
        verticalDivider = rootView.findViewById(R.id.vertical_middle_divider_line);
        function1Button = rootView.findViewById(R.id.function_1_btn);
        function2Button = rootView.findViewById(R.id.function_2_btn);
        voiceView = rootView.findViewById(R.id.voice_view);

        unityMsgLayout = rootView.findViewById(R.id.unity_msg_layout);

        this.contentView = rootView;

        this.pendingClickTimes = pendingClickTimes;
        this.isLeft = isLeft;
    }

    /**
     * Status 0 and STATUS_PROCESSING remove any grey filter. STATUS_FINISHED applies it only while
     * the image is visible. Any other status leaves the current filter as it is.
     */
    private void updateImageFilter(int status) {
        switch (status) {
            case 0:
            case STATUS_PROCESSING:
                imageView.clearColorFilter();
                break;
            case STATUS_FINISHED:
                if (imageView.getVisibility() == View.VISIBLE) {
                    imageView.setColorFilter(BitmapUtils.getGrayColorFilter());
                }
                break;
        }
    }

    /**
     * 计算图片控件的宽度
     *
     * @param dpValue 从屏幕宽度中减去的dp值
     */
    private int calcImageWidth(float dpValue) {
        // Wide screens get a fixed 280dp. Otherwise the width is the screen width minus dpValue.
        // For example, a 1080px screen at density 3 with dpValue 166 gives 1080 - 498 = 582px.
        if (ScreenUtil.isWideScreen(context)) {
            return ViewUtils.dp2px(context, 280);
        } else {
            return ScreenUtil.getScreenWidth(context) - ViewUtils.dp2px(context, dpValue);
        }
    }

    /**
     * 解析图片尺寸，无法解析时返回0
     */
    private int parseDimension(String value) {
        // Null, empty or non-integer strings all give 0, which bind reads as "no usable size" and
        // then uses a zero image height.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 获取页面名称
     */
    private String getPageName() {
        String pageName;
        // Any chat type other than CHAT or GROUP, GAMECHAT included, is reported as
        // "temporary_group".
        if (msgType == MessageListFragment.MsgType.CHAT) {
            pageName = "private_chat";
        } else if (msgType == MessageListFragment.MsgType.GROUP) {
            pageName = "group_chat";
        } else {
            pageName = "temporary_group";
        }
        return pageName;
    }

    /**
     * 计算可用的按钮数量
     */
    private int countValidButtons(JSONArray buttons) {
        // Only the first one or two entries are checked, so an array of three or more still gives
        // at most 2. With two or more entries, both of the first two need non-empty text; if
        // either is blank the result is 0, not 1. A JSON error also gives 0.
        if (buttons == null || buttons.length() == 0) {
            return 0;
        }
        if (buttons.length() == 1) {
            try {
                if (!TextUtils.isEmpty(buttons.getJSONObject(0).optString("text"))) {
                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            try {
                if (!TextUtils.isEmpty(buttons.getJSONObject(0).optString("text"))
                        && !TextUtils.isEmpty(buttons.getJSONObject(1).optString("text"))) {
                    return 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    private void interceptClick(final String uri, final MsgItem msgItem, final MsgBodyUnifyMsgNew body, final int action, final int clickTimes) {
        // isIntercept 0 opens directly, while null or 1 goes through the chain interceptor. Any
        // other value returns without opening anything. action 2 routes to openUnifyUri, which can
        // change status; action 1 routes to openUri, which never does.
        if (body.getIsIntercept() != null && body.getIsIntercept() != 1) {
            if (body.getIsIntercept() == 0) {//不拦截
                if (action == 2) {
                    openUnifyUri(uri, msgItem, body, clickTimes);
                } else if (action == 1) {
                    openUri(uri, msgItem, body);
                }
            }
            return;
        }
        // The uri opens from both the onPass and onOkClick callbacks; cancelling does nothing.
        ChainClickInterceptorManager.getInstance().start((FragmentActivity) context, new ChainClickInterceptorManager.CallBack() {

            @Override
            public void onComplete() {
                if (action == 2) {
                    openUnifyUri(uri, msgItem, body, clickTimes);
                } else if (action == 1) {
                    openUri(uri, msgItem, body);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                if (action == 2) {
                    openUnifyUri(uri, msgItem, body, clickTimes);
                } else if (action == 1) {
                    openUri(uri, msgItem, body);
                }
            }
        });
        return;
    }

    private void openUnifyUri(String uri, MsgItem msgItem, MsgBodyUnifyMsgNew body, final int clickTimes) {
        // A finished card opens nothing, whichever way it was clicked.
        if (body.getStatus() != null && body.getStatus() == 2) {
            return;
        }
        // API v3 URLs are not navigated. Without a network the click is only logged; with a
        // network the adapter shows its API dialog with mode 0, and status is left as it is.
        if (URIParserUtil.isApiV3Url(uri)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                WBLogger.w("无网络");
                return;
            }
            adapter.showApiInvokeDialog(msgItem, uri, 0);
        } else {
            WBRouter.navigate(context, uri);
            // Any clickTimes other than -1 makes one successful navigation finish the card.
            // Callers pass 0 for the card itself and the JSON clickTimes for buttons (optInt gives
            // 0 when the key is absent), so only an explicit -1 keeps the card active after
            // navigation.
            if (clickTimes != -1) {
                // A card that was counting down has its sid removed from pendingClickTimes before
                // it is marked finished.
                if (body.getStatus() != null && body.getStatus() == 1) {
                    if (pendingClickTimes != null && pendingClickTimes.containsKey(msgItem.getSid())) {
                        pendingClickTimes.remove(msgItem.getSid());
                    }
                }
                body.setStatus(2);
                // The new status is saved by sid, and the whole list is refreshed so this row
                // rebinds disabled and greyed.
                UnityMsgUtil.updateMessageStatusFlag(msgItem.getSid(), body.getStatus(), msgType);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same finished check as openUnifyUri, but the API dialog gets mode 1 and nothing is saved or
     * refreshed after navigation.
     */
    private void openUri(String uri, MsgItem msgItem, MsgBodyUnifyMsgNew body) {
        if (body.getStatus() != null && body.getStatus() == 2) {
            return;
        }
        if (URIParserUtil.isApiV3Url(uri)) {
            adapter.showApiInvokeDialog(msgItem, uri, 1);
        } else {
            WBRouter.navigate(context, uri);
        }
    }

    /**
     * Dividers follow the button count: none for 0, only the horizontal line for 1, and both lines
     * for 2 or more. Buttons are disabled only for STATUS_FINISHED, and any other status, 0
     * included, enables them.
     */
    private void updateButtons(int count, int status) {
        if (count == 0) {
            function1Button.setVisibility(View.GONE);
            function2Button.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.GONE);
            horizontalDivider.setVisibility(View.GONE);
        } else if (count == 1) {
            function1Button.setVisibility(View.VISIBLE);
            if (status == STATUS_FINISHED) {
                function1Button.setEnabled(false);
            } else {
                function1Button.setEnabled(true);
            }
            function2Button.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.GONE);
            horizontalDivider.setVisibility(View.VISIBLE);
        } else if (count >= 2) {
            function1Button.setVisibility(View.VISIBLE);
            function2Button.setVisibility(View.VISIBLE);
            if (status == STATUS_FINISHED) {
                function1Button.setEnabled(false);
                function2Button.setEnabled(false);
            } else {
                function1Button.setEnabled(true);
                function2Button.setEnabled(true);
            }
            verticalDivider.setVisibility(View.VISIBLE);
            horizontalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * clickViewType values come from the click handlers in bind: 0 card, 1 left of two buttons, 2
     * right of two, 3 single button, 4 voice. Any other value sends an empty button_name.
     */
    private void trackClick(MsgBodyUnifyMsgNew body, int clickViewType) {
        if (body == null) {
            return;
        }
        // module_name depends only on whether the raw button JSON string is non-empty, not on
        // which view was clicked.
        boolean isButtonType = !TextUtils.isEmpty(body.getButton());
        String msgSource = body.getFromService();
        if (TextUtils.isEmpty(msgSource)) {
            msgSource = "default";
        }
        String buttonName;
        switch (clickViewType) {
            case 0:
                buttonName = "general_msg_card";
                break;
            case 1:
                buttonName = "general_msg_left";
                break;
            case 2:
                buttonName = "general_msg_right";
                break;
            case 3:
                buttonName = "general_msg_middle";
                break;
            case 4:
                buttonName = "general_msg_voice";
                break;
            default:
                buttonName = "";
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("event_type", "click");
        properties.put("page_name", getPageName());
        properties.put("button_name", buttonName);
        properties.put("module_name", isButtonType ? "button_type" : "url_type");
        properties.put("msg", msgSource);
        properties.put("source", "general_msg_card");
        SensorsAnalyticsUitl.trackMap(context, properties);
    }

    @Override
    public void bind(final MsgItem msgItem) throws JSONException {
        // The base class binds first; the null checks below run after it.
        super.bind(msgItem);

        if (msgItem == null) {
            return;
        }
        final MsgBodyUnifyMsgNew body = (MsgBodyUnifyMsgNew) msgItem.getMsgBody();
        if (body == null) {
            return;
        }
        // A null status is replaced with 0 because later calls pass body.getStatus() into int
        // parameters, and unboxing a null there would throw.
        if (body.getStatus() == null) {
            body.setStatus(0);
        }
        if (body.getShowType() == 1) {//显示头像
            if (isLeft) {
                rightAvatar.setVisibility(View.GONE);
                leftAvatar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msgItem.getUserAvatar())) {
                    loadAvatar(context, msgItem.getUserAvatar(), leftAvatar);
                } else {
                    Glide.with(context).load(R.drawable.new_def_head_icon).transform(new CropCircleTransformation()).into(leftAvatar);
                }
                // Tapping the avatar opens the sender's profile except in game chats. Group chats
                // add entry=groupChat to the URI. Taps closer than 500ms apart are dropped.
                RxView.clicks(leftAvatar).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (msgType != MessageListFragment.MsgType.GAMECHAT) {
                            if (msgType == MessageListFragment.MsgType.GROUP) {
                                WBRouter.navigate(context, URIProtocol.TARGET_URI_USERINFO + "?uid=" + msgItem.getFromId() + "&entry=groupChat");
                            } else {
                                WBRouter.navigate(context, URIProtocol.TARGET_URI_USERINFO + "?uid=" + msgItem.getFromId());
                            }
                        }
                    }
                });
            } else {
                leftAvatar.setVisibility(View.GONE);
                rightAvatar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(msgItem.getUserAvatar())) {
                    loadAvatar(context, msgItem.getUserAvatar(), rightAvatar);
                } else {
                    Glide.with(context).load(R.drawable.new_def_head_icon).transform(new CropCircleTransformation()).into(rightAvatar);
                }
                RxView.clicks(rightAvatar).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (msgType != MessageListFragment.MsgType.GAMECHAT) {
                            if (msgType == MessageListFragment.MsgType.GROUP) {
                                WBRouter.navigate(context, URIProtocol.TARGET_URI_USERINFO + "?uid=" + msgItem.getFromId() + "&entry=groupChat");
                            } else {
                                WBRouter.navigate(context, URIProtocol.TARGET_URI_USERINFO + "?uid=" + msgItem.getFromId());
                            }
                        }
                    }
                });
            }
        } else {
            leftAvatar.setVisibility(View.GONE);
            rightAvatar.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(body.getTitle())) {
            titleView.setText(body.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(body.getAppendix())) {
            subTitleView1.setVisibility(View.VISIBLE);
            subTitleView1.setText(body.getAppendix());
        } else {
            subTitleView1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(body.getAppendix2())) {
            subTitleView2.setVisibility(View.VISIBLE);
            subTitleView2.setText(body.getAppendix2());
        } else {
            subTitleView2.setVisibility(View.GONE);
        }
        // The image and the status line appear only when content starts with "http". Without an
        // image, timeView is hidden too, so the countdown below never runs for text-only cards.
        if (!TextUtils.isEmpty(body.getContent()) && body.getContent().startsWith("http")) {
            imageView.setVisibility(View.VISIBLE);
            int imageWidth = calcImageWidth(166);
            int picWidth = parseDimension(body.getPicWidth());
            int picHeight = parseDimension(body.getPicHeight());
            // The height keeps the source aspect ratio at the computed width. For example, a width
            // of 582 with picWidth 600 and picHeight 400 gives 582 * 400 / 600 = 388. A picWidth
            // of 0 gives height 0, and a negative result is clamped to 0.
            int imageHeight = picWidth != 0 ? imageWidth * picHeight / picWidth : 0;
            if (imageHeight < 0) {
                imageHeight = 0;
            }
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);

            // The bound image url is stored on imageRoot so a late image load can tell whether this
            // holder has since been rebound to another message.
            final int position = getAdapterPosition();
            final String imageUrl = body.getContent();
            imageRoot.setTag(imageUrl);
            // Loading into a CustomTarget instead of the ImageView lets each callback compare
            // imageUrl with the tag before it touches the view.
            Glide.with(context).load(body.getContent()).placeholder(BaseApplication.placeholderResId).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NotNull Drawable resource, Transition<? super Drawable> transition) {
                    // A drawable arriving after the holder moved to a different message is
                    // dropped, so it cannot show on the wrong message.
                    if (!imageUrl.equals(imageRoot.getTag())) {
                        return;
                    }
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (!imageUrl.equals(imageRoot.getTag())) {
                        return;
                    }
                    imageView.setImageDrawable(errorDrawable);
                }

                // Nothing is cleared here, so the last drawable set stays on the view after Glide
                // releases the request.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            // A finished card shows only its fixed status text, or no line, whatever the
            // stautsType.
            if (body.getStatus() != null && body.getStatus() == STATUS_FINISHED) {
                if (!TextUtils.isEmpty(body.getStautsText())) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(body.getStautsText());
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } else {
                if (body.getStautsType() != null) {
                    //0 表示一直显示的文案。
                    if (body.getStautsType() == 0) {
                        if (!TextUtils.isEmpty(body.getStautsText())) {
                            timeView.setVisibility(View.VISIBLE);
                            timeView.setText(body.getStautsText());
                        } else {
                            timeView.setVisibility(View.GONE);
                        }
                    } else if (body.getStautsType() == 1) {
                        // stautsType 1 works out the remaining time once per bind and starts no
                        // adapter countdown. The text stays as it is until the row is bound again.
                        if (body.getRemainMillis() == null) {
                            body.setRemainMillis(0L);
                        }
                        // stautsType 1 counts down to getRemainMillis(), read as an absolute
                        // deadline: local clock plus MqttManager.getInstance().getServerTimeOffset() is subtracted from it.
                        // For example, a deadline of 1,000,060,000 with a clock of 1,000,000,000
                        // and an offset of 0 leaves 60,000 ms. A remainMillis that was null and
                        // set to 0 is always already past.
                        long distanceMills = body.getRemainMillis() - (System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset());
                        if (distanceMills <= 0) {
                            if (!TextUtils.isEmpty(body.getStautsText())) {
                                timeView.setVisibility(View.VISIBLE);
                                timeView.setText(body.getStautsText());
                            } else {
                                timeView.setVisibility(View.GONE);
                            }
                            // Reaching the deadline finishes the card and saves that status.
                            // Because the button and filter calls come later in bind, the same
                            // pass already disables the buttons and greys the image.
                            body.setStatus(STATUS_FINISHED);
                            UnityMsgUtil.updateMessageStatusFlag(msgItem.getSid(), body.getStatus(), msgType);
                        } else {
                            StringBuilder time = new StringBuilder();
                            time.append(TimeFormatter.formatDuration(distanceMills));
                            if (!TextUtils.isEmpty(body.getRemainMillisSuffix())) {
                                time.append(body.getRemainMillisSuffix());
                            }
                            timeView.setVisibility(View.VISIBLE);
                            timeView.setText(time.toString());
                            // The processing status is set in memory only; it is not saved in this
                            // branch.
                            body.setStatus(STATUS_PROCESSING);
                        }
                    } else if (body.getStautsType() == 2) {
                        // stautsType 2 uses the same deadline arithmetic as type 1 but hands live
                        // countdowns to the adapter.
                        if (body.getRemainMillis() == null) {
                            body.setRemainMillis(0L);
                        }
                        long distanceMills = body.getRemainMillis() - (System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset());
                        if (distanceMills <= 0) {
                            if (!TextUtils.isEmpty(body.getStautsText())) {
                                timeView.setVisibility(View.VISIBLE);
                                timeView.setText(body.getStautsText());
                            } else {
                                timeView.setVisibility(View.GONE);
                            }
                            // At the deadline, status 0 and STATUS_PROCESSING both become
                            // finished, and processing also drops the sid from pendingClickTimes.
                            // Any other non-zero status is kept, and the result is saved either
                            // way.
                            if (body.getStatus() != null && body.getStatus() != 0) {
                                if (body.getStatus() != null && body.getStatus() == STATUS_PROCESSING) {
                                    if (pendingClickTimes != null && pendingClickTimes.containsKey(msgItem.getSid())) {
                                        pendingClickTimes.remove(msgItem.getSid());
                                    }
                                    body.setStatus(STATUS_FINISHED);
                                }
                            } else {
                                body.setStatus(STATUS_FINISHED);
                            }
                            UnityMsgUtil.updateMessageStatusFlag(msgItem.getSid(), body.getStatus(), msgType);
                        } else {
                            // Before the deadline, status 0 becomes processing and starts the
                            // adapter countdown with the remaining milliseconds. For processing, a
                            // sid already in pendingClickTimes gets the remaining text written
                            // here; otherwise the adapter countdown is started. Other statuses
                            // change nothing here.
                            if (body.getStatus() != null && body.getStatus() != 0) {
                                if (body.getStatus() == STATUS_PROCESSING) {
                                    if (pendingClickTimes != null && pendingClickTimes.containsKey(msgItem.getSid())) {
                                        StringBuilder time = new StringBuilder();
                                        time.append(TimeFormatter.formatDuration(distanceMills));
                                        if (!TextUtils.isEmpty(body.getRemainMillisSuffix())) {
                                            time.append(body.getRemainMillisSuffix());
                                        }
                                        timeView.setVisibility(View.VISIBLE);
                                        timeView.setText(time.toString());
                                    } else {
                                        adapter.startUnityMsgCountdown(msgItem.getSid(), distanceMills);
                                    }
                                }
                            } else {
                                body.setStatus(STATUS_PROCESSING);
                                adapter.startUnityMsgCountdown(msgItem.getSid(), distanceMills);
                            }
                        }

                    } else {
                        timeView.setVisibility(View.GONE);
                    }
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        } else {
            imageView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        }
        // The voice clip is shown only for http(s) URLs and uses the same width rule as the image.
        if (!TextUtils.isEmpty(body.getVoiceUrl()) && body.getVoiceUrl().startsWith("http")) {
            voiceView.setVisibility(View.VISIBLE);
            int width = calcImageWidth(166);
            voiceView.setBgId(R.drawable.voice_view_bg_no_horn);
            voiceView.setViewWidth(width, 1.0);

            // When the body has no id, the message time is used, so the play view and its
            // InProcess callback agree on one id for this clip.
            if (body.getId() == null) {
                body.setId(msgItem.getTime());
            }
            final long bodyId = body.getId();
            voiceView.setCurrentData(bodyId, body.getVoiceUrl(), body.getVoiceLength());
            voiceView.setInProcess(new VoicePlayView.InProcess() {
                @Override
                public long getBodyId() {
                    return bodyId;
                }
            });
            // Taps within one second of each other are dropped. The network and audio-conflict
            // checks come before any player is touched.
            RxView.clicks(voiceView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastManager.show(context.getResources().getString(com.zalvotec.business.base.R.string.network_error));
                        return;
                    }
                    if (CheckAudioStatus.checkAudioConflictWithToast(CheckAudioStatus.AudioScenesStatus.PLAY)) {
                        return;
                    }
                    AMRSoundUtils.getInstance().stopPlaying(null);
                    // Tapping a clip that is already playing stops it and returns, so that tap is
                    // not tracked. A different clip that is playing is stopped before this one
                    // starts.
                    if (AudioPlayManager.getInstance().isPlaying()) {
                        if (AudioPlayManager.getInstance().getAudioPath().equals(body.getVoiceUrl())) {
                            AudioPlayManager.getInstance().stop();
                            return;
                        } else {
                            AudioPlayManager.getInstance().stop();
                        }
                    }
                    voiceView.playVoice(bodyId, body.getVoiceUrl());
                    trackClick(body, 4);
                }
            });
        } else {
            voiceView.setVisibility(View.GONE);
        }
        // The card click is registered only when there is a goto URL. Otherwise the listener is
        // removed and the layout made unclickable, so a reused row does not keep an earlier
        // message's click.
        if (!TextUtils.isEmpty(body.getUnifyGotoUrl())) {
            RxView.clicks(unityMsgLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (!TextUtils.isEmpty(body.getUnifyGotoUrl())) {
                        // Web targets get the chat's toId as a parameter, keyed as "toId" when
                        // chatType is 1 and as "groupId" otherwise.
                        if (WebViewArgumentsManager.isWebJump(body.getUnifyGotoUrl())) {
                            String key = msgItem.getChatType() == 1 ? "toId" : "groupId";
                            WebViewArgumentsManager.getInstance().putParam(key, msgItem.getToId());
                        }
                        // A card with a non-zero stautsType opens through openUnifyUri with
                        // clickTimes 0, so a non-API navigation finishes it. A card with no
                        // stautsType or type 0 uses openUri and keeps its status.
                        if (body.getStautsType() != null && body.getStautsType() != 0) {
                            interceptClick(body.getUnifyGotoUrl(), msgItem, body, 2, 0);
                        } else {
                            interceptClick(body.getUnifyGotoUrl(), msgItem, body, 1, 0);
                        }
                        trackClick(body, 0);
                    }
                }
            });
        } else {
            unityMsgLayout.setOnClickListener(null);
            unityMsgLayout.setClickable(false);
        }
        if (!TextUtils.isEmpty(body.getButton())) {
            // A malformed button string makes the JSONArray constructor throw JSONException. bind
            // passes it on to its caller, so the image filter below is not updated on that pass.
            JSONArray buttonsArray = new JSONArray(body.getButton());
            final int buttonCount = countValidButtons(buttonsArray);
            if (buttonCount > 0) {
                // The status passed here is the one the countdown logic above may have just
                // changed, so an expired card binds with disabled buttons.
                updateButtons(buttonCount, body.getStatus());
                for (int i = 0; i < buttonCount; i++) {
                    JSONObject buttonData = buttonsArray.getJSONObject(i);
                    final UnifyMsgButtonBean bean = new UnifyMsgButtonBean();
                    bean.setText(buttonData.optString("text"));
                    bean.setOptUrl(buttonData.optString("optUrl"));
                    bean.setClickTimes(buttonData.optInt("clickTimes"));

                    if (i == 0) {
                        function1Button.setText(bean.getText());
                        // A single button uses the b29 colour list and the left of two uses 629.
                        // The right button always uses b29.
                        if (buttonCount == 1) {
                            function1Button.setTextColor(context.getResources().getColorStateList(R.color.unifymsgv2_b29));
                        } else {
                            function1Button.setTextColor(context.getResources().getColorStateList(R.color.unifymsgv2_629));
                        }
                        RxView.clicks(function1Button).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if (WebViewArgumentsManager.isWebJump(bean.getOptUrl())) {
                                    String key = msgItem.getChatType() == 1 ? "toId" : "groupId";
                                    WebViewArgumentsManager.getInstance().putParam(key, msgItem.getToId());
                                }
                                // Buttons always open through openUnifyUri, using their own
                                // clickTimes from the JSON.
                                interceptClick(bean.getOptUrl(), msgItem, body, 2, bean.getClickTimes());
                                if (buttonCount == 2) {
                                    trackClick(body, 1);
                                } else {
                                    trackClick(body, 3);
                                }
                            }
                        });
                    } else if (i == 1) {
                        function2Button.setText(bean.getText());
                        function2Button.setTextColor(context.getResources().getColorStateList(R.color.unifymsgv2_b29));
                        RxView.clicks(function2Button).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if (WebViewArgumentsManager.isWebJump(bean.getOptUrl())) {
                                    String key = msgItem.getChatType() == 1 ? "toId" : "groupId";
                                    WebViewArgumentsManager.getInstance().putParam(key, msgItem.getToId());
                                }
                                interceptClick(bean.getOptUrl(), msgItem, body, 2, bean.getClickTimes());
                                trackClick(body, 2);
                            }
                        });
                    }
                }
            } else {
                updateButtons(0, body.getStatus());
            }
        } else {
            updateButtons(0, body.getStatus());
        }
        // This runs last so the grey filter matches any status change made during this bind.
        updateImageFilter(body.getStatus());
    }

}
