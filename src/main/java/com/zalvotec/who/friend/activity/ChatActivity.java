/*
 * Runs a one-to-one chat screen. It settles the other user's id and name, shows a remark as title
 * when one exists, embeds a MessageListFragment and hosts a SendPanel whose callbacks build text,
 * dice, voice, picture and battle messages, each addressed to that user in send. Every send first
 * passes isChatAvailable, which reads the local friend record. The chat background and the
 * intimacy label are loaded over the network into mCompositeSubscription, and each new relation is
 * compared against relationCache to choose between an at-once update and a level-up animation.
 * Lifecycle methods publish the chatting user while visible, post it on RxBus while resumed, and
 * open and close the session.
 */
package com.zalvotec.who.friend.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.app.RuntimeShareData;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.DiceInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.PictureInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.TextInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.VoiceInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.event.OtherRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.SelfRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.db.service.SessionService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.RelationLabel;
import com.zalvotec.sdk.psm.common.event.RefreshIntimacyScoreEvent;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SoftInputUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.psm.msgpanel.listener.BattlePanelListener;
import com.zalvotec.sdk.psm.msgpanel.listener.InputStatusListener;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.InputPluginManager;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.MessageEditWatcher;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.SendPanel;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.event.ChatBackgroundEvent;
import com.zalvotec.who.friend.event.ChatUserIDEvent;
import com.zalvotec.who.friend.fragment.BattleChatMsgFragment;
import com.zalvotec.who.friend.fragment.MessageListFragment;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.who.friend.widget.ChatListView;
import com.zalvotec.who.friend.widget.MaskingView;
import com.zalvotec.who.friend.widget.VoiceTimerLayout;
import com.zalvotec.who.friend.widget.intimacy.IntimacyLayout;
import com.zalvotec.who.friend.widget.relationanimation.WaveView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * One-to-one chat with a user, opened by route /chat/show (extras uid, uname, draft) or by an
 * intent with user_id and user_name. It holds the send panel, the message list, the battle invite
 * layer, the voice call timer and the intimacy label of the two users.
 */
