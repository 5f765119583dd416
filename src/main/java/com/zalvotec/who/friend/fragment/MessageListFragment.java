package com.zalvotec.who.friend.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.event.UnityMsgV2Event;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.DiceInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.MessageInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.PictureInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.db.dao.MessageBodyMapping;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody;
import com.zalvotec.sdk.core.storage.db.dao.MsgBody2V2DuelInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyCard;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDice;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyDuelInviteNew;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyGift;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyGroupInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyImage;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyImageTextNew;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyIntimacyInvite;
import com.zalvotec.sdk.core.storage.db.dao.MsgBodyText;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.db.service.AbstractMqttMessageProcessor;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.GetMqttMessageSummary;
import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.exception.V2ApiException;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.IntimacyInviteCmdEvent;
import com.zalvotec.sdk.psm.common.util.BattleInviteUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.PropertyCopyUtil;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.psm.game.event.BattleInviteDestoryEvent;
import com.zalvotec.sdk.psm.game.event.BattleInviteStatusEvent;
import com.zalvotec.sdk.psm.game.event.MiniGameChatEvent;
import com.zalvotec.sdk.psm.game.manager.BattleGameQuitStateManager;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitedContacts;
import com.zalvotec.sdk.psm.msgpanel.utils.PictureSendManager;
import com.zalvotec.sdk.psm.netphone.event.CloseMessageVoice;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.MessageListAdapter;
import com.zalvotec.who.friend.bean.FlowerAction;
import com.zalvotec.who.friend.event.FlowerActionEvent;
import com.zalvotec.who.friend.event.IntimacyInviteScoreEvent;
import com.zalvotec.who.friend.event.UnityMsgApiInvokeResultEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.util.CountDownUtil;
import com.zalvotec.who.friend.util.IntentManager;
import com.zalvotec.who.friend.util.UidFilterUtil;
import com.zalvotec.who.friend.widget.PtrFrameKeyBoardLayout;
import com.zalvotec.who.friend.widget.relationanimation.ChatWaveInterface;
import com.zalvotec.widget.WBRecyclerView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The single instance receives row and avatar callbacks from the adapter, database notifications
 * as a MessageObserver, keyboard changes from the pull layout, and button presses from
 * IntimacyDialog. All of these paths share msgList, adapter and recyclerView, so each one ends by
 * notifying the adapter of whatever it changed in the list.
 */
