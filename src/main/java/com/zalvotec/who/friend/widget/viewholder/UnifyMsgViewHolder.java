/*
 * Renders a unified chat message card (title, two subtitles, image, up to two action buttons and a
 * status line) and moves the message through STATUS_INIT, STATUS_PENDING and STATUS_DONE. bind
 * fills the views from the MsgBodyUnifyMsg body and wires throttled click streams that all go
 * through handleButtonClick. handleButtonClick may run the ChainClickInterceptorManager chain
 * before performGotoAction or performLinkAction. Status changes are written to the body in place
 * and saved with UnityMsgUtil.updateMessageSendStatus. Countdowns compare an expiry timestamp with
 * the local clock plus the MQTT server time offset, and they use countdownMap, keyed by message
 * sid, together with the adapter.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyUnifyMsg;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.psm.common.util.BitmapUtils;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.widget.clickinterceptor.ChainClickInterceptorManager;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.bean.UnifyMsgButtonBean;
import com.zalvotec.who.friend.util.UnityMsgUtil;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class UnifyMsgViewHolder extends MessageViewHolder {


    /**
     * bind and performGotoAction move a body from STATUS_INIT through STATUS_PENDING to
     * STATUS_DONE. Once a body is done, both perform methods ignore clicks and updateImageFilter
     * dims the image.
     */
    public static final int STATUS_INIT = 0;//初始化
    public static final int STATUS_PENDING = 1;//进行中
    public static final int STATUS_DONE = 2;//完成

    /**
     * ACTION_TYPE_SINGLE leads to performLinkAction, which never changes the status.
     * ACTION_TYPE_DOUBLE leads to performGotoAction, which marks the message done after a plain
     * navigation.
     */
    public static final int ACTION_TYPE_SINGLE = 1;// 打开链接，不记录状态
    public static final int ACTION_TYPE_DOUBLE = 2;// 页面跳转，记录状态
    private TextView titleTv;
    private TextView subTitle1Tv;
    private TextView subTitle2Tv;
    private ImageView imgIv;
    private TextView timeTv;
    private View horizontalDividerLine;
    private View verticalMiddleDividerLine;
    private TextView function1Btn;
    private TextView function2Btn;
    private ConstraintLayout unityMsgLayout;
    /**
     * Kept by reference from the constructor and may be null; every use checks. bind takes a
     * present sid key to mean a countdown is already running, so it only draws the remaining time
     * instead of asking the adapter to start one.
     */
    private Map<String, Long> countdownMap;

    public UnifyMsgViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout view, MessageThemeManager themeManager, Map<String, Long> countdownMap) {
        super(adapter, view, themeManager);
        // The title, subtitle and image views are looked up under itemView, and the status line,
        // dividers, buttons and clickable card under the inherited contentView.
        titleTv = itemView.findViewById(R.id.title_tv);
        subTitle1Tv = itemView.findViewById(R.id.subTitle_1_tv);
        subTitle2Tv = itemView.findViewById(R.id.subTitle_2_tv);
        imgIv = itemView.findViewById(R.id.img_iv);
        timeTv = contentView.findViewById(R.id.time_tv);
        horizontalDividerLine = contentView.findViewById(R.id.horizontal_divider_line);
        verticalMiddleDividerLine = contentView.findViewById(R.id.vertical_middle_divider_line);
        function1Btn = contentView.findViewById(R.id.function_1_btn);
        function2Btn = contentView.findViewById(R.id.function_2_btn);
        unityMsgLayout = contentView.findViewById(R.id.unity_msg_layout);
        this.countdownMap = countdownMap;

    }

    @Override
    public void bind(final MsgItem msg) throws JSONException {
        super.bind(msg);
        if (msg != null) {
            // The body must be a MsgBodyUnifyMsg; any other body type makes this cast throw.
            final MsgBodyUnifyMsg body = (MsgBodyUnifyMsg) msg.getMsgBody();
            if (body != null) {
                // A missing status is stored as STATUS_INIT so that the later comparisons and the
                // int unboxing in updateImageFilter(body.getStatus()) never see null.
                if (body.getStatus() == null) {
                    body.setStatus(STATUS_INIT);
                }
                // 设置消息标题
                if (!TextUtils.isEmpty(body.getTitle())) {
                    titleTv.setText(body.getTitle());
                    titleTv.setVisibility(View.VISIBLE);
                } else {
                    titleTv.setVisibility(View.GONE);
                }

                // 设置子标题
                if (!TextUtils.isEmpty(body.getAppendix())) {
                    subTitle1Tv.setVisibility(View.VISIBLE);
                    subTitle1Tv.setText(body.getAppendix());
                } else {
                    subTitle1Tv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(body.getAppendix2())) {
                    subTitle2Tv.setVisibility(View.VISIBLE);
                    subTitle2Tv.setText(body.getAppendix2());
                } else {
                    subTitle2Tv.setVisibility(View.GONE);
                }

                // 设置消息内容
                if (!TextUtils.isEmpty(body.getContent())) {
                    // Non-empty content is passed to loadImage as the image source; otherwise the
                    // image is hidden.
                    imgIv.setVisibility(View.VISIBLE);
                    loadImage(body.getContent(), imgIv);
                } else {
                    imgIv.setVisibility(View.GONE);
                }


                // 设置消息内容点击事件
                if (!TextUtils.isEmpty(body.getUnifyGotoUrl())) {
                    // Only the first click in each 500 ms window passes, so a double tap does not
                    // navigate twice. The listener captures this bind's msg and body and reads the
                    // URL again at click time.
                    RxView.clicks(unityMsgLayout)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    if (!TextUtils.isEmpty(body.getUnifyGotoUrl())) {
                                        if (WebViewArgumentsManager.isWebJump(body.getUnifyGotoUrl())) {
                                            // Only for web-jump URLs, the target id is stored
                                            // under "toId" when the chat type is 1 and under
                                            // "groupId" for any other type.
                                            String keyId = msg.getChatType() == 1 ? "toId" : "groupId";
                                            WebViewArgumentsManager.getInstance().putParam(keyId, msg.getToId());
                                        }
                                        // A null or 0 stautsType opens the link without touching
                                        // the status. Types 1 and 2 use the goto action, which can
                                        // mark the message done.
                                        if (body.getStautsType() == null || body.getStautsType() == STATUS_INIT) {
                                            //打开链接，按钮无记录状态
                                            handleButtonClick(body.getUnifyGotoUrl(), msg, body, ACTION_TYPE_SINGLE);
                                        } else {
                                            //页面跳转
                                            handleButtonClick(body.getUnifyGotoUrl(), msg, body, ACTION_TYPE_DOUBLE);
                                        }

                                    }
                                }
                            });
                } else {
                    // Without a goto URL, the card listener is cleared and the layout made
                    // non-clickable.
                    unityMsgLayout.setOnClickListener(null);
                    unityMsgLayout.setClickable(false);
                }


                // 设置按钮（最多两个按钮，其他按钮不显示）
                if (body.getButton() != null) {
                    // getButton holds a JSON array string, and malformed JSON makes bind throw
                    // JSONException. Visibility is set from the full array length, but the loop
                    // below wires only indexes 0 and 1. With three buttons, both views show the
                    // first two and the third is ignored.
                    JSONArray buttons = new JSONArray(body.getButton());
                    updateButtonVisibility(buttons.length());

                    for (int i = 0; i < buttons.length(); i++) {
                        JSONObject buttonObj = buttons.getJSONObject(i);
                        final UnifyMsgButtonBean bean = new UnifyMsgButtonBean();
                        bean.setText(buttonObj.optString("text"));
                        bean.setOptUrl(buttonObj.optString("optUrl"));
                        // The first button goes to function2Btn, the view shown when there is only
                        // one button, and the second goes to function1Btn. For
                        // [{"text":"A"},{"text":"B"}], function2Btn reads "A" and function1Btn
                        // reads "B". A missing "text" or "optUrl" becomes "" through optString.
                        if (i == 0) {
                            function2Btn.setText(bean.getText());
                            // Button clicks always use ACTION_TYPE_DOUBLE whatever the stautsType.
                            // A plain navigation from either button therefore marks the whole
                            // message done.
                            RxView.clicks(function2Btn)
                                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            if (WebViewArgumentsManager.isWebJump(bean.getOptUrl())) {
                                                String keyId = msg.getChatType() == 1 ? "toId" : "groupId";
                                                WebViewArgumentsManager.getInstance().putParam(keyId, msg.getToId());
                                            }
                                            //页面跳转
                                            handleButtonClick(bean.getOptUrl(), msg, body, ACTION_TYPE_DOUBLE);
                                        }
                                    });
                        } else if (i == 1) {
                            function1Btn.setText(bean.getText());
                            RxView.clicks(function1Btn)
                                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            if (WebViewArgumentsManager.isWebJump(bean.getOptUrl())) {
                                                String keyId = msg.getChatType() == 1 ? "toId" : "groupId";
                                                WebViewArgumentsManager.getInstance().putParam(keyId, msg.getToId());
                                            }
                                            //页面跳转
                                            handleButtonClick(bean.getOptUrl(), msg, body, ACTION_TYPE_DOUBLE);
                                        }
                                    });
                        }

                    }

                } else {
                    updateButtonVisibility(0);
                }

                // 根据该消息的状态最终实现消息内容
                if (body.getStatus() != null && body.getStatus() == STATUS_DONE) {
                    if (!TextUtils.isEmpty(body.getStautsText())) {
                        timeTv.setVisibility(View.VISIBLE);
                        timeTv.setText(body.getStautsText());
                    } else {
                        timeTv.setVisibility(View.GONE);
                    }
                } else {
                    if (body.getStautsType() != null) {
                        // Type 0 is static text: stautsText is shown as is and no status changes.
                        if (body.getStautsType() == 0) {
                            if (!TextUtils.isEmpty(body.getStautsText())) {
                                timeTv.setVisibility(View.VISIBLE);
                                timeTv.setText(body.getStautsText());
                            } else {
                                timeTv.setVisibility(View.GONE);
                            }
                        } else if (body.getStautsType() == 1) {
                            //倒计时，倒计时结束后强制状态为完成
                            if (body.getRemainMillis() == null) {
                                // remainMillis is used as an absolute expiry time in server time,
                                // not as a duration. A missing value becomes 0, which is always in
                                // the past, so the message counts as expired.
                                body.setRemainMillis(0L);
                            }

                            // 取得服务器时间
                            long systemTime = System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset();
                            // For example, a local clock of 1,000,000 and an offset of 5,000 give
                            // a server time of 1,005,000. A remainMillis of 1,065,000 then leaves
                            // 60,000 ms, which TimeFormatter.formatLargestDuration formats,
                            // followed by the optional suffix.
                            long expiryTime = body.getRemainMillis() - systemTime;
                            if (expiryTime <= 0) {
                                if (!TextUtils.isEmpty(body.getStautsText())) {
                                    timeTv.setVisibility(View.VISIBLE);
                                    timeTv.setText(body.getStautsText());
                                } else {
                                    timeTv.setVisibility(View.GONE);
                                }
                                // On type 1, an expired countdown forces STATUS_DONE and saves it.
                                body.setStatus(STATUS_DONE);
                                UnityMsgUtil.updateMessageSendStatus(msg.getSid(), body.getStatus(), msgType);
                            } else {
                                StringBuilder sb = new StringBuilder();
                                sb.append(TimeFormatter.formatLargestDuration(expiryTime));//倒计时剩余时间
                                if (!TextUtils.isEmpty(body.getRemainMillisSuffix())) {
                                    sb.append(body.getRemainMillisSuffix());
                                }
                                timeTv.setVisibility(View.VISIBLE);
                                timeTv.setText(sb.toString());
                                // While type 1 is still running, the pending status is set in
                                // memory only. This branch neither saves it nor calls
                                // adapter.startUnityMsgCountdown.
                                body.setStatus(STATUS_PENDING);
                            }
                        } else if (body.getStautsType() == 2) {
                            //根据时间戳进行一次倒计时,过时间后强制状态为完成，未过时间需要记录状态
                            if (body.getRemainMillis() == null) {
                                body.setRemainMillis(0L);
                            }

                            // 取得服务器时间
                            long systemTime = System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset();
                            long expiryTime = body.getRemainMillis() - systemTime;
                            if (expiryTime <= 0) {
                                if (!TextUtils.isEmpty(body.getStautsText())) {
                                    timeTv.setVisibility(View.VISIBLE);
                                    timeTv.setText(body.getStautsText());
                                } else {
                                    timeTv.setVisibility(View.GONE);
                                }
                                // On type 2 after expiry, an init status goes straight to done,
                                // and a pending status first has its countdownMap entry removed.
                                // Any other status is kept. The resulting status is saved in every
                                // case.
                                if (body.getStatus() != null && body.getStatus() != STATUS_INIT) {
                                    if (body.getStatus() != null && body.getStatus() == STATUS_PENDING) {
                                        //清除倒计时相关状态
                                        if (countdownMap != null) {
                                            if (countdownMap.containsKey(msg.getSid())) {
                                                countdownMap.remove(msg.getSid());
                                            }
                                        }
                                        body.setStatus(STATUS_DONE);
                                    }
                                } else {
                                    body.setStatus(STATUS_DONE);
                                }
                                UnityMsgUtil.updateMessageSendStatus(msg.getSid(), body.getStatus(), msgType);
                            } else {
                                // On type 2 before expiry, an init status becomes pending and the
                                // adapter starts a countdown for the remaining ms. A pending
                                // status with a map entry shows the remaining time. A pending
                                // status without one asks the adapter to start a countdown again
                                // and does not set the text in this bind.
                                if (body.getStatus() != null && body.getStatus() != STATUS_INIT) {

                                    if (body.getStatus() == STATUS_PENDING) {
                                        if (countdownMap != null && countdownMap.containsKey(msg.getSid())) {
                                            StringBuilder sb = new StringBuilder();
                                            sb.append(TimeFormatter.formatLargestDuration(expiryTime));
                                            if (!TextUtils.isEmpty(body.getRemainMillisSuffix())) {
                                                sb.append(body.getRemainMillisSuffix());
                                            }
                                            timeTv.setVisibility(View.VISIBLE);
                                            timeTv.setText(sb.toString());
                                        } else {
                                            adapter.startUnityMsgCountdown(msg.getSid(), expiryTime);
                                        }

                                    }
                                } else {
                                    body.setStatus(STATUS_PENDING);
                                    adapter.startUnityMsgCountdown(msg.getSid(), expiryTime);
                                }


                            }
                        } else {
                            // Any stautsType other than 0, 1 or 2 hides the status line.
                            timeTv.setVisibility(View.GONE);
                        }

                    } else {
                        timeTv.setVisibility(View.GONE);
                    }
                }
                // 更新图标上的滤镜（根据消息的状态）
                updateImageFilter(body.getStatus());

            }
        }
    }

    /**
     * 根据消息的状态更新图标的颜色滤镜
     *
     * @param status
     */
    private void updateImageFilter(int status) {
        // STATUS_INIT and STATUS_PENDING clear any filter left from an earlier bind of this
        // holder. Other status values leave the filter as it is.
        switch (status) {
            case STATUS_INIT:
            case STATUS_PENDING:
                imgIv.clearColorFilter();
                break;
            case STATUS_DONE:
                // The done filter is applied only while the image is visible.
                if (imgIv.getVisibility() == View.VISIBLE) {
                    imgIv.setColorFilter(BitmapUtils.getColorFilter());
                }
                break;
        }
    }

    /**
     * @param url
     * @param bean
     * @param body
     * @param type 1 打开链接
     *             2 页面跳转
     */
    private void handleButtonClick(final String url, final MsgItem bean, final MsgBodyUnifyMsg body, final int type) {
        // When isIntercept is null or 1, the interceptor chain runs first. Both onComplete and
        // onOk perform the action, and onCancel drops the click. A value of 0 acts at once, and
        // any other value does nothing. The holder's context must be a FragmentActivity for this
        // cast.
        if (body.getIsIntercept() == null || body.getIsIntercept() == 1) {
            ChainClickInterceptorManager.getInstance().start((FragmentActivity) context, new ChainClickInterceptorManager.CallBack() {
                @Override
                public void onComplete() {
                    if (type == ACTION_TYPE_DOUBLE) {
                        performGotoAction(url, bean, body);
                    } else if (type == ACTION_TYPE_SINGLE) {
                        performLinkAction(url, bean, body);
                    }
                }

                @Override
                public void onOk() {
                    if (type == ACTION_TYPE_DOUBLE) {
                        performGotoAction(url, bean, body);
                    } else if (type == ACTION_TYPE_SINGLE) {
                        performLinkAction(url, bean, body);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (body.getIsIntercept() == 0) {
            if (type == ACTION_TYPE_DOUBLE) {
                performGotoAction(url, bean, body);
            } else if (type == ACTION_TYPE_SINGLE) {
                performLinkAction(url, bean, body);
            }
        }

    }


    /**
     * 页面跳转事件
     * 1、需要调用确认的链接交由适配器弹框处理
     * 2、页面跳转
     * 3、记录按钮状态
     */
    private void performGotoAction(String url, MsgItem bean, MsgBodyUnifyMsg body) {
        // Clicks on a finished message are ignored.
        if (body.getStatus() != null && body.getStatus() == STATUS_DONE) {
            return;
        }
        if (URIParserUtil.isApiV3Url(url)) {
            // API v3 URLs are handed to the adapter's dialog with flag 0, and the status is not
            // changed here.
            adapter.showApiInvokeDialog(bean, url, 0);
        } else {
            WBRouter.navigate(context, url);
            // When a pending countdown is finished by the user, its countdownMap entry is removed
            // before the message is marked done and saved. notifyDataSetChanged then rebinds the
            // rows so the done text and filter are drawn.
            if (body.getStatus() != null && body.getStatus() == STATUS_PENDING) {
                if (countdownMap != null) {
                    if (countdownMap.containsKey(bean.getSid())) {
                        countdownMap.remove(bean.getSid());
                    }
                }
            }
            body.setStatus(STATUS_DONE);
            UnityMsgUtil.updateMessageSendStatus(bean.getSid(), body.getStatus(), msgType);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开链接事件
     * 1、需要调用确认的链接交由适配器弹框处理
     * 2、打开页面
     * 3、该按钮无记录状态
     */
    private void performLinkAction(String url, MsgItem bean, MsgBodyUnifyMsg body) {
        if (body.getStatus() != null && body.getStatus() == STATUS_DONE) {
            return;
        }
        if (URIParserUtil.isApiV3Url(url)) {
            // The same adapter dialog is used with flag 1. A plain URL only navigates and keeps
            // the status unchanged.
            adapter.showApiInvokeDialog(bean, url, 1);
        } else {
            WBRouter.navigate(context, url);
        }
    }

    /**
     * When there is any button, the horizontal divider is shown. The vertical divider appears only
     * between two buttons. A single button uses function2Btn.
     */
    private void updateButtonVisibility(int buttonCount) {

        if (buttonCount == 0) {
            function1Btn.setVisibility(View.GONE);
            function2Btn.setVisibility(View.GONE);
            verticalMiddleDividerLine.setVisibility(View.GONE);

            horizontalDividerLine.setVisibility(View.GONE);
        } else if (buttonCount == 1) {
            function1Btn.setVisibility(View.GONE);
            function2Btn.setVisibility(View.VISIBLE);
            verticalMiddleDividerLine.setVisibility(View.GONE);

            horizontalDividerLine.setVisibility(View.VISIBLE);
        } else if (buttonCount >= 2) {
            function1Btn.setVisibility(View.VISIBLE);
            function2Btn.setVisibility(View.VISIBLE);
            verticalMiddleDividerLine.setVisibility(View.VISIBLE);

            horizontalDividerLine.setVisibility(View.VISIBLE);
        }
    }


}
