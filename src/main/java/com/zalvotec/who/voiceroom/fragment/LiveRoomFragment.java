/*
 * Draws the top of a voice room as a custom FrameLayout: title bar, ranking strip, owner seat and
 * a grid of mic seats. These stay in step with room, PK, theme, effect and volume events passed in
 * by the hosting activity and its room fragment. setAudioCamp builds seat views through
 * setPositions. refreshPositionUsers then fills them from the shared user cache and requests
 * unknown users, whose replies return through updateUserInfos. refreshPkState is the common redraw
 * that re-applies PK marks, seat data, the owner seat and stored effects. Seats are found by list
 * index, matching the first camp's position order, or by sid, with -1 for the owner.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.protocol.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.ContributeFirstRecyclerAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.CustomPositionNameBean;
import com.zalvotec.who.voiceroom.bean.GuidanceTaskBean;
import com.zalvotec.who.voiceroom.bean.IntimatePositionInfoBean;
import com.zalvotec.who.voiceroom.bean.PkIsVotedBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.PlacardVisable;
import com.zalvotec.who.voiceroom.bean.RankListBean;
import com.zalvotec.who.voiceroom.bean.ResultData;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceEmojiBean;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.AudioProfileManager;
import com.zalvotec.who.voiceroom.util.LitterMessageManager;
import com.zalvotec.who.voiceroom.widget.InteractiveExpreesionView;
import com.zalvotec.who.voiceroom.widget.MarqueeTextView;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;
import com.zalvotec.who.voiceroom.widget.itemdecoration.SpacesItemLeftDecoration;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * 房间上麦内容模块
 */
public class LiveRoomFragment extends FrameLayout {

    /**
     * Title bar; adjustTitleLayout may replace its layout params so it sits below the status bar.
     */
    @BindView(R2.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R2.id.room_users_iv)
    ImageView roomUsersIv;
    /**
     * Follow button; hidden after a successful follow and shown again after a successful unfollow.
     */
    @BindView(R2.id.room_follow_tv)
    ImageView roomFollowTv;//关注
    @BindView(R2.id.room_more_iv)
    ImageView roomMoreIv;
    /**
     * Uids taking part in an individual PK (any type other than 3); refreshPkState marks seats
     * whose user is in this list. Null when no PK is set.
     */
    ArrayList<String> pkUids;
    /**
     * Seat view reused for a position of type 1; setPositions adds it to positionViews so it keeps
     * the same list index as its position.
     */
    @BindView(R2.id.ownerF_player_view)
    VoicePlayerView ownerFPlayerView;
    /**
     * 房间麦位好友关系icon
     */
    @BindView(R2.id.intimate_icon_iv)
    ImageView intimateIconIv;
    /**
     * Button whose throttled click minimizes the room.
     */
    @BindView(R2.id.room_out_iv)
    ImageView backBtnImage;
    @BindView(R2.id.room_name_tv)
    TextView roomNameTv;
    @BindView(R2.id.room_id_tv)
    TextView roomIdTv;
    @BindView(R2.id.room_subtitle_tv)
    TextView roomSubtitleTv;//房间分类
    @BindView(R2.id.room_subtitle_info_tv)
    MarqueeTextView roomSubtitleInfoTv;
    @BindView(R2.id.room_online_count_tv)
    TextView roomOnlineCountTv;
    @BindView(R2.id.room_subtitle_layout)
    LinearLayout roomSubtitleLayout;
    @BindView(R2.id.edit_subtitle_iv)
    ImageView editSubtitleIv;
    /**
     * Local mic toggle; its icon mirrors micMuted, and it is shown only to seated users outside
     * record rooms.
     */
    @BindView(R2.id.room_mic_switch_iv)
    ImageView roomMicSwitchIv;

    @BindView(R2.id.top_position_layout)
    RelativeLayout topPositionLayout;
    /**
     * Container for the seat rows that setPositions builds.
     */
    @BindView(R2.id.live_position_lay)
    LinearLayout positionLayout;

    @BindView(R2.id.contribute_first_recycler)
    RecyclerView contributeFirstRecycler;

    @BindView(R2.id.club_label_tv)
    TextView clubFansTv;

    @BindView(R2.id.live_time_tv)
    TextView livingTimeTv;

    @BindView(R2.id.placard_iv)
    ImageView placardIv;
    /**
     * Shown and hidden together with ownerFPlayerView.
     */
    @BindView(R2.id.dot)
    View dot;
    /**
     * Last announcement visibility received, kept even when the icon itself is not toggled for
     * owners and managers.
     */
    private boolean placardVisible;
    @BindView(R2.id.letter_layout)
    FrameLayout litterLayout;
    /**
     * Badge with the unread message count; hidden as soon as the message entry is tapped.
     */
    @BindView(R2.id.letter_count_tv)
    TextView litterMessageCountTv;

    /**
     * 房主麦位
     */
    @BindView(R2.id.voicePlayer_view)
    VoicePlayerView voicePlayerView;
    /**
     * 麦位list
     */
    private ArrayList<VoicePlayerView> positionViews;

    /**
     * 麦位上的好友关系icon list
     */
    private HashMap<Integer, ImageView> intimateIcons;


    /**
     * Adapter for the ranking strip, created in initContributeRecycler; setRankList does nothing
     * while it is null.
     */
    ContributeFirstRecyclerAdapter contributeAdapter;

    /**
     * Screen width in pixels, set in bindClickListeners and used by every seat width calculation;
     * it is 0 until that call runs.
     */
    private int screenWidth;
    /**
     * Whether the user muted the local mic with the switch; saved to user preferences on every
     * toggle and reloaded in updateRoomInfo.
     */
    private boolean micMuted;

    /**
     * Latest seat layout; only camps.get(0) is ever drawn.
     */
    private AudioCamp audioCamp;
    /**
     * True once refreshPositionUsers finds the current user in a seat; passed to the activity
     * through setBoardCaster.
     */
    private boolean isBroadcaster;
    private ArrayList<String> pkVotedUids;
    /**
     * Sid of the seat the current user last held, so a seat change restarts the mic timer;
     * clearRoomState sets it to -1.
     */
    private int lastSid;

    GuidanceTaskBean guidanceTaskBean;
    boolean guideShown;


    /**
     * 房间麦位动画
     */
    InteractiveExpreesionView expressionView;
    /**
     * 房间麦位动画
     */
    private Handler handler = new Handler();


    /**
     * 自定义房间位置名称bean
     */
    CustomPositionNameBean positionNameBean;

    /**
     * Set on the first horizontal scroll of the ranking strip and cleared when scrolling stops, so
     * one drag sends one analytics event.
     */
    boolean rankScrolled = false;


    public LiveRoomFragment(@NonNull Context context) {
        this(context, null);
    }

    public LiveRoomFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the layout is inflated and wired during construction, so the
     * bound views exist as soon as the object does.
     */
    public LiveRoomFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Set true by refreshPositionUsers when the current user's seat has ban == 1; while true, the
     * mic switch cannot re-enable the local mic.
     */
    public boolean isMuteRoomOwner() {
        return muteRoomOwner;
    }

    public ImageView getEditSubtitleIv() {
        return editSubtitleIv;
    }


    public void setMuteRoomOwner(boolean muteRoomOwner) {
        this.muteRoomOwner = muteRoomOwner;
    }

    /**
     * 房间组件
     */
    Unbinder unbinder;
    /**
     * Holds the follow and unfollow requests so release can cancel them.
     */
    CompositeSubscription subscriptions;
    /**
     * Room creation data; its liveroom title, tag and subject are edited in place by
     * updateRoomFromJson.
     */
    AudioCreateInfo createInfo;
    /**
     * Basic room data; its owner uid is used to find the owner in the user cache and in volume
     * reports.
     */
    VoiceRoomBasic voiceRoomBasic;

    RoomTheme roomTheme;
    /**
     * Owner seat with sid -1, rebuilt by showOwnerPosition and redrawn by updateOwnerView.
     */
    AudioCamp.Position ownerPosition;
    /**
     * 房间用户信息缓存
     */
    HashMap<String, UserInfo> roomUserMap = AudioRoomManager.getInstance().users;


