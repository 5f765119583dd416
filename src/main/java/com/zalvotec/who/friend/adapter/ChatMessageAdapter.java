/*
 * Drives the message list: adapter position 0 is a nearby-users header, and each later position n
 * shows sessions.get(n - 1). getItemViewType picks the row kind from the session's extType,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder sends each row to one bind
 * method per kind. The session list and the NearbyData, including its collapse flag, are shared
 * state: the bind methods read them, and the click handlers and mutators change them before asking
 * RecyclerView to rebind. Taps open chats, profiles, group settings or notification screens, or
 * are passed to an OnFollowFriendListener. Two stored flags, msgRecommendHide and msgJudgeHide,
 * hide parts of rows at the end of binding.
 */
package com.zalvotec.who.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Session;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.BadgeEvent;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.ReddotUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.GroupMemberAitHelper;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.RelationRingView;
import com.zalvotec.sdk.widget.badge.BadgeFactory;
import com.zalvotec.sdk.widget.badge.BadgeView;
import com.zalvotec.sdk.widget.roundview.RCRelativeLayout;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.NearbyData;
import com.zalvotec.who.friend.bean.NearbyUser;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.widget.NineGridImageView;
import com.zalvotec.who.friend.widget.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list for nearbyUserAdapter. setNearbyData creates it once and refills it in place,
     * so the inner adapter keeps reading the same list object.
     */
    private List<NearbyUser> nearbyUsers;
    private NearbyUserAvatarAdapter nearbyUserAdapter;
    /**
     * Last value given to setNearbyData, null until then. Its isClose flag is the header's
     * collapse state, which the arrow click in bindNearbyUser flips.
     */
    private NearbyData nearbyData;

    /**
     * View type of the header row, which always sits at adapter position 0.
     */
    private static final int TYPE_NEARBY_USER = 0;

    /**
     * Session extType values that also serve as view types, because getItemViewType returns any
     * extType above 10 unchanged.
     */
    public static final int TYPE_NOTIFICATION_A = 11;
    public static final int TYPE_NOTIFICATION_B = 12;

    private final Context context;
    /**
     * The caller's list itself, not a copy. addSession and the reorder helpers change it in place,
     * and index i here is adapter position i + 1.
     */
    private final List<Session> sessions;
    /**
     * View type for ordinary chat rows, meaning any session whose extType is 10 or below.
     */
    private static final int TYPE_SESSION = 100;
    /**
     * Chat type of one-to-one sessions. Group sessions are tested against the literal 2 throughout
     * this class.
     */
    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 1;

    /**
     * May stay null. In that case room taps and row long presses reach no listener.
     */
    private OnFollowFriendListener followListener;
    private String keyword;

    /**
     * Callbacks for the session-row gestures the adapter does not handle itself: the room label
     * tap and the long press on the row.
     */
    public interface OnFollowFriendListener {
        void onRoomClick(Session session);
        void onItemLongClick(Session session);
    }

    public ChatMessageAdapter(Context mContext, List<Session> sessionList) {
        context = mContext;
        sessions = sessionList;
    }

    @Override
    public int getItemCount() {
        // One extra row for the nearby-users header, which exists even when sessions is empty.
        // Every other position is offset by one against sessions.
        return sessions.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this same type in onCreateViewHolder, so each bind method can
        // cast it to its own holder class.
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_NEARBY_USER:
                bindNearbyUser(holder);
                break;
            case TYPE_NOTIFICATION_A:
                bindNotificationA(holder, position);
                break;
            case TYPE_NOTIFICATION_B:
                bindNotificationB(holder, position);
                break;
            case TYPE_SESSION:
                bindSession(holder, position);
                break;
        }
    }

    /**
     * 跟新附近的人
     */
    public void refreshNearbyUser() {
        // The header is always at position 0, so no lookup is needed.
        notifyItemChanged(0);
    }

    /**
     * 更新系统消息B
     */
    public void refreshNotificationB() {
        notifyItemChanged(findPositionByType(TYPE_NOTIFICATION_B));
    }

    /**
     * 更新系统消息A
     */
    public void refreshNotificationA() {
        notifyItemChanged(findPositionByType(TYPE_NOTIFICATION_A));
    }

    /**
     * Rebinds both system message rows, e.g. when coming back to the list.
     */
    public void refreshNotificationStatus() {
        refreshNotificationA();
        refreshNotificationB();
    }

    /**
     * Rebinds every row, so the relation rings show the sessions' current relations.
     */
    public void refreshRelations() {
        notifyDataSetChanged();
    }

    // Adapter position of the first session with the given extType; the header takes position 0.
    private int findPositionByType(int type) {
        // Scans in list order, so when several sessions share an extType only the first one
        // counts. With no match it returns 0, and the refresh callers then rebind the header row.
        for (int i = 0; i < sessions.size(); i++) {
            if (type == sessions.get(i).extType) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: sessions with extType [11, 12, 0] give view types 0, 11, 12 and 100 for
        // positions 0 to 3.
        if (position == 0) {
            return TYPE_NEARBY_USER;
        }
        int type = sessions.get(position - 1).extType;
        if (type > 10) {
            return type;
        }
        return TYPE_SESSION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both notification kinds inflate item_notification. They differ only in the holder class
        // and in how they are bound.
        if (viewType == TYPE_NEARBY_USER) {
            return new NearbyUserViewHolder(View.inflate(context, R.layout.item_near_user, null),
                    context);
        } else if (viewType == TYPE_NOTIFICATION_A) {
            return new NotificationAViewHolder(View.inflate(context, R.layout.item_notification, null),
                    context);
        } else if (viewType == TYPE_NOTIFICATION_B) {
            return new NotificationBViewHolder(View.inflate(context, R.layout.item_notification, null),
                    context);
        } else {
            // Every other view type, including TYPE_SESSION, gets the chat row layout.
            return new SessionViewHolder(View.inflate(context, R.layout.item_message, null));
        }
    }

    private void bindNearbyUser(final RecyclerView.ViewHolder holder) {
        NearbyUserViewHolder viewHolder = (NearbyUserViewHolder) holder;
        // With location off, the list section is hidden whatever nearbyData holds; the
        // recommend-hide check at the end can hide even more.
        if (!LbsUtils.isLocationOpen()) {
            viewHolder.layout.setVisibility(View.GONE);
        } else {
            // Three cases. An empty lbs list hides the section. A non-empty one shows it with the
            // user strip. No data, or data without an lbs list, leaves the section visible and
            // does not touch the strip or the empty view.
            if (nearbyData != null && nearbyData.lbs != null && nearbyData.lbs.size() == 0) {
                viewHolder.layout.setVisibility(View.GONE);
            } else if (nearbyData != null && nearbyData.lbs != null && nearbyData.lbs.size() > 0) {
                viewHolder.layout.setVisibility(View.VISIBLE);
                viewHolder.emptyView.setVisibility(View.GONE);
                viewHolder.layout.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(nearbyData.title);
                // isClose collapses the strip. It hides the horizontal list, points the arrow down
                // and replaces the title set just above with shadowTitle.
                if (nearbyData.isClose) {
                    viewHolder.recyclerView.setVisibility(View.GONE);
                    viewHolder.arrowIcon.setImageResource(R.drawable.near_user_arrow_down);
                    viewHolder.titleView.setText(nearbyData.shadowTitle);
                } else {
                    viewHolder.recyclerView.setVisibility(View.VISIBLE);
                    viewHolder.arrowIcon.setImageResource(R.drawable.near_user_arrow_up);
                    viewHolder.titleView.setText(nearbyData.title);
                }
                if (nearbyUserAdapter != null) {
                    // The inner adapter and the scroll listener are attached only when this holder
                    // has no adapter yet. Later binds just refresh the adapter, which picks up the
                    // list that setNearbyData refilled.
                    if (viewHolder.recyclerView.getAdapter() == null) {
                        viewHolder.recyclerView.setAdapter(nearbyUserAdapter);
                        viewHolder.recyclerView.addOnScrollListener(
                                new SvgaRecyclerViewOnScrollListener(2, "nearbyUser"));
                    } else {
                        viewHolder.recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                // Every bind subscribes a new click stream on the arrow, throttled to one click
                // per 500 ms. The handler flips isClose on the shared NearbyData and rebinds the
                // whole list, so the header redraws collapsed or expanded.
                RxView.clicks(viewHolder.arrowIcon).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override public void call(Void aVoid) {
                        if (nearbyData != null) {
                            nearbyData.isClose = !nearbyData.isClose;
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                viewHolder.layout.setVisibility(View.VISIBLE);
            }
        }
        // This check runs last, so a recommend-hide flag of 1 overrides every visibility set above
        // and hides the whole header row.
        if (AppInfoSPManager.getInstance().getMsgRecommendHide() == 1) {
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.rootLayout.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.GONE);
            viewHolder.layout.setVisibility(View.GONE);
        }
    }

    private void bindNotificationA(final RecyclerView.ViewHolder holder, int position) {
        final NotificationAViewHolder viewHolder = (NotificationAViewHolder) holder;
        viewHolder.headerIcon.setImageResource(R.drawable.message_icon);
        viewHolder.titleView.setText(context.getResources().getText(R.string.inbox_interact_message));
        // position - 1 maps back into sessions. The notification session's summary becomes the
        // preview, and a fixed placeholder string is shown when it is empty.
        String content = sessions.get(position - 1).getSummary();
        if (TextUtils.isEmpty(content)) {
            viewHolder.summaryView.setText(context.getString(R.string.str_no_interact_msg));
        } else {
            viewHolder.summaryView.setText(content);
        }
        // Taps on the row are throttled to one per 500 ms.
        RxView.clicks(viewHolder.rootView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickPageButton(context, "msg_chat_tag",
                        "interaction_msg");
                // Calls markPushContentUnread on this row's own flag, "3interact", then reads the
                // same flag again to set the badge. The badge is VISIBLE exactly when
                // isPushContentRead returns true.
                UserInfoSPManager.getInstance().markPushContentUnread("3interact");
                viewHolder.badge.setVisibility(
                        (UserInfoSPManager.getInstance().isPushContentRead("3interact") ? View.VISIBLE
                                : View.GONE));
                // BadgeEvent(false) on tag "3" is posted only when the inbox row's flag, "3",
                // reads false. bindNotificationB mirrors this check, so each row posts the event
                // only when the other row's flag reads false.
                if (!UserInfoSPManager.getInstance().isPushContentRead("3")) {
                    RxBus.get().post("3", new BadgeEvent(false));
                }
                WBRouter.navigate(context, URIProtocol.INTERACT_MESSAGE);
            }
        });

        // The badge state is taken from the stored flag on every bind, so a recycled holder shows
        // the current state.
        viewHolder.badge.setVisibility(
                (UserInfoSPManager.getInstance().isPushContentRead("3interact") ? View.VISIBLE
                        : View.GONE));
        // A recommend-hide flag of 1 hides the row and each of its child views.
        if (AppInfoSPManager.getInstance().getMsgRecommendHide() == 1) {
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.rootView.setVisibility(View.GONE);
            viewHolder.headerIcon.setVisibility(View.GONE);
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.summaryView.setVisibility(View.GONE);
            viewHolder.titleView.setVisibility(View.GONE);
        }
    }

    private void bindNotificationB(final RecyclerView.ViewHolder holder, int position) {
        final NotificationBViewHolder viewHolder = (NotificationBViewHolder) holder;
        viewHolder.headerIcon.setImageResource(R.drawable.ic_notification);
        viewHolder.titleView.setText(context.getResources().getText(R.string.inbox));
        String content = sessions.get(position - 1).getSummary();
        if (TextUtils.isEmpty(content)) {
            viewHolder.summaryView.setText(context.getString(R.string.str_no_notification_msg));
        } else {
            viewHolder.summaryView.setText(content);
        }
        RxView.clicks(viewHolder.rootView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Calls clearPushContentFlag on this row's flag, "3", before checking the
                // interaction row's "3interact" flag. The shared "3" event is posted only if that
                // flag reads false.
                UserInfoSPManager.getInstance().clearPushContentFlag("3");
                if (!UserInfoSPManager.getInstance().isPushContentRead("3interact")) {
                    RxBus.get().post("3", new BadgeEvent(false));
                }
                // Opens the inbox through an Intent from IntentManager, not through the router as
                // the interaction row does.
                context.startActivity(IntentManager.createInboxIntent(context, 0));
            }
        });

        // Same rule as the interaction row: the badge shows when isPushContentRead("3") returns
        // true.
        viewHolder.badge.setVisibility(
                (UserInfoSPManager.getInstance().isPushContentRead("3") ? View.VISIBLE : View.GONE));
        // Same recommend-hide override as in bindNotificationA.
        if (AppInfoSPManager.getInstance().getMsgRecommendHide() == 1) {
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.rootView.setVisibility(View.GONE);
            viewHolder.headerIcon.setVisibility(View.GONE);
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.summaryView.setVisibility(View.GONE);
            viewHolder.titleView.setVisibility(View.GONE);
        }
    }

    private void bindSession(final RecyclerView.ViewHolder holder, int position) {
        final SessionViewHolder sessionHolder = (SessionViewHolder) holder;
        // position - 1 because the header takes adapter position 0.
        final Session session = sessions.get(position - 1);

        // The name views are filled only inside this callback. A null result leaves them as they
        // already are on this holder.
        RemarkDWManager.getInstance().loadRemark(session.getSessionId(), session.getName(),
                new DWCallBack<RemarkDWDataResult>() {
                    @Override
                    public void onResult(RemarkDWDataResult result) {
                        if (result != null) {
                            // With a remark, nameView shows the remark and remarkView shows the
                            // real name in parentheses. Without one, remarkView is hidden and
                            // nameView shows the name.
                            if (result.found) {
                                WBLogger.d("---cc--  true remark");
                                sessionHolder.remarkView.setVisibility(View.VISIBLE);
                                int remarkWidth = Utils.getDisplayLength(result.remark, 1, 1, 1);
                                int nameWidth = Utils.getDisplayLength(session.getName(), 1, 1, 1);
                                sessionHolder.nameView.setText(result.remark);
                                sessionHolder.nameView.setShimmerColorInfo(
                                        WBGson.getGson().fromJson(session.getColorfulUsernameInfo(),
                                                UserInfo.ColorfulUsernameInfo.class));
                                // From here on, remarkWidth holds the room left for the name: 12
                                // minus the remark's display length, but never less than 3.
                                // Example: a remark of length 8 and a name of length 6 sum to 14,
                                // so the name is cut to 4 units inside the parentheses. A remark
                                // of length 10 would leave 2, which is raised to 3.
                                if (nameWidth + remarkWidth > 12) {
                                    remarkWidth = 12 - remarkWidth;
                                    if (remarkWidth <= 3) {
                                        remarkWidth = 3;
                                    }
                                    String subRemark = Utils.cutToDisplayLength(session.getName(), remarkWidth, 1, 1, 1);
                                    sessionHolder.remarkView.setText("(" + subRemark + ")");
                                } else {
                                    sessionHolder.remarkView.setText("(" + session.getName() + ")");
                                }
                                // The colour info is parsed again from the session's JSON for each
                                // view on every bind.
                                sessionHolder.remarkView.setShimmerColorInfo(
                                        WBGson.getGson().fromJson(session.getColorfulUsernameInfo(), UserInfo.ColorfulUsernameInfo.class));

                            } else {
                                WBLogger.d("---cc--  false remark");
                                sessionHolder.remarkView.setVisibility(View.GONE);
                                sessionHolder.nameView.setText(session.getName());
                                sessionHolder.nameView.setShimmerColorInfo(
                                        WBGson.getGson().fromJson(session.getColorfulUsernameInfo(), UserInfo.ColorfulUsernameInfo.class));
                            }
                        }
                    }
                });


        // A new image adapter is set on every bind, and bindImage runs for each URL in the list
        // set further below. For single chats it also sets the relation ring, so the ring only
        // changes when an image is bound.
        sessionHolder.headerAvatar.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override protected void bindImage(Context context, ImageView imageView, String url) {
                if (session.getChatType() == CHAT_TYPE_SINGLE) {
                    if (FlavorUtils.isTaiwanFlavor()) {
                        ImageLoaderUtils.loadUrlWithIntPlaceholder(ChatMessageAdapter.this.context, url,
                                R.drawable.avatar_placeholder_img, imageView);
                    } else {
                        ImageLoaderUtils.loadCircleWithDiskCacheDefault(ChatMessageAdapter.this.context,
                                url, imageView);
                    }

                    // The ring is shown only for a non-null, non-zero relation type, using the
                    // session's static icon and animated icon URLs.
                    if (session.getRelationType() != null && session.getRelationType() != 0) {
                        ((SessionViewHolder) holder).relationRing.setVisibility(View.VISIBLE);
                        ((SessionViewHolder) holder).relationRing
                                .setUrls(session.getRelationIcon(), session.getRelationIconSvga());
                    } else {
                        ((SessionViewHolder) holder).relationRing.setVisibility(View.GONE);
                    }
                } else if (session.getChatType() == 2) {
                    ImageLoaderUtils.loadBitmapWithPlaceholder(ChatMessageAdapter.this.context, url,
                            R.drawable.avatar_placeholder_img, imageView);
                    ((SessionViewHolder) holder).relationRing.setVisibility(View.GONE);
                }
            }
        });

        // Single chats show one avatar URL. Group chats store a JSON array of avatar URLs in the
        // avatar field. If parsing throws, list stays the empty list, and any other chat type also
        // leaves it empty.
        List<String> list = new ArrayList<>();
        if (session.getChatType() == CHAT_TYPE_SINGLE) {
            list.add(session.getAvatar());
            sessionHolder.groupLabelView.setVisibility(View.GONE);
        } else if (session.getChatType() == 2) {
            try {
                Gson gson = new Gson();
                list = gson.fromJson(session.getAvatar(), new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The group label visibility is set on every group bind. Single and group rows share
            // TYPE_SESSION, so holders are recycled between them.
            if (!TextUtils.isEmpty(session.getGroupLabel())) {
                sessionHolder.groupLabelView.setVisibility(View.VISIBLE);
                sessionHolder.groupLabelView.setText(session.getGroupLabel());
            } else {
                sessionHolder.groupLabelView.setVisibility(View.GONE);
            }
        }
        sessionHolder.headerAvatar.setImagesData(list);
        // avatarBg is only toggled outside the Taiwan flavor.
        if (!FlavorUtils.isTaiwanFlavor()) {
            if (session.getChatType() == CHAT_TYPE_SINGLE) {
                sessionHolder.avatarBg.setVisibility(View.GONE);
            } else if (session.getChatType() == 2) {
                sessionHolder.avatarBg.setVisibility(View.VISIBLE);
            }
        }
        // When the session has a mention (hasAt == 1), the summary is turned into the mention tip
        // text and the tip part is highlighted.
        if (session.getHasAt() != null && session.getHasAt() == 1) {
            String text = GroupMemberAitHelper.getAitTipContent(session.getSummary());
            SpannableString spannableString = new SpannableString(text);
            GroupMemberAitHelper.highlightAitTip(text, spannableString);
            sessionHolder.messageView.setText(spannableString);
        } else {
            sessionHolder.messageView.setText(session.getSummary());
        }
        sessionHolder.timeView.setText(TimeFormatter.formatListTime(session.getTime(), context));
        // For single chats, the head dress is loaded from the session's JSON into a view aimed at
        // avatarLayout and kept on the holder. Group rows clear that stored dress with null data,
        // so a recycled holder does not keep a single chat's decoration.
        if (session.getChatType() == CHAT_TYPE_SINGLE) {
            sessionHolder.headerDress = HeaderDressManager.loadJsonForHolder(HeaderDressView.builder(context)
                            .setTargetAt(sessionHolder.avatarLayout, -1)
                            .setType(1),
                    session.getHeadDressString(), sessionHolder);
        } else if (session.getChatType() == 2) {
            if (sessionHolder.headerDress != null) {
                sessionHolder.headerDress.setData(null, sessionHolder);
            }
        }

        // Muted sessions (notify == 1) with a non-zero count get a plain 12 dp red dot with no
        // number. A null or zero count hides the view in both branches.
        if (session.getNotify() != null && session.getNotify() == 1) {
            if (session.getCount() == null || session.getCount() == 0) {
                sessionHolder.unreadCountView.setVisibility(View.GONE);
            } else {
                sessionHolder.unreadCountView.setText("");
                sessionHolder.unreadCountView.setWidth(
                        ViewUtils.dp2px(sessionHolder.unreadCountView.getContext(), 12));
                sessionHolder.unreadCountView.setHeight(
                        ViewUtils.dp2px(sessionHolder.unreadCountView.getContext(), 12));
                sessionHolder.unreadCountView.setVisibility(View.VISIBLE);
                sessionHolder.unreadCountView.setBackgroundResource(R.drawable.reddot);
            }
        } else {
            if (session.getCount() == null || session.getCount() == 0) {
                sessionHolder.unreadCountView.setVisibility(View.GONE);
            } else {
                // Unmuted sessions get a numbered badge from ReddotUtil for a positive count, and
                // the same plain dot as muted ones for a negative count.
                if (session.getCount() > 0) {
                    ReddotUtil.setUnreadBadge(sessionHolder.unreadCountView, session.getCount());
                } else {
                    sessionHolder.unreadCountView.setText("");
                    sessionHolder.unreadCountView.setWidth(
                            ViewUtils.dp2px(sessionHolder.unreadCountView.getContext(), 12));
                    sessionHolder.unreadCountView.setHeight(
                            ViewUtils.dp2px(sessionHolder.unreadCountView.getContext(), 12));
                    sessionHolder.unreadCountView.setVisibility(View.VISIBLE);
                    sessionHolder.unreadCountView.setBackgroundResource(R.drawable.reddot);
                }
            }
        }

        // Single chats open the user profile with uid and avatar URL as parameters, routed with
        // request code 1000 on the context cast to Activity, so context must be an Activity. Group
        // chats open group settings, which needs a numeric session id for Long.parseLong.
        sessionHolder.headerAvatar.setOnClickListener(new View.OnClickListener() {


            @Override @SensorsDataInstrumented public void onClick(View v) {
                if (session.getChatType() == CHAT_TYPE_SINGLE) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.uid = session.getSessionId();
                    userInfo.imgUrlSmall = session.getAvatar();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("uid", userInfo.uid);
                    params.put("url", userInfo.imgUrlSmall);
                    String url =
                            URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                    WBRouter.routeActivity((Activity) context, url,
                            1000, CoreRouterImpl.getInstance());
                } else if (session.getChatType() == 2) {
                    IntentManager.startGroupSettingActivity(context,
                            Long.parseLong(session.getSessionId()));
                }
                // Reports the click to the Sensors analytics SDK after handling it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Returns false, so a long press on the avatar is not consumed.
        sessionHolder.headerAvatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Pinned sessions (top == 1) get the grey background and others get the default selector.
        // The background is set on every bind because holders are recycled.
        if (session.getTop() != null && session.getTop() == 1) {
            sessionHolder.rootLayout.setBackgroundResource(R.drawable.selector_common_grey);
        } else {
            sessionHolder.rootLayout.setBackgroundResource(
                    R.drawable.basic_base_selector_common);
        }
        // The room label text is set whenever a game room exists, but the label is made visible
        // only when recommend-hide is off. The block at the end hides it again under either hide
        // flag.
        if (session.getGameRoom() != null) {
            if (1 != AppInfoSPManager.getInstance().getMsgRecommendHide()) {
                sessionHolder.roomView.setVisibility(View.VISIBLE);
            }
            sessionHolder.roomView.setText(session.getGameName());
        } else {
            sessionHolder.roomView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(session.getGameDesc())) {
            sessionHolder.roomDescView.setVisibility(View.GONE);
        } else {
            sessionHolder.roomDescView.setText(session.getGameDesc());
            sessionHolder.roomDescView.setVisibility(View.VISIBLE);
        }

        // Uses the same notify == 1 test as the unread dot: muted sessions show the mute icon.
        if (session.getNotify() != null && session.getNotify() == 1) {
            sessionHolder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            sessionHolder.muteIcon.setVisibility(View.GONE);
        }

        // Room taps go to the listener with the session bound to this row.
        sessionHolder.roomView.setOnClickListener(new View.OnClickListener() {

            @Override @SensorsDataInstrumented public void onClick(View v) {
                if (followListener != null) {
                    followListener.onRoomClick(session);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        sessionHolder.roomView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Row taps are throttled to one per 500 ms. Single chats open the private chat URI with
        // uid, name and draft as query values. Group chats first clear the mention flag through
        // SessionService, then open the group chat URI with groupId, groupName and draft.
        RxView.clicks(sessionHolder.rootLayout)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (session.getChatType() == CHAT_TYPE_SINGLE) {
                            StringBuffer chatRoomIntentUri =
                                    new StringBuffer(URIProtocol.PRIVATE_CHAT).append("?uid=")
                                            .append(session.getSessionId())
                                            .append("&uname=")
                                            .append(session.getName())
                                            .append("&draft=")
                                            .append(session.getDraft());
                            // Only the session with this fixed id also sends a message_list_chat
                            // click event to analytics.
                            if (TextUtils.equals(session.getSessionId(), "10000001")) {
                                SensorsAnalyticsUitl.clickPageIndex(
                                        context, "message_list_chat",
                                        null,
                                        "click",
                                        null,
                                        -1,
                                        session.getSessionId());
                            }
                            WBRouter.navigateVia(context,
                                    chatRoomIntentUri.toString(), CoreRouterImpl.getInstance());
                        } else if (session.getChatType() == 2) {
                            SessionService.getInstance().clearHasAt(session);
                            StringBuffer intentUri = new StringBuffer(URIProtocol.GROUP_CHAT).append("?groupId=")
                                    .append(session.getSessionId())
                                    .append("&groupName=")
                                    .append(session.getName())
                                    .append("&draft=")
                                    .append(session.getDraft());
                            WBRouter.navigateVia(context,
                                    intentUri.toString(), CoreRouterImpl.getInstance());
                        }
                    }
                });

        sessionHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (followListener != null) {
                    followListener.onItemLongClick(session);
                }
                // Returns true whether or not a listener is set, so the long press is consumed
                // either way.
                return true;
            }
        });

        // Runs after all the visibility choices above, so either hide flag set to 1 removes the
        // room, remark, room description and group label views.
        if (1 == AppInfoSPManager.getInstance().getMsgJudgeHide()
                || 1 == AppInfoSPManager.getInstance().getMsgRecommendHide()) {
            sessionHolder.roomView.setVisibility(View.GONE);
            sessionHolder.remarkView.setVisibility(View.GONE);
            sessionHolder.roomDescView.setVisibility(View.GONE);
            sessionHolder.groupLabelView.setVisibility(View.GONE);
        }
    }

    /**
     * interface: add session
     *
     * @param session message data model.
     */
    public void addSession(Session session) {
        if (session == null) {
            return;
        }
        // Duplicates are found with contains, that is Session.equals. An equal session already in
        // the list is kept as it is, and only the order is refreshed.
        if (!sessions.contains(session)) {
            sessions.add(session);
        }
        // Sorting uses Session's natural order, so Session must be Comparable. The full rebind
        // follows because any row may have moved.
        Collections.sort(sessions);
        notifyDataSetChanged();
    }

    /**
     * Moves the session in front of the first later entry (from index 1) with an older or equal time,
     * or to the end.
     *
     * @param session the session to move.
     */
    private void reorderSession(Session session) {
            sessions.remove(session);
            int size = sessions.size();
            int targetPosition = -1;
            // The scan starts at index 1, so the session is never put back at index 0. Example:
            // after removal the times are [90, 80, 70] and the session's time is 85. Index 1
            // matches because 85 >= 80, giving [90, 85, 80, 70] and a rebind of adapter position
            // 2.
            for (int i = 1; i < size; i++) {
                if (session.getTime() >= sessions.get(i).getTime()) {
                    targetPosition = i;
                    break;
                }
            }
            if (targetPosition >= 1) {
                sessions.add(targetPosition, session);
                // Adding 1 turns the list index into the adapter position.
                notifyItemChanged(targetPosition + 1);
            } else {
                sessions.add(session);
                // With no match the session is appended, and getItemCount() - 1 is then its
                // adapter position.
                notifyItemChanged(getItemCount() - 1);
            }
    }

    /**
     * extPosition is read as an adapter position, and the session is inserted at list index
     * extPosition - 1. It must lie between 1 and the list size after removal plus one, otherwise
     * add throws IndexOutOfBoundsException.
     */
    private void moveSessionToPosition(Session session) {
        sessions.remove(session);
        sessions.add(session.extPosition - 1, session);
        notifyItemChanged(session.extPosition);
    }

    public void setOnFollowFriendListener(OnFollowFriendListener listener) {
        followListener = listener;
    }

    /**
     * Creates the backing list and inner adapter only once, sharing the list so later calls refill
     * it in place. The inner adapter is notified right after the clear, before the new users are
     * added, and the rebind of position 0 can refresh it again through bindNearbyUser. A null
     * argument sets nearbyData to null but requests no rebind.
     */
    public void setNearbyData(NearbyData data) {
        nearbyData = data;

        if (nearbyData != null) {
            if (nearbyUsers == null) {
                nearbyUsers = new ArrayList<>();
            }
            if (nearbyUserAdapter == null) {
                nearbyUserAdapter = new NearbyUserAvatarAdapter(context, nearbyUsers);
            }
            if (nearbyData.lbs != null) {
                nearbyUsers.clear();
                nearbyUserAdapter.notifyDataSetChanged();
                nearbyUsers.addAll(nearbyData.lbs);
            }
            notifyItemChanged(0);
        }
    }

    @Nullable
    public NearbyData getNearbyData() {
        return nearbyData;
    }

    /**
     * chat session item
     */
    public static class SessionViewHolder extends RecyclerView.ViewHolder {

        TextView groupLabelView;
        ImageView avatarBg;
        RCRelativeLayout avatarLayout;

        FrameLayout headerLayout;
        NineGridImageView headerAvatar;
        RelationRingView relationRing;
        ShimmerTextView nameView;
        ShimmerTextView remarkView;
        TextView timeView;
        TextView messageView;
        TextView unreadCountView;

        ImageView muteIcon;
        public TextView roomDescView;
        RelativeLayout rootLayout;
        public TextView roomView;

        HeaderDressView headerDress;

        public SessionViewHolder(View itemView) {
            super(itemView);
            avatarLayout = itemView.findViewById(R.id.rc_header_avatar_layout);
            headerAvatar = itemView.findViewById(R.id.header_avatar);
            avatarBg = itemView.findViewById(R.id.avatar_bg);
            relationRing = itemView.findViewById(R.id.iv_relation);
            unreadCountView = itemView.findViewById(R.id.msg_unread_count);
            nameView = itemView.findViewById(R.id.name);
            remarkView = itemView.findViewById(R.id.remark_tv);
            timeView = itemView.findViewById(R.id.time);
            messageView = itemView.findViewById(R.id.message);
            muteIcon = itemView.findViewById(R.id.mute_iv);
            headerLayout = itemView.findViewById(R.id.header);
            roomView = (TextView) itemView.findViewById(R.id.tv_room);
            roomDescView = (TextView) itemView.findViewById(R.id.room_desc);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            groupLabelView = itemView.findViewById(R.id.tv_group_label);

        }
    }

    public static class NearbyUserViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView arrowIcon;
        RecyclerView recyclerView;
        LinearLayout layout;
        View bottomLine;
        LinearLayout emptyView;
        LinearLayout rootLayout;

        /**
         * The horizontal layout manager is set once here, so bindNearbyUser only has to attach the
         * inner adapter.
         */
        public NearbyUserViewHolder(View itemView, Context context) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.nearby_user_layout);
            arrowIcon = (ImageView) itemView.findViewById(R.id.nearby_arrow);
            titleView = (TextView) itemView.findViewById(R.id.nearby_title);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            emptyView = (LinearLayout) itemView.findViewById(R.id.empty);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_near_root);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Shared holder for both notification rows. An 8x8 badge is bound to the header icon when the
     * holder is created, and summaryView uses the remark_tv id from the notification layout.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        ImageView headerIcon;
        TextView titleView;
        TextView summaryView;
        RelativeLayout layout;
        BadgeView badge;
        View rootView;

        NotificationViewHolder(View itemView, Context context) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.notification_layout);
            summaryView = (TextView) itemView.findViewById(R.id.remark_tv);
            headerIcon = (ImageView) itemView.findViewById(R.id.header);
            badge = BadgeFactory.create(context).setSize(8, 8).bind(headerIcon);
            titleView = (TextView) itemView.findViewById(R.id.name);
            rootView = itemView.findViewById(R.id.ll_notification_root);
        }
    }

    /**
     * Adds nothing of its own. The separate class lets bindNotificationA cast the holder created
     * for TYPE_NOTIFICATION_A.
     */
    public static class NotificationAViewHolder extends NotificationViewHolder {

        NotificationAViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }

    /**
     * Adds nothing of its own. The separate class lets bindNotificationB cast the holder created
     * for TYPE_NOTIFICATION_B.
     */
    public static class NotificationBViewHolder extends NotificationViewHolder {

        NotificationBViewHolder(View itemView, Context context) {
            super(itemView, context);
        }
    }

    public void setEmptyState(boolean empty) {
    }
}
