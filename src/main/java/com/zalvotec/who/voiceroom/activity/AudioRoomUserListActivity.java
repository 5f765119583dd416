/*
 * Shows a voice room's ranking pages and its online-user list, and returns the user's choice to
 * the caller that opened it with launch. onCreate reads the launch extras in handleIntent and then
 * calls loadRoomType. Only after that response arrives are the pager pages built and
 * AudioMessageService bound. When the service connects, this activity becomes its message listener
 * and the online-user fragment requests its list. From then on, list and viewer-count pushes are
 * sent to the online or search fragment. Picking a user, a mic action or a kick ends the screen
 * with RESULT_OK and an EXTRA_OPERATION_TYPE saying which action it was.
 */
package com.zalvotec.who.voiceroom.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.bean.MessageBar;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioRoomUserListViewPagerAdapter;
import com.zalvotec.who.voiceroom.adapter.VoiceRoomOnlineAdapter;
import com.zalvotec.who.voiceroom.bean.AttentionReminderBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinEndBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartAnimBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadStartBean;
import com.zalvotec.who.voiceroom.bean.AudioOnlineList;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.bean.AudioRoomNote;
import com.zalvotec.who.voiceroom.bean.AudioRoomTypeBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.BackGroundChange;
import com.zalvotec.who.voiceroom.bean.BottomConfigBean;
import com.zalvotec.who.voiceroom.bean.CommentConfigBean;
import com.zalvotec.who.voiceroom.bean.CounterBean;
import com.zalvotec.who.voiceroom.bean.CustomPositionNameBean;
import com.zalvotec.who.voiceroom.bean.GChatConfig;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.bean.GiftGuideBean;
import com.zalvotec.who.voiceroom.bean.GuidanceTaskBean;
import com.zalvotec.who.voiceroom.bean.HQBean;
import com.zalvotec.who.voiceroom.bean.IntimatePositionInfoBean;
import com.zalvotec.who.voiceroom.bean.JoinClubRemindBean;
import com.zalvotec.who.voiceroom.bean.OnFlirtBean;
import com.zalvotec.who.voiceroom.bean.OwnerAddFriendBean;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PkIsVotedBean;
import com.zalvotec.who.voiceroom.bean.PkSyBalanceBean;
import com.zalvotec.who.voiceroom.bean.PkSyBybBean;
import com.zalvotec.who.voiceroom.bean.PkSyStageBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.PlacardVisable;
import com.zalvotec.who.voiceroom.bean.PositionQueueBean;
import com.zalvotec.who.voiceroom.bean.PublicMessage;
import com.zalvotec.who.voiceroom.bean.RankListBean;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.SwitchRoomState;
import com.zalvotec.who.voiceroom.bean.TipsBean;
import com.zalvotec.who.voiceroom.bean.TopicCardBean;
import com.zalvotec.who.voiceroom.bean.TopicCardBookBean;
import com.zalvotec.who.voiceroom.bean.TransferBean;
import com.zalvotec.who.voiceroom.bean.TransferStatusBean;
import com.zalvotec.who.voiceroom.bean.UpgradePopupBean;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceBottomGuideBean;
import com.zalvotec.who.voiceroom.bean.VoiceEmojiBean;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.fragment.AudioRoomAttributeContainerFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomOnlineSearchUsersFragment;
import com.zalvotec.who.voiceroom.fragment.VoiceRoomOnlineUsersFragment;
import com.zalvotec.who.voiceroom.listener.AudioMessageReceiveListener;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.service.AudioMessageService;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;

import java.util.ArrayList;

/**
 * 用户列表页
 */
