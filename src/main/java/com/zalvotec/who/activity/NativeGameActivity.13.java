package com.zalvotec.who.activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.sound.AMRSoundUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativeGamePerpareFragment;
import com.zalvotec.who.fragment.NativePaintAnswerFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.NativePaintPrepareFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import java.util.ArrayList;
import java.util.HashMap;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
@Route(path = "/nativegame/enter")
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver,
        NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener,
        DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {
    private MqttSendManager mqttSendManager;


    private V2GameConfig v2GameConfig;

    /**
     * This starts at 0. The branches in this class compare it with 2, 4 and 6.
     */
    private int currentStatue = 0;

    public String currentDescribeUid;
    NativeGameRoomInfo roomInfo;
    NativeGameRoomInfo tempRoomInfo;
    @BindView(R.id.watch_icon)
    ImageView watchIcon;
    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    @BindView(R.id.player_info_layout)
    LinearLayout playerInfoLayout;
    @BindView(R.id.native_tip)
    TextView nativeTip;

    String roomId;
    int guessLength;
    private ArrayList<String> paintDescribs;
    long channelId;
    /**
     * -1 until set, and it is passed unchanged with every room chat message.
     */
    int bizType = -1;
    private NativeGameAction.Egg mEgg;

    public boolean isSelfDescrobe = false;
    /**
     * Keyed by uid. It is filled from fetched user info and read when seats are shown.
     */
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    public boolean selfIsWatch = false;
    /**
     * This defaults to "101" until another type is set. selectWord compares against this value.
     */
    private String gameTypeId = "101";

    NativePaintAnswerFragment nativePaintAnswerFragment;
    NativePaintPrepareFragment nativePaintPrepareFragment;
    RelativeLayout savePaintLayout;
    Bitmap screenShotImg;


    NativeGamePerpareFragment nativeGamePerpareFragment;


    boolean isRepaint = false;

    public void resetPlayerLayout(int statu) {
        for (int i = 0; i < players.length; i++) {
            players[i].refreshIconStyle(statu);
            // Status 4 also clears each shown user's state to 0, sets the total score to "0" and
            // hides it.
            if (statu == 4) {
                if (players[i].userInfo != null) {
                    players[i].userInfo.state = 0;
                }
                players[i].setTotalScore(0 + "");
                players[i].setTotalScoreVisibility(View.GONE);
            }
        }
    }

    public NativePaintFragment nativePaintFragment;

    public void saveBitmap(final String paintId, final String timeCost) {
        // This does nothing unless the paint fragment is attached, so paint info is only stored
        // while drawing is on screen.
        if (nativePaintFragment == null || !nativePaintFragment.isAdded()) {
            return;
        }
        setPaintInfo(paintId, timeCost);
    }

    @Override
    public void selectWord(String word) {
        // Only game type "101" hides the word choice fragment, and it does so before the word is
        // sent.
        if ("101".equals(gameTypeId)) {
            hidePaintChoiceWordFragment();
        }
        choiceWord(word);
    }


    @Override
    public void sendImage(String thumbPath, String localPath, boolean isFromEmotion) {
        // In guess mode without voice guessing, the describer in status 4 sends through the
        // describe command, with message type 1 for images. Everyone else sends ordinary room
        // chat.
        if (isGuess() && !isGuessVoice() && currentStatue == 4 && isSelfDescrobe) {
            String changeMessage = RoomUtils.buildChatMessageJson(UserInfoSPManager.getInstance().getUserId(), null, roomId, String.valueOf(1), null, null, thumbPath, localPath, thumbPath, null);
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "describe", changeMessage, v2GameConfig);
        } else {
            MqttChatModel.getInstance().sendImageRoomMessage(localPath, thumbPath, thumbPath, channelId, roomId, bizType, 2, isFromEmotion);
        }
    }

    @Override
    public void sendEgg() {
        throwEggCmd(mEgg, "1");
    }

    @Override
    public void sendExpression(ExpressionBean bean) {
        onExpressionSend(bean);
    }

    @Override
    public void sendRoseClick(String str) {
        onSendRoseClick(str, false);
    }

    @Override
    public void sendText(String text) {
        if (!TextUtils.isEmpty(text)) {

            text = text.trim();
            if (currentStatue == 4) {
                // A describer's text in status 4 goes only to the describe command and returns, so
                // it never reaches room chat. Unlike image, voice and dice, this check does not
                // exclude voice guess mode.
                if (isSelfDescrobe && isGuess()) {
                    String changeMessage = RoomUtils.buildChatMessageJson(UserInfoSPManager.getInstance().getUserId(), text, roomId, String.valueOf(0), null, null, null, null, null, null);
                    MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "describe", changeMessage, v2GameConfig);
                    return;
                } else {
                    // The trimmed text is submitted as a guess only when its length equals
                    // guessLength. For example, with guessLength 3, " abc " counts as 3. Whether
                    // or not it matches, the text still falls through and is sent as room chat.
                    if (guessLength == text.length()) {
                        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "guess", RoomUtils.buildWordSubmitJson(text, roomId), v2GameConfig);
                    }
                }
            }
            // With no channel id yet the message is dropped. getChanelId is called instead, and
            // the text is not resent here.
            if (channelId > 0) {
                MqttChatModel.getInstance().sendTextRoomMessage(text, channelId, roomId, bizType, 2);
            } else {
                getChanelId();
            }
        }
    }

    @Override
    public void sendVoice(String voicePath, String voiceLocalPath) {

        // This is the same routing as sendImage, with message type 2. The duration is read from
        // the local file, not from the uploaded path.
        if (isGuess() && !isGuessVoice() && currentStatue == 4 && isSelfDescrobe) {
            String changeMessage = RoomUtils.buildChatMessageJson(UserInfoSPManager.getInstance().getUserId(), null, roomId, String.valueOf(2), voicePath, null, null, null, null, AMRSoundUtils.getInstance().getAudioDuration(voiceLocalPath));
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "describe", changeMessage, v2GameConfig);
        } else {
            if (channelId > 0) {
                MqttChatModel.getInstance().sendVoiceRoomMessage(voicePath, AMRSoundUtils.getInstance().getAudioDuration(voiceLocalPath), channelId, roomId, bizType, 2);
            } else {
                getChanelId();
            }
        }
    }

    @Override
    public void sendDice(int sum) {
        HttpBaseApiServiceProvider.getApiService()
                .rollDice(UserInfoSPManager.getInstance().getUserId(), channelId + "", "room")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable t) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement o) {
                        dismissLoadingDialog();
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onSuccess(JsonElement o, String msg) {
                        dismissLoadingDialog();
                        JsonObject object = o.getAsJsonObject();
                        if (object != null) {
                            // The number sent comes from the server's "num" field. This local
                            // shadows the sum parameter, which is never used.
                            int sum = object.get("num").getAsInt();

                            // This uses the same routing rule as sendImage and sendVoice. Here the
                            // message type is 6, and the rolled number goes in the content.
                            if (isGuess() && !isGuessVoice() && currentStatue == 4 && isSelfDescrobe) {
                                String content = RoomUtils.buildChatMessageJson(UserInfoSPManager.getInstance().getUserId(), null, roomId, String.valueOf(6), null, String.valueOf(sum), null, null, null, null);
                                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "describe", content, v2GameConfig);
                            } else {
                                MqttChatModel.getInstance().sendDiceRoomMessage(sum + "", channelId, roomId, bizType, 2);
                            }
                        }
                    }
                });

    }

    public void selectionPostion(String position) {
        if (v2GameConfig == null) {
            return;
        }
        // "-1" shows the tip toast and sends selectPosition with only the room id. Any other
        // position is sent only while the user is watching, so a seated user's request is ignored.
        if (TextUtils.equals("-1", position)) {
            ToastManager.showAtGravity(getResources().getString(R.string.paint_up_tips), 16, ViewUtils.dp2px(this, 90f));
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "selectPosition", RoomUtils.buildRoomOnlyJson(roomId), v2GameConfig);
        } else {
            if (selfIsWatch) {
                if (isPaint()) {
                    // The prepare counters of the current mode are reset before the move request
                    // is sent.
                    if (nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()) {
                        nativePaintPrepareFragment.resetPrepareChances();
                    }
                } else if (isGuess()) {
                    if (nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded()) {
                        nativeGamePerpareFragment.resetPrepareClickCount();
                    }
                }

                MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "selectPosition", RoomUtils.buildMoveToPositionJson(position, roomId), v2GameConfig);
            }
        }
    }


    public void sendExpressionMessage(ExpressionBean bean) {
        if (v2GameConfig != null) {
            String value = WBGson.getGson().toJson(bean);
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "teaseuse", value, v2GameConfig);
        }
    }

    public void sendComeOn() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "comeOn", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
        }
    }

    public void sendColorConfig() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "getColorConfig", RoomUtils.buildRoomUidJson(roomId), v2GameConfig);
        }
    }

    public void sendPlayerPanel(String uid) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "playerPanel", RoomUtils.buildRoomUserJson(roomId, uid), v2GameConfig);
        }
    }

    public void sendInputCMD(int sid, int status) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "input", RoomUtils.buildSidStatusJson(sid, status), v2GameConfig);
        }
    }

    public void sendInputContent(String content) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "inputContent", RoomUtils.buildInputContentJson(content), v2GameConfig);
        }
    }


    public void sendSaveDraw(String saveUid, String url) {
        // The payload carries both the current describer and the saving user, so a player can save
        // another player's drawing.
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "saveDrawShare", RoomUtils.buildPaintImageUrlJson(AppInfoSPManager.getInstance().getUserId(), roomId, url, currentDescribeUid, saveUid), v2GameConfig);

        }
    }

    public void sendHistorySentences() {
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "historySentences", RoomUtils.buildEmptyMapJson(), v2GameConfig);
    }

    @Override
    public void sendPaintDescribe(String data) {
        isRepaint = false;
        if (paintDescribs == null) {
            paintDescribs = new ArrayList<>();
        }
        // Only an add to an empty list calls handleSendPaintDescrib. Later entries are just
        // appended, so they go out only if something else takes them off this list. isRepaint is
        // cleared on every new describe.
        if (paintDescribs.size() == 0) {
            paintDescribs.add(data);
            handleSendPaintDescrib();
        } else {
            paintDescribs.add(data);
        }
    }

    public void sendExpressionCmd(String uid) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "teasecfg", RoomUtils.buildRoomUserJson(roomId, uid), v2GameConfig);
        }
    }

    /**
     * An empty topic is skipped. The payload is always an empty string.
     */
    public void sendDailyTaskCmd(@NonNull String topic) {
        if (mqttSendManager != null && !TextUtils.isEmpty(topic)) {
            mqttSendManager.sendGameMessage(topic, "");
        }
    }

    public void setGuessVoiceMode() {
        if (isGuessVoice() || isPaintVoice()) {
            // The send panel is switched only while currentStatue is below 2 or equals 6. In any
            // other status this method does nothing.
            if (currentStatue < 2 || currentStatue == 6) {
                // The switch runs only when the user's own watcher state differs between roomInfo
                // and tempRoomInfo. If tempRoomInfo or its observerList is null, the code falls
                // through and switches.
                if (roomInfo != null && roomInfo.observerList != null) {
                    // Nothing to switch while the own watcher state is the same in both room infos
                    if (roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                        if (tempRoomInfo != null && tempRoomInfo.observerList != null
                                && tempRoomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                            return;
                        }
                    }
                    if (!roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                        if (tempRoomInfo != null && tempRoomInfo.observerList != null
                                && !tempRoomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                            return;
                        }
                    }
                }
                if (roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())) {
                    setVoiceGameSendPanelRecord();
                } else {
                    setSendPanelGameType();
                }
            }
        }
    }

    /**
     * This only acts when the stored hide state is 1, and only on fragments that are currently
     * attached.
     */
    public void setHide() {
        if (1 == AppInfoSPManager.getInstance().getHideState()) {
            if (nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()) {
                nativePaintPrepareFragment.setHide();
            }
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.setHide();
            }
            if (nativePaintAnswerFragment != null && nativePaintAnswerFragment.isAdded()) {
                nativePaintAnswerFragment.setHide();
            }
        }
    }

    public void setPLayersBg(int drawable) {
        for (NativeGamePlayerInfoView view : players) {
            view.setPlayerIconBackgroundResource(drawable);
        }
    }

    public void setPlayerViewsGameTypeId() {
        for (NativeGamePlayerInfoView view : players) {
            view.setGameTypeId(gameTypeId);
        }
    }

    public void setPlayersInfo() {
        if (roomInfo != null && roomInfo.positions != null) {
            ArrayList<String> uids = new ArrayList<>();
            NativeGameRoomInfo.NativeGamePostion selfPostion = null;
            // Each entry of roomInfo.positions is written to players[i], so positions must not
            // hold more entries than there are player views (six). Null entries are still passed
            // on, so that seat is refreshed too.
            for (int i = 0; i < roomInfo.positions.size(); i++) {
                NativeGameRoomInfo.NativeGamePostion postion = roomInfo.positions.get(i);
                // Cached users get their info attached right away. Unknown uids get null info for
                // now and are collected, then fetched in one request below.
                if (userInfoMap != null) {
                    if (postion != null && !TextUtils.isEmpty(postion.uid)) {
                        UserInfo info = userInfoMap.get(postion.uid);
                        if (info == null) {
                            uids.add(postion.uid);
                        }
                        postion.userInfo = info;
                    }
                } else if (postion != null && !TextUtils.isEmpty(postion.uid)) {
                    uids.add(postion.uid);
                }
                players[i].setPosition(postion, selfIsWatch, currentStatue);
                if (postion != null && postion.uid != null
                        && TextUtils.equals(postion.uid, UserInfoSPManager.getInstance().getUserId())) {
                    selfPostion = postion;
                }
            }
            // If the user holds no seat, the prepare fragment of the current mode is reset to not
            // prepared.
            if (selfPostion != null) {
                prepareFragmentSetIsPrepare(selfPostion);
            } else if (isPaint()) {
                if (nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()) {
                    nativePaintPrepareFragment.setPrepared(false);
                }
            } else if (isGuess()) {
                if (nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded()) {
                    nativeGamePerpareFragment.setPrepared(false);
                }
            }
            if (uids.size() > 0) {
                requstUserInfo(uids);
            }
            if (selfIsWatch) {
                nativeTip.setText(getResources().getString(R.string.paint_observer_stage));
            }
        }
        // A watcher in paint mode returns here, so the branch below is skipped. showImgWatcher
        // gets true when the guess watcher list is not shown.
        if (roomInfo != null && roomInfo.observerList != null
                && roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId()) && isPaint()) {
            watchIcon.setImageResource(R.drawable.watcher_stand_up);
            showImgWatcher(guessWatchUsersView.getVisibility() != View.VISIBLE);
            changeTopTitle(1, null, null);
            return;
        }
        if (roomInfo != null && roomInfo.observerList != null && !isGameStage()) {
            changeTopTitle(1, null, null);
        }
    }

    public void setPlayersSize() {
        if (playerInfoLayout == null) {
            return;
        }
        // The player strip spans the full screen width and is 78dp high, or 80dp in guess mode.
        int height = ViewUtils.dp2px(this, 78f);
        if (isGuess()) {
            height = ViewUtils.dp2px(this, 80f);
        }
        ViewUtils.setViewSize(playerInfoLayout, this, AppRuntimeManager.getInstance().getScreenWidth(), height);
    }

    public void setPrepareFragmentIsWatch(boolean isWatch) {
        if (nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()) {
            nativePaintPrepareFragment.setIsWatch(isWatch);
        }
    }

    public void setScreenShot() {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        if (savePaintLayout != null) {
            // The bitmap is created once, at the layout size on the first call, and later size
            // changes are not picked up. The layout must be laid out by then, since
            // Bitmap.createBitmap rejects a width or height of zero. Once recycled, it is never
            // recreated, and no capture happens.
            if (screenShotImg == null) {
                screenShotImg = Bitmap.createBitmap(savePaintLayout.getWidth(), savePaintLayout.getHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            if (screenShotImg.isRecycled()) {
                return;
            }
            Canvas canvas = new Canvas(screenShotImg);
            savePaintLayout.draw(canvas);
        }
    }
}
