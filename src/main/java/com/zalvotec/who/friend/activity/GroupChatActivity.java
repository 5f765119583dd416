/*
 * Group chat screen. It loads the group from the server and shows its title, label, bottom menu
 * and a side drawer of club members. It sends text, picture, voice and dice messages to the group
 * id through ChatMsgMgr. Router injection, with initExtras as fallback, supplies groupId.
 * loadGroupInfo then decides whether the drawer is usable and, through initInputActions, whether
 * the match service is bound. isChatAvailable is the shared gate for sending and games; it reads
 * groupLoadFailed, the last group command event and groupAvailable, each set by a network, bus or
 * database callback, while other EventBus and RxBus events update the title, member count and game
 * panels.
 */
package com.zalvotec.who.friend.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.RelativeLayout;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel;
import com.zalvotec.sdk.core.base.mvvm.BaseRepository;
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem;
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter;
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttGroupCMDEvent;
import com.zalvotec.sdk.core.protocol.mqtt.message.DiceInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.PictureInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.VoiceInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.Group;
import com.zalvotec.sdk.core.storage.db.dao.GroupLabel;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.event.GroupInfoUserChangedEvent;
import com.zalvotec.sdk.core.storage.db.service.GroupService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoftInputUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.UserMuteUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.psm.game.event.ChatMatchGameStatusEvent;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamBinder;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamService;
import com.zalvotec.sdk.psm.game.team.fragment.ChatMatchInterceptorDialogFragment;
import com.zalvotec.sdk.psm.msgpanel.listener.BattlePanelListener;
import com.zalvotec.sdk.psm.msgpanel.listener.GameInviteListener;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.InputPluginManager;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.MessageEditWatcher;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitedContacts;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.GroupMemberAitHelper;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SpacesCommonDecoration;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.adapter.rvitem.GroupClubMemberRvItem;
import com.zalvotec.who.friend.adapter.rvitem.GroupMenuRvItem;
import com.zalvotec.who.friend.bean.BackToCircleBean;
import com.zalvotec.who.friend.bean.GroupClubMember;
import com.zalvotec.who.friend.bean.GroupMenu;
import com.zalvotec.who.friend.databinding.ActivityGroupChatBinding;
import com.zalvotec.who.friend.databinding.ActivityGroupChatDrawerLayoutBinding;
import com.zalvotec.who.friend.databinding.LayoutDrawerGroupChatBinding;
import com.zalvotec.who.friend.event.ChangeGroupInfoEvent;
import com.zalvotec.who.friend.event.QuitGroupEvent;
import com.zalvotec.who.friend.fragment.BattleChatInviteFragment;
import com.zalvotec.who.friend.fragment.ChatMatchGameFragment;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.util.IntentManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.functions.Action1;

