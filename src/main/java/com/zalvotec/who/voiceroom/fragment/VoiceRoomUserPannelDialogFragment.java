/*
 * Shows a profile card for one voice-room user and the actions the viewer may take on them.
 * initView binds the views, sizes the card and prepares the options list, then readArguments fills
 * userInfo, seat state and role flags from the arguments bundle and the permission singletons and
 * sets every control's visibility and text from them. readArguments also starts network loads for
 * the room blacklist and the gift wall, whose callbacks refresh the options list, the more icon
 * and the gift wall view. Taps go through onClick or the options list to a
 * VoiceRoomOperationListener that the host sets, and the get*Rect methods report controls' screen
 * bounds to the host.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.PriceInfo;
import com.zalvotec.sdk.psm.common.manager.IntentManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.Title;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.sdk.widget.FamilyTagView;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.UserCharmView;
import com.zalvotec.sdk.widget.UserGiftWallView;
import com.zalvotec.sdk.widget.UserTitleView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.adapter.AudioSetAdapter;
import com.zalvotec.who.voiceroom.bean.AudioSetItemBean;
import com.zalvotec.who.voiceroom.bean.BlackListBean;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;
import com.zalvotec.who.voiceroom.util.VoiceRoomManagerUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class VoiceRoomUserPannelDialogFragment extends AbstractBaseFragment {


    /**
     * Key for the Serializable UserInfo the card shows; readArguments casts it back, and when it
     * is absent no user details, seat controls or network loads are set up.
     */
    public static final String voiceUserInfoKey = "voice_userinfo";

    public static final String isRoomOwnerKey = "is_room_owner";

    /**
     * Key for the seat index; readArguments reads it with a default of -1, and both the layout
     * branch and the onSelectPosition calls treat -1 as "not on a seat".
     */
    public static final String positionKey = "position";

    /**
     * Read with getInt, so a missing key yields 0 rather than this field's initial 1; 1 picks the
     * first of two close labels and any other value picks the second.
     */
    public static final String positionStatueKey = "position_statue";

    /**
     * readArguments maps 0 to the audio_room_not_speak label on roomMuteTv and any other value to
     * audio_room_can_speak.
     */
    public static final String micStatueKey = "mic_statue";

    public static final String isGmKey = "is_gm";

    public static final String isManagerKey = "is_manager";

    public static final String isCanSendNoteKey = "isCanSendNote";

    public static final String isChatListKey = "is_chat_list";

    public static final String ownerIdKey = "owner_id";

    public static final String isRecordKey = "is_record";

    public static final String roomIdKey = "room_id";

    /**
     * Read with getBoolean, whose default is false, so a bundle without this key hides
     * expreesionTv even though the field starts as true.
     */
    public static final String expressionStatusKey = "expression_status";

    /**
     * Taken from the bundle; it gates the flirt icon, the admin item in the options list, the more
     * icon and the blacklist load.
     */
    boolean isRoomOwner = false;

    /**
     * Compared with userInfo.uid in readArguments to set isSelf.
     */
    String ownerId;

    @BindView(R2.id.room_mute)
    TextView roomMuteTv;

    @BindView(R2.id.kike)
    TextView kikeTv;

    @BindView(R2.id.close)
    TextView closeTv;

    @BindView(R2.id.user_pannel_icon_iv)
    ImageView userPannelIconIv;

    @BindView(R2.id.user_nick_name_tv)
    ShimmerTextView userNameTv;

    @BindView(R2.id.sex_iv)
    ImageView sexIv;

    @BindView(R2.id.add_friend_tv)
    TextView addFriendTv;

    @BindView(R2.id.at_tv)
    TextView atTv;

    @BindView(R2.id.litter_tv)
    TextView litteTv;

    @BindView(R2.id.down_mic)
    TextView downMicTv;

    @BindView(R2.id.user_operation_layout)
    LinearLayout userOperationLayout;

    @BindView(R2.id.user_panel_more_iv)
    ImageView userMoreIv;

    @BindView(R2.id.voice_room_user_layout)
    RelativeLayout userLayout;

    @BindView(R2.id.user_pannel_set_list)
    RecyclerView setListRecycler;

    @BindView(R2.id.user_charm_lev)
    UserCharmView userCharmView;

    @BindView(R2.id.user_title_view)
    UserTitleView userTitleView;

    @BindView(R2.id.voice_flag_item)
    ImageView svgaImageView;

    @BindView(R2.id.flirt_iv)
    ImageView flirtIv;

    @BindView(R2.id.expreesion_tv)
    TextView expreesionTv;


    @BindView(R2.id.anchor_icon)
    ImageView anchorIcon;

    @BindView(R2.id.anchor_layout_lev)
    RelativeLayout anchorView;

    @BindView(R2.id.anchor_level)
    TextView anchorLevel;
    @BindView(R2.id.user_gift_wall_view)
    UserGiftWallView userGiftWallView;

    @BindView(R2.id.user_panel_report)
    ImageView userReport;

    @BindView(R2.id.user_pannel_family)
    FamilyTagView familyTagView;

    /**
     * Filled by adjustUserLayoutWidth and used only there to size the card.
     */
    int screenWidth;

    /**
     * Null until readArguments runs with a bundle that carries it; click handlers and loaders
     * dereference it without their own checks.
     */
    UserInfo userInfo;

    // 在麦上位置
    int position = -1;
    // 位置 打开或关闭
    int positionStatue = 1;
    // 麦的状态 打开或关闭
    int micStatue = 0;

    /**
     * Set in readArguments from AudioManagerPermissionUtil rather than from the bundle, and so is
     * isManager.
     */
    boolean isGm = false;

    boolean isManager = false;

    /**
     * When true and the user has no seat, the mute and close buttons are hidden.
     */
    boolean isChatList = false;

    /**
     * Copied from AudioRoomManager and used only to choose the labels on downMicTv and to hide
     * roomMuteTv for seated users.
     */
    boolean isPositionMode = false;

    /**
     * Set from UserInfoSPManager.isCurrentUser(userInfo.uid); onClick uses it to pick between
     * leaving a seat and taking one.
     */
    boolean isOnMic = false;

    /**
     * True when the shown uid equals ownerId; a true value hides the operation layout, the flirt
     * icon and the more icon.
     */
    boolean isSelf = false;

    boolean expressionStatus = true;

    /**
     * Binds the family tag data and opens its jump URL on tap. throttleFirst(500 ms) passes the
     * first click in each half-second window and drops the rest, so a double tap navigates once.
     * The click handler re-reads userInfo.familyInfo at tap time and does nothing, analytics
     * included, when it or its URL is empty.
     */
    private void setupFamilyTag(){
        familyTagView.setData(userInfo.familyInfo);
        RxView.clicks(familyTagView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                UserInfo.FamilyTagInfo familyTagInfo = userInfo.familyInfo;
                if(familyTagInfo != null && !TextUtils.isEmpty(familyTagInfo.getJumpUrl())){
                    WBRouter.navigate(VoiceRoomUserPannelDialogFragment.this.getContext(), userInfo.familyInfo.getJumpUrl());
                    new SensorsAnalyticsUitl.Helper()
                            .clickEvent()
                            .pageName("live_room")
                            .buttonName("clan_sign")
                            .put("room_owner_id", AudioRoomManager.getInstance().getRoomUid())
                            .put("room_id", UserInfoSPManager.getInstance().getRoomId())
                            .put("broadcast_id", AudioRoomManager.getInstance().getVoiceRoomBasic().voiceRoom.broadcastId)
                            .track(VoiceRoomUserPannelDialogFragment.this.getContext());
                }

            }
        });
    }

    /**
     * The flirt icon is shown only when the viewer is the room owner and the shown user is not
     * isSelf; every other combination hides it.
     */
    private void updateFlirtVisibility() {
        if (isRoomOwner) {
            if (!isSelf) {
                flirtIv.setVisibility(View.VISIBLE);
            } else {
                flirtIv.setVisibility(View.GONE);
            }
        } else {
            flirtIv.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the gift wall request before binding the cached giftWallInfo. The result is delivered
     * on the main thread via ioToMainTransformer, so it can only arrive after the setData below
     * and its fresher data replaces the cached copy. Clicks are throttled like the family tag.
     */
    private void setupGiftWall(){
        loadGiftWall();
        userGiftWallView.setData(userInfo.giftWallInfo);
        RxView.clicks(userGiftWallView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                UserInfo.GiftWallInfo giftWallInfo = userInfo.giftWallInfo;
                if (giftWallInfo != null && !TextUtils.isEmpty(giftWallInfo.getJumpUrl())) {
                    WBRouter.navigate(getContext(), userInfo.giftWallInfo.getJumpUrl());
                    new SensorsAnalyticsUitl.Helper()
                            .pageName("live_room")
                            .buttonName("enter_present_wall")
                            .clickEvent()
                            .track(getContext());
                }
            }
        });

    }

    /**
     * vipTitleFlag 1 builds a Title from the four VIP fields; any other value hides the title and
     * pauses its SVGA animation.
     */
    private void setupVipTitle(){
        if(userInfo.vipTitleFlag == 1){
            Title title = Title.buildWithOptArgs(userInfo.vipTitle, userInfo.vipTitleUrl, userInfo.vipLevelIconUrlHeader, userInfo.vipLevelIconUrlFooter);
            userTitleView.showTitle(title, userInfo.vipTitleOpt);
        } else {
            userTitleView.hideAndPauseSvga();
        }
    }

    /**
     * Sets the card width to 90% of the screen, truncated to int: a 1080-pixel screen gives 1080 *
     * 4.5 / 5.0 = 972. The -2 passed as height is the value of
     * ViewGroup.LayoutParams.WRAP_CONTENT.
     */
    public void adjustUserLayoutWidth() {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        ViewUtils.setViewSize(userLayout, getActivity(), (int) ((screenWidth * 4.5) / 5.0), -2);
    }

    /**
     * Must be set before the user taps anything: most actions check the listener and do nothing
     * while it is null.
     */
    public void setOperationListener(VoiceRoomOperationListener listener) {
        operationListener = listener;
    }

    VoiceRoomOperationListener operationListener;

    /**
     * Builds the confirm text as front tip, space, name, space, flower count, back tip, then msg.
     * With name "Ann", flower "10" and an empty msg the text reads "<front tip> Ann 10<back tip>".
     * A null priceInfo puts "0" in place of the count, while a non-null one with an empty flower
     * puts nothing there. Accepting records an analytics event and calls addFriend only when a
     * listener is set.
     */
    public void showAddFriendDialog(PriceInfo priceInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.add_friend_front_tip));
        stringBuilder.append(" ");
        stringBuilder.append(userInfo.name);
        stringBuilder.append(" ");
        if(priceInfo != null){
            if(Validator.isNotEmpty(priceInfo.flower)){
                stringBuilder.append(priceInfo.flower);
            }
        }else{
            stringBuilder.append("0");
        }
        stringBuilder.append(getResources().getString(R.string.add_friend_back_tip));
        if(priceInfo != null && Validator.isNotEmpty(priceInfo.msg)) {
            stringBuilder.append(priceInfo.msg);
        }
        SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity(),
                getResources().getString(R.string.str_tips), stringBuilder.toString());
        simpleAlertDialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (operationListener != null) {
                    SensorsAnalyticsUitl.addFriend(v.getContext(), "panel", userInfo.uid, "2000", "");
                    operationListener.addFriend(userInfo.uid);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The dialog is shown only while the host activity is not finishing.
        if (!getActivity().isFinishing()) {
            simpleAlertDialog.show();
        }
    }

    /**
     * Created in initSetList; loadBlackList's success callback replaces its items.
     */
    AudioSetAdapter setAdapter;

    /**
     * From the bundle; it identifies the room whose blacklist loadBlackList requests.
     */
    String roomId;

    /**
     * Shows the anchor badge only when tag info exists and both levelIcon and backImg are
     * non-empty. The background image loads asynchronously into a Glide CustomTarget, while the
     * icon and text are set at once.
     */
    void setupAnchorLevel(){
        if(userInfo.anchorLevelTagInfo != null
                && !TextUtils.isEmpty(userInfo.anchorLevelTagInfo.getLevelIcon())
                && !TextUtils.isEmpty(userInfo.anchorLevelTagInfo.getBackImg())){

            ImageLoaderUtils.loadDrawableToTarget(getContext(), userInfo.anchorLevelTagInfo.getBackImg(), new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,@Nullable Transition<? super Drawable> transition) {
                    try {
                        // A failure while applying the drawable is logged and recorded with
                        // CrashLogUtil instead of propagating from the Glide callback.
                        anchorLevel.setBackground(resource);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashLogUtil.recordException(new Exception("bitmap recycle: anchorLevel"));
                    }
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide calls onLoadCleared when the resource is released, and the view must
                    // then stop referencing it, so the background is cleared.
                    anchorLevel.setBackground(null);
                }
            });
            ImageLoaderUtils.loadUrl(getContext(), userInfo.anchorLevelTagInfo.getLevelIcon(), anchorIcon);
            anchorLevel.setText(userInfo.anchorLevelTagInfo.getLevelDesc());
            anchorView.setVisibility(View.VISIBLE);
        } else {
            anchorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voice_room_user_pannel_layout;
    }

    /**
     * Views are bound first because every later step touches them. initSetList runs before
     * readArguments because readArguments may start loadBlackList, whose callback writes into
     * setAdapter.
     */
    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        // consumes clicks on the panel background
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener gives background taps a handler that only records the Sensors Data
                // click.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Analytics labels the title view reports when tapped.
        userTitleView.setSensorData("game_room", "title", "popup_user_profile");
        adjustUserLayoutWidth();
        initSetList();
        readArguments();
    }

    /**
     * Returns the screen bounds of the add-friend button, or null when it is not bound. A view at
     * screen (40, 900) measuring 200 by 80 yields Rect(40, 900, 240, 980). The bounds are only
     * meaningful after layout, since width and height are 0 before it.
     */
    public Rect getAddFriendRect() {
        Rect rect = null;

        if (addFriendTv != null) {
            rect = new Rect();
            int[] location = new int[2];
            addFriendTv.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + addFriendTv.getWidth(), location[1] + addFriendTv.getHeight());
        }
        return rect;
    }

    /**
     * Screen bounds of the mention button, built the same way; null when the view is not bound.
     */
    public Rect getAtRect() {
        Rect rect = null;

        if (atTv != null) {
            rect = new Rect();
            int[] location = new int[2];
            atTv.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + atTv.getWidth(), location[1] + atTv.getHeight());
        }
        return rect;
    }

    /**
     * Fetches the room blacklist for roomId. On success the more icon and the options list are
     * both rebuilt from the same response. A failure shows the server's message, and an exception
     * is ignored, which leaves the list empty and the more icon unchanged.
     */
    public void loadBlackList() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getBlacklist(roomId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BlackListBean>() {

                    @Override
                    protected void onSuccess(BlackListBean data, String msg) {
                        updateMoreIconVisibility(data);
                        setAdapter.setData(buildSetItems(data));
                    }

                    @Override
                    protected void onFail(int status, String message, BlackListBean data) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onException(Throwable t) {
                    }
                }));
    }

    /**
     * Screen bounds of expreesionTv, or null when it is not bound.
     */
    public Rect getExpressionRect() {
        Rect rect = null;

        if (expreesionTv != null) {
            rect = new Rect();
            int[] location = new int[2];
            expreesionTv.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + expreesionTv.getWidth(), location[1] + expreesionTv.getHeight());
        }
        return rect;
    }

    /**
     * Screen bounds of the family tag, or null when it is not bound.
     */
    public Rect getFamilyTagRect() {
        Rect rect = null;

        if (familyTagView != null) {
            rect = new Rect();
            int[] location = new int[2];
            familyTagView.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + familyTagView.getWidth(), location[1] + familyTagView.getHeight());
        }
        return rect;
    }

    /**
     * Screen bounds of the flirt icon; a GONE view still returns a Rect, with zero width and
     * height once laid out.
     */
    public Rect getFlirtRect() {
        Rect rect = null;

        if (flirtIv != null) {
            rect = new Rect();
            int[] location = new int[2];
            flirtIv.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + flirtIv.getWidth(), location[1] + flirtIv.getHeight());
        }
        return rect;
    }

    /**
     * Fetches fresh gift wall info for the shown user. Only a response with non-null giftWallInfo
     * changes anything, so failures and empty answers keep the cached data on screen.
     */
    public void loadGiftWall() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getGiftWallInfo(userInfo.uid).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<UserInfo>() {

                    @Override
                    protected void onSuccess(UserInfo data, String msg) {
                        if (data != null && data.giftWallInfo != null) {
                            // update new data to local data
                            UserInfo localUser = AudioRoomManager.getInstance().users.get(userInfo.uid);
                            if (localUser != null) {
                                // The shared record is updated along with the fragment's copy
                                // and the view.
                                localUser.giftWallInfo = data.giftWallInfo;
                            }
                            userInfo.giftWallInfo = data.giftWallInfo;
                            userGiftWallView.setData(data.giftWallInfo);
                        }
                    }

                    @Override
                    protected void onFail(int status, String message, UserInfo data) {
                    }

                    @Override
                    protected void onException(Throwable t) {
                    }
                }));
    }

    /**
     * Screen bounds of litteTv, or null when it is not bound.
     */
    public Rect getLetterRect() {
        Rect rect = null;

        if (litteTv != null) {
            rect = new Rect();
            int[] location = new int[2];
            litteTv.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + litteTv.getWidth(), location[1] + litteTv.getHeight());
        }
        return rect;
    }

    /**
     * Screen bounds of the more icon, or null when it is not bound.
     */
    public Rect getUserMoreRect() {
        Rect rect = null;

        if (userMoreIv != null) {
            rect = new Rect();
            int[] location = new int[2];
            userMoreIv.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + userMoreIv.getWidth(), location[1] + userMoreIv.getHeight());
        }
        return rect;
    }

    /**
     * Screen bounds of the whole operation row rather than of a single button.
     */
    public Rect getUserOperationRect() {
        Rect rect = null;

        if (userOperationLayout != null) {
            rect = new Rect();
            int[] location = new int[2];
            userOperationLayout.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + userOperationLayout.getWidth(), location[1] + userOperationLayout.getHeight());
        }
        return rect;
    }

    /**
     * The dialog opens only after the price request succeeds; a failure shows the server message
     * and an exception shows nothing.
     */
    public void loadAddFriendPrice() {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getPriceInfo(userInfo.uid).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PriceInfo>() {
                    @Override
                    protected void onSuccess(PriceInfo data, String msg) {
                        showAddFriendDialog(data);
                    }

                    @Override
                    protected void onFail(int status, String message, PriceInfo data) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onException(Throwable t) {

                    }
                }));
    }

    /**
     * Screen bounds of the card itself, whose width adjustUserLayoutWidth set.
     */
    public Rect getUserLayoutRect() {
        Rect rect = null;

        if (userLayout != null) {
            rect = new Rect();
            int[] location = new int[2];
            userLayout.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + userLayout.getWidth(), location[1] + userLayout.getHeight());
        }
        return rect;
    }

    /**
     * Builds the options list: itemType 1 adds to the blacklist, 2 toggles admin and 0 cancels,
     * matching the switch in initSetList. For a room owner who is a GM viewing a user not yet
     * blacklisted, the list is [blacklist(1), manager(2), cancel(0)]; a viewer with no rights gets
     * only [cancel(0)].
     */
    public ArrayList<AudioSetItemBean> buildSetItems(BlackListBean list) {
        ArrayList<AudioSetItemBean> mList = new ArrayList<>();
        if((AudioManagerPermissionUtil.getInstance().isGm() || AudioManagerPermissionUtil.getInstance().canSetBlackListAsManager()) && !isInBlackList(list)){
            mList.add(new AudioSetItemBean(
                    getResources().getString(R.string.audio_room_add_black_list), 1));
        }
        if (isRoomOwner) {
            String title = getResources().getString(R.string.audio_room_set_manager);
            // If isAdmin throws, the exception is printed and the item keeps the
            // audio_room_set_manager label.
            try {
                if (VoiceRoomManagerUtils.getInstance().isAdmin(userInfo.uid)) {
                    title = getResources().getString(R.string.audio_room_cancel_manager);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mList.add(new AudioSetItemBean(title, 2));
        }
        // The cancel item is always last and always present.
        mList.add(new AudioSetItemBean(getResources().getString(R.string.dialog_cancel), 0));
        return mList;
    }

    /**
     * One handler for all card buttons, dispatched by view id.
     */
    @OnClick({R2.id.down_mic, R2.id.room_mute, R2.id.kike, R2.id.close, R2.id.user_pannel_icon_iv, R2.id.add_friend_tv, R2.id.at_tv, R2.id.litter_tv, R2.id.user_panel_more_iv, R2.id.flirt_iv, R2.id.expreesion_tv})
    @SensorsDataInstrumented
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.down_mic) {
            if (operationListener != null) {
                // A user flagged as isOnMic leaves with an empty uid and "-1"; a user in a
                // big-winner round must confirm first, and only the confirm button leaves.
                if (isOnMic) {
                    if (userInfo != null && userInfo.isJoinBigWinner == 1) {
                        IWanBaDialogFragment.builder(getContext())
                                .setMessage(getResources().getString(R.string.str_big_win_down_broadcaster))
                                .setNegativeText(getResources().getString(R.string.str_big_win_down_broadcaster_cancel))
                                .setPositiveText(getResources().getString(R.string.basic_base_confirm))
                                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                                    @Override
                                    public void onConfirm(String input, String tag, Bundle bundle) {
                                        new SensorsAnalyticsUitl.Helper()
                                                .clickEvent()
                                                .pageName("live_room")
                                                .moduleName("")
                                                .buttonName("leave_game_yes")
                                                .put("source", "live_room_dayingjia")
                                                .track(getContext());
                                        operationListener.onSelectPosition("", "-1", position == -1);
                                    }

                                    @Override
                                    public void onCancel() {
                                        new SensorsAnalyticsUitl.Helper()
                                                .clickEvent()
                                                .pageName("live_room")
                                                .moduleName("")
                                                .buttonName("leave_game_no")
                                                .put("source", "live_room_dayingjia")
                                                .track(getContext());
                                    }
                                }).show(getChildFragmentManager(), "bigWinLeave");
                    } else {
                        operationListener.onSelectPosition("", "-1", position == -1);
                    }
                } else {
                    // Taking a seat is refused while the user is in a big-winner round.
                    if (userInfo != null && userInfo.isJoinBigWinner == 1) {
                        ToastManager.show(getString(R.string.str_big_win_voiceplayer_wait));
                        // Early returns record the click themselves because they skip the tracking
                        // call at the end of the method.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // Passes the user's uid with an empty second argument, the reverse of the
                    // leave call above.
                    operationListener.onSelectPosition(userInfo.uid, "", position == -1);
                }

            }
        } else if (i == R.id.room_mute) {
            if (operationListener != null) {
                // Passes the seat index, which may be -1 when the user has no seat.
                operationListener.banVoice(position);
            }

        } else if (i == R.id.kike) {
            // Removing is blocked during a big-winner round, with the same toast and tracking as
            // the seat path.
            if (userInfo != null && userInfo.isJoinBigWinner == 1) {
                ToastManager.show(getString(R.string.str_big_win_voiceplayer_wait));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            if (operationListener != null) {
                operationListener.onKickUser(userInfo.uid, userInfo.name);
            }

        } else if (i == R.id.close) {
            if (userInfo != null && userInfo.isJoinBigWinner == 1) {
                ToastManager.show(getString(R.string.str_big_win_voiceplayer_wait));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            if (operationListener != null) {
                operationListener.sendTurnPosition(position);
            }
        } else if (i == R.id.user_pannel_icon_iv) {
            if (operationListener != null) {
                operationListener.onUserInfoSelected(userInfo);
            }
        } else if (i == R.id.add_friend_tv) {
            // No listener check here; showAddFriendDialog checks the listener when the dialog is
            // accepted.
            loadAddFriendPrice();
        } else if (i == R.id.at_tv) {
            // Local copy of the listener, read once for the null check and the call.
            VoiceRoomOperationListener listener = operationListener;
            if (listener != null) {
                listener.onMentionRequested(userInfo.name);
            }
        } else if (i == R.id.litter_tv) {
            if (operationListener != null) {
                SensorsAnalyticsUitl.clickWithInvite(getActivity(), "paper_letter_voice", "", "", "", "", "");
                operationListener.openLitterFragment("single", userInfo);
            }
        } else if (i == R.id.user_panel_more_iv) {
            SensorsAnalyticsUitl.clickButtonOnPage(getContext(), "charge_more_voice", "charge_list_page");
            // Shows the options list whether or not a listener is set; only closing the gift panel
            // needs the listener.
            setListRecycler.setVisibility(View.VISIBLE);
            if (operationListener != null) {
                operationListener.closeGiftPanel();
            }
        } else if (i == R.id.flirt_iv) {

            if (operationListener != null) {
                operationListener.onSendFlirt(userInfo.uid);
                new SensorsAnalyticsUitl.Helper()
                        .clickEvent()
                        .pageName("live_room")
                        .moduleName("user_card")
                        .buttonName("call")
                        .track(getContext());
            }
        } else if (i == R.id.expreesion_tv) {
            if (operationListener != null) {
                SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "dou_voice", "");
                operationListener.onCurrentUserChanged(userInfo);
            }
        }
        // Every branch that does not return early ends here, so each tap is recorded once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        WBLogger.d("onPause=====");

    }

    @Override
    public void onResume() {
        super.onResume();
        WBLogger.d("onResume====");
    }


    /**
     * Screen bounds of the options list, which has real size only after the more icon has made it
     * visible.
     */
    public Rect getSetListRect() {

        Rect rect = null;

        if (setListRecycler != null) {
            rect = new Rect();
            int[] location = new int[2];
            setListRecycler.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + setListRecycler.getWidth(), location[1] + setListRecycler.getHeight());
        }
        return rect;
    }

    /**
     * Screen bounds of the gift wall view, or null when it is not bound.
     */
    public Rect getGiftWallRect(){
        Rect rect = null;

        if (userGiftWallView != null) {
            rect = new Rect();
            int[] location = new int[2];
            userGiftWallView.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + userGiftWallView.getWidth(), location[1] + userGiftWallView.getHeight());
        }
        return rect;
    }

    /**
     * Screen bounds of the avatar, or null when it is not bound.
     */
    public Rect getUserIconRect(){
        Rect rect = null;

        if (userPannelIconIv != null) {
            rect = new Rect();
            int[] location = new int[2];
            userPannelIconIv.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + userPannelIconIv.getWidth(), location[1] + userPannelIconIv.getHeight());
        }
        return rect;
    }

    /**
     * Screen bounds of the title view, or null when it is not bound.
     */
    public Rect getUserTitleRect(){
        Rect rect = null;

        if (userTitleView != null) {
            rect = new Rect();
            int[] location = new int[2];
            userTitleView.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + userTitleView.getWidth(), location[1] + userTitleView.getHeight());
        }
        return rect;
    }

    /**
     * Fills state from the bundle and then configures every control. With no bundle it returns at
     * once, leaving the field defaults and the layout's initial visibility. A bundle without a
     * user still reads the seat state and can hide expreesionTv, but configures nothing that
     * depends on the user.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        isRoomOwner = bundle.getBoolean(isRoomOwnerKey);
        ownerId = bundle.getString(ownerIdKey);
        isGm = AudioManagerPermissionUtil.getInstance().isGm();
        isManager = AudioManagerPermissionUtil.getInstance().isManager();
        isChatList = bundle.getBoolean(isChatListKey);
        userInfo = (UserInfo) bundle.getSerializable(voiceUserInfoKey);
        isPositionMode = AudioRoomManager.getInstance().isPositionMode();
        roomId = bundle.getString(roomIdKey);
        expressionStatus = bundle.getBoolean(expressionStatusKey);

        // The big VIP icon is shown only for memberLevel above 0 and when the app-wide setting
        // returns 1.
        if( userInfo != null && userInfo.memberLevel > 0 &&  1 == AppInfoSPManager.getInstance().getVipIconShow()){

            String svgaP = VipIconUrlUtils.getBigIconUrl(userInfo.memberLevel);
            ImageLoaderUtils.loadUrl(getContext() ,svgaP, svgaImageView);
            svgaImageView.setVisibility(View.VISIBLE);
        } else {
            svgaImageView.setVisibility(View.GONE);
        }

        if(userInfo != null && userInfo.userCharmInfo != null && userInfo.userCharmInfo.getLevel() > 0){
            userCharmView.setVisibility(View.VISIBLE);
            userCharmView.setCharmInfo(userInfo.userCharmInfo);
        }else{
            userCharmView.setVisibility(View.GONE);
        }

        // Seat index defaults to -1, while micStatue and positionStatue default to 0 when their
        // keys are missing.
        position = bundle.getInt(positionKey, -1);
        micStatue = bundle.getInt(micStatueKey);
        positionStatue = bundle.getInt(positionStatueKey);
        if (Validator.isNotNull(userInfo)) {

            isSelf = TextUtils.equals(userInfo.uid, ownerId);
            isOnMic = UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid);
            // Shown for a user flagged as isOnMic or a viewer with a room role, and always hidden
            // when isSelf; the seat branches below may hide it again.
            userOperationLayout.setVisibility((isOnMic || isRoomOwner || isGm || isManager) && !isSelf ? View.VISIBLE : View.GONE);
            // litteTv needs the owner role or note-sending rights, a user not flagged as isOnMic,
            // and a room that is not a live room.
            litteTv.setVisibility((isRoomOwner || AudioManagerPermissionUtil.getInstance().canSendNoteAsManager()) && !isOnMic && !AudioRoomManager.getInstance().isLiveRoom() ? View.VISIBLE : View.GONE);
            ImageLoaderUtils.loadBitmapIntoImageTarget(getActivity(), userInfo.avatarUrl, new BitmapImageViewTarget(userPannelIconIv));
            HeaderDressManager.load(HeaderDressView.builder(getContext()).setTarget(userPannelIconIv), userInfo.headDressList);
            userNameTv.setText(userInfo.name);
            userNameTv.setShimmerColorInfo(userInfo.colorfulUsernameInfo);
            // Only sex 1 shows the man drawable; any other value, 0 included, shows the woman
            // drawable.
            sexIv.setImageResource(userInfo.sex == 1 ? R.drawable.m_voiceroom_man : R.drawable.m_voiceroom_woman);
            roomMuteTv.setText(micStatue == 0 ? getResources().getString(R.string.audio_room_not_speak) : getResources().getString(R.string.audio_room_can_speak));
            closeTv.setText(positionStatue == 1 ? WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2311) : WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2312));
            // Hidden for friends, for the current user and for GM viewers.
            addFriendTv.setVisibility(!isFriend() && !UserInfoSPManager.getInstance().isCurrentUser(userInfo.uid) && !isGm ? View.VISIBLE : View.GONE);
            atTv.setVisibility(isGm ? View.GONE : View.VISIBLE);
            // No seat: the branch adjusts the controls for a user who is not placed on a seat.
            if (position == -1) {

                // This overrides the visibility set above for a user flagged as isOnMic opened
                // from the chat list.
                if (isOnMic && isChatList) {
                    userOperationLayout.setVisibility(View.GONE);
                }
                // 不在麦上
                // 列表进入禁麦、踢人不显示
                roomMuteTv.setVisibility(isChatList ? View.GONE : View.VISIBLE);
                closeTv.setVisibility(isChatList ? View.GONE : View.VISIBLE);
                downMicTv.setVisibility(isOnMic ? View.GONE : View.VISIBLE);
                kikeTv.setText(AudioRoomManager.getInstance().isLiveRoom() ? WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2313) : WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2314));
                // Removing needs a room role and a user not flagged as isOnMic, in both branches.
                kikeTv.setVisibility((isRoomOwner || isGm || isManager) && !isOnMic ? View.VISIBLE : View.GONE);
                // 上下麦
                downMicTv.setText(isPositionMode ? (isOnMic ? getResources().getString(R.string.audio_room_up_pos) : getResources().getString(R.string.audio_room_up_pos_str)) : getResources().getString(R.string.audio_room_up_mic));
            } else {
                // 禁麦
                roomMuteTv.setVisibility((isRoomOwner || isGm || isManager) && !isPositionMode ? View.VISIBLE : View.GONE);
                closeTv.setVisibility((isRoomOwner || isGm || isManager) ? View.VISIBLE : View.GONE);
                kikeTv.setText(AudioRoomManager.getInstance().isLiveRoom() ? WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2313) : WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2314));
                kikeTv.setVisibility((isRoomOwner || isGm || isManager) && !isOnMic ? View.VISIBLE : View.GONE);
                // 上下麦
                downMicTv.setVisibility((isRoomOwner || isGm || isManager || isOnMic) ? View.VISIBLE : View.GONE);

                downMicTv.setText(isPositionMode ? (isOnMic ? getResources().getString(R.string.audio_room_leave_pos) : getResources().getString(R.string.audio_room_down_pos)) : getResources().getString(R.string.audio_room_down_mic));
            }
            // Only owners and managers with blacklist rights load the blacklist; for them the more
            // icon keeps its layout visibility until the response arrives and
            // updateMoreIconVisibility decides.
            if ((isRoomOwner || AudioManagerPermissionUtil.getInstance().canSetBlackListAsManager())) {
                loadBlackList();
            } else {
                userMoreIv.setVisibility(View.GONE);
            }

            setupVipTitle();

            setupFamilyTag();

            // Starts the gift wall request in addition to binding the cached data.
            setupGiftWall();

            setupAnchorLevel();

            updateFlirtVisibility();
            // The report intent is started only while the fragment is attached to an activity.
            userReport.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(getActivity() != null){
                        startActivity(IntentManager.createReportIntent(getActivity(), userInfo.uid, "2000"));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Runs whether or not a user was supplied; a true value leaves the layout's own visibility
        // unchanged.
        if(!expressionStatus){
            expreesionTv.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the options list as a vertical RecyclerView; its items arrive later from
     * loadBlackList.
     */
    public void initSetList() {
        setAdapter = new AudioSetAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setListRecycler.setLayoutManager(linearLayoutManager);
        setListRecycler.setAdapter(setAdapter);
        setAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioSetItemBean>() {
            @Override
            public void onItemClick(View view, AudioSetItemBean data, int position) {
                // Dispatches on the itemType values assigned in buildSetItems.
                switch (data.itemType) {
                    case 0:
                        setListRecycler.setVisibility(View.GONE);
                        break;
                    case 1://拉黑
                        // Blacklisting is blocked during a big-winner round, and no analytics
                        // event is recorded in that case.
                        if (userInfo != null && userInfo.isJoinBigWinner == 1) {
                            ToastManager.show(getString(R.string.str_big_win_voiceplayer_wait));
                            return;
                        }

                        SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "increase_blacklist_voice", "charge_list_page");
                        if (operationListener != null) {
                            operationListener.onAddBlacklist(userInfo.uid, userInfo.name);
                        }
                        break;
                    case 2://管理员
                        // The options list stays visible after this item; only the cancel item
                        // hides it.
                        toggleAdminStatus();
                        break;
                }
            }
        });
    }

    /**
     * Scans the blacklist for the shown uid; a null bean or a null list counts as not blacklisted.
     * With entries for uids "a" and "b" and a shown uid "b", the loop returns true at the second
     * entry.
     */
    public boolean isInBlackList(BlackListBean working) {
        if (working == null || working.list == null) {
            return false;
        }

        for (int i = 0; i < working.list.size(); i++) {
            if (TextUtils.equals(userInfo.uid, working.list.get(i).uid)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Consults the local friend store and makes no network call.
     */
    public boolean isFriend() {
        return FriendService.getInstance().isFriend(userInfo.uid);
    }

    /**
     * Granting admin calls the listener at once, while revoking first asks for confirmation and
     * calls the listener only on accept. Nothing happens without a listener, and an exception from
     * isAdmin is printed and swallowed.
     */
    public void toggleAdminStatus() {
        if (operationListener != null) {
            try {
                if (!VoiceRoomManagerUtils.getInstance().isAdmin(userInfo.uid)) {
                    SensorsAnalyticsUitl.clickWithInvite(getActivity(), "increase_admin_voice", "", "", "", "", "charge_list_page");
                    operationListener.onPanelAdminChanged(userInfo.uid, true);
                } else {

                    SensorsAnalyticsUitl.clickWithInvite(getActivity(), "reduce_admin_voice", "", "", "", "", "charge_list_page");
                    final SimpleAlertDialog adminDialog = new SimpleAlertDialog(getActivity(), getResources().getString(R.string.audio_room_cancel_manager_tip, userInfo.name), "",
                            getResources().getString(R.string.picker_sure), getResources().getString(R.string.audio_room_cancel_manager_think));
                    adminDialog.setAcceptButtonClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsAnalyticsUitl.clickWithInvite(getActivity(), "determine_admin_voice", "", "", "", "", "");
                            operationListener.onPanelAdminChanged(userInfo.uid, false);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    adminDialog.setCancelButtonClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsAnalyticsUitl.clickWithInvite(getActivity(), "cancel_admin_voice", "", "", "", "", "");
                            adminDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    adminDialog.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An owner sees the more icon for anyone but isSelf; a non-owner needs blacklist rights and a
     * user not yet blacklisted. A manager with rights viewing a user already in the list therefore
     * sees no icon, since the only action left for them is gone.
     */
    public void updateMoreIconVisibility(BlackListBean data) {
        if (isRoomOwner) {
            if (!isSelf) {
                userMoreIv.setVisibility(View.VISIBLE);
            } else {
                userMoreIv.setVisibility(View.GONE);
            }
        } else {
            if (AudioManagerPermissionUtil.getInstance().canSetBlackListAsManager() && !isInBlackList(data)) {
                if (!isSelf) {
                    userMoreIv.setVisibility(View.VISIBLE);
                } else {
                    userMoreIv.setVisibility(View.GONE);
                }

            } else {
                userMoreIv.setVisibility(View.GONE);
            }
        }
    }
}
