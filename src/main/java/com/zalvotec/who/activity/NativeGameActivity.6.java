package com.zalvotec.who.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.AudioProfileBean;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeGameChatAdapter;
import com.zalvotec.who.fragment.NativeGuessFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.dialog.NativeGameAnswerDialogFragment;
import com.zalvotec.who.fragment.dialog.NativeGameUserProfileDialogFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import com.zalvotec.who.widget.NativePaintView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

/**
 * Room screen for the native games, which branches on gameTypeId. "100" takes the guess layout and
 * fragments, and "101" takes the paint layout, its drawing thread and the paint fragments. It also
 * receives MQTT messages and the listener callbacks from panels, dialogs and gifts.
 */
@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver,
        NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback,
        IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener,
        UserPanelOptionListener, GiftManagerCallback {

    private boolean isLoad;

    private int profile;
    private int scenario;

    /**
     * Round state. In comeOn only 1 allows a cheer, and in backOut any value of 2 or more except 6
     * asks before leaving. It is also passed to the guess fragment as "current_statue".
     */
    private int currentStatue = 0;
    int bizType = -1;
    /**
     * -1 means no current seat. Any other value is used as an index into roomInfo.positions, so it
     * must stay within that list.
     */
    int currentSid = -1;
    String roomId;
    NativeGameRoomInfo roomInfo;
    /**
     * While true in guess voice mode, tapping a user does not insert an @ mention.
     */
    public boolean isSelfDescrobe = false;

    @BindView(R.id.chat_recycler_view)
    RecyclerView chatRecyclerView;

    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.paint_time)
    TextView paintTimeTv;
    @BindView(R.id.tips_world_layout)
    RelativeLayout tipsWorldLayout;
    @BindView(R.id.guess_world_layout)
    FrameLayout guessWoldLayout;

    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;

    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;

    @BindView(R.id.native_game_bg)
    ImageView nativeGameBg;
    @BindView(R.id.native_game_fg)
    ImageView nativeGameFg;

    @BindView(R.id.native_title)
    TextView nativeGameTitle;

    @BindView(R.id.native_back)
    ImageView nativeBack;
    @BindView(R.id.native_set)
    ImageView nativeSetIv;
    @BindView(R.id.watch_icon)
    ImageView watchIcon;

    @BindView(R.id.paint_select_world)
    TextView paintSelectWorld;

    private NativeGameChatAdapter groupChatAdapter;

    private HandlerThread handlerThread;
    private PaintHandler handler;
    /**
     * The default sends configGameUI and addPrepareFragment down the paint branch. A value
     * matching neither "100" nor "101" leaves the UI unchanged.
     */
    private String gameTypeId = "101";
    private ArrayList<String> paintDescribs;
    private String paintbrushEffect;


    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;

    /**
     * Holds seat indices, which gameStart compares against player slots 0 to 5. Null is treated as
     * no seat having agreed, but a null element would fail on unboxing.
     */
    public ArrayList<Integer> agreeRestartList;
    private List<ChatMessage> chatMessageList = new ArrayList<>();

    FragmentManager fragmentManager;

    private GiftManager giftManager;
    @BindView(R.id.dialog_content)
    FrameLayout dialogContent;

    /**
     * Keyed by uid, and looked up through roomInfo.positions.get(seat).uid.
     */
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    public boolean selfIsWatch = false;
    //进入房间自己是不是在画图
    public boolean selfIsDraw = false;

    public NativePaintFragment nativePaintFragment;


    NativeGuessFragment nativeGuessFragment;

    NativeGameAnswerDialogFragment nativeGameAnswerDialogFragment;

    /**
     * The amount is charged to the uid stored in data, so data must be non-null whenever amount is
     * non-empty.
     */
    @Override
    public void acceptCallback(String amount, String uid, Bundle data) {
        if (!TextUtils.isEmpty(amount)) {
            getMoneyCount(data.getString("uid"), amount);
            hideKeyboard();
        }
        if (isPaint()) {
            hidePaintUserPanelFragment();
        }
    }

    private V2GameConfig v2GameConfig;
    private ColorConfigBean colorConfigBean;

    private MqttSendManager mqttSendManager;


    public ColorConfigBean getColorConfigBean() {
        return colorConfigBean;
    }


    @Override
    protected void configTheme() {
        ThemeUtil.setDefaultLightStatusBar(this);
    }

    /**
     * Paint mode hands every touch to its own handler. In guess mode the touch is always
     * dispatched normally after the checks below, which only close overlays.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isPaint()) {
            return dispatchTouchEventForPaint(ev);
        }
        if (isGuess()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (guessWatchUsersView != null) {
                    Rect layoutRect = getGuessWatchLayoutPosition();
                    Rect butLayoutRect = getGuessWatchButLayoutPosition();
                    // A press inside the watch list or on its button leaves the list open. A press
                    // anywhere else hides the list and the answer tip.
                    if (layoutRect.contains((int) ev.getX(), (int) ev.getY()) || butLayoutRect.contains((int) ev.getX(), (int) ev.getY())) {
                        return super.dispatchTouchEvent(ev);
                    }
                    if (guessWatchUsersView.getVisibility() == View.VISIBLE) {
                        guessWatchUsersView.setVisibility(View.GONE);
                    }
                }
                hideAnswerTip();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) ev.getX();
                float offSetHozizontal = dialogContent.getX();

                int y = (int) ev.getY();
                float offSetVertical = dialogContent.getY();
                // touches inside the open gift panel stay with the panel
                if (giftManager != null && giftManager.isFragmentPanelShowing() && ev.getY() > giftManager.getPanelTop()) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    // Runs when a release lands outside an open gift panel, and also when no panel
                    // is open.
                    closeGiftPanel();
                    hidePaintUserPanelFragment();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    public void configGameUI() {
        switch (gameTypeId) {
            case "100":
                tipsWorldLayout.setBackgroundResource(R.drawable.native_guess_prepare_bg);
                break;
            case "101":
                paintDescribs = new ArrayList<>();
                // The thread must be started before getLooper is called, so that PaintHandler runs
                // its work on this thread and not on the UI thread.
                handlerThread = new HandlerThread("native_game_paint");
                handlerThread.start();
                // These fields are static, so values left by an earlier room would otherwise carry
                // into this one. Resetting them starts playback from path 0, point 0.
                NativePaintView.PlayingThread.stopRequested = false;
                NativePaintView.PlayingThread.stopPathIndex = 0;
                NativePaintView.PlayingThread.stopPointIndex = 0;
                handler = new PaintHandler(handlerThread.getLooper(), this);

                nativeBack.setImageResource(R.drawable.native_game_paint_back_but);
                watchIcon.setImageResource(R.drawable.native_game_paint_watch_s);
                nativeSetIv.setImageResource(R.drawable.native_game_paint_set_s);


                timeLayout.setVisibility(View.GONE);
                nativeGameTitle.setVisibility(View.GONE);
                guessWoldLayout.setVisibility(View.GONE);

                paintSelectWorld.setVisibility(View.VISIBLE);
                paintTimeTv.setVisibility(View.VISIBLE);
                // Clears the image so the paint background drawable set next is not covered.
                nativeGameBg.setImageResource(0);
                nativeGameBg.setBackgroundResource(R.drawable.native_game_paint_bg);
                setPLayersBg(R.drawable.paint_circle_user_bg);
                break;
        }
    }

    public void addGuessFragment() {
        showSendEggAndRose();
        nativeGameFg.setVisibility(View.VISIBLE);
        FragmentTransaction mFragmentTransaction = fragmentManager.b();
        // The fragment is created and wired before the fragmentManager.n() check. A later call
        // therefore reuses this same instance even if this call returns without adding it.
        if (nativeGuessFragment == null) {
            nativeGuessFragment = new NativeGuessFragment();
            nativeGuessFragment.setOptionListener(this);
        }
        if (fragmentManager.n()) {
            return;
        }
        if (!nativeGuessFragment.isAdded()) {
            // Arguments are set only on the first add. After that, only the describe user is
            // rebound, and only in guess voice mode.
            Bundle bundle = new Bundle();
            if (currentSid != -1) {
                UserInfo userInfo = userInfoMap.get(roomInfo.positions.get(currentSid).uid);
                if (userInfo != null) {
                    bundle.putSerializable("describe_user", userInfo);
                }
            }
            bundle.putInt("current_statue", currentStatue);
            // roomInfo must be non-null here even when currentSid is -1.
            bundle.putInt("level", roomInfo.level);
            nativeGuessFragment.setArguments(bundle);
            mFragmentTransaction.y(R.id.content_layout, nativeGuessFragment, "nativeGuessFragment");
            mFragmentTransaction.n();
        } else {
            if (currentSid != -1) {
                UserInfo userInfo = userInfoMap.get(roomInfo.positions.get(currentSid).uid);
                if (isGuessVoice() && userInfo != null) {
                    nativeGuessFragment.bindDescribeUser(userInfo, currentStatue);
                }
            }

        }
    }


    public void addPaintFragment(boolean haveAnswer) {
        if (!haveAnswer) {
            showSendEggAndRose();
        } else {
            hideSendEggAndRose();
        }

        if (colorConfigBean == null) {
            sendColorConfig();
        }

        if (nativePaintFragment == null) {
            nativePaintFragment = new NativePaintFragment();
            nativePaintFragment.setGameOptionListener(this);
        }

        // An existing bundle is updated in place, so the flags below change on every call.
        // setArguments runs only when the fragment had no bundle yet. Example: haveAnswer true and
        // selfIsWatch false give CAN_DRAW true, SHOW_EGG false and SHOW_SAVE false.
        Bundle bundle = nativePaintFragment.getArguments() == null ? new Bundle() : nativePaintFragment.getArguments();
        bundle.putBoolean(NativePaintFragment.CAN_DRAW_ARG, haveAnswer);
        bundle.putBoolean(NativePaintFragment.SHOW_EGG_ARG, !haveAnswer);
        bundle.putBoolean(NativePaintFragment.SHOW_SAVE_ARG, !haveAnswer || selfIsWatch);

        // An empty effect is not written, so a value stored by an earlier call stays in a reused
        // bundle.
        if (!TextUtils.isEmpty(paintbrushEffect)) {
            bundle.putString("paintbrushEffect", paintbrushEffect);
        }
        if (nativePaintFragment.getArguments() == null) {
            nativePaintFragment.setArguments(bundle);
        }
        showContentFragment(nativePaintFragment, true);
        // Once the fragment is added, the effect is also applied directly, including null or empty
        // values.
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            nativePaintFragment.setPaintBrushEffect(paintbrushEffect);
        }
        setHide();
    }


    public void addChatMessage(ChatMessage message) {
        // The add must come before the notify so that the inserted position is the new last index.
        // Example: 3 messages before the add means position 3 is notified and scrolled to.
        chatMessageList.add(message);
        groupChatAdapter.notifyItemInserted(chatMessageList.size() - 1);
        chatRecyclerView.smoothScrollToPosition(groupChatAdapter.getItemCount() - 1);
    }


    public void addFriend(String uid, String source) {
        // Does nothing until v2GameConfig is set. channelId is 0 until a value is assigned.
        if (v2GameConfig == null) {
            return;
        }
        // When ugcAction is 1, the request goes through FriendService with source "follow_room" or
        // "game". Otherwise it is sent as the MQTT "addfriend" message.
        if (UserInfoSPManager.getInstance().getUgcAction() == 1) {
            DBResultCallback<String> callBack = AddFriendWithBlackNameUtils.createErrorCallback(NativeGameActivity.this, uid);
            if (!TextUtils.isEmpty(v2GameConfig.getEnterSource()) && TextUtils.equals("follow_room", v2GameConfig.getEnterSource())) {
                FriendService.getInstance().requestAddFriendFromRoom(uid, v2GameConfig.getEnterSource(), source
                        , roomId, gameTypeId, v2GameConfig.getRoomInfo().getSubType(),channelId,bizType, callBack);
            } else {
                FriendService.getInstance().requestAddFriendFromRoom(uid, "game", source
                        , roomId, gameTypeId, v2GameConfig.getRoomInfo().getSubType(),channelId,bizType, callBack);
            }
        } else {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "addfriend", RoomUtils.buildUserGameJson(uid, v2GameConfig.getGameConf().getGameName()), v2GameConfig);
        }
    }


    public void choiceWord(String word) {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "selectWord", RoomUtils.buildWordRoomJson(word, roomId), v2GameConfig);
        }
    }


    public void changeWords() {
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "changeWord", RoomUtils.buildRoomUidJson(v2GameConfig.getRoomInfo().getRoomId()), v2GameConfig);
        }
    }

    public void evaluateWord(int grade, String word) {
        if (v2GameConfig != null) {
            // The grade travels as a string. Example: 3 is sent as "3".
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "evaluate", RoomUtils.buildGradeJson(roomId, word, String.valueOf(grade)), v2GameConfig);
        }
    }


    public void clearDescribe() {
        if (nativeGuessFragment != null) {
            nativeGuessFragment.clearMessages();
        }
    }


    @Override
    public void clearCanvas() {
        hideQuiteFragment();
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            nativePaintFragment.resetEraser();
        }
    }

    public void clearDialogs() {
        // Skipped entirely when fragmentManager.n() returns true. Only an added profile dialog
        // found by its tag is dismissed.
        if (fragmentManager != null && !fragmentManager.n()) {
            NativeGameUserProfileDialogFragment fragment = (NativeGameUserProfileDialogFragment) fragmentManager
                    .findFragmentByTag("nativeGameUserProfileDialogFragment");
            if (fragment != null && fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    public void closeCard() {
        hidePaintUserPanelFragment();
    }

    @Override
    public void closeUserInfoPanel() {
        closeCard();
    }

    public void dimissAnswerDialog() {
        if (isPaint()) {
            hidePaintAnswerFragment();
        } else if (nativeGameAnswerDialogFragment != null && nativeGameAnswerDialogFragment.isAdded()) {
            // only dismiss a dialog that is still marked as showing
            if (nativeGameAnswerDialogFragment.isShowing) {
                // The flag is cleared before dismissing, so repeated calls dismiss the dialog at
                // most once.
                nativeGameAnswerDialogFragment.isShowing = false;
                nativeGameAnswerDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void endSpeak() {
        if (nativeGuessFragment != null && nativeGuessFragment.isAdded()) {
            nativeGuessFragment.endSpeak();
        }
    }


    /**
     * Clears the description image on every seat whose index is not in agreeRestartList.
     */
    public void gameStart() {
        for (int i = 0; i < players.length; i++) {
            boolean isAgree = false;
            if (agreeRestartList != null) {
                for (int j = 0; j < agreeRestartList.size(); j++) {
                    if (i == agreeRestartList.get(j)) {
                        isAgree = true;
                    }
                }
            }
            if (!isAgree) {
                players[i].setDescPlayerImageResource(0);
            }
        }
    }

    public void addPrepareFragment() {
        // Reset on every return to the prepare page. A fresh "getConfig" is requested whenever
        // mqttSendManager exists.
        isLoad = false;
        hideSendEggAndRose();
        //切换成准备页面
        switch (gameTypeId) {
            case "100":
                addGuessPrepareFragment();
                break;
            case "101":
                addPaintPrepareFragment();
                break;
        }
        if (mqttSendManager != null) {
            mqttSendManager.sendGameMessage("getConfig", "");
        }
        setHide();
    }


    @Override
    public void comeOn() {
        // Cheering is only sent in state 1. Every other state shows a tip instead.
        if (currentStatue == 1) {
            sendComeOn();
        } else {
            ToastManager.show(getResources().getString(R.string.paint_come_on_tips));
        }
    }

    @Override
    public void addTime() {
        paintAddTime();
    }

    @Override
    public void changeWord() {
        changeWords();
    }

    /**
     * Replaces each colour string with its ARGB int written in decimal. Example: "#FF0000" becomes
     * "-65536". This must run only once per bean, because parseColor rejects "-65536" and would
     * throw on a second pass. colorConfigBean and all three lists must be non-null, and empty
     * colours are skipped.
     */
    public void converColor() {
        List<ColorConfigBean.ColorBean> normalColor = colorConfigBean.getPaintbrushColorList();
        List<ColorConfigBean.ColorBean> vipColor = colorConfigBean.getVipCanvasColor();
        List<ColorConfigBean.ColorBean> normalCanvas = colorConfigBean.getNormalCanvasColor();
        for (ColorConfigBean.ColorBean colorBean1 : normalColor) {
            if (!TextUtils.isEmpty(colorBean1.getColor())) {
                colorBean1.setColor(String.valueOf(Color.parseColor(colorBean1.getColor())));
            }
        }
        for (ColorConfigBean.ColorBean colorBean2 : vipColor) {
            if (!TextUtils.isEmpty(colorBean2.getColor())) {
                colorBean2.setColor(String.valueOf(Color.parseColor(colorBean2.getColor())));
            }
        }
        for (ColorConfigBean.ColorBean colorBean3 : normalCanvas) {
            if (!TextUtils.isEmpty(colorBean3.getColor())) {
                colorBean3.setColor(String.valueOf(Color.parseColor(colorBean3.getColor())));
            }
        }
        getCurrenFrames();
    }

    @Override
    public void atUser(String uid) {
        String atUser;
        // No mention is inserted while drawing in paint voice mode, while the voice input state
        // blocks the edit text, or while describing in guess voice mode.
        if (isPaintVoice() && selfIsDraw) {
            return;
        }
        if (isPaintVoice() || isGuessVoice()) {
            if (sendPanel.getEditTextStatus()) {
                return;
            }
        }
        if (isGuessVoice() && isSelfDescrobe) {
            return;
        }
        // Example: uid "123" appends "@123 ", with a trailing space so typing continues after it.
        atUser = "@" + uid + " ";
        sendPanel.appendText(atUser);
        showKeyboard();
        closeGiftPanel();
        hidePaintUserPanelFragment();

    }

    public void closeGiftPanel() {
        // The gift panel is left untouched when the dragon flag is 0.
        if (UserInfoSPManager.getInstance().getDragon() == 0) {
            return;
        }
        if (giftManager != null) {
            giftManager.onGiftPanelClosed();
        }
    }

    public void getAudioProfile(String gameType) {
        mCompositeSubscription.a(AppApiServiceProvider.getApiService().getAudioProfile(gameType)
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<AudioProfileBean>() {
                    @Override
                    protected void onFail(int error, String message, AudioProfileBean data) {
                        joinSWChannel();
                    }

                    @Override
                    protected void onSuccess(AudioProfileBean data, String message) {
                        // Profile and scenario are limited to 0 to 5, and anything outside becomes
                        // 0. Example: 7 becomes 0 and -1 becomes 0.
                        if (data.profile > 5 || data.profile < 0) {
                            data.profile = 0;
                        }

                        if (data.scenario > 5 || data.scenario < 0) {
                            data.scenario = 0;
                        }

                        profile = data.profile;
                        scenario = data.scenario;
                        // joinSWChannel runs on success, on failure and on exception, so joining
                        // never depends on this request. On failure, profile and scenario keep
                        // their earlier values.
                        joinSWChannel();

                    }

                    @Override
                    protected void onException(Throwable e) {
                        joinSWChannel();
                    }
                }));

    }

    long channelId;


    public void getChanelId() {
        JSONObject jsonObject = new JSONObject();
        // A failure while building or sending the request, including a null v2GameConfig, is
        // caught and only printed. In that case no "roomChannelId" request goes out.
        try {
            jsonObject.put("bizType", v2GameConfig.getRoomInfo().getGameType());
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "roomChannelId", jsonObject.toString(), v2GameConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void backOut() {
        // Example: a seated player in state 3 gets the quit confirmation. In state 0, 1 or 6, or
        // when watching, onBack is called at once.
        if (currentStatue >= 2 && currentStatue != 6 && !selfIsWatch) {
            if (isPaint()) {
                showQuiteFragment(1, "");
            } else {
                showGuessQuiteFragment(1);
            }
        } else {
            onBack();
        }
    }
}
