/*
 * Shows an intimacy-relationship invite with a countdown to its due time, an icon, a title, a
 * subtitle and a status area. The status area depends on the body's state: null or 0 is pending, 1
 * accepted, 2 rejected and 3 expired, as the inline comments mark. bind() formats the countdown
 * first because formatCountdown can move a pending body to state 3 once its due time has passed,
 * and the state branches that follow then see the expired state. Accept and reject taps are
 * throttled and handed to intimacyInviteClickListener with 1 or 2 as the answer.
 */
package com.zalvotec.who.friend.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyIntimacyInvite;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.widget.roundview.RCImageView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.widget.ChatListItemTemplateLayout;
import com.zalvotec.who.friend.widget.MessageViewHolder;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import rx.Observable;
import rx.functions.Action1;

/**
 * description ：亲密关系邀请
 */
public class IntimacyMessageViewHolder extends MessageViewHolder {

    private RCImageView icon;
    private Group statusLayout;
    private TextView acceptButton;
    private TextView rejectButton;
    private TextView timeView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView rejectMsgView;
    private TextView waitingView;


    public IntimacyMessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout template, MessageThemeManager manager) {
        super(adapter, template, manager);
        icon = itemView.findViewById(R.id.intimacy_icon);
        // The corner radius is set once at construction, not on each bind.
        icon.setRadius(8);
        timeView = itemView.findViewById(R.id.intimacy_time_declare);
        titleView = itemView.findViewById(R.id.intimacy_text_title);
        subtitleView = itemView.findViewById(R.id.intimacy_text_subtitle);
        statusLayout = itemView.findViewById(R.id.invite_status_layout);
        rejectButton = itemView.findViewById(R.id.reject);
        acceptButton = itemView.findViewById(R.id.accept);
        rejectMsgView = itemView.findViewById(R.id.invite_reject_msg);
        waitingView = itemView.findViewById(R.id.waiting);
    }

    @NotNull
    private String formatCountdown(MsgBodyIntimacyInvite body) {
        String time;
        // Java division truncates toward zero, so a past due time yields zero or negative parts.
        // For example, -30,000 ms gives 0 days, 0 hours and 0 minutes and lands in the expired
        // branch.
        long remain = body.getDueTime() - System.currentTimeMillis();
        long day = remain / (24 * 3600 * 1000);
        long hour = remain % (24 * 3600 * 1000) / (3600 * 1000);
        long minute = remain % (3600 * 1000) / (60 * 1000);
        WBLogger.d("TEST====day:" + day + ";hour:" + hour + ";min:" + minute);
        if (day > 0) {
            time = (day + 1) + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1524);
        } else if (day <= 0 && hour >= 1) {
            time = (hour + 1) + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1525);
        } else if (day <= 0 && hour < 1 && minute > 0) {
            time = (minute + 1) + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1526);
        } else if (day <= 0 && hour <= 0 && minute <= 0) {
            //倒计时等于0或小于0后设置为已过期
            time = WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1527);
            // Only a pending state (null or 0) becomes 3, so an accepted or rejected invite keeps
            // its state after expiry. The change is made on the body object itself.
            if (body.getState() == null || body.getState() == 0) {
                body.setState(3);
            }
        } else {
            time = "";
        }
        return time;
    }

    @Override
    public void bind(final MsgItem item) throws JSONException {
        super.bind(item);
        final MsgBodyIntimacyInvite body = (MsgBodyIntimacyInvite) item.getMsgBody();
        if (body == null) {
            return;
        }
        // The countdown must be computed before the state is read below, because it may set state
        // 3.
        timeView.setText(formatCountdown(body));
        titleView.setText(body.getTitle());
        subtitleView.setText(body.getDesc());
        // The sender of the invite sees the waiting text; the receiver sees the accept/reject
        // group instead.
        boolean isSelfMsg = isSelf(item.getFromId());
        if (body.getState() == null || body.getState() == 0) {
            //等待对方处理
            ImageLoaderUtils.loadUrl(WBContext.getAppContext(), body.getIcon(), icon);
            rejectMsgView.setVisibility(View.GONE); //隐藏拒绝消息
            timeView.setVisibility(View.VISIBLE);
            if (isSelfMsg) {
                waitingView.setVisibility(View.VISIBLE);
                waitingView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1528));
                statusLayout.setVisibility(View.GONE);
            } else {
                waitingView.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
            }
        } else if (body.getState() == 1) {
            //已接受
            waitingView.setVisibility(View.VISIBLE);
            rejectMsgView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            // INVISIBLE hides the countdown but keeps its space in the layout, unlike GONE.
            timeView.setVisibility(View.INVISIBLE);
            ImageLoaderUtils.loadUrl(WBContext.getAppContext(), body.getIcon(), icon);
            if (isSelfMsg) {
                waitingView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1529));
            } else {
                waitingView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1531));
            }
        } else if (body.getState() == 2) {
            //已拒绝
            waitingView.setVisibility(View.GONE);
            rejectMsgView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            timeView.setVisibility(View.INVISIBLE);
            // The rejected and expired states load the gray icon instead of the normal one.
            ImageLoaderUtils.loadUrl(WBContext.getAppContext(), body.getGrayIcon(), icon);
            if (isSelfMsg) {
                rejectMsgView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1530));
            } else {
                rejectMsgView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1532));
            }
        } else if (body.getState() == 3) {
            //已过期
            waitingView.setVisibility(View.GONE);
            rejectMsgView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            timeView.setVisibility(View.INVISIBLE);
            ImageLoaderUtils.loadUrl(WBContext.getAppContext(), body.getGrayIcon(), icon);
            // Shows the same expired string that formatCountdown uses when the due time has
            // passed.
            rejectMsgView.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1527));
        }
        // Subscriptions are made on every bind and capture the item bound now. throttleFirst
        // passes the first tap and drops further taps within the next 1000 ms.
        Observable<Void> obsOne = RxView.clicks(acceptButton);
        obsOne.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //接受
                if (intimacyInviteClickListener != null) {
                    // 1 is passed for accept, matching state 1 above.
                    intimacyInviteClickListener.onIntimacyInviteClick(item, 1);
                }
            }
        });

        Observable<Void> obsTwo = RxView.clicks(rejectButton);
        obsTwo.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //拒绝
                if (intimacyInviteClickListener != null) {
                    // 2 is passed for reject, matching state 2 above.
                    intimacyInviteClickListener.onIntimacyInviteClick(item, 2);
                }
            }
        });

    }
}
