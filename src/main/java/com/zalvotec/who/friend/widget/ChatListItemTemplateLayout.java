/*
 * Builds the frame of one single-chat row from a left or right template and hands out its parts.
 * The caller puts the message body in with setContentView and adds getItemView() to the list
 * itself, since the row is inflated without attaching. The three show methods switch the row's
 * spinner and resend button between sending, sent and failed.
 */
package com.zalvotec.who.friend.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.friend.R;

/**
 * 单聊UI模板
 */
public class ChatListItemTemplateLayout {
    /**
     * Values for chatType that pick which template is inflated.
     */
    public static final int CHAT_TYPE_LEFT = 1;
    public static final int CHAT_TYPE_RIGHT = 2;

    private View itemView;
    private FrameLayout itemLayout;
    private TextView timeView;
    private TextView userNameView;
    private ImageView userIconView;
    private TextView restartSendButton;// 失败时，重发按钮
    private ProgressBar loadingView;
    private LayoutInflater inflater;
    private int chatType;
    private ImageView vipIconView;

    private View contentView;

    public ChatListItemTemplateLayout(Context context, ViewGroup parent, int chatType) {
        initViews(context, parent, chatType);
    }

    private void initViews(Context context, ViewGroup parent, int chatType) {
        inflater = LayoutInflater.from(context);
        // A chatType other than CHAT_TYPE_LEFT or CHAT_TYPE_RIGHT leaves itemView null, and the
        // first findViewById below then throws NullPointerException.
        switch (chatType) {
            case CHAT_TYPE_LEFT:
                itemView = inflater.inflate(R.layout.chat_list_item_template_left_1, parent, false);
                break;
            case CHAT_TYPE_RIGHT:
                itemView = inflater.inflate(R.layout.chat_list_item_template_right_1, parent, false);
                break;
        }
        timeView = itemView.findViewById(R.id.time_tv);
        userNameView = itemView.findViewById(R.id.user_name);
        // The avatar is the view with id icon inside the user_icon container, so both ids must
        // exist in each template.
        userIconView = itemView.findViewById(R.id.user_icon).findViewById(R.id.icon);
        itemLayout = itemView.findViewById(R.id.item_layout);
        restartSendButton = itemView.findViewById(R.id.restart_send_btn);
        loadingView = itemView.findViewById(R.id.loading_view);
        vipIconView = itemView.findViewById(R.id.icon_vip);
    }

    /**
     * A view that already has a parent cannot be added again, so its old parent is emptied first;
     * this removes all of that parent's children, not only this view. If the template has no
     * item_layout, nothing is added or stored.
     */
    public void setContentView(View contentView) {
        if (null != itemLayout) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            itemLayout.addView(contentView);
            this.contentView = contentView;
        }
    }

    // 消息发送失败
    public void showSendFailure() {
        WBLogger.d("2 SendFailure");
        // INVISIBLE rather than GONE keeps the spinner's and button's space, so the bubble does
        // not shift between states.
        loadingView.setVisibility(View.INVISIBLE);
        restartSendButton.setVisibility(View.VISIBLE);
    }

    // 消息发送成功
    public void showSendSuccess() {
        WBLogger.d("1 SendSuccess");
        loadingView.setVisibility(View.INVISIBLE);
        restartSendButton.setVisibility(View.INVISIBLE);
    }

    // 消息发送中
    public void showSending() {
        WBLogger.d("0 Sending");
        loadingView.setVisibility(View.VISIBLE);
        restartSendButton.setVisibility(View.INVISIBLE);
    }

    public ImageView getVipIconView() {
        return vipIconView;
    }

    public View getContentView() {
        return contentView;
    }

    public ProgressBar getLoadingView() {
        return loadingView;
    }

    public TextView getRestartSendButton() {
        return restartSendButton;
    }

    public View getItemView() {
        return itemView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public ImageView getUserIconView() {
        return userIconView;
    }

    public TextView getUserNameView() {
        return userNameView;
    }
}
