package com.zalvotec.who.activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonSyntaxException;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.bean.RoseAndSoundInfo;
import com.zalvotec.bean.SendRoseInfo;
import com.zalvotec.common.util.sound.SoundPoolManager;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.GlobleMultiDanmuBean;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.avatar.AvatarManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.TimeLimitModel;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.redpacket.RedPackageLayout;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver,
        NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback,
        IDialogViewClickListener,GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {

    String roomId;
    RoomContainer roomContainer;
    ViewGroup rootView;

    /**
     * Set to 5 in handleAnswer and 6 in handleBalance, and kept equal to currentStaueSuper.
     */
    private int currentStatue = 0;
    //用户信息表
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    //需要处理的动作
    private ArrayList<NativeGameAction.NativeGameStage> actionArrayList;
    //房间信息
    NativeGameRoomInfo roomInfo;
    //自己是不是画者
    public boolean selfIsDraw = false;

    public NativePaintFragment nativePaintFragment;

    private ActionHandle actionHandle;

    boolean isPause = false;

    /**
     * -1 means no current seat. handleBalance resets it together with currentSidSuper.
     */
    int currentSid = -1;
    private int describeSid = -1;

    public String currentDescribeUid;

    boolean isShowAnswerTip;
    private int delayCount;
    private Bitmap lastPaintBitmap;

    private AvatarManager avatarManager;
    //玩家面板
    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;
    @BindView(R.id.dan_mu)
    WBDanmakuView wbDanmakuView;
    @BindView(R.id.answer_tips)
    ImageView paintImgTips;
    //围观更多玩家按钮
    @BindView(R.id.witch_peoples)
    LinearLayout watchLayoutBut;

    @BindView(R.id.player_info_layout)
    LinearLayout playerInfoLayout;

    //围观玩家
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;

    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;

    @BindView(R.id.native_tip)
    TextView nativeTip;

    @BindView(R.id.red_package_view)
    RedPackageLayout redPackageLayout;

    private V2GameConfig v2GameConfig;
    private ColorConfigBean colorConfigBean;
    private SoundPoolManager mSoundPoolManager;

    /**
     * Seat indexes, compared with position indexes in goneUserPrepare.
     */
    public ArrayList<Integer> agreeRestartList;
    private PaintHandler handler;
    private GiftManager giftManager;
    private int upCount = 0;
    private boolean isNotCanUp = false;//是否禁止上下麦

    /**
     * 是否已经处理动作队列，如果已经处理，后续消息就暂时缓存住，等后续画面表达结束再进行处理
     */
    private boolean isHandleNotice = false;

    /**
     * Sorts the feed frames in place by ascending minLevel. The loop does not stop at the first
     * match, so when several frames have a non-zero state, the one with the highest minLevel
     * becomes current. If none does, currentFeedFrame keeps its earlier value. Returns early when
     * the config is null, and handleBalance sets it to null.
     */
    public void getCurrenFrames() {
        if(colorConfigBean ==null){
            return;
        }
        if(colorConfigBean.getFrame()!=null
                &&colorConfigBean.getFrame().getFeedFrame()!=null
                &&!colorConfigBean.getFrame().getFeedFrame().isEmpty()){
            Collections.sort(colorConfigBean.getFrame().getFeedFrame(),
                    new Comparator<ColorConfigBean.FrameBean.FeedFrameBean>() {
                        public int compare(ColorConfigBean.FrameBean.FeedFrameBean o1, ColorConfigBean.FrameBean.FeedFrameBean o2) {
                            return o1.getMinLevel() - o2.getMinLevel();
                        }

                    });
            //得到当前的正在佩戴的头像框
            for(int i=0;i<colorConfigBean.getFrame().getFeedFrame().size();i++){
                if(colorConfigBean.getFrame().getFeedFrame().get(i).getState()!=0){
                    colorConfigBean.setCurrentFeedFrame(colorConfigBean.getFrame().getFeedFrame().get(i).getUrl());
                }
            }
        }
    }

    //游戏sub_type
    public String getGameSubType() {
        if (v2GameConfig != null) {
            return v2GameConfig.getGameConf().getSubType();
        }
        return "";
    }

    //游戏id
    public String getGameTypeId() {
        if (v2GameConfig != null) {
            return v2GameConfig.getGameConf().getGameTypeId();
        }
        return "";
    }

    /**
     * 获取玩家昵称列表
     *
     * @return
     */
    public ArrayList<String> getPlayerNames() {
        ArrayList<String> playNameLists = new ArrayList<>();
        for (int i = 0; i < roomInfo.positions.size(); i++) {
            if (!TextUtils.isEmpty(roomInfo.positions.get(i).uid) && userInfoMap != null && userInfoMap.get(roomInfo.positions.get(i).uid) != null) {
                playNameLists.add(userInfoMap.get(roomInfo.positions.get(i).uid).name);
            }
        }
        return playNameLists;
    }

    /**
     * Null when no describer is set, which handleBalance ensures.
     */
    public UserInfo getGuessCurrent() {
        return userInfoMap.get(currentDescribeUid);
    }

    public Rect getGuessWatchButLayoutPosition() {
        Rect rect = new Rect();
        watchLayoutBut.getGlobalVisibleRect(rect);
        return rect;
    }

    public Rect getGuessWatchLayoutPosition() {
        Rect rect = new Rect();
        guessWatchUsersView.getGlobalVisibleRect(rect);
        return rect;
    }

    public Rect getWatchButLayoutPosition() {
        Rect rect = new Rect();
        watchLayoutBut.getGlobalVisibleRect(rect);
        return rect;
    }

    public Bitmap getLastPaintBitmap() {
        return lastPaintBitmap;
    }

    /**
     * 查询能否送花，能送就直接送，否则弹窗或提示
     */
    public void getMoneyCount(final String H5, final String cg) {
        mCompositeSubscription.add(AppApiServiceProvider.getInstance().getSendRoseInfo(UserInfoSPManager.getInstance().getUid(), cg)
                .compose(RxUtil.applySchedulers())
                .subscribe(new V2ApiResultCallBack<SendRoseInfo>() {
                    @Override
                    protected void onSuccess(SendRoseInfo data, String msg) {
                        if (data != null) {
                            if (data.canSend == 1) {
                                sendRose(H5, cg);
                            } else if (data.canSend == 0) {
                                showRoseDialog(data.msg, H5, cg);
                            } else {
                                ToastManager.show(data.msg);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, SendRoseInfo data) {
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    /**
     * 获取当前玩家玩家人数
     *
     * @return
     */
    public int getPlayerCount() {
        int playerCount = 0;
        for (int i = 0; i < roomInfo.positions.size(); i++) {
            if (!TextUtils.isEmpty(roomInfo.positions.get(i).uid)) {
                playerCount++;
            }
        }
        return playerCount;
    }

    /**
     * Does not break, so if the user's uid were in more than one seat, the last one wins. Returns
     * null when roomInfo or its positions are null or the user has no seat.
     */
    public String getPlayerPositionId() {
        String positionId = null;
        if (roomInfo != null && roomInfo.positions != null) {
            for (int i = 0; i < roomInfo.positions.size(); i++) {
                if (!TextUtils.isEmpty(roomInfo.positions.get(i).uid)
                        && TextUtils.equals(UserInfoSPManager.getInstance().getUid(), roomInfo.positions.get(i).uid)) {
                    positionId = roomInfo.positions.get(i).positionId;
                }
            }
        }
        return positionId;
    }

    /**
     * The shown packets are replaced only when notRobList is present. Failures leave the current
     * view unchanged.
     */
    public void getRedPackageList() {
        mCompositeSubscription.add(AppApiServiceProvider.getInstance().getRedPackageList(UserInfoSPManager.getInstance().getUid(), roomId)
                .compose(RxUtil.applySchedulers())
                .subscribe(new V2ApiResultCallBack<RedPackageBean>() {
                    @Override
                    protected void onSuccess(RedPackageBean data, String msg) {
                        if (data != null && data.notRobList != null) {
                            redPackageLayout.setRedPackages(data.notRobList);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, RedPackageBean data) {
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                }));
    }

    /**
     * Unlike getPlayerPositionId, this returns the first matching seat and gives "0" when the user
     * has no seat. roomInfo must not be null.
     */
    public String getSelfPosition() {
        String position = "0";
        for (int i = 0; i < roomInfo.positions.size(); i++) {
            if (roomInfo.positions.get(i).uid != null && UserInfoSPManager.getInstance().getUid().equals(roomInfo.positions.get(i).uid)) {
                position = roomInfo.positions.get(i).positionId;
                return position;
            }
        }
        return position;
    }

    public List<String> getObserverList() {
        if (roomInfo != null) {
            return roomInfo.observerList;
        }
        return null;
    }

    @Override
    public void giveUp() {
        setStoryGiveUp();
        hideStoryEditFragment();
    }

    /**
     * 获取玩家uid列表
     *
     * @return
     */
    public List<String> getPlayList() {

        if (roomInfo != null) {
            List<String> playLists = new ArrayList<>();
            for (NativeGameRoomInfo.NativeGamePostion nativeGamePostion : roomInfo.positions) {
                playLists.add(nativeGamePostion.uid);
            }
            return playLists;
        }
        return null;
    }

    /**
     * 未同意再来一局的玩家隐藏准备状态
     */
    public void goneUserPrepare() {
        if (roomInfo != null) {
            for (int i = 0; i < roomInfo.positions.size(); i++) {
                boolean isAgree = false;
                if (agreeRestartList != null) {
                    for (int j = 0; j < agreeRestartList.size(); j++) {
                        if (i == agreeRestartList.get(j).intValue()) {
                            isAgree = true;
                        }
                    }
                }
                if (!isAgree) {
                    players[i].setIsPrepare(false);
                }
            }
        }
    }

    /**
     * Runs queued stages in arrival order. It does nothing while isHandleNotice is set, so stages
     * that arrive during a timed notice wait in actionArrayList. A notice with time > 0 sets the
     * flag and posts message 1 to actionHandle after time*1000 ms (time 3 gives 3000 ms), then
     * returns without touching the rest of the queue. Every other stage is followed by a recursive
     * call, so call depth grows with the queue length.
     */
    public void handleActions() {
        if (roomInfo == null) {
            return;
        }

        if (isHandleNotice) {
            return;
        }
        if (actionArrayList != null && actionArrayList.size() > 0) {
            // The head is removed before its type is checked. A stage whose type matches no case
            // is still consumed and dropped.
            NativeGameAction.NativeGameStage nativeGameStage = actionArrayList.remove(0);
            if (nativeGameStage != null) {
                switch (nativeGameStage.type) {
                    case "start":
                        handleStart(nativeGameStage);
                        break;
                    case "notice":
                        if (isGuess()) {
                            showResultSocre(nativeGameStage);
                        } else if (isPaint()) {
                            handlePaintNotice(nativeGameStage);
                        }

                        // Only a notice with a positive time holds the queue. A notice with time 0
                        // or less falls through and the next stage runs at once.
                        if (nativeGameStage.time > 0) {
                            isHandleNotice = true;
                            actionHandle.sendEmptyMessageDelayed(1, nativeGameStage.time*1000);
                            return;
                        }
                        break;
                    case "sync":
                        handleSync(nativeGameStage);
                        break;
                    case "stage":
                        TimeLimitModel.getInstance().setStageTimeOut(nativeGameStage.stageTimeOut);
                        handleStage(nativeGameStage);
                        break;

                }
            }
            //如果没有粘性事件就直接递归处理
            handleActions();
        }
    }

    /**
     * Moves to status 5 and takes the describer from roomInfo.positions at index sid, so sid must
     * be a valid seat index. Both status copies are kept equal.
     */
    public void handleAnswer(NativeGameAction.NativeGameStage nativeGameStage) {
        currentStatue = 5;
        currentStaueSuper = 5;
        currentDescribeUid = roomInfo.positions.get(nativeGameStage.sid).uid;
        WBLogger.d("nativeGame--->" + currentDescribeUid + "----a");
        guessWatchUsersView.setCurrentGameStatge(currentStatue);
        gameStart();
        loadGameStartBg();
        dimissAnswerDialog();
        if (isGuess()) {
            addGuessFragment();
            showAnswerDialog(nativeGameStage);
        } else if (isPaint()) {
            paintImgTips.setVisibility(View.GONE);
            delayCount = 0;
            addPaintFragment(selfIsDraw);
            showPaintAnswerImage(nativeGameStage);
            nativePaintFragment.clearPaint();
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.setCanDraw(false);
                nativePaintFragment.resetPaintView();
                nativePaintFragment.setOffset(0.0F, 0.0F);
            }
            // Viewers who are not drawing get message 100 on the paint handler. The drawer gets
            // the paint tools instead.
            if (!selfIsDraw) {
                handler.sendEmptyMessage(100);
            } else if (nativePaintFragment != null) {
                nativePaintFragment.showPaintTools();
            }
            if (isPaintVoice()) {
                sendPanel.setPaintVoiceSendPanelStyle(false);
                setVoiceGameSendPanelRecord();
            }
        }
        // Only runs when describeSid is set, meaning not -1, and that seat belongs to this user.
        if (describeSid != -1 && UserInfoSPManager.getInstance().isSelf(roomInfo.positions.get(describeSid).uid)) {
            sendInputCMD(describeSid, 0);
        }
    }

    /**
     * Moves to status 6. It clears the describer, sets both sid copies back to -1 and allows
     * stand-up again, with the up count back to 0. The settle sound plays only while the activity
     * is not paused.
     */
    public void handleBalance(NativeGameAction.NativeGameStage nativeGameAction) {
        gameStart();
        if (isPaint()) {
            if(!isPause){
                mSoundPoolManager.playSound();
            }
            if(colorConfigBean!=null){
                // Dropping the colour config makes getCurrenFrames a no-op until a new config is
                // set.
                colorConfigBean = null;
            }
            hideAnswerTip();
            playerInfoLayout.setBackgroundResource(R.color.transparent);
            guessWatchUsersView.setStandUpShow(true);
            resetPaintFragment(false);
        }
        isNotCanUp = false;
        upCount = 0;
        currentStatue = 6;
        currentStaueSuper = 6;

        guessWatchUsersView.setCurrentGameStatge(6);

        nativeTip.setVisibility(View.GONE);
        currentDescribeUid = null;
        currentSid = -1;
        currentSidSuper = -1;
        isShowAnswerTip = false;
        hideSelectDescLayout();
        handleSeletedWord(nativeGameAction);
        if (sendPanel != null) {
            sendPanel.setInputText("");
        }
        dimissAnswerDialog();
        resetPlayerLayout(4);
        showResultDialog(nativeGameAction);

    }



    /**
     * Only "chat" commands are handled. Messages whose bizType equals the "match" config are
     * ignored. If that config cannot be read, the exception is logged and handling goes on.
     */
    @Subscribe
    public void handleChatMessage(MqttRevMessage message) {

        WBLogger.d("====handleChatMessage====" + message.toString());
        if (TextUtils.equals(message.cmd, "chat")) {
            WBMessage msg = MqttUtils.parseMessage(message.getBodyString());
            //忽略掉游戏消息
            try {
                if (msg.getBizType() == MqttManager.getBizConfig("match").bizType) {
                    return;
                }
            } catch (MqttInitException | NullPointerException e) {
                e.printStackTrace();
            }

            try {
                JSONObject body = new JSONObject(msg.getBody());
                int cmd = body.optInt("cmd");
                // Body cmd 2101 goes to the avatar manager only for msgType 1. Every other msgType
                // takes the display path below.
                if (cmd == 2101) {
                    if (msg.getMsgType() == 1) {
                        avatarManager.handleMessage(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (msg.getMsgType() != 1) {
                try {
                    String content = message.getBodyString();

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    try {
                        JSONObject jsonContent = new JSONObject(content);

                        JSONObject body = jsonContent.optJSONObject("body");

                        if (body == null) {
                            return;
                        }
                        JSONArray displayTypeArray = body.optJSONArray("displayType");
                        if (displayTypeArray == null)return;
                        // A single message can carry several display types, and each one is
                        // rendered. A non-integer entry throws JSONException and skips every entry
                        // after it.
                        for (int i = 0; i < displayTypeArray.length(); i++) {
                            int displayType = displayTypeArray.getInt(i);
                            if (displayType == 2) {

                                //聊天消息
                                content = new JSONObject(msg.getBody()).getString("content");

                                String uid = msg.getFrom();

                                // Chat lines are shown only for senders found in userInfoMap. A
                                // vipLevel that Integer.parseInt rejects lands in the outer catch
                                // and drops the rest of this message.
                                if (userInfoMap != null && userInfoMap.get(uid) != null) {
                                    ChatMessage chatMessage = gson.fromJson(content, ChatMessage.class);
                                    chatMessage.setMsgType(String.valueOf(msg.getFormat()));
                                    chatMessage.setAvatarUrl(userInfoMap.get(uid).avatarUrl);
                                    chatMessage.setUsername(userInfoMap.get(uid).name);
                                    chatMessage.setUid(uid);
                                    chatMessage.setVipLevel(Integer.parseInt(userInfoMap.get(uid).vipLevel));
                                    addChatMessage(chatMessage);
                                }

                            } else if (displayType == 5 && UserInfoSPManager.getInstance().getGiftEffectSwitch() == 1) {
                                String content5 = jsonContent.optJSONObject("body").optString("content");
                                GiftBean gift = WBGson.getGson().fromJson(content5, GiftBean.class);
                                giftManager.showGift(gift);
                            } else if (displayType == 1) {
                                String content1 = jsonContent.optJSONObject("body").optString("content");
                                Danmu danmu = WBGson.getGson().fromJson(content1, Danmu.class);
                                wbDanmakuView.addDanmu(danmu);
                            } else if (displayType == 6) {//跑道弹幕
                                GlobleMultiDanmuBean danmu = null;
                                try {
                                    danmu = WBGson.getGson().fromJson(msg.getBody(), GlobleMultiDanmuBean.class);
                                } catch (JsonSyntaxException e) {
                                    WBLogger.e(e);
                                }
                                if (danmu != null && danmu.getDisplayType() != null && danmu.getDisplayType().size() > 0 && danmu.getDisplayType().get(0) == 6) {
                                    if (danmu.getContents() != null && danmu.getContents().size() > 0 && wbDanmakuView != null) {
                                        for (int h = 0; h < danmu.getContents().size(); h++) {
                                            if (danmu.getContents().get(h) != null) {
                                                wbDanmakuView.addDanmu(danmu.getContents().get(h));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.getFormat() == 10000 && !TextUtils.isEmpty(msg.getBody())) {
                RoseAndSoundInfo roseAndSoundInfo = gson.fromJson(msg.getBody(), RoseAndSoundInfo.class);
                if (roseAndSoundInfo == null) {
                    return;
                }
                switch (roseAndSoundInfo.cmd) {
                    case 1107:
                        if (roseAndSoundInfo.roseInfoList != null && roseAndSoundInfo.roseInfoList.size() > 0) {
                            for (int i = 0; i < roseAndSoundInfo.roseInfoList.size(); i++) {
                                roomContainer.showRoseAnimation(this, rootView, roseAndSoundInfo.roseInfoList.get(i).fileName, roseAndSoundInfo.roseInfoList.get(i).birthrate);
                            }
                        }
                        break;
                    case 1109:

                        if (!TextUtils.isEmpty(roseAndSoundInfo.musicSource)) {
                            roomContainer.playMusic(this, roseAndSoundInfo.musicSource, true);
                        }
                        break;

                }
            }
        }
    }


}