public class MessageListFragment extends BaseFragment implements MessageListAdapter.OnMsgClickListener,
        MessageListAdapter.OnMsgLongClickListener, MessageListAdapter.OnMsgStatusViewClickListener,
        MessageListAdapter.OnAvatarClickListener, MessageListAdapter.OnAvatarLongClickListener,
        MessageObserver, PtrFrameKeyBoardLayout.OnKeyboardChangedListener,
        MessageListAdapter.OnMsgDoubleClickListener, MessageListAdapter.OnIntimacyInviteClickListener,
        IntimacyDialog.OnButtonClick {

    /**
     * Avatar taps do nothing here. Only long presses on avatars have an effect.
     */
    @Override
    public void onAvatarClick(Object data) {

    }

    /**
     * A long press on a group member hands that member to the shared AitedContacts instance.
     * Nothing else in this class reads that instance.
     */
    @Override
    public void onAvatarLongClick(GroupMemeber data) {
        AitedContacts.getInstance().addMember(data);
    }

    /**
     * The mode decides which loader, observer key and notification filter apply. CHAT and GAMECHAT
     * use playerId, and GROUP uses groupId. TEMPGROUP has no case in loadMessages and registers no
     * observer, so its rows come only from the MQTT and mini-game event handlers.
     */
    public enum MsgType{
        CHAT, GROUP, TEMPGROUP, GAMECHAT
    }

    /**
     * Called only from handleMqttRevMessage. Command 1020 passes the duration and content from the
     * payload, and command 1021 passes 0 and an empty string.
     */
    public interface MessageListListener {
        void onMatchEvent(long duration, String content);
    }

    /**
     * Every factory stores the mode under this key. msgType must be non-null before onViewCreated
     * runs, because the switch statements on it there and in onDestroyView would throw
     * NullPointerException on a null enum.
     */
    private static final String KEY_MSG_TYPE = "msg_type";

    /**
     * Bound in onCreateView. Pull-to-refresh is disabled through checkCanDoRefresh, so the layout
     * is used here only for its keyboard-change callback.
     */
    @BindView(R2.id.ptr_layout)
    PtrFrameKeyBoardLayout ptrLayout;

    /**
     * Several asynchronous callbacks check this for null, because they can run after onDestroyView
     * has unbound the views.
     */
    @BindView(R2.id.recycler)
    WBRecyclerView recyclerView;


    /**
     * Created in setupViews. The scroll listener reads its own layout manager back from the
     * RecyclerView instead of using this field.
     */
    LinearLayoutManager layoutManager;
    MessageListAdapter adapter;
    private Unbinder unbinder;
    /**
     * Number of rows per history page for CHAT and GROUP. A page that comes back exactly this size
     * is taken to mean that older rows may still exist.
     */
    private static final int PAGE_SIZE = 20;
    // 是否有更多消息
    private boolean hasMore = false;
    /**
     * Paging cursor. Long.MAX_VALUE means "start from the newest row". After each full page it
     * becomes the time of the page's oldest row, which is index 0, so the next query starts there.
     * For GAMECHAT it holds the game start time, and rows after that time are loaded instead.
     */
    private long startTime2 = Long.MAX_VALUE;

    /**
     * Holds rows oldest first. History pages are inserted at index 0 and live rows are appended at
     * the end. The adapter is built over this same list object, so every change made here must be
     * followed by an adapter notify call.
     */
    List<MsgItem> msgList = Collections.synchronizedList(new ArrayList<MsgItem>());

    // 消息类型：组聊、私聊等
    private MsgType msgType;
    /**
     * Peer id for CHAT, GAMECHAT and TEMPGROUP. It filters incoming notifications, serves as the
     * database observer key, and is the conversation key used when deleting personal messages.
     */
    private String playerId;
    /**
     * Fills in missing avatars on the peer's rows during CHAT loading, and sets the avatar on
     * every peer row in GAMECHAT and in toMsgItem.
     */
    private String playerAvatarUrl;
    /**
     * Name put on rows from the peer that toMsgItem builds out of MQTT messages.
     */
    private String playerName;
    /**
     * Set only for GROUP. It is turned into a string for the database query, the observer key, the
     * delete call and the group notification filter.
     */
    private long groupId;
    /**
     * Set when a page request starts and cleared in each loader's onNext. It stops the scroll
     * listener from starting a second query while one is still running.
     */
    private boolean loadingMore = false;
    /**
     * Kept current by the scroll listener. In CHAT mode a newly appended row scrolls the list only
     * when this is true or when the current user sent the row.
     */
    private boolean atBottom;
    /**
     * Set through setFriend. In TEMPGROUP mode, onDestroy calls clearTempMessages only when this
     * is true, which saves the temporary conversation as a personal one.
     */
    private boolean isFriend;
    /**
     * Set by the first touch on the list and never reset. Once it is true, the startup auto-scroll
     * stops moving the list.
     */
    private boolean userTouched;
    private MessageListListener listener;
    /**
     * Obtained in onCreate and used only by vibrateIfNeeded.
     */
    private Vibrator vibrator;
    //亲密度邀请操作结果的dialog
    private IntimacyDialog intimacyDialog;
    //当发送亲密度邀请,待响应的操作
    private MsgItem pendingItem;
    /**
     * The type of the last intimacy reply: 1 for accept, anything else reported as refuse. It is
     * kept so onLeftClick can send the same reply again.
     */
    private int pendingType;
    /**
     * Set by onIntimacyInviteClick. onLeftClick and onRightClickWithType dereference it without a
     * null check, so a dialog button can only be pressed safely after an invite click has set it.
     */
    private MsgBodyIntimacyInvite pendingIntimacyBody;
    //当前亲密度分数
    private int intimacyScore;

    /**
     * Stores only the group id and the mode. playerId, playerName and playerAvatarUrl stay null in
     * GROUP mode.
     */
    public static MessageListFragment newGroupInstance(long groupId) {
        Bundle args = new Bundle();
        args.putLong("group_id", groupId);
        args.putSerializable(KEY_MSG_TYPE, MsgType.GROUP);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores its keys under the same names readArguments reads. The listener is set on the
     * instance directly rather than placed in the Bundle.
     */
    public static MessageListFragment newTempGroupInstance(long chId, String friendId, String friendAvatarUrl, String friendName, MessageListListener listener) {
        Bundle args = new Bundle();
        args.putLong("ch_id", chId);
        args.putString("plakyer_id", friendId);
        args.putString("player_avatar_url", friendAvatarUrl);
        args.putString("player_name", friendName);
        args.putSerializable(KEY_MSG_TYPE, MsgType.TEMPGROUP);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * The avatar is put with putSerializable. Because the value is a String, getString in
     * readArguments still returns it.
     */
    public static MessageListFragment newChatInstance(String friendId, String friendName, String friendAvatarUrl) {
        Bundle args = new Bundle();
        args.putString("plakyer_id", friendId);
        args.putString("player_name", friendName);
        args.putSerializable("player_avatar_url", friendAvatarUrl);
        args.putSerializable(KEY_MSG_TYPE, MsgType.CHAT);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * time_stamp becomes startTime2, so GAMECHAT loads only rows from after the game began.
     */
    public static MessageListFragment newGameChatInstance(String friendId, String friendName,String iconUrl, long startTime) {
        Bundle args = new Bundle();
        args.putString("plakyer_id", friendId);
        args.putString("player_name", friendName);
        args.putLong("time_stamp", startTime);
        args.putString("player_avatar_url", iconUrl);
        args.putSerializable(KEY_MSG_TYPE, MsgType.GAMECHAT);
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each field is assigned only when its key is present; otherwise it keeps its default. The
     * avatar is read whenever the player-id key exists, so in GROUP mode both the id and the
     * avatar stay null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("group_id")) {
                groupId = bundle.getLong("group_id");
            }
            if (bundle.containsKey("plakyer_id")) {
                playerId = bundle.getString("plakyer_id");
            }
            if (bundle.containsKey("plakyer_id")) {
                playerAvatarUrl = bundle.getString("player_avatar_url");
            }
            if (bundle.containsKey("player_name")) {
                playerName = bundle.getString("player_name");
            }
            if (bundle.containsKey(KEY_MSG_TYPE)) {
                msgType = (MsgType) bundle.getSerializable(KEY_MSG_TYPE);
            }
            if (bundle.containsKey("time_stamp")) {
                // Replaces the Long.MAX_VALUE default, so GAMECHAT queries start from the given
                // time instead of from the newest row.
                startTime2=bundle.getLong("time_stamp");
            }
        }
    }

    /**
     * Wires the adapter with every listener and with the conversation identity before attaching
     * it, then starts the auto-scroll. onViewCreated calls this before loadMessages(true), whose
     * callbacks need the adapter to exist.
     */
    private void setupViews() {
        ptrLayout.setKeepHeaderWhenRefresh(false);
        ptrLayout.setKeyboardChangedListener(this);
        // checkCanDoRefresh returns false, so the pull gesture never starts a refresh and
        // onRefreshBegin never runs. Older history comes from setupScrollListener instead.
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        // The adapter receives msgList itself, not a copy of it, which is why every list change in
        // this class is followed by a notify call.
        adapter = new MessageListAdapter(getActivity(), msgList, recyclerView);
        adapter.setAvatarClickListener(this);
        adapter.setAvatarLongClickListener(this);
        adapter.setMsgClickListener(this);
        adapter.setMsgLongClickListener(this);
        adapter.setMsgStatusViewClickListener(this);
        adapter.setMsgDoubleClickListener(this);
        adapter.setIntimacyInviteClickListener(this);
        adapter.setPlayerId(playerId);
        adapter.setGroupId(groupId);
        adapter.setPlayerAvatarUrl(playerAvatarUrl);
        adapter.setPlayerName(playerName);
        adapter.setMsgType(msgType);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Any touch sets userTouched. On ACTION_DOWN the listener also hides the soft keyboard and
        // the send panel's sub-panels, and returning true consumes that down event before the
        // RecyclerView handles it. Every other action returns false and passes through.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userTouched = true;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    EmojiKeyboardUtils.hideKeyboard(getActivity());
                    // The send panel is looked up in the host activity by id. If it is missing,
                    // the instanceof test is false and the panel step is skipped.
                    View sendPanel = getActivity().findViewById(R.id.send_panel);
                    if (sendPanel instanceof SendPanel) {
                        SendPanel panel = (SendPanel) sendPanel;
                        //隐藏panels
                        panel.hidePanels();
                    }
                    return true;
                }
                return false;
            }
        });
        // Removing the item animator makes notify calls redraw rows in place, without change or
        // insert animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setMotionEventSplittingEnabled(false);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setAdapter(adapter);
        // Added before the paging listener from setupScrollListener, which onViewCreated attaches
        // after this method returns.
        recyclerView.addOnScrollListener(new SvgaRecyclerViewOnScrollListener());
        startAutoScroll();
    }

    /**
     * 列表显示后每隔100毫秒自动滑动到底部，共六次，用户触摸后停止
     */
    private void startAutoScroll() {
        // interval(0, 100).take(6) emits 0 through 5 at 0, 100, 200, 300, 400 and 500 ms, and map
        // turns these into 1 through 6. onNext runs for each emission and onCompleted runs once
        // after the sixth. Each of these calls scrolls only while more content is below and the
        // user has not touched the list. The subscription is kept in compositeSubscription with
        // the fragment's other requests.
        compositeSubscription.add(
                Observable
                        .interval(0, 100, TimeUnit.MILLISECONDS)
                        .take(6)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Long, Long>() {
                            @Override
                            public Long call(Long aLong) {
                                return aLong + 1;
                            }
                        })
                        .subscribe(new Subscriber<Long>() {
                            @Override
                            public void onCompleted() {
                                // canScrollVertically(1) is true only while some content lies
                                // below the visible area, so this check stops the scrolling once
                                // the last row is shown.
                                if (recyclerView != null && recyclerView.canScrollVertically(1)) {
                                    if (!userTouched) {
                                        // Scrolls by the whole content height in one call.
                                        // RecyclerView stops at the end of its content, so this
                                        // lands on the last row whatever the current offset is.
                                        recyclerView.scrollBy(0, recyclerView.computeVerticalScrollRange());
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                if (recyclerView != null && recyclerView.canScrollVertically(1)) {
                                    if (!userTouched) {
                                        recyclerView.scrollBy(0, recyclerView.computeVerticalScrollRange());
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * 从对局返回时根据退出状态处理当前聊天
     */
    private void checkBattleQuitState() {
        //判断当前的对局是否已经退出
        if(msgType == MsgType.CHAT || msgType == MsgType.TEMPGROUP) {
            // Runs only when the quit-state manager reports a return from a match. updateQuitType
            // must run before getState so that the state read afterwards reflects it. onPause
            // resets this state, so it is read fresh on each resume.
            if( BattleGameQuitStateManager.getInstance().isFromMatch()) {
                BattleGameQuitStateManager.getInstance().updateQuitType();
                int state = BattleGameQuitStateManager.getInstance().getState();
                // States 1, 3 and 4 close the host activity, send the quit command and mark the
                // fragment as having quit. State 2 is handled only for the inviter, or else as a
                // list refresh while quitting.
                if (state == 1 || state == 4 || state == 3) {
                    //直接退出
                    getActivity().finish();
                    BattleGameUtil.sendQuit();
                    BattleGameQuitStateManager.getInstance().setFragmentQuit(true);
                } else if (state == 2) {
                    if (BattleGameQuitStateManager.getInstance().isInviter()) {
                        String sid = BattleGameQuitStateManager.getInstance().getMsgId();
                        if (!TextUtils.isEmpty(sid)) {
                            // The local variable shadows the field but refers to the same list.
                            List<MsgItem> msgList = this.msgList;
                            if (msgList != null) {
                                // Scans newest to oldest for the row whose sid matches the stored
                                // match message id. Only a row whose body is a
                                // MsgBody2V2DuelInvite is acted on.
                                for (int i = msgList.size() - 1; i > -1; i--) {
                                    MsgItem item = msgList.get(i);
                                    if (TextUtils.equals(sid, item.getSid())) {
                                        if (item.getMsgBody() instanceof MsgBody2V2DuelInvite) {
                                            MsgBody2V2DuelInvite gameInvite2 = (MsgBody2V2DuelInvite) item.getMsgBody();
                                            if (gameInvite2 != null) {
                                                // Team type 2 is written into the stored body first,
                                                // so the BattleGameInfo built on the next line
                                                // carries it through getTeamType.
                                                gameInvite2.setTeamType(2);
                                                BattleGameInfo battleGameInfo = BattleGameUtil.createBattleGameInfoWithAutoAccept(
                                                        gameInvite2.getThemeUrl(),
                                                        gameInvite2.getGameType(),
                                                        gameInvite2.getGameName(),
                                                        gameInvite2.getTitle(),
                                                        gameInvite2.getTimeOffset(),
                                                        gameInvite2.getTeamType(),
                                                        gameInvite2.getOrganizeTeamTimeOut(),
                                                        1);

                                                BattleChatGameEvent event2 = new BattleChatGameEvent();
                                                event2.battleGameInfo = battleGameInfo;
                                                event2.eventType = 2;
                                                RxBus.get().post(event2);
                                                // Returns after posting, so at most one
                                                // BattleChatGameEvent (event type 2, auto-accept
                                                // flag 1) is sent per resume, even if several rows
                                                // share the sid.
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (BattleGameQuitStateManager.getInstance().isQuitting()) {
                        if (adapter != null) {
                            //刷新列表
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * autoLoad is true only for the first call from onViewCreated. In CHAT mode that call fetches
     * just 2 rows; if both come back, it sets loadingMore and chains a normal 20-row page from the
     * new cursor. For example, with 50 stored rows the first query returns the newest 2, the
     * cursor moves to the older of those two, and the chained query returns the 20 rows before it,
     * so the screen opens with 22 rows.
     */
    private void loadMessages(final boolean autoLoad) {
        switch (msgType) {
            case CHAT:
                // pageSize is effectively final, which lets the anonymous callback compare against
                // it.
                int pageSize=autoLoad?2:PAGE_SIZE;
                MessageService.getInstance()
                        .loadPersonalMessages(playerId, startTime2, pageSize, new DBResultCallback<List<MsgItem>>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onNext(List<MsgItem> msgItems) {
                                super.onNext(msgItems);
                                loadingMore = false;
                                // A page shorter than pageSize ends paging. An empty page leaves
                                // the cursor unchanged, inserts nothing, and notifies a range of
                                // zero rows.
                                hasMore = msgItems.size() == pageSize;
                                if (hasMore) {
                                    // The code treats each page as ordered oldest first. Item 0
                                    // becomes the cursor, and the whole page is prepended
                                    // unchanged.
                                    MsgItem item = msgItems.get(0);
                                    startTime2 = item.getTime();
                                }
                                // Walks the page newest to oldest. j counts format-30 rows, so the
                                // newest such row is left alone and each older one whose state is
                                // null or 0 gets state 18. For example, with three format-30 rows
                                // in one page, the two older ones change. Because j is local to
                                // the callback, the count restarts with every page.
                                int j = 0;
                                for (int i = msgItems.size() - 1; i > -1; i--) {
                                    MsgItem msgItem = msgItems.get(i);
                                    // Fills only empty avatars. Rows from the peer get
                                    // playerAvatarUrl; all other rows get the user's stored small
                                    // icon, and only if that icon is non-empty.
                                    if (TextUtils.isEmpty(msgItem.getUserAvatar())) {
                                        if (TextUtils.equals(msgItem.getFromId(), playerId)) {
                                            msgItem.setUserAvatar(playerAvatarUrl);
                                        } else {
                                            String avatar = UserInfoSPManager.getInstance().getSmallIconUrl();
                                            if (!TextUtils.isEmpty(avatar)) {
                                                msgItem.setUserAvatar(avatar);
                                            }
                                        }
                                    }

                                    if (msgItem.getFormat() == 30) {
                                        j++;
                                        if (j > 1) {
                                            // The cast assumes every format-30 row carries a
                                            // MsgBodyDuelInviteNew body. Any other body type would
                                            // throw ClassCastException here.
                                            MsgBodyDuelInviteNew body = (MsgBodyDuelInviteNew) msgItem.getMsgBody();
                                            if (body.getState() == null || body.getState() == 0) {
                                                body.setState(18);
                                            }
                                        }
                                    }
                                }

                                // Prepending keeps msgList ordered oldest first, and the range
                                // notify tells the adapter that positions 0 through size-1 are
                                // new.
                                msgList.addAll(0, msgItems);
                                adapter.notifyItemRangeInserted(0, msgItems.size());
                                if(autoLoad && hasMore){
                                    // Setting loadingMore before the chained call keeps the scroll
                                    // listener from starting another page while the chained query
                                    // is running.
                                    loadingMore = true;
                                    loadMessages(false);
                                }

                            }
                        });
                break;
            case GROUP:
                // Group pages always use PAGE_SIZE, with no short first page, and their avatars
                // are left exactly as stored.
                MessageService.getInstance()
                        .loadGroupMessages(groupId + "", startTime2, PAGE_SIZE, new DBResultCallback<List<MsgItem>>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onNext(List<MsgItem> msgItems) {
                                super.onNext(msgItems);
                                loadingMore = false;
                                hasMore = msgItems.size() == PAGE_SIZE;
                                if (hasMore) {
                                    MsgItem item = msgItems.get(0);
                                    startTime2 = item.getTime();
                                }
                                msgList.addAll(0, msgItems);
                                adapter.notifyItemRangeInserted(0, msgItems.size());
                                if (isVisible()) {
                                    // By this point a full page has already moved startTime2 off
                                    // Long.MAX_VALUE, so this scroll runs only when the first
                                    // group page is short. For example, a first page of 7 rows
                                    // keeps MAX_VALUE and scrolls to position 6, while a first
                                    // page of 20 sets the cursor and skips the scroll.
                                    if (recyclerView != null && startTime2 == Long.MAX_VALUE) { //首屏
                                        if (msgItems.size() > 0) {
                                            recyclerView.smoothScrollToPosition(msgItems.size() - 1);
                                        }

                                    }
                                }

                            }
                        });
                break;
            case GAMECHAT:
                WBLogger.d("startTime====:"+startTime2);
                MessageService.getInstance()
                        .loadPersonalMessagesAfter(playerId, startTime2, Integer.MAX_VALUE ,new DBResultCallback<List<MsgItem>>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onNext(List<MsgItem> msgItems) {
                                super.onNext(msgItems);
                                loadingMore = false;
                                hasMore = msgItems.size() == PAGE_SIZE;
                                Iterator<MsgItem> ite=msgItems.iterator();
                                while (ite.hasNext()){
                                    MsgItem msgItem = ite.next();
                                    // Removes through the iterator so the page can be filtered in
                                    // place. Only formats 0, 1 and 2 are kept, the same set
                                    // accepted by the GAMECHAT branches of notifyNewMessage and
                                    // notifyUpdateMessage.
                                    if(msgItem.getFormat() != 0 && msgItem.getFormat() != 1 && msgItem.getFormat() != 2){
                                        ite.remove();
                                        continue;
                                    }
                                    // Unlike CHAT, every kept row has its avatar overwritten here,
                                    // not only rows whose avatar is empty.
                                    if (TextUtils.equals(msgItem.getFromId(), playerId)) {
                                        msgItem.setUserAvatar(playerAvatarUrl);
                                    } else {
                                        String avatar = UserInfoSPManager.getInstance().getSmallIconUrl();
                                        if (!TextUtils.isEmpty(avatar)) {
                                            msgItem.setUserAvatar(avatar);
                                        }
                                    }

                                }
                                msgList.addAll(0, msgItems);
                                adapter.notifyItemRangeInserted(0, msgItems.size());
                                if (isVisible()) {
                                    if (recyclerView != null) {
                                        if (msgItems.size() > 0) {
                                            recyclerView.smoothScrollToPosition(msgItems.size() - 1);
                                        }
                                    }
                                }
                            }
                        });
                break;
        }
    }


    @Override
    public void onKeyboardStateChanged(int state) {
        // When the layout reports state 1 and the list has more than one row, this jumps to the
        // last row without animation.
        if (state == 1 && recyclerView != null && msgList != null && msgList.size() > 1) {
            recyclerView.getLayoutManager().scrollToPosition(msgList.size() - 1);
        }
    }

    /**
     * Resends a failed message. The row's format selects a MessageInfo class name from
     * MessageBodyMapping, and that class is created by reflection. Text bodies copy their message
     * and their at-user list; dice and picture bodies hand off to their own resend methods; all
     * other bodies have their properties copied. Any exception, such as an unknown class or a
     * mismatched body cast, is only logged.
     */
    @Override
    public void onMsgStatusViewClick(final MsgItem msgItem) {
        if (msgItem == null) {
            WBLogger.e("data == null");
            return;
        }
        MsgBody msgBody = msgItem.getMsgBody();
        if (msgBody == null) {
            WBLogger.e("msgBody == null");
            return;
        }
        // When the mapping table has no entry for this format, the lookup returns null,
        // TextUtils.isEmpty treats that as empty, and nothing is resent.
        String className = MessageBodyMapping.messageInfoMappingTable.get(msgItem.getFormat());
        if (TextUtils.isEmpty(className)) {
            WBLogger.e("className is empty");
            return;
        }
        MessageInfo messageInfo = null;
        try {
            Class clazz = Class.forName(className);
            messageInfo = (MessageInfo) clazz.newInstance();
            if (messageInfo == null) {
                WBLogger.e("messageInfo == null");
                return;
            }
            if (messageInfo instanceof TextInfo) {
                TextInfo textInfo = (TextInfo) messageInfo;
                textInfo.message = ((MsgBodyText) msgBody).getMessage();
                if (!TextUtils.isEmpty(((MsgBodyText) msgBody).getAtUsersArray())) {
                    Gson gson = new Gson();
                    // The stored at-user list is a JSON string, which Gson parses into
                    // List<TextInfo.AtUser> through the TypeToken's generic type.
                    textInfo.atUsersArray = gson.fromJson(((MsgBodyText) msgBody).getAtUsersArray(), new TypeToken<List<TextInfo.AtUser>>() {
                    }.getType());
                }
            } else if (messageInfo instanceof DiceInfo) {
                resendDice(msgItem);
                return;
            } else if (messageInfo instanceof PictureInfo) {
                resendPicture(msgItem);
                return;
            } else {
                PropertyCopyUtil.copyProperties(msgBody, messageInfo);
            }
            PropertyCopyUtil.copyProperties(msgBody, messageInfo);
            WBMessage message = null;
            // Chat type 1 builds a personal message and chat type 2 builds a group message. Any
            // other type leaves message null, and the method returns without sending.
            switch (msgItem.getChatType()) {
                case 1:
                    message = WBMessage.createMessage(messageInfo);
                    break;
                case 2:
                    message = WBMessage.createGrpMeesage(messageInfo);
                    break;
                default:
                    break;
            }
            if (message == null) {
                return;
            }
            // Reusing the row's sid means the later update, which notifyUpdateMessage matches by
            // sid, lands on this same row instead of adding a new one.
            message.setSid(msgItem.getSid());
            message.setTo(msgItem.getToId());
            ChatMsgMgr.getInstance().send(message);
            // State 0 is the same value that resendPicture and resendDice set when they send.
            msgItem.setState(0);
            adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            WBLogger.e(ex.toString());
        }
    }

    /**
     * Dispatches on the row's format. 5 opens the guide route, 8 opens the profile of the carded
     * user, 12 opens the group-join screen, 10 claims a gift, and 32 follows an image-text link.
     * Null rows and all other formats are ignored.
     */
    @Override
    public void onMsgClick(MsgItem data) {
        if (data == null) {
            return;
        }
        switch (data.getFormat()) {
            case 5:
                // Marks push content "1004" unread before navigating.
                UserInfoSPManager.getInstance().markPushContentUnread("1004");
                WBRouter.navigate(getActivity(), URIProtocol.GUIDE);
                break;
            case 8:
                // The uid passed to the user-info route is the card's recommended uid, not the
                // sender's, and the route is opened through CoreRouterImpl.
                MsgBodyCard card = (MsgBodyCard) data.getMsgBody();
                HashMap<String,String> arguments=new HashMap<>();
                arguments.put("uid",card.getRcmUid());
                String url = URIParserUtil.appendParams(URIProtocol.USER_INFO, arguments);
                WBRouter.navigateVia(getActivity(),url, CoreRouterImpl.getInstance());
                break;
            case 12:
                // Only invites sent by someone else open the join screen. An invite with no group
                // id does nothing.
                if (!isSelf(data.getFromId())) {
                    MsgBodyGroupInvite invite = (MsgBodyGroupInvite) data.getMsgBody();
                    if (invite.getGroupId() == null) {
                        return;
                    }
                    Intent intent = IntentManager.createEnterGroupIntent(getActivity(),
                            invite.getGroupId(),
                            invite.getGroupName(),
                            invite.getInviteName(),
                            invite.getInviteUid(),
                            Arrays.asList(invite.getGroupAvatars()));
                    getActivity().startActivity(intent);
                }
                break;
            case 10:
                receiveGiftActions(data);
                break;
            case 32:
                MsgBodyImageTextNew item = (MsgBodyImageTextNew) data.getMsgBody();
                if (item !=null&&!TextUtils.isEmpty(item.getOption())){
                    // For web targets, the conversation's target id is stored in
                    // WebViewArgumentsManager before navigating: under "toId" for chat type 1 and
                    // under "groupId" for every other chat type.
                    if(WebViewArgumentsManager.isWebJump(item.getOption())){
                        String key;
                        if(data.getChatType()==1){
                            key="toId";
                        }else {
                            key="groupId";
                        }
                        WebViewArgumentsManager.getInstance().putParam(key, data.getToId());
                    }
                    WBRouter.navigate(getActivity(),item.getOption());
                }
                break;
        }
    }

    @Override
    public void onMsgLongClick(MsgItem data, View view) {
        // Only CHAT and GROUP lists show the popup, and only for formats 0, 1, 2, 8 and 35.
        if (this.msgType == MsgType.CHAT || this.msgType == MsgType.GROUP) {
            switch (data.getFormat()) {
                case 0:
                case 1:
                case 2:
                case 8:
                case 35:
                    showMessagePopup(view, data);
                    break;
            }
        }
    }

    @Override
    public void onMsgDoubleClick(MsgItem data, View view) {
        // When the stored chat-hide flag is 1, double taps do nothing in any mode.
        if( 1 == AppInfoSPManager.getInstance().getMsgChatHide()){
            return;
        }

        if (this.msgType == MsgType.CHAT || this.msgType == MsgType.GROUP) {
            switch (data.getFormat()) {
                case 0:
                    // In CHAT or GROUP, a double tap on a format-0 row opens the stored bubble URL
                    // through the web route, and only when that URL is non-empty.
                    if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getBubbleUrl())) {
                        WBRouter.navigate(getActivity(), URIProtocol.WEB + "?url=" + UserInfoSPManager.getInstance().getBubbleUrl());
                    }
                    break;
            }
        }
    }

    /**
     * Takes one of two paths. If the image already has a remote thumbnail, it is resent directly
     * with its original sid. Otherwise, if a local file path exists, the file is uploaded to Qiniu
     * first and sent once the upload succeeds. With neither a thumbnail nor a local path, only a
     * log line is written.
     */
    private void resendPicture(final MsgItem msgItem) {
        if (msgItem == null) {
            return;
        }
        final MsgBody msgBody = msgItem.getMsgBody();
        if (msgBody instanceof MsgBodyImage) {
            MsgBodyImage body = (MsgBodyImage) msgBody;
            if (!TextUtils.isEmpty(body.getThumbnailUrl())) {
                PictureInfo pictureInfo = new PictureInfo();
                PropertyCopyUtil.copyProperties(msgBody, pictureInfo);
                WBMessage message = null;
                switch (msgItem.getChatType()) {
                    case 1:
                        message = WBMessage.createMessage(pictureInfo);
                        break;
                    case 2:
                        message = WBMessage.createGrpMeesage(pictureInfo);
                        break;
                    default:
                        break;
                }
                if (message == null) {
                    return;
                }

                message.setSid(msgItem.getSid());
                message.setTo(msgItem.getToId());
                ChatMsgMgr.getInstance().send(message);
                msgItem.setState(0);
                adapter.notifyDataSetChanged();
            } else if (!TextUtils.isEmpty(body.getImgPath())) {
                // The state from before the retry is saved so that a failed upload can put the row
                // back the way it was.
                final Integer previousState = msgItem.getState();
                msgItem.setState(0);
                adapter.notifyDataSetChanged();

                QiniuUtils.upload(body.getImgPath(), new QiniuUtils.ResultHandler() {
                    @Override
                    public void onSuccess(String resText) {
                        PictureInfo pictureInfo = new PictureInfo();
                        PropertyCopyUtil.copyProperties(msgBody, pictureInfo);
                        // The thumbnail and large URLs are both derived from the upload result
                        // text, and updatePictureUrl stores them against the row's sid and chat
                        // type before the message is sent.
                        pictureInfo.thumbnailUrl = QiniuUtils.getThumbnailUrl(resText);
                        pictureInfo.urlLarge = QiniuUtils.getLargeUrl(resText);
                        PictureSendManager.getInstance().updatePictureUrl(msgItem.getSid(), msgItem.getChatType(), pictureInfo.thumbnailUrl, pictureInfo.urlLarge);

                        WBMessage message = null;
                        switch (msgItem.getChatType()) {
                            case 1:
                                message = WBMessage.createMessage(pictureInfo);
                                break;
                            case 2:
                                message = WBMessage.createGrpMeesage(pictureInfo);
                                break;
                            default:
                                break;
                        }
                        if (message == null) {
                            return;
                        }

                        message.setSid(msgItem.getSid());
                        message.setTo(msgItem.getToId());
                        ChatMsgMgr.getInstance().send(message);
                    }

                    @Override
                    public void onFailure(ResponseInfo resText) {
                        // On failure the row goes back to its earlier state and the list is
                        // redrawn.
                        msgItem.setState(previousState);
                        adapter.notifyDataSetChanged();
                    }
                }, null, null);
            } else {
                WBLogger.d("图片失效了～");
            }
        }
    }

    /**
     * 重新发送骰子
     */
    private void resendDice(final MsgItem msgItem) {
        //重新获取一个骰子
        HttpBaseApiServiceProvider.getApiService().getDiceNum(UserInfoSPManager.getInstance().getUserId(), msgItem.getToId(), "private")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    // Each callback dismisses the loading dialog first.
                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int code,String msg,JsonElement jsonElement) {
                        dismissLoadingDialog();
                        ToastManager.show(msg);
                    }

                    // Reads "num" from the response object and writes it into both the row's
                    // MsgBodyDice and a new DiceInfo, then persists the row through
                    // markDiceUnplayed. The message is sent with the original sid and the row is
                    // marked state 0. The cast holds because onMsgStatusViewClick calls this
                    // method only when the format maps to DiceInfo.
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        dismissLoadingDialog();
                        JsonObject jsonObject = data.getAsJsonObject();
                        if (jsonObject != null) {
                        int num = jsonObject.get("num").getAsInt();
                        DiceInfo diceInfo = new DiceInfo();
                        diceInfo.diceNumber = num;
                        ((MsgBodyDice) msgItem.getMsgBody()).setDiceNumber(num);
                        //更新表
                        MsgItem item = MessageService.getInstance().markDiceUnplayed(msgItem);
                        for(MsgItem msgItem1: msgList) {
                            if (TextUtils.equals(item.getSid(), msgItem1.getSid())) {
                                break;
                            }
                        }

                        WBMessage message = null;
                        switch (msgItem.getChatType()) {
                            case 1:
                                message = WBMessage.createMessage(diceInfo);
                                break;
                            case 2:
                                message = WBMessage.createGrpMeesage(diceInfo);
                                break;
                            default:
                                break;
                        }
                        if (message == null) {
                            return;
                        }
                        message.setSid(msgItem.getSid());
                        message.setTo(msgItem.getToId());
                        ChatMsgMgr.getInstance().send(message);
                        msgItem.setState(0);
                        adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Builds a popup with delete, bubble-config and copy actions. Format 0 shows copy; format 8
     * keeps only delete; every other format hides copy. The popup is shown above the pressed
     * bubble.
     */
    private void showMessagePopup(View onlineItemSetting, @NonNull final MsgItem msgItem) {
        final PopupWindow popup = new PopupWindow(getActivity());
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        View window = LayoutInflater.from(getActivity()).inflate(R.layout.pupop_window_chat_theme_config, null);
        TextView delTextView = (TextView) window.findViewById(R.id.delete);
        TextView configTextView = (TextView) window.findViewById(R.id.config);
        TextView copyTextView = (TextView) window.findViewById(R.id.copy);
        View viewCopyDivider = window.findViewById(R.id.copy_divider);
        View viewDeleteDivider = window.findViewById(R.id.delete_divider);
        if (msgType == MsgType.CHAT || msgType == MsgType.GROUP) {
            if(msgItem.getFormat() == 0) {
                copyTextView.setVisibility(View.VISIBLE);
                viewCopyDivider.setVisibility(View.VISIBLE);
            } else if(msgItem.getFormat() == 8){
                //名片消息只保留删除
                copyTextView.setVisibility(View.GONE);
                viewCopyDivider.setVisibility(View.GONE);
                configTextView.setVisibility(View.GONE);
                viewDeleteDivider.setVisibility(View.GONE);
            } else {
                copyTextView.setVisibility(View.GONE);
                viewCopyDivider.setVisibility(View.GONE);
            }
        }
        // throttleFirst(500 ms) lets the first tap through and drops any repeats within the next
        // half second, so a double tap deletes only once.
        RxView.clicks(delTextView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        boolean flag = false;
                        // Deleting uses the same conversation key the list was loaded with:
                        // playerId for chat type 1 and groupId as a string for chat type 2. Any
                        // other chat type deletes nothing.
                        switch (msgItem.getChatType()) {
                            case 1:
                                flag = MessageService.getInstance().deleteMessage(playerId, msgItem);
                                break;
                            case 2:
                                flag = MessageService.getInstance().deleteMessage(groupId + "", msgItem);
                                break;
                            default:
                                break;
                        }
                        // The row leaves the list only when the database delete reports success,
                        // so the list and the store stay in step.
                        if (flag) {
                            msgList.remove(msgItem);
                            adapter.notifyDataSetChanged();
                        }
                        popup.dismiss();
                    }
                });
        RxView.clicks(configTextView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getBubbleUrl())) {
                            WBRouter.navigate(getActivity(), URIProtocol.WEB + "?url=" + UserInfoSPManager.getInstance().getBubbleUrl());
                        }
                        popup.dismiss();
                    }
                });
        RxView.clicks(copyTextView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (msgItem.getMsgBody() instanceof MsgBodyText) {
                            MsgBodyText text = (MsgBodyText) msgItem.getMsgBody();
                            try {
                                // Only MsgBodyText rows copy anything. The text goes to the
                                // clipboard under the label "wb", and any failure is printed and
                                // recorded through CrashLogUtil.
                                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("wb", text.getMessage());
                                clipboard.setPrimaryClip(clip);
                                showToast(getResources().getString(R.string.str_clipboard_desc));
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashLogUtil.recordException(e);
                            }
                        }
                        popup.dismiss();
                    }
                });
        popup.setOutsideTouchable(true);
        popup.setContentView(window);
        int xOffset = 0;
        // The y offset is the anchor's height plus the configured dimension, and it is passed as a
        // negative value. For example, an anchor 120 px tall with a 60 px dimension gives
        // showAsDropDown(anchor, 0, -180), which puts the popup's top 60 px above the anchor's
        // top.
        int yOffset = onlineItemSetting.getHeight();
        yOffset += getResources().getDimensionPixelSize(R.dimen.chat_bubble_config_bg);
        WBLogger.d("====offsetY:" + yOffset + "\nparentViewH:" +
                onlineItemSetting.getHeight()
                + "\nconfigViewH:" + window.getHeight());
        popup.showAsDropDown(onlineItemSetting, xOffset, -yOffset);
    }

    /**
     * Claims a received gift with the sender id, the gift count as a string, and the body's tid.
     * On success the gift is marked accepted in the database, the row's body is replaced, and each
     * entry of the response's "action" array is posted in order as a FlowerActionEvent on the
     * greenrobot EventBus.
     */
    private void receiveGiftActions(final MsgItem msgItem) {
        MsgBodyGift body = (MsgBodyGift) msgItem.getMsgBody();
        if (body == null) {
            return;
        }
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .receiveRoseFromUser(msgItem.getFromId(), body.getRoseCount() + "", body.getTId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        showToast(getResources().getString(R.string.request_failed));
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // Code 20000 marks the gift accepted the same way a success does, but
                        // posts no actions. Every other failure code shows the request-failed
                        // toast.
                        if (code == 20000) {
                            MsgBodyGift bodyGift = MessageService.getInstance().acceptGift(msgItem);
                            if (bodyGift != null) {
                                msgItem.setMsgBody(bodyGift);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(getResources().getString(R.string.request_failed));
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        if (jsonElement == null) {
                            return;
                        }
                        try {
                            // The database update happens before "action" is read, so a response
                            // without that array still leaves the gift accepted. The resulting
                            // JSONException is only printed.
                            JSONObject jsonObject = new JSONObject(jsonElement.toString());
                            //更新数据库
                            MsgBodyGift giftBody = MessageService.getInstance().acceptGift(msgItem);
                            if (giftBody != null) {
                                msgItem.setMsgBody(giftBody);
                                adapter.notifyDataSetChanged();
                            }
                            //给EventBus发送每个动作
                            List<FlowerAction> actions = new ArrayList<>();
                            JSONArray array = jsonObject.getJSONArray("action");
                            for (int i = 0; i < array.length(); i++) {
                                actions.add(new FlowerAction(array.getJSONObject(i)));
                            }

                            for (int i = 0; i < actions.size(); i++) {
                                EventBus.getDefault().post(new FlowerActionEvent(actions.get(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
        );
    }

    /**
     * Called for new database rows. The switch runs inside synchronized(this) so that concurrent
     * calls cannot interleave their list changes. A row that is already in the list, judged by
     * MsgItem.equals, only has its name and avatar refreshed on the newest row with the same id;
     * week-hint rows are skipped entirely. A row that is not yet present is appended, and then
     * every row is rebound.
     */
    @Override
    public void notifyNewMessage(MsgItem item) {
        if(item == null) {
            return;
        }
        WBLogger.d("TEST------notifyNewMessage:" + item.toString() + ";this:" + this);
        synchronized (this) {
            switch (msgType) {
                case CHAT:
                    // Accepts only personal rows (chat type 1) in which the peer is either the
                    // sender or the recipient.
                    if (item.getChatType() == 1
                            && (TextUtils.equals(playerId, item.getFromId()) || TextUtils.equals(playerId, item.getToId()))) {
                        // Any matching new row cancels the shared countdown and, if the host
                        // activity implements ChatWaveInterface, ticks its wave.
                        CountDownUtil.getInstance().cancel();
                        if (getActivity() instanceof ChatWaveInterface) {
                            ((ChatWaveInterface) getActivity()).onWaveTick();
                        }
                        if (msgList.contains(item)) {
                            if(item.getFormat() == com.zalvotec.sdk.core.storage.db.model.MsgType.WEEKHINT.getId()){
                                break;
                            }

                            // Searches newest to oldest, because updates usually concern recent
                            // rows. Only the first row with an equal non-null id is changed.
                            for (int i = msgList.size() - 1; i >= 0; i--) {
                                MsgItem item1 = msgList.get(i);
                                if (item1.getId() != null && item1.getId().equals(item.getId())) {
                                    item1.setUserName(item.getUserName());
                                    item1.setUserAvatar(item.getUserAvatar());
                                    adapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        } else {
                            msgList.add(item);
                            // Lets the adapter mark earlier invites as expired now that this row
                            // has arrived. Only CHAT mode makes this call.
                            adapter.expireOldInvites(item);
                            adapter.notifyItemInserted(adapter.getItemCount());
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            if (!TextUtils.isEmpty(item.getFromId())
                                    && TextUtils.equals(item.getFromId(), UserInfoSPManager.getInstance().getUserId())) {
                                // A row sent by the current user forces atBottom to true, so the
                                // sender always sees their own message even after scrolling up.
                                atBottom = true;
                            }
                            if(atBottom){
                                    // Posting delays the scroll until the RecyclerView has
                                    // processed the insert notified above.
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollToBottom();
                                        }
                                    });
                            }
                        }

                    }
                    break;
                case GROUP:
                    // Accepts group rows (chat type 2) whose sender or recipient equals this
                    // group's id. New rows always scroll to the bottom, whatever atBottom says.
                    if (item.getChatType() == 2
                            && (TextUtils.equals(String.valueOf(groupId), item.getToId()) || TextUtils.equals(String.valueOf(groupId), item.getFromId()))) {
                        if (msgList.contains(item)) {
                            if(item.getFormat() == com.zalvotec.sdk.core.storage.db.model.MsgType.WEEKHINT.getId()){
                                break;
                            }

                            for (int i = msgList.size() - 1; i >= 0; i--) {
                                MsgItem item1 = msgList.get(i);
                                if (item1.getId() != null && item1.getId().equals(item.getId())) {
                                    item1.setUserName(item.getUserName());
                                    item1.setUserAvatar(item.getUserAvatar());
                                    adapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        } else {
                            msgList.add(item);
                            adapter.notifyItemInserted(adapter.getItemCount());
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToBottom();
                                    }
                                });
                        }
                    }
                    break;
                case GAMECHAT:
                    // Besides matching the peer, only formats 0, 1 and 2 pass, the same filter the
                    // GAMECHAT loader uses.
                    if (item.getChatType() == 1
                            && (TextUtils.equals(playerId, item.getFromId()) || TextUtils.equals(playerId, item.getToId()))
                            && (item.getFormat() == 0 || item.getFormat() == 1 || item.getFormat() == 2)) {

                        if (msgList.contains(item)) {
                            if(item.getFormat() == com.zalvotec.sdk.core.storage.db.model.MsgType.WEEKHINT.getId()){
                                break;
                            }

                            for (int i = msgList.size() - 1; i >= 0; i--) {
                                MsgItem item1 = msgList.get(i);
                                if (item1.getId() != null && item1.getId().equals(item.getId())) {
                                    item1.setUserName(item.getUserName());
                                    item1.setUserAvatar(item.getUserAvatar());
                                    adapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        } else {
                            msgList.add(item);
                            adapter.notifyItemInserted(adapter.getItemCount());
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToBottom();
                                }
                            });
                            // Rows received from someone else fire the analytics event only when
                            // the current user id passes UidFilterUtil.isTargetUid.
                            if (!item.getFromId().equals(UserInfoSPManager.getInstance().getUserId())){
                                if(UidFilterUtil.isTargetUid(UserInfoSPManager.getInstance().getUserId())){
                                    SensorsAnalyticsUitl.roomChatReceive(getContext());
                                }
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies status changes such as send results. The first row, searching newest to oldest, with
     * the same sid takes the new state and time; the list is then re-sorted and every row rebound.
     * Rows with no matching sid are ignored.
     */
    @Override
    public void notifyUpdateMessage(MsgItem item) {
        if(item == null) {
            return;
        }

        WBLogger.d("TEST=====notifyUpdateMessage:"+item.toString());
        switch (msgType) {
            case CHAT:
                if (item.getChatType() == 1
                        && (TextUtils.equals(playerId, item.getFromId()) || TextUtils.equals(playerId, item.getToId()))) {
                    //更新消息状态
                    List<MsgItem> itemList = msgList;
                    if (itemList != null) {
                        for (int i = itemList.size() - 1; i > -1; i--) {
                            if (TextUtils.equals(item.getSid(), itemList.get(i).getSid())) {
                                MsgItem item1 = itemList.get(i);
                                item1.setState(item.getState());
                                item1.setTime(item.getTime());
                                // The updated time can move the row. For example, a row stamped
                                // 1005 when sent locally and corrected to 1003 by the server sorts
                                // ahead of a received row with time 1004.
                                sortMessages();
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                break;
                            }
                        }
                    }
                }
                break;
            case GROUP:
                // The group branch checks only the chat type. It relies on the sid match to select
                // the right row.
                if (item.getChatType() == 2) {
                    List<MsgItem> itemList = msgList;
                    if (itemList != null) {
                        for (int i = itemList.size() - 1; i > -1; i--) {
                            if (TextUtils.equals(item.getSid(), itemList.get(i).getSid())) {
                                MsgItem item1 = itemList.get(i);
                                item1.setState(item.getState());
                                item1.setTime(item.getTime());
                                sortMessages();
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                break;
                            }
                        }
                    }
                }
                break;
            case GAMECHAT:{
                // Only formats 0, 1 and 2 are updated, matching what the GAMECHAT loader keeps.
                if(item.getChatType() == 1 && (item.getFormat() == 0 || item.getFormat() == 1 || item.getFormat() == 2)){
                    //更新消息状态
                    List<MsgItem> itemList=msgList;
                    if(itemList!=null){
                        for (int i = itemList.size()-1; i > -1; i--) {
                            if (TextUtils.equals(item.getSid(), itemList.get(i).getSid())) {
                                MsgItem item1=itemList.get(i);
                                item1.setState(item.getState());
                                item1.setTime(item.getTime());
                                sortMessages();
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        rxBusEnabled = false;
        RxBus.get().register(this);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds ptrLayout and recyclerView from the inflated layout. The unbinder is
        // kept so onDestroyView can release those bindings.
        View view = inflater.inflate(R.layout.fragment_messagelist, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs after onDestroyView, so the views are already unbound at this point but
        // msgList still holds its rows for clearTempMessages.
        if(adapter!=null){
            adapter.release();
        }

        switch (msgType) {
            case TEMPGROUP:
                if (isFriend) {
                    clearTempMessages();
                }
                break;
        }
        // Unregistering pairs with the registration in onCreate, and stops event handlers from
        // reaching a destroyed fragment.
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (msgType) {
            case CHAT:
            case GAMECHAT:
                DBModule.getInstance().unregisterChatObserver(playerId, this);
                break;
            case GROUP:
                DBModule.getInstance().unregisterChatObserver(String.valueOf(groupId), this);
                break;
        }
    }

    /**
     * Turns the temporary conversation into a personal one before saving it. Formats 26 and 7 are
     * dropped. Every other row gets state 1 and chat type 1, and its recipient is rewritten from
     * its direction: 1, which toMsgItem gives to rows from others, now points at the current user,
     * and 2, for the user's own rows, points at the peer. The whole list is then saved along with
     * its session.
     */
    private void clearTempMessages() {
        if (msgList != null) {
            Iterator<MsgItem> iterator = msgList.iterator();
            MsgItem item;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item.getFormat() == 26 || item.getFormat() == 7) {
                    iterator.remove();

                } else {
                    item.setState(1);
                    item.setChatType(1);
                    if (item.getDirection() == 1) {
                        item.setToId(UserInfoSPManager.getInstance().getUserId());
                    } else if (item.getDirection() == 2) {
                        item.setToId(playerId);
                    }
                }
            }
            MessageService.getInstance().saveMessagesWithSession(msgList, null);
        }
    }

    public void scrollToBottom() {
        if (msgList != null && recyclerView != null) {
            // Passes msgList.size() as the target position. Callers post this call so it runs
            // after the new row has been inserted.
            recyclerView.smoothScrollToPosition(msgList.size());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseBattle();
    }

    /**
     * 页面暂停时重置对局退出状态
     */
    private void onPauseBattle(){
        // Resets the quit state only in the two modes whose onResume reads it through
        // checkBattleQuitState.
        if(msgType == MsgType.CHAT || msgType == MsgType.TEMPGROUP){
            BattleGameQuitStateManager.getInstance().resetQuitState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a match is handled as soon as the fragment
        // becomes visible again.
        checkBattleQuitState();
    }

    public void setFriend(boolean flag) {
        // Affects behaviour only in TEMPGROUP mode, and only if it is set before onDestroy runs.
        this.isFriend = flag;
    }

    public void setListener(MessageListListener listener) {
        this.listener = listener;
    }

    protected boolean isSelf(String uid) {
        String thisUid = UserInfoSPManager.getInstance().getUserId();
        // Returns false whenever the stored user id is empty, so an empty or null uid never counts
        // as the current user.
        return !TextUtils.isEmpty(thisUid) && TextUtils.equals(thisUid, uid);
    }

    /**
     * Vibrates for 500 ms when the row's recipient is not the current user and the new-alert
     * vibrate setting is on. With no vibrator service, it does nothing.
     */
    protected void vibrateIfNeeded(MsgItem item) {
        if (vibrator != null) {
            boolean flag = !TextUtils.equals(item.getToId(), UserInfoSPManager.getInstance().getUserId());
            boolean vibrateFlag = UserInfoSPManager.getInstance().isNewAlertsVibrate();
            if (flag && vibrateFlag) {
                vibrator.vibrate(500);
            }
        }
    }

    /**
     * The order matters. The observer is registered first, setupViews then creates the adapter
     * that every later callback uses, loadMessages(true) starts the first page, and the paging
     * listener is attached last.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switch (msgType) {
            case CHAT:
            case GAMECHAT:
                DBModule.getInstance().registerChatObserver(playerId, this);
                break;
            case GROUP:
                DBModule.getInstance().registerChatObserver(String.valueOf(groupId), this);
                break;
        }
        setupViews();
        loadMessages(true);
        setupScrollListener();
    }

    @Subscribe
    public void sendInviteDestoryCmd(BattleInviteDestoryEvent event) {
        // Tells the adapter to expire its first countdown row.
        adapter.expireFirstCountdownItem();
    }

    @Subscribe
    public void handleBattleInviteStatusEvent(BattleInviteStatusEvent event) {
        if (adapter != null) {
            // Forwards the battle invite command to the adapter, which updates the matching invite
            // row.
            adapter.handleBattleCommand(event.battleInvite);
        }
    }

    @Subscribe
    public void handleCloseMessageVoice(CloseMessageVoice event) {
        if (adapter != null) {
            // Stops any voice message the adapter is playing.
            adapter.stopVoicePlayback();
        }
    }

    /**
     * Handles raw MQTT payloads. The body is parsed as JSON first, so an invalid body ends in the
     * JSONException handler. "matchOver" and "matchTimeout" are ignored, and "tip" shows its text
     * as a toast. Every other command is parsed as a WBMessage and acted on only if its bizType
     * equals the "match" configuration's bizType.
     */
    @Subscribe
    public void handleMqttRevMessage(MqttRevMessage message) {
        try {
            if (message.body != null) {
                WBLogger.i("handleMqtt_tempChat:" + message.body.toString());
            }
            String body = message.getBodyString();
            JSONObject json = new JSONObject(body);
            switch (message.cmd) {
                case "matchOver":
                case "matchTimeout":
                    break;
                case "tip":
                    // getString throws JSONException when "text" is absent, and that exception is
                    // caught at the end of the method.
                    String text = json.getString("text");
                    if (!TextUtils.isEmpty(text)) {
                        showToast(text);
                    }
                    break;
                default:
                    WBMessage msg = MqttUtils.parseWBMessage(message.getBodyString());
                    // getIPConfig can throw MqttInitException, which is caught below along with
                    // JSON errors.
                    if (msg.getBizType() == MqttManager.getIPConfig("match").bizType) {
                        if (!TextUtils.isEmpty(msg.getBody())) {
                            // Unwraps the payload. For example, a body of {"content":"hi"} becomes
                            // "hi". If there is no "content" key, the JSON body is kept as it is,
                            // and an empty body stops processing.
                            JSONObject object = new JSONObject(msg.getBody());
                            if (object.has("content")) {
                                String msgContent = object.optString("content");
                                msg.setBody(msgContent);
                            }
                        } else {
                            return;
                        }
                        WBLogger.i("handleMqtt_tempChat1:" + msg.getBody());

                        switch (msg.getMsgType()) {
                            case 0://消息
                                switch (msgType) {
                                    // Chat messages (message type 0) are appended only in
                                    // TEMPGROUP mode, converted through toMsgItem, and always
                                    // followed by a scroll to the bottom.
                                    case TEMPGROUP:
                                        CountDownUtil.getInstance().cancel();
                                        MsgItem item = toMsgItem(msg);
                                        msgList.add(item);
                                        adapter.notifyItemInserted(adapter.getItemCount());
                                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                        recyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollToBottom();
                                            }
                                        });
                                        break;
                                }
                                break;
                            case 1:
                                // Command envelopes use format 10000. optInt returns 0 when "cmd"
                                // is missing, which falls through to the default case and does
                                // nothing.
                                if(msg.getFormat() == 10000) {
                                    JSONObject jsonObject2 = new JSONObject(msg.getBody());
                                    int cmd=jsonObject2.optInt("cmd");
                                    switch (cmd){
                                        case 2001:
                                        case 2002:
                                        case 2003:
                                        case 2004:
                                        case 2005:
                                        case 2006: {
                                            String bodyString = msg.getBody();
                                            //将cmd信息解析为BattleInviteBean
                                            BattleInviteBean battleInviteBean = BattleInviteUtil.parseInviteBean(bodyString);
                                            adapter.handleBattleCommand(battleInviteBean);
                                            break;
                                        }
                                        case 1020:
                                            if(listener != null) {
                                                // Command 1020 passes the payload's duration and
                                                // content to the listener, and command 1021 passes
                                                // zero and an empty string. Without a listener, both
                                                // do nothing.
                                                long duration = jsonObject2.optLong("duration");
                                                String desc = jsonObject2.optString("content");
                                                listener.onMatchEvent(duration, desc);
                                            }
                                            break;
                                        case 1021:
                                            if(listener != null) {
                                                listener.onMatchEvent(0, "");
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                        }
                    }

                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
    }

    public WBRecyclerView getRecyclerView(){
        // Null before onCreateView binds the views and after onDestroyView unbinds them.
        return recyclerView;
    }

    @Subscribe
    public void handleUnityMsgApiInvokeResultEvent(UnityMsgApiInvokeResultEvent event) {
        if(this.adapter != null) {
            // Forwards the API result to the adapter, if the adapter has been created.
            adapter.handleUnityApiResult(event);
        }
    }

    @Subscribe
    public void handleUnityMsgV2CmdMsg(UnityMsgV2Event event){
        if(event == null){
            return;
        }
        MsgItem msgItem = event.msgItem;
        if(msgItem == null){
            return;
        }

        if(msgList == null){
            return;
        }

        // Matches on the event's sid, not on the sid inside its MsgItem, scanning oldest first.
        // Only the first match has its body replaced.
        for (int i = 0; i < msgList.size(); i++) {
            if (TextUtils.equals(msgList.get(i).getSid(), event.sid)) {
                msgList.get(i).setMsgBody(msgItem.getMsgBody());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe
    public void handleMiniGameChat(MiniGameChatEvent event){
        try {
            // Used only in TEMPGROUP mode. The body is unwrapped exactly as in
            // handleMqttRevMessage, but no bizType check is made. A message is appended only if it
            // is a chat message (type 0) from the current user or the peer.
            if(msgType == MsgType.TEMPGROUP) {
                WBMessage message = MqttUtils.parseWBMessage(event.message);
                if(!TextUtils.isEmpty(message.getBody())){
                    JSONObject object = new JSONObject(message.getBody());
                    if(object.has("content")){
                        String msgContent = object.optString("content");
                        message.setBody(msgContent);
                    }
                }else {
                    return;
                }
                if (message.getMsgType() == 0 && (TextUtils.equals(message.getFrom(), UserInfoSPManager.getInstance().getUserId())|| TextUtils.equals(message.getFrom(),playerId))) {
                    MsgItem item = toMsgItem(message);
                    {
                        msgList.add(item);
                        adapter.notifyItemInserted(adapter.getItemCount());
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom();
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void handleIntimacyInviteCmdMsg(IntimacyInviteCmdEvent event){
        if(event == null){
            return;
        }
        MsgItem item = event.message;
        if(item == null || msgList == null){
            return;
        }

        // Uses MsgItem.equals to find the row and replaces only the first match's body with the
        // body from the event.
        for (int i = 0; i < msgList.size(); i++) {
            if (item.equals(msgList.get(i))) {
                msgList.get(i).setMsgBody(item.getMsgBody());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
    @Subscribe
    public void handleIntimacyInviteScoreMsg(IntimacyInviteScoreEvent event){
        if(event == null){
            return;
        }
        // Keeps the latest score so the next invite click can report it to analytics.
        intimacyScore = event.score;
    }
    /**
     * Converts an MQTT WBMessage into a list row. A missing or non-positive time becomes the
     * current local time converted to server time. Rows from the current user get the stored name
     * and icon, direction 2, and state 1 for XMPP messages or 0 otherwise; rows from others get
     * the peer's name and avatar and direction 1. The body is converted by format, and gifts the
     * user sent are marked accepted.
     */
    private MsgItem toMsgItem(WBMessage msg) {
        MsgItem item = new MsgItem();
        item.setFromId(msg.getFrom());
        item.setToId(msg.getTo());
        if(msg.getTime() <= 0) {
            item.setTime(MqttManager.getInstance().toServerTime(System.currentTimeMillis()));
        } else {
            item.setTime(msg.getTime());
        }
        item.setFormat(msg.getFormat());
        item.setChatType(msg.getChatType());
        item.setSid(msg.getSid());
        if (TextUtils.equals(msg.getFrom(), UserInfoSPManager.getInstance().getUserId())) {
            item.setUserName(UserInfoSPManager.getInstance().getUsername());
            item.setUserAvatar(UserInfoSPManager.getInstance().getSmallIconUrl());
            item.setDirection(2);
            if (msg.isXmppMsg()) {
                item.setState(1);
            } else {
                item.setState(0);
            }
        } else {
            item.setDirection(1);
            item.setUserName(playerName);
            item.setUserAvatar(playerAvatarUrl);
        }
        item.setMsgType(msg.getMsgType());
        item.setSummary(summarize(msg));
        item.setBubble(msg.getBubble());
        item.setBody(msg.getBody());
        if (!TextUtils.isEmpty(msg.getBody())) {
            // Conversion is skipped for an empty body, which leaves the row with no MsgBody
            // object.
            MsgBody body = AbstractMqttMessageProcessor.convertMsgBody(msg.getBody(), msg.getFormat());
            if (body instanceof MsgBodyGift) {
                if (item.getDirection() == 2) {
                    ((MsgBodyGift) body).setHadAccept(true);
                }
            }
            item.setMsgBody(body);
        }
        return item;
    }

    private String summarize(WBMessage msgItem) {
        return GetMqttMessageSummary.getInstance().getWBMessageSummary(msgItem);
    }




    /**
     * 向服务器同步亲密度关系信息
     * @param uid 与关系变化相关的用户ID
     */
    private void refreshRelation(final String uid){
        // Fetches the relation between the current user and uid. A JsonNull response, or an object
        // without "toUid", clears the stored relation for uid. Otherwise all six relation fields
        // are written to the session. Failures and exceptions are ignored.
        Subscription subscription = FriendApiServiceProvider.getFriendApiService()
                .getUserRelation(UserInfoSPManager.getInstance().getUserId(), uid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        //清除关系

                        if(data instanceof JsonNull){
                            FriendService.getInstance().clearRelation(uid);
                        }else{
                            JsonObject jsonObject = data.getAsJsonObject();
                            JsonElement toUid = jsonObject.get("toUid");
                            if(toUid == null){
                                FriendService.getInstance().clearRelation(uid);
                            }else{
                                JsonElement relationType = jsonObject.get("relationType");
                                JsonElement relationName = jsonObject.get("relationName");
                                JsonElement relationIcon = jsonObject.get("relationIcon");
                                JsonElement relationIconSvga = jsonObject.get("relationIconSvga");
                                JsonElement score = jsonObject.get("score");
                                JsonElement relationLevel = jsonObject.get("relationLevel");
                                SessionService.getInstance().updateRelation(toUid.getAsString(),
                                        relationType.getAsInt(),
                                        relationName.getAsString(),
                                        relationIcon.getAsString(),
                                        relationIconSvga.getAsString(),
                                        score.getAsInt(),
                                        relationLevel.getAsInt());
                            }
                        }
                    }
                });
        // Kept in compositeSubscription together with the fragment's other requests.
        compositeSubscription.add(subscription);
    }

    @Override
    public void onRightClickWithType(int relationType) {
        // Uses the relation type of the pending invite, not the argument the dialog passes in.
        requestIntimacyResult(pendingIntimacyBody.getRelationType());
    }

    /**
     * Any server response, success or failure, ends in showIntimacyDialog: success passes code 0
     * and a failure passes the server's code. Exceptions are dropped without showing anything.
     */
    private void requestIntimacyResult(final int relationType){
        Subscription  subscription = FriendApiServiceProvider.getFriendApiService()
                .addRelationMaxCount(relationType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        showIntimacyDialog(code, msg, data, relationType);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        showIntimacyDialog(0, msg, data, relationType);
                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void onLeftClick() {
        // Dismisses the open dialog, then sends the same reply as the original click again, using
        // the saved pending fields. The choice of endpoint follows the same intimacyType rule as
        // onIntimacyInviteClick.
        if(intimacyDialog != null){
            intimacyDialog.dismiss();
        }
        if(pendingIntimacyBody.getIntimacyType().intValue() == 0){
            respondIntimacyInvite(pendingItem, pendingType, pendingIntimacyBody);
        }else {
            respondIntimacyInviteNew(pendingItem, pendingType, pendingIntimacyBody);
        }
    }

    @Override
    public void onCancel() {
        if(intimacyDialog != null){
            intimacyDialog.dismiss();
        }
    }

    /**
     * 通过发送亲密度请求弹出结果
     * 根据失败原因弹出不同提示
     * @param code 返回码
     * @param msg 提示信息
     * @param data 返回数据
     */
    public void showIntimacyDialog(int code, String msg, JsonElement data, int intimacyType){
        // Dismissing first means only one dialog is open at a time. Code 0 shows the message with
        // a single left button. For 28506, data must be an object with "title", "desc" and
        // "count", which fill the title, content and right button. Any code not listed still shows
        // a dialog, built with nothing but defaults. Each caller here passes a relation type as
        // the last argument, and it reaches the builder only for 28506.
        if(intimacyDialog != null){
            intimacyDialog.dismiss();
        }
        IntimacyDialog.Builder builder = new IntimacyDialog.Builder();

        if(code == 0){
            builder.setContent(msg)
                    .setLeft(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1619))
                    .setCancelable(false)
                    .setLeftColor("#43B7FF")
                    .setButtonClick(this);
        }else{
            switch (code){
                case 28503:
                    builder.setContent(msg)
                            .setTitle(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1615))
                            .setLeft(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1616))
                            .setButtonClick(this);
                    break;
                case 28504:
                case 28505:
                    builder.setContent(msg)
                            .setLeft(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1616))
                            .setButtonClick(this);
                    break;
                case 28506:
                    //提升亲密度
                    JsonObject object = data.getAsJsonObject();
                    String title = object.get("title").getAsString();
                    String desc = object.get("desc").getAsString();
                    String desc1 = object.get("count").getAsString();
                    builder.setTitle(title)
                            .setContent(desc)
                            .setRight(desc1)
                            .setLeft(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545))
                            .setResId(R.drawable.intimacy_dimond)
                            .setIntimacyType(intimacyType)
                            .setButtonClick(this);

                    break;
                case 28507:
                    builder.setTitle(msg)
                            .setContent(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1617))
                            .setRight(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1618))
                            .setLeft(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545))
                            .setButtonClick(this);
                    break;
            }

        }
        // The dialog is shown on the child fragment manager, and the reference is kept so the next
        // dialog or a button callback can dismiss it.
        intimacyDialog = builder.show(getChildFragmentManager());

    }

    /**
     * 对亲密度邀请做反馈
     */
    private void respondIntimacyInvite(final MsgItem item, final int type, final MsgBodyIntimacyInvite intimacyInviteBody){
        // The first two arguments are the inviter followed by the current user.
        // respondIntimacyInviteNew sends them in the opposite order and places dueTime before
        // type.
        Subscription subscription = FriendApiServiceProvider.getFriendApiService()
                .respondAddRelation(item.getFromId(),  //被操作的人的id
                        item.getToId(),    //自己的id
                        intimacyInviteBody.getRelationType(),
                        type,
                        intimacyInviteBody.getDueTime(),
                        item.getSid())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoadingDialog();
                        try {
                            // Exceptions that are not V2ApiException fail the cast. The catch
                            // below prints them, and no dialog appears.
                            V2ApiException exception = (V2ApiException) throwable;
                            IntimacyInviteDialogFragment.IntimacyInviteDialogBuilder builder = IntimacyInviteDialogFragment.newBuilder(getActivity(), getFragmentManager());
                            builder.setContent(exception.getErrorMsg());
                            builder.show();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        dismissLoadingDialog();

                        int state = 0;
                        // Reply type 1 becomes state 1 and refreshes the relation with the
                        // inviter. Type 2 becomes state 2. Any other type leaves state 0.
                        switch (type){
                            case 1:
                                state = 1;
                                refreshRelation(item.getFromId());
                                break;
                            case 2:
                                state = 2;
                                break;
                        }
                        intimacyInviteBody.setState(state);
                        // Every row equal to the item is redrawn, and the body is saved once for
                        // each such row.
                        for(int i = 0;i < msgList.size();i++){
                            if(item.equals(msgList.get(i))){
                                adapter.notifyItemChanged(i);
                                MessageService.getInstance().updateIntimacyInvite(intimacyInviteBody);
                            }
                        }

                    }
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        dismissLoadingDialog();
                        // Code 28508 marks the invite state 3, redraws and saves it instead of
                        // opening a dialog. All other codes go to showIntimacyDialog.
                        if(code == 28508){
                            //邀请已经超时
                            intimacyInviteBody.setState(3); //过期
                            for(int i = 0;i < msgList.size();i++){
                                if(item.equals(msgList.get(i))){
                                    adapter.notifyItemChanged(i);
                                    MessageService.getInstance().updateIntimacyInvite(intimacyInviteBody);
                                }
                            }
                            return;
                        }
                        showIntimacyDialog(code, msg, data, intimacyInviteBody.getRelationType());
                    }
                });
        compositeSubscription.add(subscription);

    }

    /**
     * 对亲密度邀请做反馈
     */
    private void respondIntimacyInviteNew(final MsgItem item, final int type, final MsgBodyIntimacyInvite intimacyInviteBody){
        // Mirrors respondIntimacyInvite, except that every failure code, including 28508, opens
        // showIntimacyDialog.
        Subscription subscription = FriendApiServiceProvider.getFriendApiService()
                .respondTransformRelation(item.getToId(),    //自己的id
                        item.getFromId(),  //被操作的人的id
                        intimacyInviteBody.getRelationType(),
                        intimacyInviteBody.getDueTime(),
                        type,
                        item.getSid())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        dismissLoadingDialog();
                        try {
                            V2ApiException exception = (V2ApiException) throwable;
                            IntimacyInviteDialogFragment.IntimacyInviteDialogBuilder builder = IntimacyInviteDialogFragment.newBuilder(getActivity(), getFragmentManager());
                            builder.setContent(exception.getErrorMsg());
                            builder.show();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        dismissLoadingDialog();

                        int state = 0;
                        switch (type){
                            case 1:
                                state = 1;
                                refreshRelation(item.getFromId());
                                break;
                            case 2:
                                state = 2;
                                break;
                        }
                        intimacyInviteBody.setState(state);
                        for(int i = 0;i < msgList.size();i++){
                            if(item.equals(msgList.get(i))){
                                adapter.notifyItemChanged(i);
                                MessageService.getInstance().updateIntimacyInvite(intimacyInviteBody);
                            }
                        }

                    }
                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        dismissLoadingDialog();
                        showIntimacyDialog(code, msg, data, intimacyInviteBody.getRelationType());
                    }
                });
        compositeSubscription.add(subscription);


    }


    /**
     * Reports the click to analytics with the current score and the relation type. Type 1 is
     * logged as accept and any other type as refuse. The method then checks expiry and network,
     * shows a 10-second loading dialog, and sends the reply: intimacyType 0 uses the original
     * endpoint, any other value uses the new one. The pending fields are saved last so the dialog
     * buttons can send the same reply again.
     */
    @Override
    public void onIntimacyInviteClick(final MsgItem item, final int type) {
        if(item == null){
            return;
        }
        if(!(item.getMsgBody() instanceof MsgBodyIntimacyInvite)){
            return;
        }
        final MsgBodyIntimacyInvite intimacyInviteBody = (MsgBodyIntimacyInvite) item.getMsgBody();
        String action = "";
        switch (type){
            case 1:
                action = "chat_intimacy_accept";   //接受
                break;
            case 0:
                action = "chat_intimacy_refuse";   //拒绝
                break;
            default: action = "chat_intimacy_refuse";
        }
        WBLogger.d("TEST----currentScore:"+intimacyScore);
        SensorsAnalyticsUitl.clickCpScore(getActivity(), "chat", action, intimacyScore, intimacyInviteBody.getRelationType());
        //检查是否已经过期
        long dueTime = intimacyInviteBody.getDueTime();
        // Expiry is judged in server time, so a wrong device clock does not change the result.
        long currentTime = MqttManager.getInstance().toServerTime(System.currentTimeMillis());
        WBLogger.d("TEST======duetime:"+dueTime+";currenttime:"+currentTime);
        // An invite counts as expired when its due time is at or before the current server time.
        // For example, a due time of 5000 with a current time of 5000 is expired: it gets state 3,
        // is redrawn and saved, and no request is sent.
        if(dueTime <= currentTime) {
            //过期
            IntimacyInviteDialogFragment.IntimacyInviteDialogBuilder builder = IntimacyInviteDialogFragment.newBuilder(getActivity(), getFragmentManager());
            builder.setContent(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1614));
            builder.show();
            intimacyInviteBody.setState(3); //过期
            for(int i = 0;i < msgList.size();i++){
                if(item.equals(msgList.get(i))){
                    adapter.notifyItemChanged(i);
                    MessageService.getInstance().updateIntimacyInvite(intimacyInviteBody);
                }
            }
            return;
        }
        //检查网络是否可连接
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastManager.showShort(getString(R.string.tips_network_error));
            return;
        }
        //提示正在操作
        showLoadingDialog(10 * 1000);  //10秒

        if(intimacyInviteBody.getIntimacyType().intValue() == 0){
            respondIntimacyInvite(item, type, intimacyInviteBody);
        }else{
            respondIntimacyInviteNew(item, type, intimacyInviteBody);
        }

        //保存信息
        pendingItem = item;
        pendingType = type;
        pendingIntimacyBody = intimacyInviteBody;

    }

    @Override
    public void onRightClick() {
        // Opens the stored shop URL if one is set, and otherwise the default shop route.
        if(!TextUtils.isEmpty(UserInfoSPManager.getInstance().getShopOptUrl())){
            WBRouter.navigate(getContext(),UserInfoSPManager.getInstance().getShopOptUrl());
        }else {
            WBRouter.navigate(getActivity(), URIProtocol.SHOP);
        }
    }

    /**
     * Sorts oldest first, the order the rest of the class assumes. The times are compared with
     * Long.compare rather than a difference cast to int, so large time gaps cannot overflow the result.
     */
    public void sortMessages() {
        // Collections.sort is stable, so rows with equal times keep their existing relative order.
        Collections.sort(msgList, new Comparator<MsgItem>() {
            @Override
            public int compare(MsgItem msgItem, MsgItem t1) {
                return Long.compare(msgItem.getTime(), t1.getTime());
            }
        });
    }

    /**
     * Keeps atBottom current and pages older history. While the list is idle, atBottom is true
     * when the last visible position plus one equals the item count; for example, with 30 rows and
     * last visible position 29 it is true. Scrolls near the top start a new page when more history
     * exists.
     */
    private void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Local to this listener. It tracks whether the last reported scroll state was idle,
            // so onScrolled recomputes atBottom only during scrolls that happen while idle, such
            // as programmatic jumps.
            boolean isIdle=true;
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState== RecyclerView.SCROLL_STATE_IDLE){
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    isIdle=true;
                    //判断是否滚动到底部
                    if (layoutManager.getItemCount() == layoutManager.findLastVisibleItemPosition()+1) {
                        atBottom=true;
                    }else{
                        atBottom=false;
                    }
                }else{
                    isIdle=false;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(isIdle){
                    //判断是否滚动到底部
                    if (layoutManager.getItemCount() == layoutManager.findLastVisibleItemPosition()+1) {
                        atBottom=true;
                    }else{
                        atBottom=false;
                    }
                }

                // Once a short page has cleared hasMore, scrolling only keeps atBottom up to date.
                if(!hasMore){
                    return ;
                }
                // Fires when the first or second row is the first visible one, at least one child
                // is laid out, the first child's top is at or above 1 px, and no page is loading.
                // For example, with position 1 first visible and child 0 at top 0, a page starts.
                // GAMECHAT sets loadingMore but never requests a page.
                if(layoutManager.findFirstVisibleItemPosition() <= 1 && layoutManager.getChildCount()>0&&layoutManager.getChildAt(0).getTop()<=1&&!loadingMore){
                    loadingMore = true;
                    if(msgType != MsgType.GAMECHAT) {
                        loadMessages(false);
                    }
                }
            }

        });
    }


}