    /**
     * Order matters here: views must be bound before listeners are attached, and
     * bindClickListeners sets screenWidth, which resizePositionViews needs for its seat width.
     * Inflating with attachToRoot true adds the layout as a child of this view.
     */
    public View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_room_layout, this, true);

        unbinder = ButterKnife.bind(this, view);
        subscriptions = new CompositeSubscription();
        bindClickListeners();
        resizePositionViews();
        initContributeRecycler();
        return view;
    }


    public VoicePlayerView getVoicePlayerView() {
        return voicePlayerView;
    }


    /**
     * Only for the HIGH version config: gives the title bar a 50dp height and a top margin equal
     * to the status bar height, so it sits below the status bar.
     */
    public void adjustTitleLayout() {
        if (BaseThemeUtil.getVersionConfig() == BaseThemeUtil.VersionConfig.HIGH) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 50));
            layoutParams.setMargins(0, BaseThemeUtil.getStatusBarHeight(), 0, 0);
            titleLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets up the ranking strip as a horizontal list with 6dp left spacing; tapping an entry opens
     * that user's info in the hosting activity.
     */
    public void initContributeRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contributeFirstRecycler.setLayoutManager(layoutManager);
        SpacesItemLeftDecoration spacesItemDecoration = new SpacesItemLeftDecoration(ViewUtils.dp2px(getContext(), 6.0f));
        contributeFirstRecycler.addItemDecoration(spacesItemDecoration);
        contributeAdapter = new ContributeFirstRecyclerAdapter(getContext());
        contributeFirstRecycler.setAdapter(contributeAdapter);
        contributeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<RankListBean.RankBean>() {
            @Override
            public void onItemClick(View view, RankListBean.RankBean data, int position) {
                if (getContext() instanceof AudioRoomActivity) {
                    ((AudioRoomActivity) getContext()).showUserInfo(data.uid);
                }
            }
        });

        // Scroll listener that reports one analytics event per scroll gesture.
        contributeFirstRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rankScrolled = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx != 0 skips callbacks with no horizontal movement; the flag blocks repeats
                // until the state returns to idle.
                if (!rankScrolled && dx != 0) {
                    rankScrolled = true;
                    SensorsAnalyticsUitl.clickButtonOnPage(getContext(), "slide_ranking_list_voice", "live_room_list_page");
                }
            }
        });
    }


    /**
     * Returns the activity's room fragment, or null when the context is not an AudioRoomActivity;
     * callers that check for null skip their work in that case.
     */
    public AudioRoomFragment getParentFragment() {
        if (getContext() instanceof AudioRoomActivity) {
            return ((AudioRoomActivity) getContext()).getAudioRoomFragment();
        }
        return null;
    }

    /**
     * Caps the ranking strip width at 100dp.
     */
    public void setMaxContributeWidth() {
        ViewUtils.setMaxWidth(contributeFirstRecycler, ViewUtils.dp2px(getContext(), 100));
    }

    /**
     * A null bean or list keeps the current ranking entries; the width cap is re-applied either
     * way.
     */
    public void setRankList(RankListBean rankListBean) {
        if (contributeAdapter == null) {
            return;
        }
        if (rankListBean != null && rankListBean.rankingList != null) {
            contributeAdapter.setData(rankListBean.rankingList);
        }
        setMaxContributeWidth();
    }

    /**
     * Scrolls back to the first entry, and only when the strip has items.
     */
    public void setContributeFirstRecyclerReset() {
        if (contributeFirstRecycler != null && contributeAdapter != null && contributeAdapter.getItemCount() > 0) {
            contributeFirstRecycler.scrollToPosition(0);
        }
    }

    /**
     * When true, turning the mic switch on does not re-enable the local mic.
     */
    boolean muteRoomOwner = false;

    /**
     * Shows the subject followed by a now-playing label and the file name; an empty name or
     * missing createInfo leaves the text unchanged.
     */
    public void setCurrentFileName(String filename) {
        if (Validator.isNotEmpty(filename) && createInfo != null) {
            roomSubtitleInfoTv.setText(createInfo.liveroom.subject + "    正在播放：" + filename);
        }
    }

    /**
     * Does nothing while the parent fragment reports the subtitle hidden. Otherwise the row is
     * shown when either the tag or the subject text is non-empty, and collapsed with GONE when
     * both are empty.
     */
    public void updateSubtitleVisibility() {
        if(getParentFragment().isSubtitleHidden()) {
            return;
        }
        String subtitle = roomSubtitleTv.getText().toString();
        String subtitleInfo = roomSubtitleInfoTv.getText().toString();
        if (Validator.isNotEmpty(subtitle) || Validator.isNotEmpty(subtitleInfo)) {
            roomSubtitleLayout.setVisibility(VISIBLE);
        } else {
            roomSubtitleLayout.setVisibility(GONE);
        }
    }

    /**
     * Hides the type-1 seat together with its dot and connector icon.
     */
    public void hideOwnerView() {
        if (ownerFPlayerView != null) {
            ownerFPlayerView.setVisibility(GONE);
            dot.setVisibility(GONE);
            intimateIconIv.setVisibility(GONE);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public TextView getClubFansTv() {
        return clubFansTv;
    }

    public ImageView getPlacardIv(){
        return  placardIv;
    }

    /**
     * 更新消息入口及未读数
     */
    public void updateLitterMessage() {
        // The entry stays visible while any message exists; the badge shows only the unread count.
        // For example, 3 messages with 0 new shows the entry without a badge.
        if (LitterMessageManager.getInstance().getMessageCount() > 0) {
            litterLayout.setVisibility(VISIBLE);
        } else {
            litterLayout.setVisibility(GONE);
        }
        int count = LitterMessageManager.getInstance().getNewMessageCount();
        if (count > 0) {
            litterMessageCountTv.setVisibility(VISIBLE);
            litterMessageCountTv.setText(String.valueOf(count));

        } else {
            litterMessageCountTv.setVisibility(GONE);
        }
    }

    /**
     * Each seat is a quarter of the screen minus 24dp. For a 1080px screen at density 3: (1080 -
     * 72) / 4 = 252px per seat, a 504px top block, and a connector icon 252 + 180 = 432px wide and
     * 180px tall. The type-1 seat starts hidden until setPositions finds a type-1 position.
     */
    public void resizePositionViews() {
        int itemWidth = (int) ((screenWidth - ViewUtils.dp2px(getContext(), 24)) / 4.0f);
        RelativeLayout.LayoutParams topPositionParams = (RelativeLayout.LayoutParams) topPositionLayout.getLayoutParams();
        topPositionParams.width = itemWidth * 2;
        topPositionLayout.setLayoutParams(topPositionParams);

        RelativeLayout.LayoutParams intimateIconParams = (RelativeLayout.LayoutParams) intimateIconIv.getLayoutParams();
        intimateIconParams.width = itemWidth + ViewUtils.dp2px(getContext(), 60);
        intimateIconParams.height = ViewUtils.dp2px(getContext(), 60);
        intimateIconIv.setLayoutParams(intimateIconParams);

        ViewUtils.setViewSize(ownerFPlayerView, getContext(), itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewUtils.setViewSize(voicePlayerView, getContext(), itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ownerFPlayerView.setVisibility(GONE);
    }

    public TextView getLivingTimeTv() {
        return livingTimeTv;
    }

    public ImageView getRoomMoreIv() {
        return roomMoreIv;
    }

    public ImageView getRoomMicSwitchIv() {
        return roomMicSwitchIv;
    }

    /**
     * Reads the screen width first because resizePositionViews runs right after this call and
     * divides it into seat widths.
     */
    public void bindClickListeners() {
        screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        adjustTitleLayout();
        // throttleFirst passes the first click in each one-second window and drops the repeats, so
        // a double tap opens the online list once.
        RxView.clicks(roomUsersIv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithInvite(getContext(), "online_voice", "", "", "", "", "live_room_list_page");
                AudioRoomFragment parentFragment = getParentFragment();
                if (parentFragment != null) {
                    parentFragment.showOnlineUsers();
                }
            }
        });

        // The fans-club entry uses a shorter 500ms throttle.
        RxView.clicks(clubFansTv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickButtonOnPage(getContext(), "fans_group_voice", "room_list_page");
                ((AudioRoomActivity) getContext()).showClubFansFragment();
            }
        });

        RxView.clicks(placardIv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickButtonOnPage(getContext(), "notice_voice", "live_room_list_page");
                AudioRoomFragment parentFragment = getParentFragment();
                if (parentFragment != null) {
                    parentFragment.showPlacard();
                }
            }
        });
        // Opening the messages hides the unread badge at once; updateLitterMessage can show it
        // again.
        RxView.clicks(litterLayout).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithInvite(getContext(), "see_letter_voice", "", "", "", "", "live_room_list_page");
                ((AudioRoomActivity) getContext()).showLitterMessageFragment();
                litterMessageCountTv.setVisibility(GONE);
            }
        });

        // Plain click listener without throttling; opens the owner's panel from the cached user
        // info.
        voicePlayerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AudioRoomActivity) getContext()).showUserPanel(roomUserMap.get(voiceRoomBasic.owner), false);
            }
        });


        RxView.clicks(backBtnImage).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithInvite(getContext(), "narrow_room_voice", "", "", "", "", "live_room_list_page");
                ((AudioRoomActivity) getContext()).minimizeRoom();
            }
        });


        RxView.clicks(roomFollowTv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                setUserFollowRoom("follow_common");
            }
        });

        RxView.clicks(roomMoreIv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithInvite(getContext(), "more_voice", "", "", "", "", "live_room_list_page");
                AudioRoomFragment parentFragment = getParentFragment();
                if (parentFragment != null) {
                    parentFragment.showMoreMenu(0);
                }
            }
        });
        // Muting always disables the local mic. Unmuting flips the flag and icon but re-enables
        // the mic only when muteRoomOwner is false, so a banned seat stays silent while the switch
        // shows open. The chosen state is saved so updateRoomInfo can restore it.
        RxView.clicks(roomMicSwitchIv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                SensorsAnalyticsUitl.clickWithInvite(getContext(), "microphone_voice", "", "", "", "", "live_room_list_page");
                if (micMuted) {// change to unmute
                    if (!muteRoomOwner) {
                        WBLiveEngine.getInstance().enableLocalMic(true);
                    }
                    micMuted = false;
                    roomMicSwitchIv.setImageResource(R.drawable.open_voice_icon);
                } else {
                    micMuted = true;
                    WBLiveEngine.getInstance().enableLocalMic(false);
                    roomMicSwitchIv.setImageResource(R.drawable.close_voice_icon);
                }
                UserInfoSPManager.getInstance().setMicMuted(micMuted);
            }
        });
    }

    /**
     * Stores the flag for all users, but toggles the icon only for viewers who are neither owner
     * nor manager; for those two the icon keeps whatever visibility it already had.
     */
    public void updatePlacard(PlacardVisable placardVisable) {
        placardVisible = placardVisable.isVisble();
        if(!isRoomOwner() && !AudioManagerPermissionUtil.getInstance().isManager()) {
            placardIv.setVisibility(placardVisable.isVisble() ? VISIBLE : GONE);
        }

    }


    /**
     * An emoji from the owner plays on the owner seat. Otherwise it plays on every seat whose user
     * matches fromUid, because the loop does not stop at the first match.
     */
    public void showEmoji(VoiceEmojiBean voiceEmojiBean) {
        if (voiceEmojiBean == null || voiceRoomBasic == null) {
            return;
        }
        if (TextUtils.equals(voiceEmojiBean.fromUid, voiceRoomBasic.owner)) {
            voicePlayerView.playOneShotSvga(voiceEmojiBean.svgaUrl);
        } else {
            for (int i = 0; i < positionViews.size(); i++) {
                VoicePlayerView voicePlayerView = positionViews.get(i);
                if (voicePlayerView.getUserInfo() != null && TextUtils.equals(voiceEmojiBean.fromUid, voicePlayerView.getUserInfo().uid)) {
                    voicePlayerView.playOneShotSvga(voiceEmojiBean.svgaUrl);
                }
            }
        }
    }

    /**
     * Matches by uid. For a seat, the result is also written into the position model (diceNum,
     * isShowDice), so a later setData from refreshPkState keeps showing the dice. The view is
     * taken at the same index as the position, relying on positionViews following camp order.
     */
    public void showGuessNumber(VoiceGuessNumberBean voiceGuessNumberBean) {

        if (TextUtils.equals(voiceRoomBasic.owner, voiceGuessNumberBean.uid)) {
            voicePlayerView.showGuessNumberResult(voiceGuessNumberBean);
        } else if (audioCamp != null && audioCamp.camps != null && audioCamp.camps.size() > 0) {
            for (int i = 0; i < audioCamp.camps.get(0).positions.size(); i++) {
                AudioCamp.Position position = audioCamp.camps.get(0).positions.get(i);
                if (position.user != null && TextUtils.equals(position.user.uid, voiceGuessNumberBean.uid)) {
                    position.diceNum = voiceGuessNumberBean.guessResult;
                    position.isShowDice = true;
                    if (positionViews != null) {
                        positionViews.get(i).showGuessNumberResult(voiceGuessNumberBean);
                    }
                }
            }
        }

    }

    /**
     * Updates the PK id, type and member lists without starting the PK display or redrawing seats.
     * Type 3 is a team PK whose members come from the "0" and "1" team lists; other types replace
     * pkUids and the voted list only when pkUidsNew is present.
     */
    public void applyPkVote(PkVoteBean event) {
        pkId = event.pkId;
        pkType = event.pkType;
        if (positionViews != null) {
            for (int i = 0; i < positionViews.size(); i++) {
                positionViews.get(i).setPkType(event.pkType);
            }
        }
        if (event.pkType != 3) {
            if (event.pkUidsNew != null) {
                this.pkUids = event.pkUidsNew;
                this.pkVotedUids = event.votedUids;
            }

        } else {
            if (event.pkTeamUids != null) {
                pkTeamZeroUids = event.pkTeamUids.get("0");
                pkTeamOneUids = event.pkTeamUids.get("1");
            }

        }

    }

    /**
     * Votes for a different pkId are ignored, so a late reply from an earlier PK cannot mark the
     * current seats.
     */
    public void applyPkVoted(PkIsVotedBean votedBean) {
        if (pkId == votedBean.pkId) {
            this.pkVotedUids = votedBean.votedUids;
            refreshPkState();
        }


    }

    /**
     * The owner seat is checked first and wins; otherwise the first matching seat gets the bubble.
     * A message carrying the view goes to the parent's bubbleHandler after the stay time in
     * seconds, so 3 becomes 3000ms. With no parent fragment, no delayed message is sent.
     */
    public void showChatBubble(ChatMessage chatMessage) {
        if (voicePlayerView == null) {
            return;
        }
        if (voicePlayerView.getUserInfo() != null && voicePlayerView.getUserInfo().uid.equals(chatMessage.getUid())) {
            voicePlayerView.showBubble(StringUtil.formatMessage(chatMessage.getMessage()));
            Message message = Message.obtain();
            message.obj = voicePlayerView;
            AudioRoomFragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                parentFragment.bubbleHandler.sendMessageDelayed(message, chatMessage.getBubbleStayTime() * 1000);
            }
            return;
        }

        for (VoicePlayerView voicePlayerView : positionViews) {
            if (voicePlayerView.getUserInfo() != null && voicePlayerView.getUserInfo().uid.equals(chatMessage.getUid())) {
                voicePlayerView.showBubble(StringUtil.formatMessage(chatMessage.getMessage()));
                Message message = Message.obtain();
                message.obj = voicePlayerView;
                AudioRoomFragment parentFragment = getParentFragment();
                if (parentFragment != null) {
                    parentFragment.bubbleHandler.sendMessageDelayed(message, chatMessage.getBubbleStayTime() * 1000);
                }
                break;
            }
        }
    }


    /**
     * 0 means no PK and 3 means team PK; refreshPkState treats any other value as an individual
     * PK.
     */
    private int pkType;

    /**
     * Clears every seat frame, including the owner's, then resets each connector icon to the
     * theme's default image. Icons stay unchanged when the parent or its theme is missing.
     */
    public void refreshIntimateIcons() {
        if (positionViews == null) {
            return;
        }
        for (int i = 0; i < positionViews.size(); i++) {
            positionViews.get(i).resetRelationImage();
        }
        voicePlayerView.resetRelationImage();

        for (Map.Entry<Integer, ImageView> entry : intimateIcons.entrySet()) {
            AudioRoomFragment fragment = getParentFragment();
            if (fragment != null && fragment.roomTheme != null) {
                ImageLoaderUtils.loadUrl(getContext(), fragment.roomTheme.intimatePosition.defaultConnectImg, entry.getValue());
            }
        }
    }

    /**
     * Status 1 turns the feature on: connectors become visible and are reset, then each pair from
     * the server is checked. A pair is decorated only when both seats still hold the uids the
     * server sent; otherwise both seat frames are reset. Any other status, or null info, hides
     * every connector and clears all frames.
     */
    public void updateIntimatePosition(IntimatePositionInfoBean info) {

        if (intimateIcons == null) {
            return;
        }

        if (info != null && info.status == 1) {
            AudioRoomManager.getInstance().setIntimateOpen(true);
            for (Map.Entry<Integer, ImageView> entry : intimateIcons.entrySet()) {
                entry.getValue().setVisibility(VISIBLE);
            }
            refreshIntimateIcons();
            if (info.info != null) {
                for (int i = 0; i < info.info.size(); i++) {
                    IntimatePositionInfoBean.PositionInfo positionInfo = info.info.get(i);
                    if (positionInfo.intimateSidUid != null) {
                        boolean sameUid = true;
                        int count = 0;
                        // Holds two sids, so each intimateSidUid map is read as one pair of seats.
                        int[] sids = new int[2];
                        for (Map.Entry<String, String> entry1 : positionInfo.intimateSidUid.entrySet()) {
                            String sidStr = entry1.getKey();
                            // Keys are sid strings; a non-numeric key throws NumberFormatException
                            // here.
                            int sid = Integer.parseInt(sidStr);
                            sids[count] = sid;
                            Timber.d("==showOwner==sid=" + sid);
                            VoicePlayerView voicePlayerView = findPositionView(sid);
                            if (voicePlayerView == null || voicePlayerView.position == null || voicePlayerView.position.user == null
                                    || !TextUtils.equals(voicePlayerView.position.user.uid, entry1.getValue())) {
                                sameUid = false;
                            }
                            count++;
                        }
                        if (sameUid) {
                            for (int j = 0; j < sids.length; j++) {
                                VoicePlayerView voicePlayerView = findPositionView(sids[j]);
                                if (voicePlayerView != null) {
                                    voicePlayerView.setRelationImage(positionInfo.intimateAvatarBox);
                                }
                            }
                            // The connector image is looked up by the pair's larger sid;
                            // setPositions keys each pair's connector by the sid of the second
                            // seat in that pair.
                            ImageView intimateIcon = intimateIcons.get(findMaxSid(sids));
                            ImageLoaderUtils.loadUrl(getContext(), positionInfo.intimateConnectImg, intimateIcon);
                        } else {
                            for (int j = 0; j < sids.length; j++) {
                                VoicePlayerView voicePlayerView = findPositionView(sids[j]);
                                if (voicePlayerView != null) {
                                    voicePlayerView.resetRelationImage();
                                }
                            }

                        }

                    }
                }
            }
        } else {
            AudioRoomManager.getInstance().setIntimateOpen(false);
            for (Map.Entry<Integer, ImageView> entry : intimateIcons.entrySet()) {
                entry.getValue().setVisibility(GONE);
            }
            for (int i = 0; i < positionViews.size(); i++) {
                positionViews.get(i).resetRelationImage();
            }
            voicePlayerView.resetRelationImage();
        }

    }

    /**
     * Returns the largest value, or 0 for null or empty input; for example, {5, 4} gives 5.
     */
    public int findMaxSid(int[] sids) {
        if (sids != null && sids.length > 0) {
            int checkSid = sids[0];
            for (int i = 0; i < sids.length; i++) {
                int num = sids[i];
                if (checkSid < num) {
                    checkSid = num;
                }
            }
            return checkSid;
        }

        return 0;
    }

    /**
     * -1 always means the owner view; other sids are matched by a linear search over the seats,
     * returning null when none matches.
     */
    public VoicePlayerView findPositionView(int sid) {
        if (sid == -1) {
            return voicePlayerView;
        }
        if (positionViews != null) {
            for (int i = 0; i < positionViews.size(); i++) {
                if (sid == positionViews.get(i).position.sid) {
                    return positionViews.get(i);
                }
            }
        }
        return null;

    }

    /**
     * Ends any PK: clears the join flags, drops all PK lists and the id, then redraws so team
     * colours and vote marks disappear.
     */
    public void resetPk() {
        if (positionViews != null) {
            for (int i = 0; i < positionViews.size(); i++) {
                positionViews.get(i).setJoinPk(false);
            }

        }
        pkType = 0;
        pkPhase = 0;
        if (pkVotedUids != null) {
            pkVotedUids.clear();
            pkVotedUids = null;
        }
        pkUids = null;
        pkTeamOneUids = null;
        pkTeamZeroUids = null;
        pkId = 0;
        refreshPkState();
    }


    /**
     * Last effect map, keyed by sid string and re-applied after seat redraws; null after
     * clearSidEffects.
     */
    HashMap<String, Integer> sidEffectMap;

    /**
     * Resets room-level state when leaving. roomUserMap is the same map object as
     * AudioRoomManager's users, so clearing it empties that cache as well. The PK lists are
     * cleared in place rather than replaced.
     */
    public void clearRoomState() {
        if (positionViews != null) {
            positionViews.clear();
        }
        if (pkTeamZeroUids != null) {
            pkTeamZeroUids.clear();
        }
        if (pkTeamOneUids != null) {
            pkTeamOneUids.clear();
        }
        if (pkUids != null) {
            pkUids.clear();
        }
        pkId = 0;
        pkType = 0;

        roomUserMap.clear();
        this.setMuteRoomOwner(false);
        AudioRoomFragment fragment = getParentFragment();
        if (fragment != null) {
            fragment.isFollowed = false;
        }
        isBroadcaster = false;
        micMuted = false;
        // Because no camp seat has sid -1, the first seat taken after this always restarts the mic
        // timer.
        lastSid = -1;
        pkPhase = 0;


    }

    /**
     * Reset to 0 on every PK start, reset and room clear.
     */
    private int pkPhase = 0;


    /**
     * Starts a PK display. Types 1 and 2 are individual: seats get the type and lose their vote
     * marks, and the event goes to showPk. Other types with team lists build a fresh bean with
     * both team scores at 0 for showTeamPk. refreshPkState then redraws the seats from the new
     * lists.
     */
    public void onPkStart(PkVoteBean event) {
        pkPhase = 0;
        pkId = event.pkId;


        pkType = event.pkType;
        if (event.pkType == 1 || event.pkType == 2) {
            this.pkUids = event.pkUidsNew;
            if (positionViews != null) {
                for (int i = 0; i < positionViews.size(); i++) {
                    positionViews.get(i).setPkType(event.pkType);
                    positionViews.get(i).setPKVoted(false);
                }
                voicePlayerView.setPkType(event.pkType);
                voicePlayerView.setPKVoted(false);
            }
            AudioRoomFragment fragment = getParentFragment();
            if (fragment != null) {
                fragment.showPk(event);
            }
        } else if (event.pkTeamUids != null) {
            PkVoteBean pkVoteBean = new PkVoteBean();
            pkVoteBean.pkType = event.pkType;
            pkVoteBean.pkEndLeftTime = event.pkEndLeftTime;
            pkVoteBean.pkId = event.pkId;

            HashMap<String, Integer> pkTeamScore = new HashMap<>();
            pkTeamScore.put("0", 0);
            pkTeamScore.put("1", 0);
            pkVoteBean.pkTeamScore = pkTeamScore;

            pkTeamZeroUids = event.pkTeamUids.get("0");
            pkTeamOneUids = event.pkTeamUids.get("1");

            if (positionViews != null) {
                for (int i = 0; i < positionViews.size(); i++) {
                    positionViews.get(i).setPkType(event.pkType);
                    positionViews.get(i).setPKVoted(false);
                }
            }
            AudioRoomFragment fragment = getParentFragment();
            if (fragment != null) {
                fragment.showTeamPk(pkVoteBean);
            }
        }

        refreshPkState();
    }


    /**
     * Bound by ButterKnife. The subtitle row opens the editor only for the owner or a manager
     * allowed to edit, though the event is logged for everyone. Leaving asks for confirmation when
     * the user is on mic or a PK, game or music is running, and exits directly otherwise.
     */
    @OnClick({R2.id.room_subtitle_layout, R2.id.room_subtitle_tv, R2.id.room_out_iv})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.room_subtitle_layout || viewId == R.id.room_subtitle_tv) {
            SensorsAnalyticsUitl.clickWithInvite(getContext(), "modify_theme_voice", "", "", "", "", "live_room_list_page");
            if (isRoomOwner() || AudioManagerPermissionUtil.getInstance().canEditAsManager()) {
                AudioRoomFragment fragment = getParentFragment();
                if (fragment != null) {
                    fragment.showEditSubtitle();
                }
            }
        } else if (viewId == R.id.room_out_iv) {
            SensorsAnalyticsUitl.clickWithInvite(getContext(), "close_room_voice", "", "", "", "", "live_room_list_page");
            if (AudioRoomManager.getInstance().isOnMic(UserInfoSPManager.getInstance().getUserId())
                    || AudioRoomManager.getInstance().isPkRunning()
                    || AudioRoomManager.getInstance().isGameRunning()
                    || AudioRoomManager.getInstance().isMusicPlaying()) {
                ((AudioRoomActivity) getContext()).showExitConfirmDialog();
            } else {
                ((AudioRoomActivity) getContext()).exitRoom("close_room_voice");
            }
        }
    }


    /**
     * Formats totalCount into the online-count string resource.
     */
    public void updateOnlineCount(AudioRoomViewer audioRoomViewer) {
        roomOnlineCountTv.setText(getResources().getString(R.string.audio_online_user_count_str, audioRoomViewer.totalCount));
    }

    /**
     * Follows the room for the owner and does nothing before voiceRoomBasic is set. Only result 1
     * counts as success, which hides the follow button and marks the parent as followed. Failures
     * show the server message, and exceptions are ignored.
     */
    public void setUserFollowRoom(String fromType) {
        if (voiceRoomBasic == null) {
            return;
        }
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().setUserFollowRoom(voiceRoomBasic.owner, voiceRoomBasic.roomId, 0, fromType)
                .compose(RxUtil.ioToMainTransformer())
                .b(new V2ApiResultCallBack<ResultData>() {
                    @Override
                    protected void onSuccess(ResultData data, String msg) {
                        if (data.result == 1) {
                            AudioRoomFragment fragment = getParentFragment();
                            if (fragment != null) {
                                fragment.isFollowed = true;
                            }
                            roomFollowTv.setVisibility(GONE);
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, ResultData o) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }


    /**
     * Restores the mic icon from the saved preference and puts both owner views into record mode
     * for record rooms; the second argument is true only for the main owner seat. Nothing happens
     * before voiceRoomBasic is set.
     */
    public void updateRoomInfo() {
        if (Validator.isNotNull(voiceRoomBasic)) {
            roomIdTv.setText(getResources().getString(R.string.audio_room_id, voiceRoomBasic.roomId));
            micMuted = UserInfoSPManager.getInstance().isMicMuted();
            if (micMuted) {// change to mute
                roomMicSwitchIv.setImageResource(R.drawable.close_voice_icon);
            } else {
                roomMicSwitchIv.setImageResource(R.drawable.open_voice_icon);
            }
            if (AudioRoomManager.getInstance().isRecordRoom()) {
                voicePlayerView.setRecord(true, true);
                ownerFPlayerView.setRecord(true, false);
            } else {
                voicePlayerView.setRecord(false, true);
                ownerFPlayerView.setRecord(false, false);
            }
        }

    }


    /**
     * 房间主归位即房主
     */
    public void showOwnerPosition() {
        // Builds the owner seat with sid -1 and status 1. When the owner is cached, the seat is
        // fully styled as a 60dp owner seat and effects are re-applied. Otherwise a bare user
        // holding only the owner uid is set, so the view has data until updateUserInfos calls this
        // again.
        UserInfo userInfo = roomUserMap.get(voiceRoomBasic.owner);
        if (Validator.isNotNull(userInfo)) {
            Timber.d("==showOwner===11");
            ownerPosition = new AudioCamp.Position();
            ownerPosition.sid = -1;
            ownerPosition.status = 1;
            ownerPosition.user = userInfo;
            voicePlayerView.setJoinPk(false);
            voicePlayerView.setData(ownerPosition);
            int itemWidth = (int) ((screenWidth - ViewUtils.dp2px(getContext(), 24)) / 4.0f);

            RelativeLayout.LayoutParams topPositionParams = (RelativeLayout.LayoutParams) topPositionLayout.getLayoutParams();
            topPositionParams.width = itemWidth * 2;
            topPositionLayout.setLayoutParams(topPositionParams);

            voicePlayerView.initOwnerStyle();

            voicePlayerView.setSize(ViewUtils.dp2px(getContext(), 60), ViewUtils.dp2px(getContext(), 60), AudioRoomManager.getInstance().isRecordRoom());


            voicePlayerView.refreshOwnerView();
            updateSidEffects(sidEffectMap);
        } else {
            ownerPosition = new AudioCamp.Position();
            ownerPosition.sid = -1;
            ownerPosition.status = 1;
            UserInfo emptyUser = new UserInfo();
            emptyUser.uid = voiceRoomBasic.owner;
            ownerPosition.user = emptyUser;
            voicePlayerView.setJoinPk(false);
            voicePlayerView.setData(ownerPosition);

        }
    }


    /**
     * False when room data or the owner uid is missing, so such checks treat the user as not the
     * owner.
     */
    public boolean isRoomOwner() {
        if (Validator.isNotNull(voiceRoomBasic) && Validator.isNotEmpty(voiceRoomBasic.owner)) {
            return TextUtils.equals(voiceRoomBasic.owner, UserInfoSPManager.getInstance().getUserId());
        } else {
            return false;
        }
    }

    /**
     * Merges fetched users into the shared cache, overwriting entries with the same uid. It then
     * redraws the owner seat and the seats, which closes the request loop started by
     * refreshPositionUsers.
     */
    public void updateUserInfos(UserInfosBean userInfoMap) {
        if (userInfoMap == null || userInfoMap.userInfos == null) {
            return;
        }
        HashMap<String, UserInfo> map = userInfoMap.userInfos;

        for (String str : map.keySet()) {
            Timber.d("==userInfoMap=" + userInfoMap.userInfos.get(str).name);
            roomUserMap.put(str, userInfoMap.userInfos.get(str));
        }
        showOwnerPosition();
        refreshPositionUsers();
    }


    /**
     * Only the first camp is drawn; an empty camp list removes all seats. For non-owners, the
     * broadcaster state is reset and the mic switch hidden before refreshPositionUsers runs, which
     * switches both back on if the current user is found in a seat. INVISIBLE keeps the switch's
     * space in the title bar.
     */
    public void setAudioCamp(AudioCamp camp) {
        this.audioCamp = camp;
        Timber.d("=====" + camp.roomId);
        if (audioCamp.camps.size() > 0) {
            setPositions(camp.camps.get(0).positions);
        } else {
            positionLayout.removeAllViews();
            if (positionViews != null) {
                positionViews.clear();
            }
        }
        if (!isRoomOwner()) {
            isBroadcaster = false;
            setBoardCaster();
            roomMicSwitchIv.setVisibility(INVISIBLE);
        }
        refreshPositionUsers();

    }


    public boolean isCurrentUser(String uid) {
        return TextUtils.equals(uid, UserInfoSPManager.getInstance().getUserId());
    }


    /**
     * Replaces each seated user with the cached record and collects the uids not yet cached. For
     * the current user's seat, it shows the mic switch, restarts the mic timer when the sid
     * changed (lastSid 2, now 5), and marks the user as broadcaster. A ban of 1 on that seat sets
     * muteRoomOwner, and any other value clears it.
     */
    public void refreshPositionUsers() {
        if (audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() == 0) {
            return;
        }
        AudioCamp.Camp camp = audioCamp.camps.get(0);
        if (camp == null) {
            return;
        }
        if (camp.positions == null) {
            return;
        }
        ArrayList<String> uids = new ArrayList<>();
        for (int i = 0; i < camp.positions.size(); i++) {
            if (camp.positions.get(i).user != null) {
                if (roomUserMap != null && roomUserMap.containsKey(camp.positions.get(i).user.uid)) {
                    camp.positions.get(i).user = roomUserMap.get(camp.positions.get(i).user.uid);
                    if (UserInfoSPManager.getInstance().isCurrentUser(camp.positions.get(i).user.uid)) {
                        showMicSwitch();
                        Timber.d("lastSid=====" + lastSid + "=====" + camp.positions.get(i).sid);
                        if (lastSid != camp.positions.get(i).sid) {
                            ((AudioRoomActivity) getContext()).updateMicTime(0);
                        }
                        lastSid = camp.positions.get(i).sid;
                        isBroadcaster = true;

                        AudioRoomFragment fragment = getParentFragment();
                        if (fragment != null) {
                            fragment.isOnMic = true;
                        }
                        setBoardCaster();
                    }

                } else {
                    uids.add(camp.positions.get(i).user.uid);
                }
            }

            if (camp.positions.get(i).ban == 1) {
                if (camp.positions.get(i).user != null && isCurrentUser(camp.positions.get(i).user.uid)) {
                    setMuteRoomOwner(true);
                }
            } else {
                if (camp.positions.get(i).user != null && isCurrentUser(camp.positions.get(i).user.uid)) {
                    setMuteRoomOwner(false);
                }
            }
        }
        // The current user's member level is saved when cached; otherwise their uid joins the
        // fetch list.
        if (roomUserMap != null && roomUserMap.containsKey(UserInfoSPManager.getInstance().getUserId())) {
            UserInfoSPManager.getInstance().setMemberLevel(roomUserMap.get(UserInfoSPManager.getInstance().getUserId()).memberLevel);
        } else {
            uids.add(UserInfoSPManager.getInstance().getUserId());
        }

        refreshPkState();
        // Unknown users are requested from the parent; the reply reaches updateUserInfos, which
        // calls this method again.
        if (uids.size() > 0) {
            AudioRoomFragment fragment = getParentFragment();
            if (fragment != null) {
                fragment.requestUserInfos(uids);
            }
        }

    }

    /**
     * Common redraw: each seat's PK team, join and vote flags are reset, then re-applied from
     * pkType and the stored lists before the position data is set again. Seat i gets
     * camp.positions.get(i), so the seat list must follow camp order. Ends by redrawing the owner
     * seat and re-applying stored effects.
     */
    public void refreshPkState() {
        if (positionViews == null || audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() == 0) {
            return;
        }
        AudioCamp.Camp camp = audioCamp.camps.get(0);
        if (camp == null) {
            return;
        }
        if (camp.positions == null) {
            return;
        }
        for (int i = 0; i < positionViews.size(); i++) {
            positionViews.get(i).setTeamId(-1);
            positionViews.get(i).setJoinPk(false);
            positionViews.get(i).setPKVoted(false);
            positionViews.get(i).setPkType(pkType);

            // Team PK: a seat joins team 0 or team 1 by uid, and both team lists must be present
            // or no seat gets a team.
            if (pkType == 3) {
                if (camp.positions.get(i).user != null && pkTeamZeroUids != null && pkTeamOneUids != null) {
                    if (pkTeamZeroUids.contains(camp.positions.get(i).user.uid)) {
                        positionViews.get(i).setTeamId(0);
                    } else if (pkTeamOneUids.contains(camp.positions.get(i).user.uid)) {
                        positionViews.get(i).setTeamId(1);
                    }

                }

            } else if (camp.positions.get(i).user != null && pkUids != null) {
                if (pkUids.contains(camp.positions.get(i).user.uid)) {
                    positionViews.get(i).setJoinPk(true);
                    markPkVoted(positionViews.get(i), camp.positions.get(i).user);
                } else {
                    positionViews.get(i).setJoinPk(false);
                }
            }

            positionViews.get(i).setData(camp.positions.get(i));
        }

        updateOwnerView();
        updateSidEffects(sidEffectMap);
    }

    /**
     * Uids of team 0 in a team PK.
     */
    ArrayList<String> pkTeamZeroUids;
    /**
     * Uids of team 1 in a team PK.
     */
    ArrayList<String> pkTeamOneUids;
    /**
     * Id of the current PK, 0 when none; votes carrying another id are ignored.
     */
    private long pkId;


    /**
     * 自定义房间位置名称
     */
    public void setPositionNames(CustomPositionNameBean bean) {
        // Stored so setPositions can re-apply the names after rebuilding seats. resetStatus 0
        // applies names by sid, with "-1" as the owner; any other value clears all names. Sids
        // that have no seat are skipped.
        positionNameBean = bean;
        if (bean.resetStatus == 0) {
            for (Map.Entry<String, String> entry : bean.info.entrySet()) {
                String sidStr = entry.getKey();
                if (sidStr.equals("-1")) { //房主
                    voicePlayerView.setPositionName(entry.getValue());
                } else {
                    VoicePlayerView view = findPositionView(Integer.parseInt(sidStr));
                    if (view != null) {
                        view.setPositionName(entry.getValue());
                    }
                }
            }
        } else {
            clearPositionNames();
        }
    }

    /**
     * 清空自定义房间位置名称
     */
    public void clearPositionNames() {
        // Clearing the stored bean too means a later rebuild does not restore the names.
        positionNameBean = null;
        if (positionViews != null) {
            for (int i = 0; i < positionViews.size(); i++) {
                VoicePlayerView view = positionViews.get(i);
                view.setPositionName(null);
            }
        }
        if (voicePlayerView != null) {
            voicePlayerView.setPositionName(null);
        }

    }

    /**
     * Does clearRoomState and also drops the theme and the custom names.
     */
    public void resetRoom() {
        clearRoomState();
        roomTheme = null;
        positionNameBean = null;
    }

    /**
     * 重置房主麦位装扮并刷新好友关系icon
     */
    public void refreshPositionState() {
        // Runs only when the owner view is bound.
        if (voicePlayerView != null) {
            voicePlayerView.resetRelationImage();
            refreshIntimateIcons();
        }
    }

    /***
     * 更新房间皮肤配置
     */
    public void applyRoomTheme(RoomTheme.RoomThemeInfo roomThemeInfo) {
        // Needs the seats to be built. Frames are reset first, so seats missing from
        // positionAvatarBox end up with no frame; the map is keyed by sid string with "-1" as the
        // owner.
        if (voicePlayerView == null || positionViews == null) {
            return;
        }
        refreshPositionState();
        if (roomThemeInfo != null && roomThemeInfo.positionAvatarBox != null && roomThemeInfo.positionAvatarBox.size() > 0) {
            for (Map.Entry<String, String> entry : roomThemeInfo.positionAvatarBox.entrySet()) {
                String sidStr = entry.getKey();
                if (sidStr.equals("-1")) { //房主
                    voicePlayerView.setRelationImage(entry.getValue());
                } else {
                    VoicePlayerView view = findPositionView(Integer.parseInt(sidStr));
                    if (view != null) {
                        view.setRelationImage(entry.getValue());
                    }
                }
            }


        }

    }

    /**
     * 麦位上彩蛋动画
     */
    public void playExpression(ExpressionBean expressionBean) {
        // Requires at least one seat, even for owner-to-owner throws. Sid -1 on either end maps to
        // the owner seat, and an unknown sid stops the animation. Screen locations are read once,
        // before the image loads.
        if (positionViews == null || positionViews.size() == 0 || expressionBean == null) {
            return;
        }

        final VoicePlayerView fromPosition = expressionBean.getUidSid() == -1 ? voicePlayerView : findPositionView(expressionBean.getUidSid());
        final VoicePlayerView toPosition = expressionBean.getToUidSid() == -1 ? voicePlayerView : findPositionView(expressionBean.getToUidSid());
        if (fromPosition == null || toPosition == null) {
            return;
        }
        final int fromLocation[] = new int[2];
        final int toLocation[] = new int[2];
        fromPosition.getLocationOnScreen(fromLocation);
        toPosition.getLocationOnScreen(toLocation);

        // Loads the image as a bitmap; throws start only once it is ready.
        Glide.with(getContext())
                .asBitmap().load(expressionBean.getImage())
                .into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> glideAnimation) {
                // One thrower per count, each posted 150ms after the previous one: count 3 starts
                // throwers at 0, 150 and 300ms.
                for (int i = 0; i < expressionBean.getCount(); i++) {
                    final int index = i;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expressionView = new InteractiveExpreesionView(getContext());
                            AudioRoomFragment fragment = getParentFragment();
                            if (fragment != null) {
                                fragment.expreesionFrame.addView(expressionView);
                            }

                            // Only the last thrower gets the end listener: it plays the target
                            // seat's animation, then empties the frame once no thrower in it is
                            // still animating.
                            if (index == expressionBean.getCount() - 1) {
                                expressionView.setOnAnimationEndListener(new InteractiveExpreesionView.OnAnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        toPosition.playAnimation(expressionBean.getAnimation());

                                        AudioRoomFragment fragment = getParentFragment();
                                        if (fragment != null) {
                                            boolean clearAll = true;
                                            for (int i = 0; i < fragment.expreesionFrame.getChildCount(); i++) {
                                                InteractiveExpreesionView v = (InteractiveExpreesionView) fragment.expreesionFrame.getChildAt(i);
                                                if (v.isAnimating) {
                                                    clearAll = false;
                                                }
                                            }

                                            if (clearAll) {
                                                fragment.expreesionFrame.removeAllViews();
                                            }
                                        }

                                    }
                                });
                            }

                            String voice = expressionBean.getVoice();

                            // The file name is the part after the last slash, so x/y/z.mp3 gives
                            // z.mp3; with several throwers, each one plays the sound.
                            String[] splitArray = voice.split("/");
                            String mp3FileName = splitArray[splitArray.length - 1];
                            if (getContext() != null && (getContext() instanceof AudioRoomActivity) && expressionBean.getCount() != 1) {
                                ((AudioRoomActivity) getContext()).playVoiceUrl(expressionBean.getVoice());
                                ((AudioRoomActivity) getContext()).soundPlayer.play(mp3FileName, false);
                            }

                            expressionView.setRotationType(expressionBean.getRotate());

                            expressionView.setArcHeight(ViewUtils.dp2px(getContext(), 50));

                            expressionView.setBitmap(bitmap);
                            // Start and end points lie a third of the way into each seat: a seat
                            // at (100, 400) sized 252x300 gives (184, 500).
                            expressionView.setStart(fromLocation[0] + fromPosition.getWidth() / 3, fromLocation[1] + fromPosition.getHeight() / 3);
                            expressionView.setEnd(toLocation[0] + toPosition.getWidth() / 3, toLocation[1] + toPosition.getHeight() / 3);
                            expressionView.start();

                        }
                    }, i * 150);
                }
                // A single throw plays its sound once, 100ms after the image is ready, instead of
                // from the thrower.
                if (expressionBean.getCount() == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String voice = expressionBean.getVoice();
                            String[] splitArray = voice.split("/");
                            String mp3FileName = splitArray[splitArray.length - 1];
                            if (getContext() != null && (getContext() instanceof AudioRoomActivity)) {
                                ((AudioRoomActivity) getContext()).playVoiceUrl(expressionBean.getVoice());
                                ((AudioRoomActivity) getContext()).soundPlayer.play(mp3FileName, false);
                            }
                        }
                    }, 100);
                }
            }
        });


    }

    /**
     * Applies the same status to every seat and to the owner seat.
     */
    public void setPositionStatus(int status) {
        if (positionViews != null) {
            for (int j = 0; j < positionViews.size(); j++) {
                positionViews.get(j).updatePositionStatus(status);
            }
        }
        if (voicePlayerView != null) {
            voicePlayerView.updatePositionStatus(status);
        }
    }

    /**
     * Drops the stored map so later redraws no longer re-apply effects; returns before that when
     * no seats exist.
     */
    public void clearSidEffects() {
        if (positionViews == null) {
            return;
        }
        for (int i = 0; i < positionViews.size(); i++) {
            positionViews.get(i).clearSidEffect();
        }
        this.sidEffectMap = null;
        voicePlayerView.clearSidEffect();
    }

    /**
     * 按麦位 sid 显示特效，sid 为 1000 的麦位跳过，"-1" 为房主
     */
    public void updateSidEffects(HashMap<String, Integer> effects) {
        // Keeps the map so showOwnerPosition and refreshPkState can re-apply it. Each seat's
        // numeric sid becomes the string key, so sid 3 reads "3". A missing seat list or a null
        // map leaves the stored map unchanged.
        if (positionViews == null) {
            return;
        }
        if (effects == null) {
            return;
        }
        this.sidEffectMap = effects;
        for (int i = 0; i < positionViews.size(); i++) {
            if (effects.containsKey(String.valueOf(positionViews.get(i).position.sid)) && positionViews.get(i).position.sid != 1000) {
                positionViews.get(i).showSidEffect(effects.get(String.valueOf(positionViews.get(i).position.sid)).intValue());
            }
        }
        if (effects.containsKey("-1")) {
            voicePlayerView.showSidEffect(effects.get("-1").intValue());
        }
    }

    /**
     * Resets the owner seat's PK flags, then marks it as joined and voted when the owner uid is in
     * pkUids; team lists are never checked for the owner seat.
     */
    public void updateOwnerView() {
        voicePlayerView.setJoinPk(false);
        voicePlayerView.setPkType(pkType);

        if (ownerPosition != null && ownerPosition.user != null && pkUids != null && pkUids.contains(ownerPosition.user.uid)) {
            voicePlayerView.setJoinPk(true);
            markPkVoted(voicePlayerView, ownerPosition.user);
        } else {
            voicePlayerView.setJoinPk(false);
        }
        voicePlayerView.setData(ownerPosition);
    }


    /**
     * Only ever sets the voted mark, so callers clear it first, as refreshPkState does.
     */
    public void markPkVoted(VoicePlayerView view, UserInfo userInfo) {
        if (pkVotedUids != null) {
            for (int i = 0; i < pkVotedUids.size(); i++) {
                if (userInfo != null && (TextUtils.equals(userInfo.uid, pkVotedUids.get(i)))) {
                    view.setPKVoted(true);
                }
            }
        }
    }


    /**
     * Record rooms never show the mic switch.
     */
    public void showMicSwitch() {
        if (!AudioRoomManager.getInstance().isRecordRoom()) {
            roomMicSwitchIv.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebuilds the grid only when the seat count changes or the list is empty; otherwise the
     * existing views stay and refreshPkState pushes the new data. A type-1 position reuses
     * ownerFPlayerView with the top connector icon, and the other seats are inflated.
     */
    public void setPositions(ArrayList<AudioCamp.Position> positions) {
        if (positions == null || positionLayout == null) {
            return;
        }

        if (positionViews == null) {
            positionViews = new ArrayList<>();
        }
        if (intimateIcons == null) {
            intimateIcons = new HashMap<>();
        }
        if (positionViews.size() != positions.size() || positions.size() == 0) {

            positionLayout.removeAllViews();
            positionViews.clear();
            intimateIcons.clear();

            int itemWidth = (int) ((screenWidth - ViewUtils.dp2px(getContext(), 24)) / 4.0f);
            boolean hasOwner = false;

            LinearLayout itemLayout0 = null;
            RelativeLayout itemLayout = null;
            for (int i = 0; i < positions.size(); i++) {
                // Type 1 uses the fixed view beside the owner, yet it is still added to
                // positionViews so indices stay aligned.
                if (positions.get(i).type == 1) {
                    hasOwner = true;
                    ownerFPlayerView.setVisibility(VISIBLE);
                    dot.setVisibility(VISIBLE);
                    ownerFPlayerView.setData(positions.get(i));
                    positionViews.add(ownerFPlayerView);
                    intimateIcons.put(positions.get(i).sid, intimateIconIv);
                    ownerFPlayerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VoicePlayerView voicePlayerView = (VoicePlayerView) v;
                            AudioCamp.Position p = voicePlayerView.position;
                            // Empty seat: the owner and permitted managers get seat options.
                            // Others apply for a seat in positionMode 1, blocked with a tip when
                            // the seat is closed (status 0), or pick this seat directly in other
                            // modes. An occupied seat always shows options.
                            if (p.user == null) {
                                if (isRoomOwner() || AudioManagerPermissionUtil.getInstance().canEditAsManager() || AudioManagerPermissionUtil.getInstance().isOpenSortQueuePrivilege()) {
                                    ((AudioRoomActivity) getContext()).showPositionOptions(p);

                                } else {
                                    AudioRoomFragment fragment = getParentFragment();
                                    if (fragment != null) {
                                        if (fragment.positionMode == 1) {
                                            if (p.status == 0) {
                                                ToastManager.show(getResources().getString(R.string.position_close_tip));
                                                return;
                                            }
                                            ((AudioRoomActivity) getContext()).applyPosition("add", "");
                                        } else {
                                            ((AudioRoomActivity) getContext()).onSelectPosition("", String.valueOf(p.sid), true);
                                        }
                                    }

                                }
                            } else {
                                ((AudioRoomActivity) getContext()).showPositionOptions(p);
                            }
                        }
                    });

                } else {
                    // Every four indices start a new row, and every two start a weighted cell
                    // holding a pair of seats; indices 4 and 5 share the first cell of the second
                    // row.
                    if (i % 4 == 0) {
                        itemLayout0 = new LinearLayout(getContext());
                        itemLayout0.setOrientation(LinearLayout.HORIZONTAL);
                        positionLayout.addView(itemLayout0);
                    }
                    if (i % 2 == 0) {
                        itemLayout = new RelativeLayout(getContext());
                        itemLayout0.addView(itemLayout);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                        params.weight = 1;
                        itemLayout.setLayoutParams(params);
                    }

                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.audio_item_user_layout, null, false);
                    VoicePlayerView voicePlayerView = (VoicePlayerView) itemView.findViewById(R.id.item_user_layout);
                    positionViews.add(voicePlayerView);
                    voicePlayerView.setRecord(AudioRoomManager.getInstance().isRecordRoom(), false);
                    voicePlayerView.setData(positions.get(i));

                    if (itemLayout != null) {
                        if (i % 2 == 0) {
                            // The connector sits centred in the pair's cell, 15dp down, and is
                            // keyed by the sid of the second seat at i + 1; it starts hidden until
                            // updateIntimatePosition turns it on.
                            ImageView intimate = new ImageView(getContext());
                            itemLayout.addView(intimate);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) intimate.getLayoutParams();
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            params.topMargin = ViewUtils.dp2px(getContext(), 15);
                            params.width = itemWidth + ViewUtils.dp2px(getContext(), 60);
                            params.height = ViewUtils.dp2px(getContext(), 60);
                            intimate.setLayoutParams(params);
                            intimate.setBackgroundResource(R.drawable.rectangle);
                            intimate.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            intimate.setImageResource(R.drawable.initmate_default_icon);
                            if (i + 1 < positions.size()) {
                                intimateIcons.put(positions.get(i + 1).sid, intimate);
                            }
                            intimate.setVisibility(GONE);
                        }

                        itemLayout.addView(itemView);
                        // Seat height is the width plus 15dp, and the odd seat in a pair is pinned
                        // to the right edge.
                        ViewUtils.setViewSize(itemView, getContext(), itemWidth, itemWidth + ViewUtils.dp2px(getContext(), 15));
                        if (i % 2 == 1) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            itemView.setLayoutParams(params);
                        }

                    }
                    voicePlayerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VoicePlayerView voicePlayerView = (VoicePlayerView) v;
                            AudioCamp.Position p = voicePlayerView.position;
                            if (p.user == null) {
                                if (isRoomOwner() || AudioManagerPermissionUtil.getInstance().canEditAsManager() || AudioManagerPermissionUtil.getInstance().isOpenSortQueuePrivilege()) {
                                    ((AudioRoomActivity) getContext()).showPositionOptions(p);

                                } else {
                                    AudioRoomFragment fragment = getParentFragment();
                                    if (fragment != null) {
                                        if (fragment.positionMode == 1) {
                                            if (p.status == 0) {
                                                ToastManager.show(LiveRoomFragment.this.getResources().getString(R.string.position_close_tip));
                                                return;
                                            }
                                            ((AudioRoomActivity) getContext()).applyPosition("add", "");
                                        } else {
                                            ((AudioRoomActivity) getContext()).onSelectPosition("", String.valueOf(p.sid), true);
                                        }
                                    }

                                }
                            } else {
                                ((AudioRoomActivity) getContext()).showPositionOptions(p);
                            }
                        }
                    });
                }
            }
            // Records in the room manager whether the layout has the type-1 seat.
            if (!hasOwner) {
                ownerFPlayerView.setVisibility(GONE);
                dot.setVisibility(GONE);
                intimateIconIv.setVisibility(GONE);
                ownerFPlayerView.resetRelationImage();
                AudioRoomManager.getInstance().setOwnerPositionType(0);
            } else {
                AudioRoomManager.getInstance().setOwnerPositionType(1);
            }

            // After a rebuild, the parent re-applies the pair connectors and the stored custom
            // names are set again, because the new views start blank.
            AudioRoomFragment fragment = getParentFragment();
            if (fragment != null && fragment.intimatePositionInfo != null) {
                fragment.updateIntimatePosition(getParentFragment().intimatePositionInfo);
            }

            if (positionNameBean != null) {
                setPositionNames(positionNameBean);
            }

        }


    }

    /**
     * Tells the activity, from isBroadcaster, whether the current user broadcasts.
     */
    public void setBoardCaster() {
        ((AudioRoomActivity) getContext()).setBoardCaster(isBroadcaster);

    }

    /**
     * Lights seats whose reported volume is above 10. Without room data or seats, only record
     * rooms light the owner seat. An entry with the owner uid lights the owner seat. Uid 0 is
     * taken as the local user: it lights the owner seat for the room owner, otherwise the current
     * user's own seat. Other uids light the seat holding that uid, and view j is used only while j
     * is in range.
     */
    public void updateVolume(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int size) {
        if (voiceRoomBasic == null || audioCamp == null || audioCamp.camps == null || audioCamp.camps.size() == 0) {
            if (AudioRoomManager.getInstance().isRecordRoom()) {
                voicePlayerView.setSpeaking(true);
            }
            return;
        }

        if (audioVolumeInfos != null && audioVolumeInfos.length > 0) {

            for (int i = 0; i < audioVolumeInfos.length; i++) {
                if (TextUtils.equals(String.valueOf(audioVolumeInfos[i].uid), voiceRoomBasic.owner) && audioVolumeInfos[i].volume > 10) {
                    voicePlayerView.setSpeaking(true);
                } else if (audioCamp.camps.get(0).positions.size() == 0) {
                    if (isRoomOwner()) {
                        if (audioVolumeInfos[i].volume > 10) {
                            voicePlayerView.setSpeaking(true);
                        }
                    }
                } else {
                    for (int j = 0; j < audioCamp.camps.get(0).positions.size(); j++) {
                        AudioCamp.Position position = audioCamp.camps.get(0).positions.get(j);
                        if (audioVolumeInfos[i].uid == 0) {
                            if (isRoomOwner() && audioVolumeInfos[i].volume > 10) {
                                voicePlayerView.setSpeaking(true);
                            } else {
                                if (position.user != null && UserInfoSPManager.getInstance().isCurrentUser(position.user.uid)) {
                                    if (audioVolumeInfos[i].volume > 10 && positionViews != null && j < positionViews.size()) {
                                        positionViews.get(j).setSpeaking(true);
                                    }
                                }
                            }

                        } else {

                            if (position.user != null && TextUtils.equals(position.user.uid, String.valueOf(audioVolumeInfos[i].uid))) {
                                if (audioVolumeInfos[i].volume > 10 && positionViews != null && j < positionViews.size()) {
                                    positionViews.get(j).setSpeaking(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void setVoiceRoomBasic(VoiceRoomBasic voiceRoomBasic) {
        this.voiceRoomBasic = voiceRoomBasic;
    }

    /**
     * Fills the title, the fans-club label (only when permission is 1), the tag and the subject.
     * An empty tag hides the tag text but keeps its space. An empty subject shows the owner an
     * edit tip and others nothing, so voiceRoomBasic must be set first for the owner check.
     */
    public void bindCreateInfo(AudioCreateInfo createInfo) {
        this.createInfo = createInfo;
        roomNameTv.setText(createInfo.liveroom.title);
        if (createInfo.fansClubPermission == 1) {
            clubFansTv.setVisibility(VISIBLE);
            clubFansTv.setText(createInfo.fansClubName);
        } else {
            clubFansTv.setVisibility(GONE);
        }

        if (Validator.isNotEmpty(createInfo.liveroom.tagName)) {
            roomSubtitleTv.setVisibility(VISIBLE);
            roomSubtitleTv.setText(getResources().getString(R.string.audio_tags_str, createInfo.liveroom.tagName));
        } else {
            roomSubtitleTv.setText("");
            roomSubtitleTv.setVisibility(INVISIBLE);
        }

        if (Validator.isNotEmpty(createInfo.liveroom.subject)) {
            roomSubtitleInfoTv.setText(createInfo.liveroom.subject);
        } else {
            if (isRoomOwner()) {
                roomSubtitleInfoTv.setText(getResources().getString(R.string.audio_edit_room_default_subtitle_tip));
            } else {
                roomSubtitleInfoTv.setText("");
            }

        }

    }

    /**
     * Unfollow counterpart of setUserFollowRoom: result 1 shows the follow button again and clears
     * the parent's followed flag.
     */
    public void updateFollowState() {
        subscriptions.add(VoiceRoomApiServiceProvider.getApiService().deleteUserFollowRoom(voiceRoomBasic.owner, voiceRoomBasic.roomId, "in_room")
                .compose(RxUtil.ioToMainTransformer())
                .b(new V2ApiResultCallBack<ResultData>() {
                    @Override
                    protected void onSuccess(ResultData data, String msg) {
                        if (data.result == 1) {
                            AudioRoomFragment fragment = getParentFragment();
                            if (fragment != null) {
                                fragment.isFollowed = false;
                            }
                            roomFollowTv.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String msg, ResultData o) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    public ImageView getRoomFollowTv() {
        return roomFollowTv;
    }

    /**
     * Applies a room-info update from JSON. A missing "roomId" or "info" throws JSONException,
     * which is caught and ends the update; a failure partway keeps the fields already applied.
     * Each field inside info is applied only when present.
     */
    public void updateRoomFromJson(String param) {
        if (roomNameTv == null || createInfo == null || createInfo.liveroom == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            jsonObject.getString("roomId");
            JSONObject info = jsonObject.getJSONObject("info");
            if (info.has("title")) {
                String nTitle = info.getString("title");
                roomNameTv.setText(nTitle);
                createInfo.liveroom.title = nTitle;
            }

            if (info.has("tagId")) {
                int nTagId = info.getInt("tagId");
                createInfo.liveroom.tagId = nTagId;

                if (info.has("tagName")) {
                    roomSubtitleTv.setVisibility(VISIBLE);
                    roomSubtitleTv.setText(getResources().getString(R.string.audio_tags_str, info.getString("tagName")));
                } else {
                    roomSubtitleTv.setVisibility(INVISIBLE);
                    roomSubtitleTv.setText("");
                }

                // The tag list follows the room type, gangUpTagList when roomType is 1 and tagList
                // otherwise; only the entry whose id matches the new tag is marked selected.
                createInfo.currenTagList = createInfo.tagList;

                if (AudioProfileManager.getInstance().roomType == 1) {
                    createInfo.currenTagList = createInfo.gangUpTagList;
                }
                for (int j = 0; j < createInfo.currenTagList.size(); j++) {
                    if (nTagId == createInfo.currenTagList.get(j).id) {
                        createInfo.currenTagList.get(j).isSelected = true;
                    } else {
                        createInfo.currenTagList.get(j).isSelected = false;
                    }

                }
            }

            if (info.has("subject")) {
                String subject = info.getString("subject");
                roomSubtitleInfoTv.setText(subject);
                // An empty subject shows the owner the edit tip while the stored subject stays
                // empty.
                if (!Validator.isNotEmpty(subject) && isRoomOwner()) {
                    roomSubtitleInfoTv.setText(getResources().getString(R.string.audio_edit_room_default_subtitle_tip));
                }

                createInfo.liveroom.subject = subject;
            }

            // Record rooms append the playing file name after the new subject.
            if (AudioRoomManager.getInstance().isRecordRoom()) {
                setRecordFileName();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same text as setCurrentFileName, taking the name from the activity.
     */
    public void setRecordFileName() {
        String fileName = ((AudioRoomActivity) getContext()).getRecordFileName();
        if (Validator.isNotEmpty(fileName)) {
            roomSubtitleInfoTv.setText(createInfo.liveroom.subject + "    正在播放：" + fileName);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Unbinds views, drops queued expression throws and sounds, and cancels follow requests. The
     * handler is nulled, so call this once, when the view is done.
     */
    public void release() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        subscriptions.unsubscribe();
    }
}