public class AudioRoomUserListActivity extends BaseActivity implements AudioMessageReceiveListener,
        VoiceRoomOnlineAdapter.UserListOperation, VoiceRoomOnlineSearchUsersFragment.TextWatcher
{
    /**
     * Keys for the result Intent. EXTRA_ROOM_UID, EXTRA_ROOM_ID, EXTRA_OUTER and EXTRA_INNER are
     * also read from the launch Intent in handleIntent.
     */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_IS_UP = "isUp";
    public static final String EXTRA_OPERATION_TYPE = "operation_type";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_OUTER = "outer";
    public static final String EXTRA_INNER = "inner";
    /**
     * EXTRA_ATTRIBUTE, EXTRA_CHARM and EXTRA_ONLINE are also compared with outerType in
     * setupViewPager to pick the first page shown.
     */
    public static final String EXTRA_ATTRIBUTE = "attribute";
    public static final String EXTRA_CHARM = "charm";
    public static final String EXTRA_ONLINE = "online";
    public static final String EXTRA_ROOM_UID = "room_uid";
    public static final String EXTRA_ROOM_ID = "room_id";

    /**
     * Values stored under EXTRA_OPERATION_TYPE: 0 is set by onMicOperation, 1 by onKickUser and 2
     * by onUserSelected.
     */
    public static final int OPERATION_POSITION_UP = 0;
    public static final int OPERATION_KICK_USER = 1;
    public static final int OPERATION_UID = 2;
    AudioRoomUserListViewPagerAdapter pagerAdapter;
    /**
     * Tab titles, kept at the same indices as fragments. They are cleared and refilled on each
     * setupViewPager call.
     */
    ArrayList<String> tabTitles = new ArrayList<>();
    @BindView(R.id.contribute_rule_tv)
    TextView contributeRuleTv;
    @BindView(R.id.tabLayout)
    SlidingTabLayout2 tabLayout;
    @BindView(R.id.search_enter)
    ImageView search;
    @BindView(R.id.search_page)
    FrameLayout searchPage;
    /**
     * Set from the launch Intent. addFriend does nothing while it is null.
     */
    V2GameConfig gameConfig;
    /**
     * Set in handleIntent from isGmVisible and isManager respectively, and passed to both
     * user-list fragments.
     */
    boolean hasPermission = false;
    boolean hasExtraPermission = false;
    boolean recordRoom = false;
    String roomOwnerUid;
    String roomId;
    /**
     * Online count passed in by the caller. Both user-list fragments start from this value.
     */
    int onlineCount;
    /**
     * Stays null until setupViewPager runs, so updateSearchButtonVisibility checks it before
     * indexing.
     */
    ArrayList<BaseFragment> fragments;
    /**
     * outerType picks the first page shown. innerType is passed only to the container whose key
     * equals outerType.
     */
    String outerType;
    String innerType;
    @BindView(R.id.user_list_vp)
    ViewPager2 userListVp;
    /**
     * Created in setupViewPager. bindMessageService is called right after that, so
     * onServiceConnected finds it set.
     */
    VoiceRoomOnlineUsersFragment onlineUsersFragment;
    /**
     * Non-null while the search page is open. onBackPressed and the cancel callback rely on this
     * to know whether search is showing.
     */
    VoiceRoomOnlineSearchUsersFragment searchUsersFragment;
    /**
     * True only when the room-type response has isHallAnchor == 1. It decides whether the charm
     * page and the third sub-tab exist.
     */
    private boolean hallAnchor;
    /**
     * Set from the room-type response. It stays null until that response arrives, and the rule
     * text opens this URL.
     */
    private String instructionsWebUrl;
    AudioMessageService messageService;
    /**
     * Holds what bindService returned, so unbindMessageService unbinds only a binding that
     * actually succeeded.
     */
    private boolean bound;
    ServiceConnection messageServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The cast assumes AudioMessageService returns its AudioMessageBind as the binder.
            AudioMessageService.AudioMessageBind audioMessageBind = (AudioMessageService.AudioMessageBind) service;
            messageService = audioMessageBind.getService();
            // The listener is added before the list request below. onOnlineListUpdate and onViewer
            // can only reach this activity through this registration.
            messageService.addMessageListener(AudioRoomUserListActivity.this);

            onlineUsersFragment.setRegistered(true);
            onlineUsersFragment.requestOnlineList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // The listener is removed before the reference is cleared. unbindMessageService checks
            // messageService for null and skips removal once this has run.
            messageService.removeMessageListener(AudioRoomUserListActivity.this);
            messageService = null;
        }
    };

    /**
     * Uses roomOwnerUid and roomId set by handleIntent, so it must run after that call. The
     * subscription is held in mCompositeSubscription.
     */
    private void loadRoomType()
    {
        // The tabs and the service binding both wait for this response, so nothing is built before
        // the room type is known. On failure or an exception the screen closes, and on a null body
        // the pager stays empty. The service is never bound, so bound stays false and
        // unbindMessageService() skips unbindService().
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().isHallAnchor(roomOwnerUid, roomId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioRoomTypeBean>()
                {
                    @Override
                    protected void onSuccess(AudioRoomTypeBean data, String statusDesc)
                    {
                        if (data != null)
                        {
                            // Any value other than 1, for example 0 or 2, leaves the room treated
                            // as a common room.
                            if (data.isHallAnchor == 1)
                            {
                                hallAnchor = true;
                            }
                            else
                            {
                                hallAnchor = false;
                            }

                            instructionsWebUrl = data.instructionsWebUrl;

                            // The pager is built before binding because onServiceConnected calls
                            // onlineUsersFragment directly.
                            setupViewPager();
                            bindMessageService();
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String errorDesc, AudioRoomTypeBean data)
                    {
                        // The toast appears only when the server sent a description. The screen
                        // closes in either case.
                        if (!TextUtils.isEmpty(errorDesc))
                        {
                            ToastManager.showToast(errorDesc);
                        }
                        finish();
                    }

                    @Override
                    protected void onException(Throwable ex)
                    {
                        finish();
                    }
                }));
    }

    /**
     * Opens the search overlay. A search fragment is created only when none exists, with the same
     * arguments as the online-user fragment.
     */
    private void showSearchPage()
    {
        searchPage.setVisibility(View.VISIBLE);
        if (searchUsersFragment == null)
        {
            searchUsersFragment = VoiceRoomOnlineSearchUsersFragment.newInstance(gameConfig, roomOwnerUid, onlineCount,
                    hasPermission, hasExtraPermission, recordRoom);
            searchUsersFragment.setTextWatcher(this);

            searchUsersFragment.setOnClickCancel(new VoiceRoomOnlineSearchUsersFragment.OnClickCancel()
            {
                @Override
                public void onCancel()
                {
                    // Cancel hides the container and drops the reference, so the next search-icon
                    // click builds a new fragment.
                    searchPage.setVisibility(View.GONE);
                    searchUsersFragment = null;
                }
            });
        }

        // replace puts the current search fragment into the overlay container.
        // commitAllowingStateLoss lets the commit happen even after state has been saved.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.search_page, searchUsersFragment);
        fm.commitAllowingStateLoss();
    }

    /**
     * Starts the screen for a result. The result comes back to the caller's onActivityResult with
     * requestCode. Only the outer key is set here, so innerType is null for screens started this
     * way.
     */
    public static void launch(Activity activity, boolean recordRoom, V2GameConfig config, int onlineCount, String roomUid,
                              String roomId, String outerType, int requestCode)
    {
        Intent intent = new Intent(activity, AudioRoomUserListActivity.class);
        intent.putExtra("is_record", recordRoom);
        intent.putExtra("game_config", config);
        intent.putExtra("online_count", onlineCount);
        intent.putExtra("room_uid", roomUid);
        intent.putExtra("room_id", roomId);
        intent.putExtra("outer", outerType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns a mic action with operation type 0, the uid, the seat position and whether the user
     * goes up, then closes.
     */
    @Override
    public void onMicOperation(String uid, String position, boolean isUp)
    {

        Intent intent = new Intent();
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_IS_UP, isUp);
        intent.putExtra(EXTRA_OPERATION_TYPE, OPERATION_POSITION_UP);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns a kick request with operation type 1, the uid and the display name, then closes.
     */
    @Override
    public void onKickUser(String uid, String userName)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_OPERATION_TYPE, OPERATION_KICK_USER);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onOnlineListUpdate(AudioOnlineList onlineList)
    {
        updateOnlineFragment(onlineList);
    }

    /**
     * Only the total count is passed on. The update is skipped while the online fragment is
     * missing or not attached.
     */
    @Override
    public void onViewer(AudioRoomViewer viewer)
    {
        if (onlineUsersFragment != null && onlineUsersFragment.isAdded())
        {
            onlineUsersFragment.setOnlineCount(viewer.totalCount);
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. If binding fails, bound stays
     * false and onServiceConnected never runs.
     */
    public void bindMessageService()
    {

        Intent intent = new Intent(this, AudioMessageService.class);
        bound = bindService(intent, messageServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 申请添加好友
     */
    public void addFriend(String uid, String source)
    {
        if (AudioManagerPermissionUtil.getInstance().isGmVisible())
        {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2255));
            return;
        }
        if (Validator.isNotNull(gameConfig))
        {
            // Sends the request with scene "voiceroom", the given source, the room id, the game
            // type id and the biz type. The error callback is bound to this uid.
            FriendService.getInstance().requestAddFriendFromRoom(uid, "voiceroom", source, roomId,
                    gameConfig.getGameConf().getGameTypeId(), 0, 0L,
                    gameConfig.getMqttConf().getBizType(), AddFriendWithBlackNameUtils.createErrorCallback(this, uid));
        }
    }

    /**
     * Builds the pages. For a hall anchor they are [attribute, charm, online users], and each
     * container gets three sub-tabs. Otherwise they are [attribute, online users], and the
     * container gets two sub-tabs. For example, with outerType "charm" only the charm container
     * receives innerType, and the attribute container gets null.
     */
    public void setupViewPager()
    {
        onlineUsersFragment = VoiceRoomOnlineUsersFragment.newInstance(gameConfig, roomOwnerUid, onlineCount, hasPermission,
                hasExtraPermission, recordRoom);
        onlineUsersFragment.setUserListOperation(AudioRoomUserListActivity.this);
        String[] tabs = null;
        if (hallAnchor)
        {
            tabs = new String[]{getResources().getString(R.string.voice_room_onetime), getResources().getString(R.string.voice_room_weekly),
                    getResources().getString(R.string.voice_room_month)};
        }
        else
        {
            tabs = new String[]{getResources().getString(R.string.voice_room_onetime), getResources().getString(R.string.voice_room_weekly)};
        }

        fragments = new ArrayList<>();
        tabTitles.clear();
        if (hallAnchor)
        {
            AudioRoomAttributeContainerFragment attributeContainerFragment = AudioRoomAttributeContainerFragment.newInstance(
                    tabs, "type_anchor", "anchor_attribute", roomId, roomOwnerUid, EXTRA_ATTRIBUTE,
                    TextUtils.equals(EXTRA_ATTRIBUTE, outerType) ? innerType : null);
            AudioRoomAttributeContainerFragment charmContainerFragment = AudioRoomAttributeContainerFragment.newInstance(
                    tabs, "type_anchor", "anchor_charm", roomId, roomOwnerUid, EXTRA_CHARM,
                    TextUtils.equals(EXTRA_CHARM, outerType) ?
                            innerType : null
            );
            fragments.add(attributeContainerFragment);
            fragments.add(charmContainerFragment);
            tabTitles.add(getResources().getString(R.string.voice_room_attribute));
            tabTitles.add(getResources().getString(R.string.voice_room_charm));
        }
        else
        {
            AudioRoomAttributeContainerFragment attributeContainerFragment = AudioRoomAttributeContainerFragment.newInstance(
                    tabs, "type_common", null, roomId, roomOwnerUid, EXTRA_ATTRIBUTE,
                    TextUtils.equals(EXTRA_ATTRIBUTE, outerType) ?
                            innerType : null
            );
            fragments.add(attributeContainerFragment);
            tabTitles.add(getResources().getString(R.string.voice_room_attribute));
        }

        fragments.add(onlineUsersFragment);
        tabTitles.add(getResources().getString(R.string.voice_room_people_num));
        pagerAdapter = new AudioRoomUserListViewPagerAdapter(this, fragments);
        // The callback is registered before the adapter is set, so the toolbar buttons follow
        // every later page change.
        userListVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {

            @Override
            public void onPageSelected(int position)
            {
                updateSearchButtonVisibility(position);
            }
        });
        userListVp.setAdapter(pagerAdapter);
        // The pager does not save or restore its own state. The fragment list is rebuilt from
        // scratch in each setupViewPager call.
        userListVp.setSaveEnabled(false);
        tabLayout.setViewPager(userListVp, tabTitles);

        // Works out the first page. With outerType "online" it is index 2 for a hall anchor and 1
        // otherwise. With "charm" it is 1 for a hall anchor and 0 for a common room, because no
        // container there carries that key. An empty or unknown outerType gives 0.
        int initIndex = 0;
        if (!TextUtils.isEmpty(outerType))
        {
            if (EXTRA_ONLINE.equals(outerType))
            {
                initIndex = getOnlineIndex();
            }
            else
            {
                initIndex = getAttributeFragmentIndex();
            }
        }

        tabLayout.setCurrentTab(initIndex);
        // The button state for the first page is set directly here rather than left to the page
        // callback.
        updateSearchButtonVisibility(initIndex);
    }

    /**
     * Returns the index of the first online-user fragment in fragments, or 0 if none is found.
     */
    private int getOnlineIndex()
    {
        int initIndex = 0;
        for (int i = 0; i < fragments.size(); i++)
        {
            if (fragments.get(i) != null && fragments.get(i) instanceof VoiceRoomOnlineUsersFragment)
            {
                initIndex = i;
                break;
            }
        }
        return initIndex;
    }

    /**
     * Returns the index of the first container whose "outerType" argument equals outerType, or 0
     * if none matches. It is only called when outerType is non-empty, so the equals call has a
     * receiver.
     */
    private int getAttributeFragmentIndex()
    {
        int initIndex = 0;
        for (int i = 0; i < fragments.size(); i++)
        {
            if (fragments.get(i) != null
                    && fragments.get(i) instanceof AudioRoomAttributeContainerFragment
                    && fragments.get(i).getArguments() != null
                    && outerType.equals(fragments.get(i).getArguments().getString("outerType")))
            {
                initIndex = i;
                break;
            }
        }
        return initIndex;
    }

    /**
     * Updates that arrive before setupViewPager runs, or while the fragment is detached, are
     * dropped.
     */
    public void updateOnlineFragment(AudioOnlineList onlineList)
    {
        if (onlineUsersFragment != null && onlineUsersFragment.isAdded())
        {
            onlineUsersFragment.onOnlineListLoaded(onlineList);
        }
    }

    /**
     * Sends the refreshed list to the search page. The update is ignored while search is closed.
     */
    @Override
    public void onOnlineListRefresh(AudioOnlineList onlineList)
    {
        updateSearchFragment(onlineList);
    }

    /**
     * Returns the chosen uid with operation type 2, then closes.
     */
    @Override
    public void onUserSelected(String uid)
    {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_OPERATION_TYPE, OPERATION_UID);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 更新搜索页
     */
    public void updateSearchFragment(AudioOnlineList onlineList)
    {
        if (searchUsersFragment != null && searchUsersFragment.isAdded())
        {
            searchUsersFragment.handleSearchPage(onlineList);
        }
    }

    /**
     * For request code 1000, an OK result with add_friend set to true sends a friend request for
     * its "uid" with source "profile". With RESULT_OK, data is read without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000)
        {
            if (data.getBooleanExtra("add_friend", false))
            {
                addFriend(data.getStringExtra("uid"), "profile");
            }
        }
    }

    /**
     * The online-user page shows the search icon and hides the rule text. Every other page does
     * the opposite. An index past the list, or a null list, changes nothing.
     */
    public void updateSearchButtonVisibility(int index)
    {
        if (fragments != null && index < fragments.size())
        {
            if (fragments.get(index) instanceof VoiceRoomOnlineUsersFragment)
            {
                contributeRuleTv.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
            }
            else
            {
                contributeRuleTv.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the listener, then unbinds only if bindService succeeded. Resetting bound makes a
     * second call skip unbindService.
     */
    public void unbindMessageService()
    {
        if (messageService != null)
        {
            messageService.removeMessageListener(this);
        }
        if (bound)
        {
            unbindService(messageServiceConnection);
            bound = false;
        }
    }

    /**
     * Back first closes an open search overlay by removing its fragment. Only a back press with no
     * search open leaves the screen.
     */
    @Override
    public void onBackPressed()
    {
        if (searchUsersFragment != null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(searchUsersFragment).commitAllowingStateLoss();
            searchPage.setVisibility(View.GONE);
            searchUsersFragment = null;
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Permission flags are read once here from AudioManagerPermissionUtil and are not refreshed
     * while the screen is open.
     */
    public void handleIntent()
    {
        Intent intent = getIntent();
        hasPermission = AudioManagerPermissionUtil.getInstance().isGmVisible();
        hasExtraPermission = AudioManagerPermissionUtil.getInstance().isManager();
        recordRoom = intent.getBooleanExtra("is_record", false);
        onlineCount = intent.getIntExtra("online_count", 0);
        gameConfig = (V2GameConfig) intent.getSerializableExtra("game_config");
        roomOwnerUid = intent.getStringExtra(EXTRA_ROOM_UID);
        roomId = intent.getStringExtra(EXTRA_ROOM_ID);
        outerType = intent.getStringExtra(EXTRA_OUTER);
        innerType = intent.getStringExtra(EXTRA_INNER);
    }

    /**
     * The rule text opens instructionsWebUrl through WBRouter. Before the room-type response
     * arrives, that URL is still null.
     */
    @OnClick({R.id.toolbar_back, R.id.contribute_rule_tv, R.id.search_enter})
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.toolbar_back)
        {
            finish();
        }
        else if (id == R.id.contribute_rule_tv)
        {
            WBRouter.navigate(this, instructionsWebUrl);
        }
        else if (id == R.id.search_enter)
        {
            showSearchPage();
        }
    }

    /**
     * Views are bound before loadRoomType, whose success handler fills them. handleIntent must
     * come first because the request uses its room ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_room_user_list_activity_layout);
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        handleIntent();
        loadRoomType();
    }

    /**
     * Stops listening to the service and releases the binding when the screen is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unbindMessageService();
    }

    /**
     * This screen acts only on onOnlineListUpdate and onViewer. This and the other message
     * callbacks below are left empty.
     */
    @Override
    public void onSystemText(String bodyStr)
    {

    }

    @Override
    public void onTextMessage(String bodyStr)
    {

    }

    @Override
    public void onSearchText(String name)
    {

    }

    @Override
    public void onFlirt(OnFlirtBean flirtBean)
    {

    }

    @Override
    public void onHqUpdate(HQBean hqBean)
    {

    }

    @Override
    public void onGift(GiftBean giftBean)
    {

    }

    @Override
    public void onClear()
    {

    }

    @Override
    public void onListCleared()
    {

    }

    @Override
    public void onBroadcastText(String bodyStr)
    {

    }

    @Override
    public void onPkIsVoted(PkIsVotedBean pkIsVotedBean)
    {

    }

    @Override
    public void onPlacardVisibleChanged(PlacardVisable placardVisable)
    {

    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onPeGameCommand(AudioPeGameCmdBean command)
    {

    }

    @Override
    public void onRoomCloseTip(RoomCloseTip roomCloseTip)
    {

    }

    @Override
    public void onToastTips(TipsBean tipsBean)
    {

    }

    @Override
    public void onBottomButton(AudioRoomBottomButtonBean audioRoomBottomButtonBean)
    {

    }

    @Override
    public void onAgoraConfig(VoiceRoomBasic.AgoraConfig agoraConfig)
    {

    }

    @Override
    public void onGChatConfig(GChatConfig chatConfig)
    {

    }

    @Override
    public void onPositionQueue(PositionQueueBean positionQueue)
    {

    }

    @Override
    public void onUserInfos(UserInfosBean userInfosBean)
    {

    }

    @Override
    public void onGuidanceTask(GuidanceTaskBean detailBeans)
    {

    }

    @Override
    public void onGuessNumber(VoiceGuessNumberBean guessNumberBean)
    {

    }

    @Override
    public void onCounter(CounterBean counter)
    {

    }

    @Override
    public void onGmCommand(GMBean gmBean)
    {

    }

    @Override
    public void onGmUpdate(GMBean gmBean)
    {

    }

    @Override
    public void onPkVote(PkVoteBean pkStartedBean)
    {

    }

    @Override
    public void onPkEnd(PkEndBean pkEndBean)
    {

    }

    @Override
    public void onRoomThemeChanged(RoomTheme roomTheme)
    {

    }

    @Override
    public void onAttentionReminder(AttentionReminderBean reminderBean)
    {

    }

    @Override
    public void onUpgradePopup(UpgradePopupBean upgradePopupBean)
    {

    }

    @Override
    public void onDanmu(Danmu danmu)
    {

    }

    @Override
    public void onGiftGuide(GiftGuideBean guide)
    {

    }

    @Override
    public void onVoiceRoomBasicInfo(VoiceRoomBasic voiceRoomBasic)
    {

    }

    @Override
    public void onBigWinInvite(AudioBigWinInviteBean audioBigWinInvite)
    {

    }

    @Override
    public void onDismiss()
    {

    }

    @Override
    public void onRoomUpdate()
    {

    }

    @Override
    public void onExpression(AudioRoomExpression audioRoomExpression)
    {

    }

    @Override
    public void onPkSyStage(PkSyStageBean pkSyStageBean)
    {

    }

    @Override
    public void onRankList(RankListBean rankListBean)
    {

    }

    @Override
    public void onTransferUpdate(TransferBean transferBean)
    {

    }

    @Override
    public void onTransfer(TransferBean transferBean)
    {

    }

    @Override
    public void onTransferStatus(TransferStatusBean transferState)
    {

    }

    @Override
    public void onBigWinStart(AudioBigWinStartBean audioBigWinStart)
    {

    }

    /**
     * This one overrides an Activity window callback rather than a room message, and does nothing
     * here.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {

    }

    @Override
    public void onPublicMessage(PublicMessage publicMessage)
    {

    }

    @Override
    public void onSwitchRoomState(SwitchRoomState switchRoomState)
    {

    }

    @Override
    public void onBigWinStartAnim(AudioBigWinStartAnimBean audioBigWinStartAnim)
    {

    }

    @Override
    public void onPkContribute(PKContributeBean pkContributeBean)
    {

    }

    @Override
    public void onGiftExpression(ExpressionBean expression)
    {

    }

    @Override
    public void onBigWinEnd(AudioBigWinEndBean audioBigWinEndBean)
    {

    }

    @Override
    public void onVoiceEmoji(VoiceEmojiBean voiceEmojiBean)
    {

    }

    @Override
    public void onHeadStart(AudioHeadStartBean audioHeadStartBean)
    {

    }

    @Override
    public void onPkVoteProgress(PkVoteBean pkVoteBean)
    {

    }

    @Override
    public void onHeadInvite(AudioHeadInviteBean audioHeadInviteBean)
    {

    }

    @Override
    public void onPkSyBalance(PkSyBalanceBean pkSyBalanceBean)
    {

    }

    @Override
    public void onPkVoteResult(PkVoteBean pkVoteBean)
    {

    }

    @Override
    public void onIntimatePosition(IntimatePositionInfoBean intimateInfoBean)
    {

    }

    @Override
    public void onMessageBar(MessageBar messageBar)
    {

    }

    @Override
    public void onBottomConfig(BottomConfigBean bean)
    {

    }

    @Override
    public void onCommentConfig(CommentConfigBean bean)
    {

    }

    @Override
    public void onPkSyByb(PkSyBybBean pkSyBybBean)
    {

    }

    @Override
    public void onCamp(AudioCamp audioCamp)
    {

    }

    @Override
    public void onChatMessage(ChatMessage chatMessage)
    {

    }

    @Override
    public void onNoticeText(String pkConfigStr)
    {

    }

    @Override
    public void onTopicCard(TopicCardBean bean)
    {

    }

    @Override
    public void onTopicCardBook(TopicCardBookBean bean)
    {

    }

    @Override
    public void onRoomNote(AudioRoomNote bean)
    {

    }

    @Override
    public void onOwnerAddFriend(OwnerAddFriendBean ownerAddFriendBean)
    {

    }

    @Override
    public void onJoinClubRemind(JoinClubRemindBean joinClubRemindBean)
    {

    }

    @Override
    public void onDanmuConfig(DanmuConfig bean)
    {
    }

    @Override
    public void onUserInfosUpdate(UserInfosBean bean)
    {
    }

    @Override
    public void onBottomGuide(VoiceBottomGuideBean bottomGuideBean)
    {


    }

    @Override
    public void onCustomPositionName(CustomPositionNameBean customPositionNameBean)
    {

    }

    @Override
    public void onBackgroundChange(BackGroundChange backGroundChange)
    {
    }
}
