package com.zalvotec.who.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.GameLikeConfig;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameGuessResult;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.common.util.FastBlur;
import com.zalvotec.common.widget.DragView;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativeGuessQuiteDialogFragment;
import com.zalvotec.who.fragment.NativePaintAnswerFragment;
import com.zalvotec.who.fragment.NativePaintChoiceWordFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.NativePaintQuiteFragment;
import com.zalvotec.who.fragment.dialog.NativeGameChoiceWordDialogFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameSelectingLayout;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import com.zalvotec.who.widget.PaintTipsView;

import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.Map;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver,
        NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {
    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;
    @BindView(R.id.watch_layout)
    NativeGameWatchUsersView watchLayout;
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;
    @BindView(R.id.dialog_content)
    FrameLayout dialogContent;
    @BindView(R.id.play_music_but)
    DragView playMusicBtn;
    @BindView(R.id.answer_tip_layout)
    RelativeLayout answerTipLayout;
    @BindView(R.id.new_game_bg)
    ImageView newGameBg;
    @BindView(R.id.native_game_bg)
    ImageView nativeGameBg;
    @BindView(R.id.player_info_layout)
    LinearLayout playerInfoLayout;
    @BindView(R.id.rose_layout)
    LinearLayout sendRoseIv;
    @BindView(R.id.egg_layout)
    LinearLayout sendEggIv;
    @BindView(R.id.egg_price)
    TextView eggPrice;
    @BindView(R.id.ll_bonus_container)
    View bonusContainer;
    public NativePaintFragment nativePaintFragment;
    FragmentManager fragmentManager;
    NativePaintChoiceWordFragment nativePaintChoiceWordFragment;
    NativePaintAnswerFragment nativePaintAnswerFragment;
    NativePaintQuiteFragment nativePaintQuiteFragment;
    NativeGuessQuiteDialogFragment nativeGuessQuiteDialogFragment;
    ObjectAnimator objectAnimator;
    ObjectAnimator tipAnimation;
    NativeGameChoiceWordDialogFragment nativeGameChoiceWordDialogFragment;
    PaintTipsView paintTipsView;
    RoomContainer roomContainer;
    /**
     * -1 means no biz type has been resolved.
     */
    int bizType = -1;
    NativeGameSelectingLayout nativeGameSelectingLayout;
    public boolean selfIsWatch = false;
    public boolean selfIsDraw = false;
    boolean isPassBack = false;
    private HashMap<Integer, Integer> bizTypeByGameType;

    private NativeGameAction.Egg mEgg;
    private Connection connection;

    /**
     * Defaults to the paint game until a room sets its type.
     */
    private String gameTypeId = "101";

    String roomId;

    NativeGameRoomInfo roomInfo;

    private V2GameConfig v2GameConfig;

    private ColorConfigBean colorConfigBean;
    boolean isRepaint = false;
    private int musicStatus;
    private boolean isGameOverPlay;
    private String storyHead;
    private int currentStatue = 0;

    public GameLikeConfig gameLikeConfig;

    public void handleStart(NativeGameAction.NativeGameStage stageStart) {
        // 清空所有的回调dialog
        isRepaint = false;
        clearDialogs();
        // The local and inherited stage fields are both set to 2 so the two stay in step.
        currentStatue = 2;
        currentStaueSuper = 2;
        gameStart();
        // Guess and paint rooms keep their watchers in guessWatchUsersView; every other game type
        // uses watchLayout.
        if (isGuess() || isPaint()) {
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setCurrentGameStatge(currentStatue);
        }
        int round = stageStart.totalRound;
        getPlayerCount();
        mEgg = stageStart.egg;
        // Assumes every start stage carries an egg; its price string is shown as received.
        eggPrice.setText(mEgg.price);
        // gameTypeId "100" is guess, "101" paint and "102" story, matching isGuess, isPaint and
        // isStory; any other id sets up no content here.
        switch (gameTypeId) {
            case "100":
                addGuessFragment();
                break;
            case "102":
                isGameOverPlay = false;
                storyHead = stageStart.storyHead;
                break;

            case "101":
                addPaintFragment(selfIsDraw);
                bonusContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The broadcast goes out only when this screen is not on top and isPassBack is false, so
        // other components learn that a native game started while the user is elsewhere.
        if (!isPassBack && !ActivityUtils.isTopActivity(this, this.getClass().getName())) {
            Intent in = new Intent();
            in.setAction("com.zalvotec.who.NativeGame");
            sendBroadcast(in);
        }
        if (isPaint()) {
            // Custom skin flavors keep their own player area background.
            if (!FlavorUtils.isCustomSkinFlavor()) {
                playerInfoLayout.setBackgroundResource(R.color.color_F8D8A5);
            }
            // A seated paint player gets no stand-up control in the watcher view.
            if (!selfIsWatch) {
                guessWatchUsersView.setStandUpShow(false);
            }
        }
    }

    public void handleSync(NativeGameAction.NativeGameStage nativeGameStage) {
        mEgg = nativeGameStage.egg;
        resetPlayerLayout(nativeGameStage.stageType);
        if (isGuess()) {
            loadBgImage(nativeGameStage.descSid);
        } else if (isPaint()) {
            // The color config is requested only while none has arrived, so repeated syncs do not
            // send it again.
            if (colorConfigBean == null) {
                sendColorConfig();
            }
            hasStrokes = nativeGameStage.hasStrokes;
        }
        setStoryScore(nativeGameStage);
    }

    int hasStrokes;

    public void musicOperation() {
        // Status 4 posts music event 2; any other status posts event 1. Both are tagged with
        // source 1.
        if (musicStatus == 4) {
            MusicEvent musicEvent = new MusicEvent(2);
            musicEvent.source = 1;
            EventBus.getDefault().post(musicEvent);
        } else {
            MusicEvent musicEvent = new MusicEvent(1);
            musicEvent.source = 1;
            EventBus.getDefault().post(musicEvent);
        }
    }

    public void initAnim() {
        if (objectAnimator == null) {
            // Created once. It turns a full circle every 5 s and repeats forever; the linear
            // interpolator keeps the speed even across loops.
            objectAnimator = ObjectAnimator.ofFloat(playMusicBtn, "rotation", 0, 360);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setDuration(5000);
            objectAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    @Override
    public boolean isStory() {
        return TextUtils.equals(gameTypeId, "102");
    }


    @Override
    public boolean isPlayGuessVoice() {
        return isGuess() && isGuessVoice();
    }

    @Override
    public boolean isPlayPaintVoice() {
        return isPaintVoice();
    }


    public boolean isGuess() {
        return TextUtils.equals(gameTypeId, "100");
    }

    public boolean isGuessVoice() {
        return isGuess() && roomInfo != null && roomInfo.level == 2;
    }

    public boolean isPaintVoice() {
        // A paint room counts as voice only when its room info subType is 1.
        return isPaint() && v2GameConfig != null && v2GameConfig.getRoomInfo() != null && v2GameConfig.getRoomInfo().getSubType() == 1;
    }

    private boolean isLoad;

    public void loadBgImage(int descSid) {
        // -1 means no describer seat. Skipping a finishing activity avoids starting a Glide load
        // bound to an activity that is going away.
        if (descSid != -1 && !isFinishing()) {

            if (!TextUtils.isEmpty(gameTypeId) && gameTypeId.equals("100") ) {
                // descSid indexes roomInfo.positions; an empty seat leaves the current background
                // unchanged.
                if (roomInfo.positions.get(descSid).userInfo == null)
                    return;
                // Level 2 is the voice guess room (see isGuessVoice). There the avatar is decoded
                // at most 500x500 and blurred with radius 10, which bounds the blur cost; other
                // levels show the avatar unblurred.
                if (roomInfo.level == 2) {
                    Glide.with(this).asBitmap()
                            .load(roomInfo.positions.get(descSid).userInfo.avatarUrl).override(500, 500).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Bitmap blur = FastBlur.blur(resource, 10, true);
                            nativeGameBg.setImageBitmap(blur);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                } else {
                    Glide.with(this).asBitmap().load(roomInfo.positions.get(descSid).userInfo.avatarUrl).into(new BitmapImageViewTarget(nativeGameBg));
                }
            }
        }
    }


    public void hideNavigationButton() {
        // Applied only below API 23; on newer versions the navigation bar is left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    public void initUserInfos() {
        // Wires each of the six seat views to the shared fragment manager and to this activity as
        // listener.
        for (int i = 0; i < players.length; i++) {
            players[i].setFragmentManager(fragmentManager);
            players[i].setOnUpListener(this);
            players[i].setOptionListener(this);
        }
    }

    public boolean isOnMic(String uid) {
        if (roomInfo != null && roomInfo.positions != null && !roomInfo.positions.isEmpty()) {
            // With a null observer list this returns false even when uid holds a seat.
            if (getObserverList() == null) return false;
            for (NativeGameRoomInfo.NativeGamePostion position : roomInfo.positions) {
                if (TextUtils.equals(position.uid, uid)) return true;
            }
        }
        return false;
    }

    public boolean isPaint() {
        return "101".equals(gameTypeId);
    }

    public boolean isSelf(NativeGameGuessResult nativeGameGuessResult) {
        if (roomInfo != null && roomInfo.positions != null) {
            // nativeGameGuessResult.sid is used as an index into positions.
            return UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(nativeGameGuessResult.sid).uid);
        }
        return false;
    }

    public boolean isSelfWatcher() {
        return roomInfo.observerList != null && !roomInfo.observerList.isEmpty() && roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId());
    }

    public void hideChoiceWordFragment() {
        if (nativeGameChoiceWordDialogFragment != null && nativeGameChoiceWordDialogFragment.isAdded()) {
            // Once state is saved the removal is skipped and the field is kept, so a later call
            // can still remove it. commitNow makes isAdded false before the method returns.
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(nativeGameChoiceWordDialogFragment);
                transaction.commitNowAllowingStateLoss();
                nativeGameChoiceWordDialogFragment = null;
            }
        }
    }

    public void hidePaintAnswerFragment() {
        if (nativePaintAnswerFragment != null && nativePaintAnswerFragment.isAdded()) {
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(nativePaintAnswerFragment);
                transaction.commitNowAllowingStateLoss();
                nativePaintAnswerFragment = null;
            }
        }
    }

    public void hidePaintChoiceWordFragment() {
        if (nativePaintChoiceWordFragment != null && nativePaintChoiceWordFragment.isAdded()) {
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(nativePaintChoiceWordFragment);
                transaction.commitNowAllowingStateLoss();
                nativePaintChoiceWordFragment = null;
            }
        }
    }

    public void hidePaintUserPanelFragment() {
        WBUserPanelDialogFragment userPanelDialog = getUserPanelDialog();
        if (userPanelDialog != null && userPanelDialog.isAdded()) {
            userPanelDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void hidePanel() {
        hidePaintUserPanelFragment();
    }

    /**
     * Returns true only when the paint quit fragment was removed; dismissing the guess quit dialog
     * still returns false.
     */
    public boolean hideQuiteFragment() {
        if (isPaint()) {
            if (nativePaintQuiteFragment != null && nativePaintQuiteFragment.isAdded()) {
                if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(nativePaintQuiteFragment);
                    // Unlike the other hide methods, this removal is queued rather than run
                    // immediately.
                    transaction.commitAllowingStateLoss();
                    nativePaintQuiteFragment = null;
                    return true;
                }
            }

        } else {
            if (nativeGuessQuiteDialogFragment != null && nativeGuessQuiteDialogFragment.isAdded()) {
                if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                    nativeGuessQuiteDialogFragment.dismissAllowingStateLoss();
                    nativeGuessQuiteDialogFragment = null;
                }
            }
        }
        return false;
    }

    public void hideSaveAndShareIv() {
        // Only a player's canvas shows share and save buttons, so watchers skip this.
        if (!selfIsWatch) {
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.hideShareAndSaveButtons();
            }
        }
    }

    public void hideSendEggAndRose() {
        if (isPaint()) {
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.hideSendGiftButtons();
                nativePaintFragment.hideShareAndSaveButtons();
            }
        }
        // INVISIBLE keeps the space of the rose and egg buttons, so the surrounding layout does
        // not shift.
        sendRoseIv.setVisibility(View.INVISIBLE);
        sendEggIv.setVisibility(View.INVISIBLE);
    }

    public void hideTipsView() {
        // A tips view that has no parent is already detached; its animation is stopped before
        // removal.
        if (paintTipsView != null && paintTipsView.getParent() != null) {
            paintTipsView.stopAnimation();
            contentLayout.removeView(paintTipsView);
        }
    }

    @Override
    public void historySentences(boolean isSave) {
        sendHistorySentences();
    }

    public void initConnection() {
        if (v2GameConfig != null) {
            connection = MqttManager.getInstance().getConnection(v2GameConfig.getMqttConf().getHost(), v2GameConfig.getMqttConf().getPort());
            if (connection != null) {
                // The receiver is registered even while disconnected. The channel id is requested
                // here only if the connection is already up.
                connection.addReceiver(this);
            }
            if (connection != null && connection.isConnected()) {
                getChanelId();
            }
        }
    }

    public void initRoom() {
        if (v2GameConfig != null) {
            // The game subscription is set up before the join message is sent. The send panel is
            // built last because it reads the input box config from v2GameConfig.
            subscirbeGame(v2GameConfig);
            roomContainer = new RoomContainer();
            joinRoom();
            initSendPanel();
        }
    }

    public void initSendPanel() {
        // Dereferences v2GameConfig without a check; initRoom only calls this after its own null
        // check.
        sendPanel.setSpMetaData(v2GameConfig.getGameConf().getInputBoxConfig().getChatItems(), v2GameConfig.getGameConf().getInputBoxConfig().getChatItemsExtend());
        if (isGuessVoice() || isPaintVoice()) {
            setSendPanelGameType();
        }
        // New configs carry bizType in the MQTT config. Legacy configs look it up in a stored JSON
        // map keyed by numeric game type, e.g. {"101": 7} with gameTypeId "101" gives 7. -1 means
        // no biz type was found.
        if (v2GameConfig.isNew()) {
            if (v2GameConfig != null && v2GameConfig.getMqttConf() != null) {
                bizType = v2GameConfig.getMqttConf().getBizType();
            } else {
                bizType = -1;
            }
        } else {
            String bizString = AppInfoSPManager.getInstance().getBizTypeByGameType();
            if (bizString != null) {
                Gson gson = new Gson();
                bizTypeByGameType = gson.fromJson(bizString, new TypeToken<Map<Integer, Integer>>() {
                }.getType());
                // gameTypeId must be numeric here, or parseInt throws NumberFormatException.
                if (bizTypeByGameType.containsKey(Integer.parseInt(gameTypeId))) {
                    bizType = bizTypeByGameType.get(Integer.parseInt(gameTypeId));
                } else {
                    bizType = -1;
                }
            } else {
                bizType = -1;
            }
        }
    }

    public void joinRoom() {
        if (v2GameConfig != null) {
            // The join goes to the client-to-server topic derived from the configured topic, with
            // the room id in the payload.
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "join", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
        }
    }

    public boolean isGameStage() {
        // Stage codes from 2 up count as in-game, except 6; handleStart sets 2, so any value below
        // 2 or exactly 6 reads as outside a game.
        return currentStatue >= 2 && currentStatue != 6;
    }

    public void hideSelectDescLayout() {
        WBLogger.d("====hideSelectDescLayout===");
        // Clears every view in dialogContent, not only the selecting layout.
        if (nativeGameSelectingLayout != null && nativeGameSelectingLayout.getParent() != null) {
            dialogContent.removeAllViews();
        }
    }

    public void hideAnswerTip() {
        if (answerTipLayout != null) {
            answerTipLayout.setVisibility(View.GONE);
        }
        if (tipAnimation != null && tipAnimation.isRunning()) {
            tipAnimation.end();
        }
    }

    public void loadGameStartBg() {
        // isLoad limits the start background to one load per activity instance.
        if (gameLikeConfig != null && gameLikeConfig.getLayoutGameStartConfig() != null && !isLoad) {
            loadBgImg(gameLikeConfig.getLayoutGameStartConfig().getBackgroundIcon(), newGameBg);
            isLoad = true;
        }
    }

    @Override
    public void inputContent(String content) {
        sendInputContent(content);
    }

}