@Route(path = "/chat/group")
public class GroupChatActivity extends BaseMvvmActivity<ActivityGroupChatDrawerLayoutBinding, BaseMvvmViewModel<BaseRepository>>
        implements MessageEditWatcher, SendMessageListener, BattlePanelListener, GameInviteListener {

    public static final String CHANNEL_ID_KEY = "ch_id";
    /**
     * Fallback extra for groupId, read by initExtras only when router injection left groupId at 0.
     */
    public static final String GROUP_ID_KEY = "group_id";
    /**
     * Fallback extra for the group name, read by initExtras when the injected name is null or
     * empty.
     */
    public static final String GROUP_NAME_KEY = "group_name";
    public static final String INVITE_USER_NAME_KEY = "invite_user_name";
    public static final String GROUP_AVATARS_KEY = "group_avatars";
    public static final String INVITE_UID_KEY = "invite_uid";
    /**
     * Tag of the message list fragment added in onCreate.
     */
    public static final String MESSAGE_FRAGMENT_TAG = "tag_message_fragment";
    /**
     * Tag that onServiceConnected looks up before creating a new match fragment.
     */
    public static final String MATCH_FRAGMENT_TAG = "tag_match_fragment";

    public static final int DEFAULT_BIND_FLAG = 1;

    /**
     * Delay between group menu refreshes; loadGroupMenu posts itself again with this delay, so the
     * menu reloads about once a minute.
     */
    private static final long MENU_REFRESH_DELAY_MS = 60_000L;

    /**
     * Filled from the "groupId" extra by the router injector; 0 means no extra, which initExtras
     * treats as unset.
     */
    @Autowired
    public long groupId;
    /**
     * Set only by a failed group info request and never cleared here; once true, isChatAvailable
     * refuses sends and game actions.
     */
    public boolean groupLoadFailed = false;

    /**
     * Binding of the chat content inside the drawer layout, taken from binding.activityMainView in
     * initViews.
     */
    ActivityGroupChatBinding activityBinding;
    /**
     * Views of the chat layout as ButterKnife's GroupChatActivity_ViewBinding binds them; the
     * screen itself reaches them through activityBinding.
     */
    RelativeLayout layoutRoot;
    TextView mBattleInviteBtn;
    FrameLayout mBattleInviteLayout;
    TextView tvGroupLabel;
    /**
     * Binding of the drawer content, inflated in initDrawer and added to binding.drawerView by
     * code.
     */
    LayoutDrawerGroupChatBinding drawerBinding;
    DrawerLayout drawerLayout;
    /**
     * Adapter of the drawer's club member list, whose row listener forwards to insertAitMember.
     */
    MVVMAdapter<GroupClubMember.MemberInfo> memberAdapter;
    /**
     * Adapter of the bottom menu row, created by bindGroupMenu on the first non-empty menu and
     * reused for later refreshes.
     */
    MVVMAdapter<GroupMenu.MenuInfo> menuAdapter;
    /**
     * Message input panel found in initSendPanel; it reports typing back to this class as its
     * MessageEditWatcher.
     */
    SendPanel sendPanel;
    /**
     * Runs the periodic menu refresh; created in onCreate and set to null in onDestroy.
     */
    WeakHandler weakHandler;
    /**
     * One fixed Runnable, so the refresh posted by loadGroupMenu always runs the same method.
     */
    Runnable refreshRunnable = this::loadGroupMenu;

    /**
     * Result of saving the group locally in loadGroupInfo; stays true until that save callback
     * reports otherwise.
     */
    private boolean groupAvailable = true;
    /**
     * Latest group command event from EventBus; each new one replaces the last, whichever group it
     * names.
     */
    private MqttGroupCMDEvent mqttGroupCmdEvent;
    /**
     * Group as last returned by the server. It is null before loadGroupInfo succeeds, and @
     * selection is refused while it is null.
     */
    private Group group;
    /**
     * Member count shown in the title. 0 means unknown, so refreshTitle shows the bare name and @
     * selection is refused.
     */
    private int memberCount = 0;
    /**
     * Window soft input mode as it stands at the end of onCreate, restored by updateSoftInputMode
     * on resume.
     */
    private int originalSoftInputMode;
    /**
     * Bound match service, non-null from connection until disconnection; handleBattleChatGame and
     * onBackPressed check it for null before use.
     */
    private ChatMatchTeamService chatMatchTeamService;
    private ChatMatchGameFragment chatMatchGameFragment;
    private BattleChatInviteFragment battleChatInviteFragment;
    /**
     * Looping slide guide animation, non-null only while it runs, so cancelSlideAnimation can tell
     * whether there is anything to stop.
     */
    private ObjectAnimator tipAnimator;
    /**
     * Filled by the router injector from the "ownerId" extra; null when the extra is missing.
     */
    @Autowired
    String ownerId;
    /**
     * Starts as an empty string, but the injector replaces it with the "groupName" extra, which
     * may be null. initExtras, loadGroupInfo and ChangeGroupInfoEvent can each set it later.
     */
    @Autowired
    String groupName = "";

    /**
     * Connection for ChatMatchTeamService, bound in initInputActions and unbound in onDestroy.
     */
    private final ServiceConnection chatMatchServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WBLogger.d("onServiceConnected()");
            // The binder is cast to ChatMatchTeamBinder, so binding this connection to any other
            // service would throw here.
            chatMatchTeamService = ((ChatMatchTeamBinder) service).getService();
            chatMatchTeamService.setGroupId(String.valueOf(groupId));

            // A new match fragment is created only when none is found under MATCH_FRAGMENT_TAG.
            chatMatchGameFragment = (ChatMatchGameFragment) getSupportFragmentManager().findFragmentByTag(MATCH_FRAGMENT_TAG);
            if (chatMatchGameFragment == null) {
                chatMatchGameFragment = ChatMatchGameFragment.newInstance(String.valueOf(groupId));
                // The connection can arrive after the screen began finishing, in which case the
                // transaction is skipped. commitAllowingStateLoss lets it go through even after
                // state was saved.
                if (!isFinishing()) {
                    getSupportFragmentManager().beginTransaction().add(R.id.match_container, chatMatchGameFragment).show(chatMatchGameFragment).commitAllowingStateLoss();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            WBLogger.d("onServiceDisconnected()");
            // Cleared so later game actions see the service as gone; the match fragment is left in
            // place.
            chatMatchTeamService = null;
        }
    };

    @Override
    public boolean isInviteEnabled() {
        return isChatAvailable();
    }

    /**
     * Closes the member drawer on the end edge; does nothing before initDrawer has set
     * drawerLayout.
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    public void initExtras() {
        if (groupId == 0) {
            groupId = getIntent().getLongExtra(GROUP_ID_KEY, 0);
        }
        if (TextUtils.isEmpty(groupName)) {
            groupName = getIntent().getStringExtra(GROUP_NAME_KEY);
        }
    }

    @Override
    public void initData() {
        loadGroupInfo();
        loadChatGroupTopButton();
    }

    @Override
    protected void initViews() {
        activityBinding = binding.activityMainView;
        initializeToolbar();
        setupToolbar();
        initLayoutListener();
        initDrawer();
    }

    @Override
    public void initListeners() {

    }

    /**
     * RxBus handler that undoes proceedBattle's layout: it hides the game container and restores
     * the battle button if panel type 3 is enabled. Only eventType 3 goes on to join a match.
     */
    @Subscribe
    public void handleBattleChatGame(final BattleChatGameEvent event) {
        activityBinding.gameContainer.setVisibility(View.GONE);
        if (InputPluginManager.getInstance().isPanelEnabled(3)) {
            activityBinding.battleBtn.setVisibility(View.VISIBLE);
        }

        if (event.eventType != 3) {
            return;
        }

        // Without a bound service or an invite model, the event only resets the layout.
        if (event.inviteGameModel != null && chatMatchTeamService != null) {

            // A user already in a team is told so and is not queued a second time.
            if (chatMatchTeamService.isInTeam()) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1589));
                return;
            }

            // 加入匹配队列
            if (StatusManager.getInstance().isInActiveRoom()) {
                // While a voice room is active the user must confirm first. OK opens the voice
                // room page with "close_floating_voice" and then joins; Cancel does nothing.
                AudioFloatCloseDialog.newInstanceWithListener(GroupChatActivity.this, new AudioDialogCloseClickListener() {
                    @Override
                    public void onOkClick() {
                        IVoiceRoomProvider voiceRoomModuleProvider = (IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation();
                        voiceRoomModuleProvider.openVoiceRoomPage(GroupChatActivity.this, "close_floating_voice");

                        ChatInviteGameModel inviteGameModel = event.inviteGameModel;
                        chatMatchTeamService.quickJoinMatch(String.valueOf(groupId), inviteGameModel.gameType, inviteGameModel.ext);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            } else {
                // Same join call as the dialog path, made at once when no voice room is active.
                ChatInviteGameModel inviteGameModel = event.inviteGameModel;
                chatMatchTeamService.quickJoinMatch(String.valueOf(groupId), inviteGameModel.gameType, inviteGameModel.ext);
            }
        }
    }

    /**
     * Null until the service connects and after it disconnects.
     */
    public ChatMatchTeamService getChatMatchTeamService() {
        return chatMatchTeamService;
    }

    @Override
    public void onEditTextChanged(Editable text, final int start, int lengthBefore) {
        if ((lengthBefore > 0) && (text.length() >= start + lengthBefore)) {
            CharSequence charSequence = text.subSequence(start, start + lengthBefore);
            if (charSequence != null && charSequence.toString().equals("@")) {
                if (group != null && memberCount != 0) {
                    SoftInputUtil.hideSoftInput(this);
                    AitContactSelectorActivity.Companion.start(this, groupId);
                } else {
                    ToastManager.showRes(R.string.str_exception_get_data);
                }
            }
        }
    }

    /**
     * Gate for send and game actions. It returns false and shows the matching toast at the first
     * failed check, in the order load failure, group command, local save result.
     */
    public boolean isChatAvailable() {
        if (groupLoadFailed) {
            showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1590));
            return false;
        }
        // Events for another group are ignored. Commands 1004, 1005 and 1006 block only while
        // the event marks the current user as no longer in the group. Any other command never blocks.
        if (mqttGroupCmdEvent != null && mqttGroupCmdEvent.groupId == groupId) {
            switch (mqttGroupCmdEvent.cmd) {
                case 1004:
                    if (mqttGroupCmdEvent.isNotContainedCurrentUser) {
                        showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1591));
                        return false;
                    }
                    break;
                case 1005:
                    if (mqttGroupCmdEvent.isNotContainedCurrentUser) {
                        showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1592));
                        return false;
                    }
                    break;
                case 1006:
                    if (mqttGroupCmdEvent.isNotContainedCurrentUser) {
                        showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1593));
                        return false;
                    }
                    break;
            }
        }
        // groupAvailable comes from the local save in loadGroupInfo, so this check can only change
        // after a successful load.
        if (!groupAvailable) {
            showToast(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1594));
            return false;
        }
        return true;
    }

    @Override
    public void proceedBattle() {
        if (!isChatAvailable()) {
            return;
        }

        if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
            // 当前有电话占用
            showToast(getString(R.string.str_phone_interceptor_tip_1));
            return;
        }

        SensorsAnalyticsUitl.clickWithSourceOnPage(this, "invite_game", null, "group_chat");

        // The invite fragment is created once and afterwards only asked to reload, so reopening
        // keeps the same instance.
        if (battleChatInviteFragment == null) {
            battleChatInviteFragment = BattleChatInviteFragment.newInstanceForChat(String.valueOf(groupId));
            getSupportFragmentManager().beginTransaction().replace(R.id.game_container, battleChatInviteFragment).commit();

        } else {
            battleChatInviteFragment.loadDataIfNeeded();
        }
        if (sendPanel != null && sendPanel.isPanelShown()) {
            sendPanel.hidePanels();
        }
        SoftInputUtil.hideSoftInput(this);
        activityBinding.gameContainer.setVisibility(View.VISIBLE);
        activityBinding.battleBtn.setVisibility(View.GONE);
        RxBus.get().post(new ChatMatchGameStatusEvent());
    }

    /**
     * The session is reported closed on every back press, even one that only deals with the
     * drawer. While a match is running, leaving needs confirmation. OK leaves the current room and
     * finishes. Cancel keeps the screen.
     */
    @Override
    public void onBackPressed() {
        SessionService.getInstance().onSessionClosed(String.valueOf(groupId));
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
            return;
        }
        if (chatMatchTeamService != null) {
            if (chatMatchTeamService.isInTeam()) {
                ((ChatMatchInterceptorDialogFragment) ChatMatchInterceptorDialogFragment.newBuilder(this, getSupportFragmentManager())
                        .setOkText(getString(R.string.str_ok))
                        .setCancelText(getString(R.string.str_cancel))
                        .setContent(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1595))
                        .show())
                        .setClickListener(new ChatMatchInterceptorDialogFragment.OnClickListener() {
                            @Override
                            public void onOkClick() {
                                chatMatchTeamService.exitCurrentRoom();
                                finish();
                            }

                            @Override
                            public void onCancelClick() {

                            }

                        });

            } else {
                // Back behaves normally when no match team is in progress.
                super.onBackPressed();
            }
        } else {
            // Back behaves normally when the match service is not bound.
            super.onBackPressed();
        }
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so groupId, groupName and ownerId are set before
        // the base class starts.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        weakHandler = new WeakHandler();
        // greenrobot EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Passes savedInstanceState so the panel can restore its plugin fragments after
        // recreation.
        initSendPanel(savedInstanceState);
        // Only on first creation: after recreation the FragmentManager restores the message list
        // itself, and replacing it again would drop that instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.message_list, MessageListFragment.newGroupInstance(groupId), MESSAGE_FRAGMENT_TAG).commit();
        }
        ThemeUtil.setDefaultLightStatusBar(this);
        // Captured here so onResume can put the window back to this mode after onPause changed it.
        originalSoftInputMode = getWindow().getAttributes().softInputMode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
        // The service is bound only when isChatAvailable passed after a successful group load, so
        // it may never have been bound. unbindService throws IllegalArgumentException in that
        // case, and this catch absorbs it.
        try {
            unbindService(chatMatchServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus delivers this on the main thread; any QuitGroupEvent closes the screen without
     * checking which group it names.
     */
    public void onEventMainThread(QuitGroupEvent event) {
        finish();
    }

    @Subscribe
    public void onGroupInfoUserChanged(GroupInfoUserChangedEvent event) {
        if (event != null && event.groupId == groupId) {
            Group group = GroupService.getInstance().getGroupById(groupId);
            if (group != null && group.getUserList() != null) {
                memberCount = group.getUserList().size();
                refreshTitle();
            }
        }
    }

    @Override
    protected void onPause() {
        // Voice playback stops when the screen leaves the front, and the soft input mode is
        // swapped until onResume.
        super.onPause();
        AMRSoundUtils.getInstance().stopPlaying(null);
        updateSoftInputMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is rebuilt on each resume, so a mute state changed on another screen shows up.
        refreshTitle();
        updateSoftInputMode(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this group as the chat in view while the screen is started; onStop clears it with
        // an empty string.
        RuntimeShareData.INSTANCE.setChattingUserId(String.valueOf(groupId));
    }

    @Override
    protected void onStop() {
        super.onStop();
        RuntimeShareData.INSTANCE.setChattingUserId("");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-registers the edit watcher on every focus change; the panel then reports typing to
        // onEditTextChanged.
        sendPanel.setWatcher(this);
    }

    @Override
    public boolean sendDanmuText(String text) {
        return true;
    }

    @Override
    public void playMusic() {
        // Opens the music player route; no group check is made.
        WBRouter.navigate(this, URIProtocol.PLAY_MUSIC);
    }

    @Override
    public void sendDice(int random) {
        if (!isChatAvailable()) {
            return;
        }
        HttpBaseApiServiceProvider.getApiService().getDiceNum(
                UserInfoSPManager.getInstance().getUserId(),
                String.valueOf(groupId),
                "group")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    // Each outcome dismisses the loading dialog; only a failure shows its error
                    // message to the user.
                    @Override
                    protected void onException(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement data) {
                        dismissLoadingDialog();
                        ToastManager.show(errorMsg);
                    }

                    @Override
                    protected void onSuccess(JsonElement obj, String msg) {
                        dismissLoadingDialog();
                        final JsonObject resultData = obj.getAsJsonObject();
                        if (resultData != null) {
                            int num = resultData.get("num").getAsInt();
                            DiceInfo diceInfo = new DiceInfo();
                            diceInfo.diceNumber = num;
                            WBMessage message = WBMessage.createGroupMessage(diceInfo);
                            message.setTo(String.valueOf(groupId));
                            ChatMsgMgr.getInstance().send(message);
                        }
                    }
                });
    }

    @Override
    public void sendImage(String smallUrl, String url, boolean isEmoji) {
        if (!isChatAvailable()) {
            return;
        }
        // Builds a picture message from the given URLs; no upload happens here.
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.isEmoji = isEmoji;
        pictureInfo.thumbnailUrl = smallUrl;
        pictureInfo.urlLarge = url;
        WBMessage message = WBMessage.createGroupMessage(pictureInfo);
        message.setTo(String.valueOf(groupId));
        ChatMsgMgr.getInstance().send(message);
    }

    @Override
    public void sendText(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (!isChatAvailable()) {
            return;
        }
        TextInfo textInfo = new TextInfo();
        //发送消息前的@人列表处理
        GroupMemberAitHelper.removeUnusedAitContacts(text);
        textInfo.message = GroupMemberAitHelper.replaceAitUidsWithNames(text);

        // An @all message sets isAtAllMsg and sends no user list. Otherwise the helper's JSON
        // array is parsed into AtUser entries, and a null array leaves atUsersArray unset.
        if (GroupMemberAitHelper.isAitAll()) {
            textInfo.isAtAllMsg = 1;
        } else {
            //发送 @用户
            JSONArray jsonArray = GroupMemberAitHelper.getAitUsersJson();
            if (jsonArray != null) {
                textInfo.atUsersArray = gson.fromJson(jsonArray.toString(), new TypeToken<List<TextInfo.AtUser>>() {
                }.getType());
            }
        }
        WBMessage message = WBMessage.createGroupMessage(textInfo);
        message.setTo(String.valueOf(groupId));
        ChatMsgMgr.getInstance().send(message);

        //转发消息后务必清空 @相关缓存列表数据
        AitedContacts.getInstance().clear();
    }

    @Override
    public void sendVoice(String voiceUrl, String path) {
        if (!isChatAvailable()) {
            return;
        }
        VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.voiceUrl = voiceUrl;
        voiceInfo.voiceLength = AMRSoundUtils.getInstance().getAudioDuration(path);
        WBMessage message = WBMessage.createGroupMessage(voiceInfo);
        message.setTo(String.valueOf(groupId));
        ChatMsgMgr.getInstance().send(message);
    }

    public void onEventMainThread(MqttGroupCMDEvent event) {
        // Stored, not acted on: isChatAvailable reads it when the next action is attempted.
        mqttGroupCmdEvent = event;
    }

    public void onEventMainThread(ChangeGroupInfoEvent event) {
        // Renames only when the event is for this group, then rebuilds the title with the current
        // member count.
        if (event != null && event.groupId == groupId) {
            groupName = event.groupName;
            refreshTitle();
        }
    }

    @Override
    protected int getVariableId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat_drawer_layout;
    }

    /**
     * true restores the mode saved in onCreate and skips setAttributes when it already matches;
     * false sets SOFT_INPUT_ADJUST_NOTHING. If the window or its attributes are missing, nothing
     * changes.
     */
    private void updateSoftInputMode(boolean addFlag) {
        if (getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (addFlag) {
            //恢复状态
            if (originalSoftInputMode == layoutParams.softInputMode) {
                return;
            } else {
                layoutParams.softInputMode = originalSoftInputMode;
            }
        } else {
            //跳转界面时设置不闪布局
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        }
        getWindow().setAttributes(layoutParams);
    }

    private void initLayoutListener() {
        // The session is reported opened once, on the first layout pass; the listener removes
        // itself so later layouts do not report it again.
        activityBinding.layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SessionService.getInstance().onSessionOpened(String.valueOf(groupId));
                activityBinding.layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void lockDrawer() {
        // Used for groups whose type is not 1, which get no club drawer; LOCK_MODE_LOCKED_CLOSED
        // stops the user from swiping it open.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void insertAitMember(@Nullable GroupClubMember.MemberInfo data) {
        // Adds the tapped club member as an @ contact and inserts their opt text into the panel.
        // The drawer closes first, even when the group or its user list is not loaded and nothing
        // else happens. If no member has the same uid, null is passed to AitedContacts.
        if (data == null) {
            return;
        }
        drawerLayout.closeDrawers();
        if (group != null) {
            if (group.getUserList() != null) {
                GroupMemeber member = null;
                List<GroupMemeber> members = group.getUserList();
                for (GroupMemeber temp : members) {
                    if (TextUtils.equals(temp.getUid(), data.getUserId())) {
                        member = temp;
                        break;
                    }
                }
                AitedContacts.getInstance().addMember(member);
                sendPanel.insertText(data.getOpt() == null ? "" : data.getOpt());
                return;
            }
        }
    }

    private void loadChatGroupTopButton() {
        // Asks the server about entering the chat and reads the optional chatGroupTopButton object
        // from the reply. The second toolbar image shows only when showEnable is 1 and buttonImg
        // is not empty. A reply without the object, or any failure, leaves it as it was.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().enterGroupChat(String.valueOf(groupId), UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        JsonObject resultObj = data.getAsJsonObject();
                        if (resultObj != null && resultObj.has("chatGroupTopButton")) {
                            String jsonStr = resultObj.getAsJsonObject("chatGroupTopButton").toString();
                            if (!TextUtils.isEmpty(jsonStr)) {
                                BackToCircleBean bean = WBGson.getGson().fromJson(jsonStr, BackToCircleBean.class);
                                if (bean != null && bean.getShowEnable() == 1 && !TextUtils.isEmpty(bean.getButtonImg())) {
                                    setTopButton(true, it -> openTopButtonUrl(bean, it));
                                } else {
                                    setTopButton(false, null);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement data) {
                        // do nothing
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // do nothing
                    }

                    // Opens the button's jump URL and records a click with position top.
                    private void openTopButtonUrl(BackToCircleBean bean, Void res) {
                        WBRouter.navigate(GroupChatActivity.this, bean.getJumpUrl());
                        new SensorsAnalyticsUitl.Helper()
                                .clickEvent()
                                .pageName("group_chat")
                                .put("position", "top")
                                .buttonName("clan_home")
                                .track(GroupChatActivity.this);
                    }
                }));
    }

    private void loadClubMembers() {
        // Loads the club header and members for the drawer list. Every path stops the list's
        // refresh indicator: the failure paths and null data do it here, and a successful reply
        // does it in showClubInfo.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupClubMembers(groupId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<GroupClubMember>() {
                    @Override
                    protected void onException(@NonNull Throwable e) {
                        drawerBinding.clubMemberRv.finishRefresh();
                        e.printStackTrace();
                    }

                    @Override
                    protected void onFail(int errorCode, @Nullable String errorText, @Nullable GroupClubMember data) {
                        drawerBinding.clubMemberRv.finishRefresh();
                        showToast(errorText);
                    }

                    @Override
                    protected void onSuccess(@Nullable GroupClubMember data, @Nullable String desc) {
                        if (data == null) {
                            drawerBinding.clubMemberRv.finishRefresh();
                            return;
                        }
                        showClubInfo(data);
                    }

                }));
    }

    private void loadGroupInfo() {
        // Loads group info and drives most of the screen from it. A failed request sets
        // groupLoadFailed and removes the group id from the user's saved groups. An exception
        // leaves all state as it is.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupInfo(UserInfoSPManager.getInstance().getUserId(), groupId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<Group>() {
                    @Override
                    protected void onException(Throwable e) {
                    }

                    @Override
                    protected void onFail(int errorCode, String errorText, Group data) {
                        groupLoadFailed = true;
                        UserInfoSPManager.getInstance().removeGroupId(UserInfoSPManager.getInstance().getUserId(), groupId);
                    }

                    @Override
                    protected void onSuccess(Group res, String desc) {
                        // group is assigned before the null check, so a null reply clears any
                        // earlier value.
                        group = res;
                        if (res == null) {
                            return;
                        }
                        // noiseStrategy 1 means muted for UserMuteUtil, the title icon and the
                        // session notify setting; a null strategy counts as 0 and leaves the mute
                        // state untouched.
                        int noiseStrategy = 0;
                        if (res.getNoiseStrategy() != null) {
                            noiseStrategy = res.getNoiseStrategy();
                            UserMuteUtil.getInstance().setMuteState(String.valueOf(groupId), noiseStrategy == 1 ? 1 : 0);
                        }
                        // A name from the intent or an earlier rename wins over the server's name.
                        if (TextUtils.isEmpty(groupName)) {
                            groupName = res.getName();
                        }
                        memberCount = res.getUserList().size();
                        if (noiseStrategy == 1) {
                            setTitleAndRightDrawable(groupName + "(" + res.getUserList().size() + ")",
                                    ResourcesCompat.getDrawable(getResources(), R.drawable.user_mute_icon, null));
                        } else {
                            setTitle(groupName + "(" + res.getUserList().size() + ")");
                        }
                        // Type 1 groups get the slide guide, the bottom menu and its refresh loop;
                        // every other type has the drawer locked closed.
                        if (res.getType() == 1) {
                            startSlideAnimation();
                            loadGroupMenu();
                        } else {
                            lockDrawer();
                        }
                        SessionService.getInstance().updateNotify(String.valueOf(groupId), noiseStrategy);
                        List<GroupLabel> labels = res.getLabels();
                        // Only the first label is shown; no labels, or a null first label, hides
                        // the view.
                        if (labels != null && labels.size() > 0 && labels.get(0) != null) {
                            GroupLabel label = labels.get(0);
                            activityBinding.tvGroupLabel.setVisibility(View.VISIBLE);
                            activityBinding.tvGroupLabel.setText(label.getName());
                        } else {
                            activityBinding.tvGroupLabel.setVisibility(View.GONE);
                        }
                        // The save callback decides groupAvailable, which isChatAvailable checks.
                        GroupService.getInstance().saveGroupWithCallback(res, new DBResultCallback() {
                            @Override
                            public void onNext(Object result) {
                                groupAvailable = (Boolean) result;
                            }
                        });
                        // The group id is stored for the user, the reverse of what onFail does.
                        UserInfoSPManager.getInstance().addGroupId(UserInfoSPManager.getInstance().getUserId(), groupId);
                        // Runs last, so the battle button and the service binding see the state
                        // this reply set.
                        initInputActions();
                    }
                }));
    }

    private void loadGroupMenu() {
        // Re-schedule itself so the menu is refreshed periodically
        weakHandler.removeCallbacksAndMessages(null);
        // Clearing first keeps repeated calls from stacking timers. Example: a call at 0 s queues
        // the next at 60 s, which queues one at 120 s.
        weakHandler.postDelayed(refreshRunnable, MENU_REFRESH_DELAY_MS);
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGroupMenuList(groupId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<GroupMenu>() {
                    @Override
                    protected void onSuccess(@Nullable GroupMenu data, @Nullable String desc) {
                        // bindGroupMenu ignores a null or empty menu, and failures do nothing, so
                        // the last menu stays shown.
                        bindGroupMenu(data);
                    }

                    @Override
                    protected void onFail(int errorCode, @Nullable String errorText, @Nullable GroupMenu data) {
                    }

                    @Override
                    protected void onException(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Marks the guide as seen so startSlideAnimation skips it next time, then fades it out over
     * 1000 ms and hides it when the fade ends.
     */
    private void hideSlideHint() {
        if (activityBinding.slideGuideLayout == null) {
            return;
        }
        UserInfoSPManager.getInstance().setGroupClubSlideGuideShown(true);
        activityBinding.slideGuideLayout.animate()
                .alpha(0)
                .setDuration(1000L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activityBinding.slideGuideLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    private void initInputActions() {
        // Sets the battle button's visibility, then wires its clicks. Only the first click in each
        // 500 ms window passes, so a quick double tap opens the panel once.
        updateSendPanelVisibility();
        RxView.clicks(activityBinding.battleBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        proceedBattle();
                    }
                });

        // The match service is bound only when chat is allowed at this moment; a refused check
        // also shows its toast here.
        if (isChatAvailable()) {
            Intent intent = new Intent(GroupChatActivity.this, ChatMatchTeamService.class);
            // BIND_AUTO_CREATE starts the service for this binding if it is not running.
            bindService(intent, chatMatchServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void initDrawer() {
        // Builds the end-side drawer: its content is inflated by code, padded 18 dp below the
        // status bar and by the navigation bar height at the bottom.
        drawerLayout = binding.drawerLayout;
        drawerBinding = LayoutDrawerGroupChatBinding.inflate(getLayoutInflater());
        binding.drawerView.addView(drawerBinding.getRoot());
        drawerBinding.getRoot().setPaddingRelative(0, ThemeUtil.getStatusBarHeightFromContext(this) + DisplayUtil.dip2px(18f), 0, ThemeUtil.getNavigationBarHeight(this));
        // The drawer is 60% of the screen width, so a 1080 px wide screen gets a 648 px drawer.
        ViewUtils.setViewSize(binding.drawerView, this, (int) (0.6f * DisplayUtil.getScreenWidth(this)), ViewGroup.LayoutParams.MATCH_PARENT);
        // Posted so the guide's bounds are read after layout.
        scheduleGestureExclusion();
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            // Runs on the first open only and then removes itself. It starts a refresh of the
            // member list, whose listener below calls loadClubMembers, and stops the slide guide.
            @Override
            @SensorsDataInstrumented
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerBinding.clubMemberRv.autoRefresh();
                cancelSlideAnimation();
                drawerLayout.removeDrawerListener(this);
                SensorsDataAutoTrackHelper.trackDrawerOpened(drawerView);
            }
        });
        memberAdapter = new MVVMAdapter<>(this);
        memberAdapter.setItemFactory(new ItemFactory<GroupClubMember.MemberInfo>() {
            @Override
            public BaseRvItem<GroupClubMember.MemberInfo> createItem(ViewGroup parent, int viewType) {
                GroupClubMemberRvItem item = new GroupClubMemberRvItem(GroupChatActivity.this);
                // Each created row forwards its member to insertAitMember.
                item.setListener(info -> {
                    GroupChatActivity.this.insertAitMember(info);
                });
                return item;
            }
        });
        drawerBinding.clubMemberRv.setAdapter(memberAdapter);
        drawerBinding.clubMemberRv.setRecyclerViewBottomSpace(DisplayUtil.dip2px(20f));
        drawerBinding.clubMemberRv.setLayoutManager(new LinearLayoutManager(this));
        drawerBinding.clubMemberRv.setRefreshListener(() -> {
            loadClubMembers();
        });
    }

    private void initSendPanel(Bundle savedInstanceState) {
        // Setup needs a SendPanel with id send_panel in the layout; session type 3 is passed with
        // the group id.
        sendPanel = (SendPanel) findViewById(R.id.send_panel);
        sendPanel.setSessionInfo(String.valueOf(groupId), 3);
        sendPanel.restorePluginFragments(savedInstanceState);
    }

    private void showClubInfo(@NonNull GroupClubMember clubMember) {
        // Header fields update only when club info is present; an empty or missing member list
        // keeps the current rows.
        drawerBinding.clubMemberRv.finishRefresh();
        if (clubMember.getClubInfo() != null) {
            GroupClubMember.ClubInfo clubInfo = clubMember.getClubInfo();
            ImageLoaderUtils.loadRoundedBitmap(this, clubInfo.getIcon(), drawerBinding.clubCoverIv, DisplayUtil.dip2px(5f));
            drawerBinding.clubOnlineCountTv.setText(getString(R.string.str_group_online_count, clubInfo.getOnlineCount()));
            drawerBinding.clubTitleTv.setText(clubInfo.getName());
        }
        if (clubMember.getMemberList() != null && !clubMember.getMemberList().isEmpty()) {
            if (memberAdapter != null) {
                memberAdapter.replaceItems(clubMember.getMemberList());
            }
        }
    }

    /**
     * Shows the swipe guide once per user. The view moves between 26 and 0 px at 300 ms per pass,
     * and repeat count 29 gives 30 passes, about 9 s. The end listener then hides the guide.
     */
    private void startSlideAnimation() {
        if (UserInfoSPManager.getInstance().isGroupClubSlideGuideShown()) {
            return;
        }
        if (activityBinding.slideGuideLayout == null) {
            return;
        }
        activityBinding.slideGuideLayout.setVisibility(View.VISIBLE);
        // Set before start so the first frame already matches the animator's start value.
        activityBinding.slideGuideView.setTranslationX(26f);
        tipAnimator = ObjectAnimator.ofFloat(activityBinding.slideGuideView, "translationX", 26f, 0f);
        tipAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        tipAnimator.setRepeatCount(29);
        tipAnimator.setDuration(300L);
        tipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before hideSlideHint so cancelSlideAnimation no longer treats the
                // animator as running.
                tipAnimator = null;
                hideSlideHint();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        tipAnimator.start();
    }

    @SensorsDataInstrumented
    private void openGroupSetting(View view) {
        IntentManager.startGroupSettingActivity(this, groupId);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * On Android 10 and later, marks an area at the guide's right edge as excluded from system
     * gestures so swipes there reach the drawer. The rect is 100 px wide and runs from 200 dp
     * above the guide to 50 dp below it. Example at density 3 with guide top 800, bottom 900 and
     * right 1080: Rect(980, 200, 1080, 1050).
     */
    private void updateGestureExclusion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (activityBinding.slideGuideLayout == null) {
            return;
        }
        List<Rect> exclusionRects = new ArrayList<>();
        int topOfGuideView = activityBinding.slideGuideLayout.getTop();
        int bottomOfGuideView = activityBinding.slideGuideLayout.getBottom();
        int rightOfGuideView = activityBinding.slideGuideLayout.getRight();

        exclusionRects.add(
                new Rect(
                        rightOfGuideView - 100,
                        topOfGuideView - DisplayUtil.dip2px(200f),
                        rightOfGuideView,
                        bottomOfGuideView + DisplayUtil.dip2px(50f)
                )
        );
        drawerLayout.setSystemGestureExclusionRects(exclusionRects);
    }

    private void onMenuItemClick(View view, GroupMenu.MenuInfo info, int position) {
        // Items with a jump URL navigate, and items without one open the member drawer. When
        // drawerLayout is null, the item navigates even with an empty URL.
        if (!TextUtils.isEmpty(info.getJumpUrl()) || drawerLayout == null) {
            WBRouter.navigate(this, info.getJumpUrl());
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
        SoftInputUtil.hideSoftInput(this);
        new SensorsAnalyticsUitl.Helper()
                .clickEvent()
                .pageName("group_chat")
                .put("position", "bottom_right")
                .buttonName(info.getButtonName())
                .track(this);
    }

    private void bindGroupMenu(GroupMenu groupMenuInfo) {
        // A null or empty menu keeps whatever is shown.
        if (groupMenuInfo == null || groupMenuInfo.getList() == null || groupMenuInfo.getList().size() == 0) {
            return;
        }
        // Adapter, decoration and layout manager are set once; later refreshes only replace items,
        // so the 7 dp spacing is not added again.
        if (menuAdapter == null) {
            menuAdapter = new MVVMAdapter<>(this);
            menuAdapter.setItemFactory(new ItemFactory<GroupMenu.MenuInfo>() {
                @Override
                public BaseRvItem<GroupMenu.MenuInfo> createItem(ViewGroup parent, int viewType) {
                    return new GroupMenuRvItem(GroupChatActivity.this);
                }
            });

            // Item clicks go to onMenuItemClick with the view, item and position.
            menuAdapter.setItemClickListener((v, item, pos) -> {
                onMenuItemClick(v, item, pos);
            });

            activityBinding.groupChatMenuRv.setAdapter(menuAdapter);
            activityBinding.groupChatMenuRv.addItemDecoration(new SpacesCommonDecoration(DisplayUtil.dip2px(7f), 0, 0, 0));
            activityBinding.groupChatMenuRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        menuAdapter.replaceItems(groupMenuInfo.getList());
    }

    private void setupToolbar() {
        // This activity handles navigation clicks, and the right toolbar image opens group
        // settings.
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
        getToolBarRightImage().setOnClickListener(view -> openGroupSetting(view));
    }

    private void cancelSlideAnimation() {
        // end() jumps the animator to its final value and also runs its end listener; the guide is
        // then faded out and marked as seen. Nothing happens once the guide has already finished.
        if (activityBinding.slideGuideLayout == null) {
            return;
        }
        if (tipAnimator != null) {
            tipAnimator.end();
            tipAnimator = null;
            hideSlideHint();
        }
    }

    private void setTopButton(boolean needSetView, @Nullable Action1<Void> listener) {
        // Shows or hides the second toolbar image. A null listener also clears any click handler;
        // otherwise clicks go through RxUtil's default throttle.
        if (activityBinding.wbRightSecondImage == null) {
            return;
        }
        activityBinding.wbRightSecondImage.setVisibility(needSetView ? View.VISIBLE : View.GONE);
        if (listener == null) {
            activityBinding.wbRightSecondImage.setOnClickListener(null);
        } else {
            RxUtil.throttleClicksDefault(activityBinding.wbRightSecondImage, listener);
        }
    }

    /**
     * Posting defers the call until the drawer content has been laid out.
     */
    private void scheduleGestureExclusion() {
        drawerBinding
                .getRoot()
                .post(() -> {
                    updateGestureExclusion();
                });
    }

    /**
     * Builds the title from groupName and memberCount, with the mute icon when UserMuteUtil
     * reports this group as muted. Example: "Team" with 12 members gives "Team(12)", and 0 members
     * gives just "Team".
     */
    private void refreshTitle() {
        if (UserMuteUtil.getInstance().isMuted(String.valueOf(groupId))) {
            if (memberCount > 0) {
                setTitleAndRightDrawable(groupName + "(" + memberCount + ")", getResources().getDrawable(R.drawable.user_mute_icon));
            } else {
                setTitleAndRightDrawable(groupName, getResources().getDrawable(R.drawable.user_mute_icon));
            }
        } else {
            if (memberCount > 0) {
                setTitle(groupName + "(" + memberCount + ")");
            } else {
                setTitle(groupName);
            }
        }
    }

    /**
     * The battle button shows only when chat is allowed and input panel type 3 is enabled. Calling
     * this runs isChatAvailable, so a refused check also shows a toast.
     */
    public void updateSendPanelVisibility() {
        if (isChatAvailable()) {
            if (InputPluginManager.getInstance().isPanelEnabled(3)) {
                activityBinding.battleBtn.setVisibility(View.VISIBLE);
            } else {
                activityBinding.battleBtn.setVisibility(View.GONE);
            }
        } else {
            activityBinding.battleBtn.setVisibility(View.GONE);
        }
    }
}
