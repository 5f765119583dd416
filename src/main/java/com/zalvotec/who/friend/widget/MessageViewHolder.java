/*
 * Holds one chat message row and, on each bind, sets the sender name, send-state indicator,
 * avatar, head dress and the click handlers for the avatar, message body and status view from a
 * MsgItem. Rows built with the template constructor take their views from
 * ChatListItemTemplateLayout; rows built from a plain item view start with those fields null, and
 * each step in bind checks for null so it skips them. The adapter sets msgType and the listener
 * fields on the holder, and the handlers read them when clicked, not when bound. Subclasses use
 * the protected Glide helpers to load images into their own views.
 */
package com.zalvotec.who.friend.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.widget.chatbubble.MessageThemeManager;
import com.zalvotec.widget.transformations.GlideRoundTransform;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import org.json.JSONException;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_SELF = 0;
    public static final int TYPE_PEER = 1;

    PeerInfoLayout peerInfoLayout;
    RelativeLayout rightLayout;
    RelativeLayout leftLayout;

    /**
     * Read by bind and by the avatar handlers: TEMPGROUP hides the send state, GAMECHAT disables
     * avatar actions, GROUP adds the group entry and long-press member actions.
     */
    public MessageListFragment.MsgType msgType;

    /**
     * Created on the first bind with an avatar and reused by later binds of this recycled holder.
     */
    public HeaderDressView headDressView;

    public View contentView;
    public View bodyView;
    public MessageThemeManager themeManager;

    // 四个主要消息控件：时间，内容，状态，头像
    public TextView nameView;
    public TextView nameText;
    public ImageView avatarView;
    public TextView statusText;
    public ProgressBar progressBar;
    public ChatListItemTemplateLayout templateLayout;

    // 点击事件
    public MessageListAdapter.OnMsgClickListener msgClickListener;
    public MessageListAdapter.OnMsgLongClickListener msgLongClickListener;
    public MessageListAdapter.OnAvatarClickListener avatarClickListener;
    public MessageListAdapter.OnAvatarLongClickListener avatarLongClickListener;
    public MessageListAdapter.OnMsgStatusViewClickListener msgStatusClickListener;
    public MessageListAdapter.OnMsgDoubleClickListener msgDoubleClickListener;
    public MessageListAdapter.OnIntimacyInviteClickListener intimacyInviteClickListener;

    protected Context context;

    protected MessageListAdapter adapter;

    public Handler handler;

    public MessageViewHolder(MessageListAdapter adapter, View itemView, MessageThemeManager themeManager) {
        super(itemView);
        this.context = itemView.getContext();
        this.adapter = adapter;
        this.themeManager = themeManager;
    }

    /**
     * Takes the row's views from the template; note that the time view goes into nameView and the
     * restart-send button into statusText.
     */
    public MessageViewHolder(MessageListAdapter adapter, ChatListItemTemplateLayout templateLayout, MessageThemeManager themeManager) {
        super(templateLayout.getItemView());
        this.context = templateLayout.getItemView().getContext();
        this.adapter = adapter;
        this.themeManager = themeManager;
        this.templateLayout = templateLayout;
        nameView = templateLayout.getTimeView();
        nameText = templateLayout.getUserNameView();
        avatarView = templateLayout.getUserIconView();
        contentView = templateLayout.getContentView();
        statusText = templateLayout.getRestartSendButton();
        progressBar = templateLayout.getLoadingView();
    }

    public void bind(final MsgItem msgItem) throws JSONException {

        // Own messages hide the name but keep its space with INVISIBLE; the numeric state then
        // picks the indicator: 0 sending, 1 sent, 2 failed, and any other value leaves the
        // indicator as an earlier bind set it.
        if (isSelf(msgItem.getFromId())) {
            if (nameText != null) {
                nameText.setVisibility(View.INVISIBLE);
            }
            // bind message sendState
            if (msgItem.getState() == 0) {
                if (templateLayout != null && msgType != MessageListFragment.MsgType.TEMPGROUP) {
                    templateLayout.showSending();
                }
            } else if (msgItem.getState() == 1) {
                if (templateLayout != null && msgType != MessageListFragment.MsgType.TEMPGROUP) {
                    templateLayout.showSendSuccess();
                }
            } else if (msgItem.getState() == 2) {
                if ((templateLayout != null) && (msgType != MessageListFragment.MsgType.TEMPGROUP)) {
                    WBLogger.e("msg send fail:%s", msgItem.getSid());
                    templateLayout.showSendFailure();
                }
            }
        } else {
            if (this.nameText != null) {
                // Chat type 1 hides the sender name and any other type shows it; compound
                // drawables are cleared each time because a recycled row may still carry an icon,
                // such as the one setMasterIcon adds.
                if (msgItem.getChatType() == 1) {
                    nameText.setVisibility(View.INVISIBLE);
                } else {
                    nameText.setVisibility(View.VISIBLE);
                }
                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                // An empty name clears the text the view showed before.
                if (!TextUtils.isEmpty(msgItem.getUserName())) {
                    nameText.setText(msgItem.getUserName());
                } else {
                    nameText.setText("");
                }
            }
        }

        if (this.avatarView != null) {
            // Listeners are replaced on every bind so each closes over the current msgItem;
            // msgType is read at click time.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (msgType == MessageListFragment.MsgType.GAMECHAT) {
                        // game chat avatars do not open the profile page
                    } else if (msgType == MessageListFragment.MsgType.GROUP) {
                        // For a sender id of 42 in a group this opens
                        // USER_PROFILE?uid=42&entry=groupChat; other non-game chats omit the entry
                        // parameter.
                        WBRouter.navigate(context, URIProtocol.USER_PROFILE+"?uid=" + msgItem.getFromId() + "&entry=groupChat");
                    } else {
                        WBRouter.navigate(context, URIProtocol.USER_PROFILE+"?uid=" + msgItem.getFromId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returns true, consuming the press, only in group chats with a listener set;
                    // the listener receives a member holding just the sender's id and name.
                    if (msgType == MessageListFragment.MsgType.GAMECHAT) {
                        return false;
                    } else if (msgType == MessageListFragment.MsgType.GROUP) {
                        if (avatarLongClickListener != null) {
                            GroupMemeber member = new GroupMemeber();
                            member.setUid(msgItem.getFromId());
                            member.setNickname(msgItem.getUserName());
                            avatarLongClickListener.onAvatarLongClick(member);
                            return true;
                        }

                    }
                    return false;
                }
            });


            // An empty avatar URL falls back to the bundled default head icon with the same circle
            // crop.
            if (!TextUtils.isEmpty(msgItem.getUserAvatar())) {
                loadAvatar(context, msgItem.getUserAvatar(), this.avatarView);
            } else {
                Glide.with(context).load(R.drawable.new_def_head_icon).transform(new com.zalvotec.widget.transformations.CropCircleTransformation()).into(avatarView);
            }

            // The first bind builds the dress view attached to the avatar; later binds only load
            // the new message's dress data into the existing one.
            if (headDressView == null) {
                headDressView = HeaderDressManager.loadJsonForHolder(HeaderDressView.builder(context)
                                .setTargetAt(avatarView, -1)
                                .setEnabled(false).setType(1),
                        msgItem.getHeadDressString(), this);
            } else {
                headDressView.loadData(HeaderDressManager.parseList(msgItem.getHeadDressString()), this, false);
            }
        }

        if (this.contentView != null) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(final View v) {
                    handleClick(msgItem, v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Always consumes the long press, even with no listener set, so the view does not also
            // report a click when the finger lifts.
            contentView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (msgLongClickListener != null) {
                        msgLongClickListener.onMsgLongClick(msgItem, v);
                    }
                    return true;
                }
            });
        }


        if (statusText != null) {
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    msgStatusClickListener.onMsgStatusViewClick(msgItem);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Uptime of the previous and the latest body click, oldest first; both start at 0.
     */
    private long[] clickTimes = new long[2];
    /**
     * Set once a double click fires, so further quick taps in the same burst fire nothing until a
     * slow tap resets it.
     */
    private boolean doubleClickPending = false;

    /**
     * Two-slot sliding window over click times: taps at 10000, 10300 and 10600 ms give a single
     * click, then a double click, then nothing because the pending flag is set; a tap at 11500 is
     * 900 ms after the last one and fires a single click again, clearing the flag. The first tap
     * of a double tap has therefore already been reported as a single click.
     */
    private synchronized void handleClick(final MsgItem msgItem, final View view) {
        // Moves the newer time into slot 0 before the current time is stored in the last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[clickTimes.length - 1] - clickTimes[0] < 500) {
            if (!doubleClickPending) {
                if (msgDoubleClickListener != null) {
                    msgDoubleClickListener.onMsgDoubleClick(msgItem, view);
                }
                doubleClickPending = true;
            }
        } else {
            if (msgClickListener != null) {
                msgClickListener.onMsgClick(msgItem);
            }
            doubleClickPending = false;
        }
    }

    /**
     * Puts the group-master icon at the start of the text, or clears all four compound drawables.
     */
    protected void setMasterIcon(TextView textView, boolean isMaster) {
        if (isMaster) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_group_master, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * True only when a stored user id exists and equals fromId exactly; with no stored id every
     * message is treated as a peer message.
     */
    protected boolean isSelf(String fromId) {
        String selfId = UserInfoSPManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(selfId) && TextUtils.equals(selfId, fromId)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Circle-cropped load with the shared avatar placeholder shown while loading.
     */
    protected void loadCircleAvatar(String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(BaseApplication.avatarPlaceholderDrawable)
                .transform(new com.zalvotec.widget.transformations.CropCircleTransformation())
                .into(imageView);
    }

    /**
     * Does nothing when the context is an Activity that is finishing, or when the URL is empty,
     * leaving the view's current image in place.
     */
    protected void loadAvatar(Context context, String url, ImageView imageView) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).asBitmap().load(url)
                    .placeholder(BaseApplication.avatarPlaceholderDrawable)
                    .transform(new com.zalvotec.widget.transformations.CropCircleTransformation())
                    .into(imageView);
        }
    }

    /**
     * Center-crops, then rounds the corners by dx through GlideRoundTransform; DATA caches the
     * fetched source data on disk rather than the transformed result.
     */
    protected void loadRoundCorner(String url, ImageView imageView, int dx) {
        GlideRoundTransform roundTransform = new GlideRoundTransform(dx);
        Glide.with(context).load(url)
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new CenterCrop(), roundTransform)
                .into(imageView);
    }

    protected void loadImage(String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .into(imageView);
    }

    /**
     * Uses no placeholder, unlike the other image helpers.
     */
    protected void loadRoundedCorners(ImageView imageView, String url, RoundedCornersTransformation.CornerType cornerType) {
        Glide.with(context).load(url).transform(new com.zalvotec.widget.transformations.RoundedCornersTransformation(8, 0, cornerType)).into(imageView);
    }

    /**
     * Same crop and rounding as loadRoundCorner but with Glide's default disk cache strategy.
     */
    protected void loadCenterCropRound(String url, ImageView imageView, int dx) {
        GlideRoundTransform roundTransform = new GlideRoundTransform(dx);
        Glide.with(context).load(url)
                .placeholder(BaseApplication.imagePlaceholderDrawable)
                .transform(new CenterCrop(), roundTransform)
                .into(imageView);
    }

    /**
     * Same as loadCenterCropRound with a placeholder chosen by the caller.
     */
    protected void loadRoundWithPlaceholder(String url, ImageView imageView, int round, Drawable placeholder) {
        GlideRoundTransform roundTransform = new GlideRoundTransform(round);
        Glide.with(context).load(url)
                .placeholder(placeholder)
                .transform(new CenterCrop(), roundTransform)
                .into(imageView);
    }

    /**
     * GONE removes the views from layout; the next bind sets the name's visibility again but does
     * not touch the avatar's.
     */
    public void hideNameAndAvatar() {
        if (nameText != null) {
            nameText.setVisibility(View.GONE);
        }
        if (avatarView != null) {
            avatarView.setVisibility(View.GONE);
        }
    }
}