@Route(path = URIProtocol.PATH_CHATSHOW)
public class ChatActivity extends BaseActivity implements SendMessageListener, MessageEditWatcher,
        InputStatusListener, BattlePanelListener, VoiceTimerLayout.OnClickVoiceCloseListener {

    /**
     * Intent extra keys: user_id and user_name are read only when route extras are empty, from
     * gives the opening source and battle_game_info a serializable game.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_FROM = "from";
    public static final String KEY_BATTLE_GAME_INFO = "battle_game_info";
    /**
     * Tag of the message list fragment, so it can be found again after the activity is recreated.
     */
    public static final String TAG_MESSAGE_FRAGMENT = "chat_tag_message_fragment";

    /**
     * Session type of a private chat for the send panel and its plugins.
     */
    private static final int SESSION_TYPE_CHAT = 2;

    /**
     * Filled by ARouter.inject in onCreate from the uid route extra; handleIntent falls back to
     * the user_id extra.
     */
    @Autowired(name = "uid")
    public String userId;
    @Autowired(name = "uname")
    public String userName;
    /**
     * Text put into the input box when the chat opens.
     */
    @Autowired(name = "draft")
    public String cardContent;

    ViewGroup container;
    ChatListView mChatListView;
    TextView remarkTv;
    ImageView chatBgIv;
    SVGAPlayerImageView specialAnimBg;
    TextView mBattleInviteBtn;
    FrameLayout mBattleInviteLayout;
    VoiceTimerLayout mVoiceTimerLayout;
    MaskingView mMaskingView;
    WaveView mWaveView;
    TextView tvGrade;
    IntimacyLayout intimacyLayout;
    ImageView intimacyLabelIcon;
    SVGAPlayerImageView upLevelAnimation;
    WBDanmakuView danmakuView;

    /**
     * The relation shown before the latest refresh; the label compares against it.
     */
    RelationLabel.Relation relationCache;

    /**
     * Found in initSendPanel; later callers still check it for null.
     */
    private SendPanel sendPanel;
    private MessageListFragment messageListFragment;
    /**
     * Created on the first proceedBattle and reused for every later opening of the invite layer.
     */
    private BattleChatMsgFragment battleChatFragment;
    /**
     * Taken from the local friend record, so it stays null for a user who is no friend; passed to
     * the message list and battle fragments.
     */
    private String userAvatarUrl;
    /**
     * Read from the from extra, 0 when absent, and compared with FROM_BATTLE_GAME.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so uid, uname and draft are set before handleIntent and
        // initSendPanel read them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // Order matters: handleIntent settles userId, userName and the avatar, which the toolbar,
        // send panel and message list all use.
        handleIntent();
        initializeToolbar();
        setupToolbar();
        initSendPanel(savedInstanceState);
        // On first creation a new list fragment is added; after recreation the fragment manager
        // already holds it, so it is looked up by tag rather than added twice.
        if (savedInstanceState == null) {
            messageListFragment = MessageListFragment.newChatInstance(userId, userName, userAvatarUrl);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.chat_list, messageListFragment, TAG_MESSAGE_FRAGMENT).commit();
        } else {
            messageListFragment = (MessageListFragment) getSupportFragmentManager().findFragmentByTag(TAG_MESSAGE_FRAGMENT);
        }
        initBattleButton();
        loadChatBackground();
        loadRelationLabel();
        configTheme();

        FriendService.getInstance().refreshFriend(userId);
        SessionService.getInstance().onSessionOpened(userId);
        // The battle invite carried by the intent is sent only on first creation, so recreating
        // the screen does not send it again.
        if (savedInstanceState == null) {
            sendBattleGameFromIntent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AMRSoundUtils.getInstance().stopPlaying(null);
        EventBus.getDefault().unregister(this);
        if (danmakuView != null) {
            danmakuView.destroyView();
        }
        SessionService.getInstance().onSessionClosed(userId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The chatting user is published while the screen is visible, so no push or unread count
        // is raised for messages of this chat.
        RuntimeShareData.INSTANCE.setChattingUserId(userId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared once the screen is no longer visible, and the session's unread count is reset in
        // the same step.
        RuntimeShareData.INSTANCE.setChattingUserId("");
        SessionService.getInstance().clearUnreadCount(userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: this user id is posted while resumed and null once paused.
        RxBus.get().post(new ChatUserIDEvent(userId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AMRSoundUtils.getInstance().stopPlaying(null);
        RxBus.get().post(new ChatUserIDEvent(null));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sendPanel != null) {
            // The watcher is set again on every focus change, focus loss included.
            sendPanel.setWatcher(this);
        }
    }

    /**
     * Route extras win; the intent keys user_id and user_name are read only when the route gave
     * none.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // An empty check, not only null, so an empty route value also falls back to the intent
        // extra.
        if (TextUtils.isEmpty(userId)) {
            userId = intent.getStringExtra(KEY_USER_ID);
        }
        if (TextUtils.isEmpty(userName)) {
            userName = intent.getStringExtra(KEY_USER_NAME);
        }
        fromType = intent.getIntExtra(KEY_FROM, 0);
        // No friend record leaves the avatar null and the name as given.
        Friend friend = FriendService.getInstance().getFriend(userId);
        if (friend != null) {
            userAvatarUrl = friend.getIconImg();
            if (TextUtils.isEmpty(userName)) {
                userName = friend.getUsername();
            }
        }
    }

    /**
     * The title is the remark when one is set, else the user name.
     */
    private void setupToolbar() {
        setTitle(userName);
        setNavigationClickListener(this);
        // When a non-empty remark is found it becomes the title and the real name shows in the
        // second line; otherwise that line is hidden.
        RemarkDWManager.getInstance().loadRemark(userId, userName, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult result) {
                if (result != null && result.found && !TextUtils.isEmpty(result.remark)) {
                    setTitle(Utils.formatDisplayName(result.remark));
                    remarkTv.setText(userName);
                    remarkTv.setVisibility(View.VISIBLE);
                } else {
                    remarkTv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initSendPanel(Bundle savedInstanceState) {
        sendPanel = (SendPanel) findViewById(R.id.send_panel);
        sendPanel.setSessionInfo(userId, SESSION_TYPE_CHAT);
        sendPanel.restorePluginFragments(savedInstanceState);
        // A draft given by route is inserted into the input box once, at creation.
        if (!TextUtils.isEmpty(cardContent)) {
            sendPanel.insertText(cardContent);
        }
    }

    /**
     * The battle button shows only when the chat panel allows it for this user.
     */
    private void initBattleButton() {
        mVoiceTimerLayout.setOnClickVoiceCloseListener(this);
        // Visibility is set once here; handleBattleChatGame and onBackPressed repeat the same
        // check when the invite layer closes.
        if (InputPluginManager.getInstance().isPanelEnabledForUid(SESSION_TYPE_CHAT, userId)) {
            mBattleInviteBtn.setVisibility(View.VISIBLE);
        } else {
            mBattleInviteBtn.setVisibility(View.GONE);
        }
        // throttleFirst keeps the first tap in each 500 ms window, so a quick double tap opens the
        // layer once.
        RxView.clicks(mBattleInviteBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        proceedBattle();
                    }
                });
    }

    /**
     * A game picked in the invite list arrives with the intent and is sent as a battle invite at
     * once.
     */
    private void sendBattleGameFromIntent() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        // Both the battle source and the extra are needed; from 0 or a missing extra sends
        // nothing.
        if (fromType == BattleGameInviteFriendListActivity.FROM_BATTLE_GAME && extras.containsKey(KEY_BATTLE_GAME_INFO)) {
            BattleGameBean.GameInfo gameInfo = (BattleGameBean.GameInfo) extras.getSerializable(KEY_BATTLE_GAME_INFO);
            if (gameInfo != null) {
                BattleGameInfo info = new BattleGameInfo();
                info.gameType = gameInfo.gameType;
                info.gameName = gameInfo.gameName;
                info.title = gameInfo.title;
                info.teamType = gameInfo.teamType;
                info.timeout = gameInfo.timeOut;
                // Goes through sendBattleGameMessage, so the availability check still applies to
                // this invite.
                sendBattleGameMessage(info);
            }
        }
    }

    /**
     * The chat background set for this user, else nothing.
     */
    private void loadChatBackground() {
        // Asked for the pair of this user and the logged-in user; onFail and onException leave the
        // background as it was.
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getChatBackgroundImageUrl(userId, UserInfoSPManager.getInstance().getUserId())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ImageModel>() {
                    @Override
                    protected void onSuccess(ImageModel data, String msg) {
                        // An empty or missing url hides the image view; a ChatBackgroundEvent
                        // reloads through this method.
                        if (data != null && !TextUtils.isEmpty(data.imgUrl)) {
                            chatBgIv.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.loadUrl(ChatActivity.this, data.imgUrl, chatBgIv);
                        } else {
                            chatBgIv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, ImageModel data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                }));
    }

    /**
     * The base score comes from the local friend record, or 0 when the user is not a friend.
     */
    private void loadRelationLabel() {
        // An intimacy switch of 0 hides the label and skips the request.
        if (UserInfoSPManager.getInstance().getIntimacySwitch() == 0) {
            intimacyLayout.setVisibility(View.GONE);
            return;
        }
        Friend friend = FriendService.getInstance().getFriend(userId);
        // A friend record with a null score sends 0, the same as for a non-friend.
        int baseScore = friend != null && friend.getScore() != null ? friend.getScore().intValue() : 0;
        mCompositeSubscription.add(FriendApiServiceProvider.getFriendApiService()
                .getRelationLabel(UserInfoSPManager.getInstance().getUserId(), userId, baseScore)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RelationLabel>() {
                    @Override
                    protected void onSuccess(RelationLabel data, String msg) {
                        if (data != null && data.relationLabel != null) {
                            refreshRelationUI(data.relationLabel);
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, RelationLabel data) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                }));
    }

    /**
     * Loads the label bitmap of the relation, then shows the change against the relation shown
     * before. getLabelProgressColor gives hex digits without '#'.
     */
    private void refreshRelationUI(final RelationLabel.Relation relation) {
        // On the first relation the cache is set to the same relation, so the label compares it
        // with itself.
        if (relationCache == null) {
            relationCache = relation;
        }
        intimacyLayout.setVisibility(View.VISIBLE);
        // A progress colour of FF6699 becomes #FF6699; the same int drives the grade text and the
        // wave.
        final int color = Color.parseColor("#" + relation.getLabelProgressColor());
        tvGrade.setTextColor(color);
        tvGrade.setText(relation.levelDesc);
        ImageLoaderUtils.loadUrl(this, relation.getNewLabelIcon(), intimacyLabelIcon);
        // Everything in the target runs only once the heart bitmap is ready, so a failed load
        // skips both the label update and the cache update at the end.
        Glide.with(this).asBitmap().load(relation.getLabelHeartIcon()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The layout's type is that of the relation shown last, written at the end of this
                // callback.
                final int relationType = intimacyLayout.getRelationType();
                // Same relation type as on screen: the wave is set up, then the label either
                // animates the level up once or updates at once.
                if (relationType == relation.relationType) {
                    // The wave grows from 10 dp to 30 dp over 2000 ms at a steady rate, filled
                    // with the label colour.
                    mWaveView.setInitialRadius(ViewUtils.dpToPx(ChatActivity.this, 10.0f));
                    mWaveView.setMaxRadius(ViewUtils.dpToPx(ChatActivity.this, 30.0f));
                    mWaveView.setDuration(2000L);
                    mWaveView.setStyle(Paint.Style.FILL);
                    mWaveView.setInterpolator(new LinearInterpolator());
                    mWaveView.setColor(color);
                    // A level-up plays the max-level animation once, and RelationUpdateCallback
                    // applies the new level when it ends rather than now.
                    if (relation.getIsLevelUp() == 1) {
                        intimacyLayout.setAnimationRunning(true);
                        upLevelAnimation.setUrl(relation.getLabelMaxLevelShowUrl());
                        upLevelAnimation.setLoops(1);
                        upLevelAnimation.setPlayerCallback(new RelationUpdateCallback(relation));
                        upLevelAnimation.start();
                    } else {
                        // Without a level-up the layout updates at once; relationCache still holds
                        // the previous relation at this point.
                        intimacyLayout.updateRelation(relation.getIsLevelUp(), relation.getSubScorePercent(), relation.getSubLevel(), relationCache);
                    }
                } else if (relation.getIsMaxLevel() == 1) {
                    // The type changed and the new relation is at max level: only the show
                    // animation plays, with no setupLayout.
                    upLevelAnimation.setUrl(relation.getLabelMaxLevelShowUrl()).start();
                } else if (relationCache.getIsLevelUp() == 1) {
                    // The type changed while the previous relation had a level-up: the layout is
                    // built from the previous colour with zero progress, then the animation
                    // applies the new relation when it finishes.
                    intimacyLayout.setupLayout(bitmap, 0, 0, relationCache.getLabelProgressColor(), relationCache);
                    intimacyLayout.setAnimationRunning(true);
                    upLevelAnimation.setUrl(relation.getLabelMaxLevelShowUrl());
                    upLevelAnimation.setLoops(1);
                    upLevelAnimation.setPlayerCallback(new RelationUpdateCallback(relation));
                    upLevelAnimation.start();
                } else {
                    // The type changed with no pending level-up: the layout is built straight from
                    // the new relation's progress, level and colour.
                    intimacyLayout.setupLayout(bitmap, relation.getSubScorePercent(), relation.getSubLevel(), relation.getLabelProgressColor(), relationCache);
                }
                // Runs after every branch, so the next load compares against this type.
                intimacyLayout.setRelationType(relation.relationType);
                // Replaced only after the branches, so each branch above still saw the older
                // relation.
                relationCache = relation;
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Applies the new level and progress when the one-loop level-up animation ends.
     */
    private class RelationUpdateCallback implements SVGAPlayerImageView.SVGAPlayerCallback {
        /**
         * Held so the values applied at the end are those of the refresh that started this
         * animation.
         */
        private final RelationLabel.Relation relation;

        RelationUpdateCallback(RelationLabel.Relation relation) {
            this.relation = relation;
        }

        @Override
        public void onStep(int frame, double percentage) {
        }

        @Override
        public void onFinished() {
            // By now relationCache was set to this relation right after the animation started,
            // unless a later refresh replaced it.
            intimacyLayout.updateRelation(relation.getIsLevelUp(), relation.getSubScorePercent(), relation.getSubLevel(), relationCache);
        }

        @Override
        public void onRepeat() {
        }
    }

    /**
     * Sending is allowed when the user is no friend record or its relation is "1"; otherwise a
     * toast says so.
     */
    private boolean isChatAvailable() {
        Friend friend = FriendService.getInstance().getFriend(userId);
        // The relation is compared as the string "1"; any other value, null included, blocks
        // sending, while a user with no friend record may be messaged.
        if (friend == null || TextUtils.equals(friend.getRelation(), String.valueOf(1))) {
            return true;
        }
        ToastManager.showToast(getString(R.string.m_biz_friend_str_auto_1611));
        return false;
    }

    private void send(WBMessage message) {
        // Each outgoing message gets this chat's user as recipient here, so the builders above
        // fill only content.
        message.setTo(userId);
        ChatMsgMgr.getInstance().send(message);
    }

    //SendPanel Listener

    @Override
    public void sendText(String text) {
        // Blank or whitespace-only text returns before the availability check, so it raises no
        // toast.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || !isChatAvailable()) {
            return;
        }
        TextInfo textInfo = new TextInfo();
        textInfo.message = text;
        send(WBMessage.createMessage(textInfo));
    }

    @Override
    public void playMusic() {
        WBRouter.navigate(this, URIProtocol.PLAY_MUSIC);
    }

    @Override
    public boolean sendDanmuText(String text) {
        // False for every text; this screen sends no danmaku.
        return false;
    }

    /**
     * The point rolled comes from the server's "num" field.
     */
    @Override
    public void sendDice(int point) {
        if (!isChatAvailable()) {
            return;
        }
        // Asks the server to roll for this pair with scene "chat"; every outcome dismisses the
        // loading dialog, and only onFail shows its message.
        mCompositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .getDiceNum(UserInfoSPManager.getInstance().getUserId(), userId, "chat")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        dismissLoadingDialog();
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        dismissLoadingDialog();
                        if (data != null && data.isJsonObject()) {
                            JsonObject result = data.getAsJsonObject();
                            DiceInfo diceInfo = new DiceInfo();
                            // A result object {"num": 4} sends a dice message showing 4; a result
                            // that is not an object sends nothing.
                            diceInfo.diceNumber = result.get("num").getAsInt();
                            send(WBMessage.createMessage(diceInfo));
                        }
                    }
                }));
    }

    @Override
    public void sendVoice(String voiceUrl, String path) {
        if (!isChatAvailable()) {
            return;
        }
        VoiceInfo voiceInfo = new VoiceInfo();
        voiceInfo.voiceUrl = voiceUrl;
        // The length is read from the local recording file, while the message carries the uploaded
        // url.
        voiceInfo.voiceLength = AMRSoundUtils.getInstance().getAudioDuration(path);
        send(WBMessage.createMessage(voiceInfo));
    }

    @Override
    public void sendImage(String smallUrl, String largeUrl, boolean isEmoji) {
        if (!isChatAvailable()) {
            return;
        }
        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.isEmoji = isEmoji;
        pictureInfo.thumbnailUrl = smallUrl;
        pictureInfo.urlLarge = largeUrl;
        send(WBMessage.createMessage(pictureInfo));
    }

    private void sendBattleGameMessage(BattleGameInfo info) {
        if (!isChatAvailable()) {
            return;
        }
        send(WBMessage.createMessage(info));
    }

    //SendPanel End

    @Override
    public void onEditTextChanged(Editable s, int start, int count) {
    }

    @Override
    public void resetInputStatus() {
        // Each call sends a typing status for this chat's user.
        BattleGameUtil.sendTypingStatus(userId);
    }

    /**
     * True while a voice call runs; a toast says so.
     */
    @Override
    public boolean isInputActive() {
        if (mVoiceTimerLayout.isTiming()) {
            showToast(getString(R.string.str_voice_communicating));
            return true;
        }
        return false;
    }

    /**
     * Opens the battle invite layer over the chat.
     */
    @Override
    public void proceedBattle() {
        if (!isChatAvailable()) {
            return;
        }
        // The fragment is added once; later calls only show the layer again.
        if (battleChatFragment == null) {
            battleChatFragment = BattleChatMsgFragment.newInstance(false, userId, userAvatarUrl, userName);
            getSupportFragmentManager().beginTransaction().replace(R.id.game_container, battleChatFragment).commit();
        }
        // Open panels and the soft keyboard are closed before the layer shows, and the battle
        // button hides while it is up.
        if (sendPanel != null && sendPanel.isPanelShown()) {
            sendPanel.hidePanels();
        }
        SoftInputUtil.hideSoftInput(this);
        mBattleInviteLayout.setVisibility(View.VISIBLE);
        mBattleInviteBtn.setVisibility(View.GONE);
    }

    @Subscribe
    public void handleBattleChatGame(BattleChatGameEvent event) {
        if (event.battleGameInfo != null) {
            sendBattleGameMessage(event.battleGameInfo);
        }
        // A picked game or a cancel closes the layer; the button comes back only when the panel is
        // enabled for this user, the same check as initBattleButton.
        if (event.battleGameInfo != null || event.eventType == BattleChatGameEvent.TYPE_CANCEL) {
            mBattleInviteLayout.setVisibility(View.GONE);
            if (InputPluginManager.getInstance().isPanelEnabledForUid(SESSION_TYPE_CHAT, userId)) {
                mBattleInviteBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe
    public void handleRefreshIntimacyScoreCmdMsg(RefreshIntimacyScoreEvent event) {
        if (event == null || event.relation == null) {
            return;
        }
        // Refreshes for other users' chats are ignored.
        if (TextUtils.equals(event.targetUid, userId)) {
            refreshRelationUI(event.relation);
        }
    }

    public void onEventMainThread(ChatBackgroundEvent event) {
        loadChatBackground();
    }

    public void onEventMainThread(SelfRemoveFriendEvent event) {
        // Removal by either side hides the intimacy label, and only for this chat's user.
        if (event != null && TextUtils.equals(userId, event.uid)) {
            intimacyLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(OtherRemoveFriendEvent event) {
        if (event != null && TextUtils.equals(userId, event.uid)) {
            intimacyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCloseClick(long time) {
        // Closing the call timer hides it and stops its count, after which isInputActive returns
        // false.
        mVoiceTimerLayout.setVisibility(View.GONE);
        mVoiceTimerLayout.stopTimer();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the invite layer, then any open panel, and only then leaves the
        // screen.
        if (mBattleInviteLayout.getVisibility() == View.VISIBLE) {
            mBattleInviteLayout.setVisibility(View.GONE);
            if (InputPluginManager.getInstance().isPanelEnabledForUid(SESSION_TYPE_CHAT, userId)) {
                mBattleInviteBtn.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (sendPanel != null && sendPanel.isPanelShown()) {
            sendPanel.hidePanels();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        // Applied after the base theme, on the panel found in initSendPanel.
        MIUIUtil.setupSendPanel(this, sendPanel);
    }
}
