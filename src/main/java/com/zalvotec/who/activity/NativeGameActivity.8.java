package com.zalvotec.who.activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.bean.UserLikeInfo;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.TimeLimitModel;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.InputType;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import com.zalvotec.who.widget.NativePaintView;
import java.util.ArrayList;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
@Route(path = "/nativegame/enter")
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver,
        NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {

    private int currentStatue = 0;
    public NativeGameAction.NativeGameStage paintUpLevelStage;
    public boolean isSelfDescrobe = false;
    public boolean isGuessDescrobe = false;
    public boolean selfIsWatch = false;
    public boolean selfIsDraw = false;
    public String currentDescribeUid;
    int currentSid = -1;
    int disConnectSid = -1;
    private int describeSid = -1;
    private int upCount = 0;
    private boolean isNotCanUp = false;
    public NativeGameAction.NativeGameStage goodsFriendsStageInfo;

    @BindView(R.id.answer_tips)//绘画图片提示
            ImageView paintImgTips;
    @BindView(R.id.native_title)
    TextView nativeGameTitle;
    @BindView(R.id.player_info_layout)
    LinearLayout playerInfoLayout;

    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;
    @BindView(R.id.watch_layout)
    NativeGameWatchUsersView watchLayout;
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    @BindView(R.id.room_id_txt)
    TextView roomText;

    String roomId;
    private ArrayList<String> paintDescribs;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;

    @BindView(R.id.paint_select_world)
    TextView paintSelectWorld;
    @BindView(R.id.guess_world_layout)
    FrameLayout guessWoldLayout;
    @BindView(R.id.native_tip)
    TextView nativeTip;

    private String gameTypeId = "101";

    NativeGameRoomInfo roomInfo;

    private Handler likeHandle;
    private int delayCount;

    private long firstStrokeTime = -1;
    int hasStrokes;

    private PaintHandler handler;

    private String hint = "";
    private String hint1 = "";

    public NativePaintFragment nativePaintFragment;
    private String hintImg;
    private String paintbrushEffect;
    int guessLength;
    boolean isShowAnswerTip;

    /**
     * 用于绘制界面判断当前是否重绘或补绘
     */
    boolean isRepaint = false;
    String paintTips1 = "";
    String paintTips2 = "";

    private boolean isConnected = true;

    private V2GameConfig v2GameConfig;

    private long guessStartTime = -1;

    public void handleIntent() {
        String nativeGameInfo = getIntent().getStringExtra("native_game_config");
        WBLogger.d("===handleIntent=" + nativeGameInfo);
        v2GameConfig = gson.fromJson(nativeGameInfo, V2GameConfig.class);
        if (v2GameConfig != null) {
            // gameTypeIdSuper is kept in step with gameTypeId. Without a config both stay
            // unchanged, so gameTypeId keeps its default of "101".
            gameTypeIdSuper = gameTypeId = v2GameConfig.getGameConf().getGameTypeId();
            roomId = v2GameConfig.getRoomInfo().getRoomId();
            // The same room id is stored as the cached, current and history room.
            UserInfoSPManager.getInstance().setCacheCocosRoom(roomId);
            UserInfoSPManager.getInstance().setCurrentRoom(roomId);
            UserInfoSPManager.getInstance().setHistoryRoom(roomId);
            UserInfoSPManager.getInstance().setCurrentGameType(gameTypeId);
            roomText.setText(roomId);
            setPlayerViewsGameTypeId();
            watchLayout.setGameTypeId(gameTypeId);
            guessWatchUsersView.setGameTypeId(gameTypeId);
            getRoomInfo(roomId);
            CurrentActivityInfoMmkvManager.saveFromGameConfig(v2GameConfig);
        }
    }

    public void handleStage(NativeGameAction.NativeGameStage nativeGameStage) {
        // Only a seat that has a uid updates isSelfDescrobe. For an empty seat the value from the
        // previous stage is kept.
        if (roomInfo.positions.get(nativeGameStage.sid) != null && !TextUtils.isEmpty(roomInfo.positions.get(nativeGameStage.sid).uid)) {
            isSelfDescrobe = UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(nativeGameStage.sid).uid);
        }
        if (!TextUtils.isEmpty(nativeGameStage.descUid)) {
            isGuessDescrobe = UserInfoSPManager.getInstance().isCurrentUser(nativeGameStage.descUid);
        }
        // Cleared on every stage. handleGuess sets it again only for the drawing describer and
        // only if startAt parses, so in all other cases it stays -1.
        guessStartTime = -1;
        goneUserPrepare();
        sendPanel.setIsVoiceMode(false);
        if (isGuess()) {
            WBLiveEngine.getInstance().enableLocalAudio(false);
            endSpeak();
        }
        if (isPaint() || isPaintVoice()) {
            if (!FlavorUtils.isKnownFlavor()) {
                playerInfoLayout.setBackgroundResource(R.color.color_F8D8A5);
            }
        }
        // Stage types 1 to 4 are handled. Any other value still runs the resets above but nothing
        // else.
        switch (nativeGameStage.stageType) {
            case 1: // 选词
                handleSelect(nativeGameStage);
                break;
            case 2: // 答词
                handleGuess(nativeGameStage);
                break;
            case 3: // 出答案 停止作答
                closeSoftKeyboardAndSendPanelExtra();
                handleAnswer(nativeGameStage);
                break;
            case 4: // 结算页
                closeSoftKeyboardAndSendPanelExtra();
                handleBalance(nativeGameStage);
                break;

        }
    }

    /**
     * Returns the round state to status 0 with no describer and sid -1, which are the same values
     * the fields start with.
     */
    public void handleGameReady() {
        isNotCanUp = false;
        upCount = 0;
        currentStatue = 0;
        currentStaueSuper = 0;
        nativeTip.setVisibility(View.GONE);
        currentDescribeUid = null;
        currentSid = -1;
        currentSidSuper = -1;
        isShowAnswerTip = false;
        hidePaintChoiceWordFragment();
        hideSelectDescLayout();
        if (null != sendPanel) {
            sendPanel.setInputText("");
        }
        if (isGuess() || isPaint()) {
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setCurrentGameStatge(currentStatue);
            watchLayout.setCurrentGameStatge(currentStatue);
        }
        dimissAnswerDialog();
        // 4 is the balance stage type, the same value handleStage uses for the result page.
        resetPlayerLayout(4);
        addPrepareFragment();
    }

    public void handleSeletedWord(NativeGameAction.NativeGameStage nativeGameStage) {
        if (isPaint()) {
            hidePaintChoiceWordFragment();
        } else {
            hideChoiceWordFragment();
        }
        guessLength = nativeGameStage.length;
        if (isGuess()) {
            nativeGameTitle.setText(nativeGameStage.word);
        } else if (isPaint()) {
            paintTips1 = nativeGameStage.word;
            paintTips2 = nativeGameStage.desc;
            hint1 = nativeGameStage.shareDesc;
            // Watchers, and words without a description, get the title without the second line.
            if (TextUtils.isEmpty(paintTips2) || selfIsWatch) {
                changeTopTitle(2, nativeGameStage.word, null);
            } else {
                changeTopTitle(2, nativeGameStage.word, paintTips2);
            }

            // The hint is the word length followed by a resource string. For example, a length of
            // 3 gives "3" followed by that text.
            hint = nativeGameStage.length + WBContext.getAppContext().getString(R.string.app_str_auto_2166);
        }
    }

    /**
     * Sends the queued drawing descriptions one after another while connected and drawing.
     */
    public void handleSendPaintDescrib() {
        WBLogger.d("====handleSendPaintDescrib=11111=");
        // Each call takes the head of the queue and then calls itself, so one call drains the
        // whole queue while connected and describing, with recursion as deep as the queue is long.
        // If either condition is false, the remaining descriptions stay queued for a later call.
        if (paintDescribs.size() > 0 && isConnected && isSelfDescrobe) {
            WBLogger.d("====handleSendPaintDescrib=2222=");
            // The head is removed before the config check, so with no config the description is
            // taken off the queue without being sent.
            String describ = paintDescribs.remove(0);
            if (v2GameConfig != null) {
                MqttUtils.sendMessage(RoomUtils.getRoomTopic(v2GameConfig.getMqttConf().getTopic()), "drawing",
                        RoomUtils.buildDrawingMessage(describ), v2GameConfig);
            }
            handleSendPaintDescrib();
        }
    }

    public void handleSelect(NativeGameAction.NativeGameStage nativeGameStage) {
        // The status and sid are mirrored into the Super fields, and both copies must change
        // together.
        currentStatue = 3;
        currentStaueSuper = 3;
        currentSid = nativeGameStage.sid;
        currentSidSuper = nativeGameStage.sid;
        // Unlike handleStage, this reads the seat without a null check, so the seat for sid must
        // exist.
        currentDescribeUid = roomInfo.positions.get(nativeGameStage.sid).uid;
        WBLogger.d("nativeGame--->" + currentDescribeUid + "----h");

        gameStart();
        loadGameStartBg();
        hideSelectDescLayout();

        dimissAnswerDialog();
        resetPlayerLayout(nativeGameStage.stageType);
        // "100" is handled as the guess game and "101" as the paint game, matching the checks
        // against gameTypeId below.
        switch (gameTypeId) {
            case "100":
                guessWoldLayout.setVisibility(View.VISIBLE);
                hideGamePrepare();
                addGuessFragment();
                clearDescribe();
                loadBgImage(nativeGameStage.sid);
                break;
            case "101":
                hidePaintUserPanelFragment();
                changeTopTitle(2, getResources().getString(R.string.paint_select_word_stage), null);
                addPaintFragment(false);
                if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                    nativePaintFragment.setCanDraw(false);
                }
                hideTipsView();
                // These fields are static and shared by every paint view. They are reset so that
                // replay in the new round starts from the first path and point.
                NativePaintView.PlayingThread.stopRequested = false;
                NativePaintView.PlayingThread.stopPathIndex = 0;
                NativePaintView.PlayingThread.stopPointIndex = 0;
                handleSeletedWord(nativeGameStage);
                break;
        }
        if (isGuess() || isPaint()) {
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setCurrentGameStatge(currentStatue);
        }
        // Only the player in seat sid picks the word. Everyone else gets the selected-word display
        // and the describer panel.
        if (isSelf(nativeGameStage.sid)) {
            closeSoftKeyboardAndSendPanelExtra();
            if (isPaint()) {
                showPaintChoiceWord(nativeGameStage);
                sendPanel.setSendEnabled2(true);
                resetPaintFragment(true);
            } else {
                showGuessChoiceWord(nativeGameStage);
                sendPanel.setText("");
                // The voice tip is shown only while the stored guess-voice click count is 0.
                if (isGuessVoice() && UserInfoSPManager.getInstance().getClickGuessVoice() == 0) {
                    showGuessVoiceTip(View.VISIBLE);
                }
            }
        } else {
            sendPanel.setSendEnabled2(false);
            handleSeletedWord(nativeGameStage);
            showSelectDescLayout(nativeGameStage);
            if (isPaint()) {
                resetPaintFragment(false);
                if (isPaintVoice()) {
                    sendPanel.setPaintVoiceSendPanelStyle(false);
                    setVoiceGameSendPanelRecord();
                }
                paintImgTips.setVisibility(View.GONE);
            } else {
                if (isGuessVoice()) {
                    sendPanel.setEnableKeybord(0);
                    sendPanel.setInputType(InputType.TEXT);
                }
                nativeTip.setVisibility(View.VISIBLE);
                if (isSelfWatcher()) {
                    nativeTip.setText(getResources().getString(R.string.paint_observer_stage));
                } else {
                    nativeTip.setText(getResources().getText(R.string.guess_desc));
                }
                showGuessVoiceTip(View.GONE);
            }
        }
    }

    public void handleGuess(NativeGameAction.NativeGameStage nativeGameStage) {

        // Status 4 marks the answering stage. It is mirrored in the same way as in handleSelect.
        currentStatue = 4;
        currentStaueSuper = 4;
        currentSid = nativeGameStage.sid;
        currentSidSuper = nativeGameStage.sid;
        // The seat for sid must exist here as well.
        currentDescribeUid = roomInfo.positions.get(nativeGameStage.sid).uid;
        hintImg = "";
        paintbrushEffect = nativeGameStage.paintbrushEffect;
        loadGameStartBg();
        if (isPaint()) {
            selfIsDraw = UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(nativeGameStage.sid).uid);
            if (selfIsDraw) {
                addPaintFragment(selfIsDraw, hasStrokes != 1);
            } else {
                addPaintFragment(selfIsDraw);
            }
            firstStrokeTime = System.currentTimeMillis();
            // sid indexes the six player views, so it must be in the range 0 to 5.
            players[nativeGameStage.sid].setDescPlayerImageResource(R.drawable.paint_painting_icon);
        } else if (isGuess()) {
            addGuessFragment();
            // Level 2 is the voice variant. It uses the voice icon here and, for the describer,
            // puts the send panel into voice mode.
            if (roomInfo.level == 2) {
                players[nativeGameStage.sid].setDescPlayerImageResource(R.drawable.guess_voice_desc_icon);
            } else {
                players[nativeGameStage.sid].setDescPlayerImageResource(R.drawable.guess_desc_icon);
            }
        }

        hideSelectDescLayout();

        if (isGuess() || isPaint()) {
            guessWatchUsersView.setCurrentGameStatge(currentStatue);
        } else {
            watchLayout.setCurrentGameStatge(currentStatue);
        }
        describeSid = nativeGameStage.sid;
        if (UserInfoSPManager.getInstance().isCurrentUser(roomInfo.positions.get(nativeGameStage.sid).uid)) {
            /**
             *  你自己是描述者
             */
            if ("100".equals(gameTypeId)) {
                nativeTip.setVisibility(View.VISIBLE);
                nativeTip.setText(getResources().getString(R.string.guess_choice_tip_text));
                ToastManager.show(getResources().getString(R.string.guess_describe_word_tip));
                if (roomInfo.level == 2) {
                    if (null != sendPanel) {
                        sendPanel.setText("");
                        sendPanel.setIsVoiceMode(true);
                    }
                } else {
                    if (null != sendPanel) {
                        sendPanel.setHintText(R.string.guess_describe_hint_text);
                    }
                }
                handleSeletedWord(nativeGameStage);
            } else if (isPaint()) {
                // 绘画描述者
                if (!TextUtils.isEmpty(nativeGameStage.startAt)) {
                    try {
                        // A startAt that does not parse leaves guessStartTime at the -1 set in
                        // handleStage.
                        guessStartTime = Long.parseLong(nativeGameStage.startAt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showTipsView();
                if (nativePaintFragment.pendingPaths.isEmpty()) {
                    if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                        nativePaintFragment.setCanDraw(true);
                    }
                }
                if (isPaintVoice()) {
                    if (selfIsDraw) {
                        sendPanel.setSendEnabled2(false);
                        sendPanel.setPaintVoiceSendPanelStyle(true);
                    } else {
                        sendPanel.enableKeyboard();
                    }
                } else {
                    sendPanel.setSendEnabled2(true);
                }
                handleSeletedWord(nativeGameStage);
                handleSendPaintDescrib();
                hintImg = nativeGameStage.hintPic;
                if (TextUtils.isEmpty(hintImg)) {
                    paintImgTips.setVisibility(View.GONE);
                } else {
                    paintImgTips.setVisibility(View.VISIBLE);
                }
            }
        } else {
            showAnswerTip();
            // 你自己是回答者
            if ("100".equals(gameTypeId)) {
                if (isGuessVoice()) {
                    sendPanel.setEnableKeybord(0);
                    sendPanel.setInputType(InputType.TEXT);
                }
                nativeTip.setVisibility(View.VISIBLE);
                // Users on the observer list get the observer tip instead of the answer tip.
                if (roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                    nativeTip.setText(getResources().getString(R.string.paint_observer_stage));
                } else {
                    nativeTip.setText(getResources().getText(R.string.guess_tip_text));
                }
            } else if (isPaint()) {
                // -1 means no disconnect sid is recorded. When a different drawer is active, the
                // paint fragment is reset once and this sid is recorded, so the next stage with
                // the same drawer does not reset it again.
                if (currentSid != disConnectSid && disConnectSid != -1) {
                    resetPaintFragment(false);
                    disConnectSid = currentSid;
                }
                if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                    nativePaintFragment.setCanDraw(false);
                }
                showSaveAndShareIv();
                sendPanel.setSendEnabled2(false);
                // Only the describer sends queued descriptions, so the queue is emptied for anyone
                // who is not drawing.
                paintDescribs.clear();
                if (isPaintVoice()) {
                    sendPanel.setPaintVoiceSendPanelStyle(false);
                    setVoiceGameSendPanelRecord();
                }
                paintImgTips.setVisibility(View.GONE);
            }
            // Watchers keep their current hint text.
            if (null != sendPanel && !selfIsWatch) {
                sendPanel.setHintText(R.string.guess_answer_hint_text);
            }
            handleSeletedWord(nativeGameStage);
        }

    }

    public void handlePaintNotice(NativeGameAction.NativeGameStage nativeGameStage) {
        switch (nativeGameStage.noticeType) {
            case 1:
                showResultSocre(nativeGameStage);
                break;
            case 2:
                // Strokes are passed on only in repaint mode, when the stroke carries a type, or
                // when this user is not the describer. A typed stroke ends repaint mode, so later
                // untyped strokes from the describer are no longer passed on.
                if (null != nativePaintFragment &&
                        (isRepaint || nativeGameStage.strokeType != -1 || !isSelfDescrobe)) {
                    if (nativeGameStage.strokeType != -1) {
                        isRepaint = false;
                    }
                    Message message = Message.obtain();
                    message.obj = nativeGameStage;
                    message.what = 101;
                    handler.sendMessage(message);
                }
                break;
            case 3:
                // The timeout is cast to int, so any fractional part is dropped.
                TimeLimitModel.getInstance().startCountdown((int) nativeGameStage.delayStageTimeout);
                break;
            case 4:
                // The drawer and watchers skip this word description update.
                if (!isSelf(nativeGameStage.drawSid) && !selfIsWatch) {
                    paintTips2 = nativeGameStage.wordDesc;
                    changeTopTitle(3, paintSelectWorld.getText().toString(), paintTips2);
                }
                break;
            case 5:
                paintUpLevelStage = nativeGameStage;
                break;
            case 7:
                goodsFriendsStageInfo = nativeGameStage;
                break;
            case 8:
                final UserLikeInfo userLikeInfo = new UserLikeInfo();
                userLikeInfo.setMsg(nativeGameStage.msg);
                userLikeInfo.setAvatarUrl(nativeGameStage.avatarUrl);
                userLikeInfo.setHasLike(nativeGameStage.hasLike);
                userLikeInfo.setIsFullLike(nativeGameStage.isFullLike);
                userLikeInfo.setLikeCount(nativeGameStage.likeCount);

                if (likeHandle == null) {
                    // new Handler() binds to the Looper of the calling thread, so the first like
                    // notice must arrive on a thread that has one.
                    likeHandle = new Handler();
                }
                // Each like is scheduled 800 ms later than the one before, so likes show one after
                // another: the first at 800 ms, the third at 2400 ms. delayCount is only increased
                // here.
                delayCount++;
                likeHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        receiveLike(userLikeInfo);
                    }
                }, delayCount * 800);

                break;
            case 10:
                initBonusCard(nativeGameStage);
                break;
            default:
                break;
        }
    }
}
