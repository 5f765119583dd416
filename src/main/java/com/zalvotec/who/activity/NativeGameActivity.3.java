package com.zalvotec.who.activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.bean.GameLikeConfig;
import com.zalvotec.bean.NativePaintSaveInfo;
import com.zalvotec.bean.Room;
import com.zalvotec.model.ShareEntity;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.avatar.AvatarManager;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.GiftUserInfoBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativeGamePerpareFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.NativePaintPrepareFragment;
import com.zalvotec.who.fragment.NativePaintQuiteFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver, NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {

    @BindView(R.id.native_game_fg)
    ImageView nativeGameFg;
    @BindView(R.id.new_game_bg)
    ImageView newGameBg;
    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    @BindView(R.id.paint_select_world)
    TextView paintSelectWorld;
    @BindView(R.id.tips_world_tv)
    TextView tipsWorldTv;
    ImageView paintFrameIv;
    ImageView iv;
    RelativeLayout savePaintLayout;

    @BindView(R.id.dan_mu)
    WBDanmakuView wbDanmakuView;

    public String currentDescribeUid;

    public HashMap<String,UserInfo> userInfoMap =new HashMap<>();

    private Room.RoomInfo dataRoomInfo;

    public boolean selfIsWatch = false;
    private boolean isVIp;
    private boolean isFollower;

    private boolean isOwner = false;

    NativeGamePerpareFragment nativeGamePerpareFragment;

    NativePaintPrepareFragment nativePaintPrepareFragment;

    public NativePaintFragment nativePaintFragment;

    NativePaintQuiteFragment nativePaintQuiteFragment;


    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;

    /**
     * Sent as the game type in share sensor data.
     */
    private String gameTypeId = "101";


    /**
     * hint is appended to the save tip text. hint1 is added after a semicolon only when it is
     * non-empty.
     */
    private String hint = "", hint1 = "";

    ShareModel shareModel;

    public GameLikeConfig gameLikeConfig;

    String roomId;
    private V2GameConfig v2GameConfig;

    String paintUserId;

    private TextView tvPaintId;
    private TextView tvTime;


    private int paintDownX = 0;
    private int paintDownY = 0;
    private AvatarManager avatarManager;
    private GiftManager giftManager;

    FragmentManager fragmentManager;

    private void addGuessPrepareFragment() {
            nativeGameFg.setVisibility(View.GONE);

                if (nativePaintPrepareFragment == null) {
                    nativeGamePerpareFragment = new NativeGamePerpareFragment();
                    nativeGamePerpareFragment.setOptionListener(this);
                    nativeGamePerpareFragment.setUpListener(this);
                }
                showContentFragment(nativePaintPrepareFragment);
    }

    /**
     * Sending is disabled before the prepare screen shows. The fragment is created once and reused
     * on later calls.
     */
    private void addPaintPrepareFragment() {
        sendPanel.setSendEnabled2(false);
            if (nativePaintPrepareFragment == null) {
                nativePaintPrepareFragment = new NativePaintPrepareFragment();
                nativePaintPrepareFragment.setOptionListener(this);
            }
            showContentFragment(nativePaintPrepareFragment);
    }

    private void addShareModel(final ArrayList<ShareModel> shareModelList, final ShareModel.ShareContent shareContent, final int type) {
        ShareModel shareModel = new ShareModel();
        shareModel.setContent(shareContent);
        shareModel.shareToType = type;
        shareModelList.add(shareModel);
    }
    /**
     * 更新弹幕配置
     */
    private void barrageConfig(MqttRevMessage mqttRevMessage) {
        // The body is parsed as DanmuConfig and handed straight to the danmaku view.
        DanmuConfig danmuConfig = gson.fromJson(mqttRevMessage.getBodyString(), DanmuConfig.class);
        wbDanmakuView.setDanmuConfig(danmuConfig);
    }

    /**
     * With an empty stageName and stage 2, the title is left unchanged. Otherwise an empty
     * stageName shows the observer or prepare text, depending on selfIsWatch.
     */
    private void changeTopTitle(int stage, String stageName, String des) {
        if (TextUtils.isEmpty(stageName)) {
            if (stage != 2) {
                if (selfIsWatch) {
                    paintSelectWorld.setText(getResources().getString(R.string.paint_observer_stage));
                } else {
                    paintSelectWorld.setText(getResources().getString(R.string.paint_prepare_stage));
                }
            }
        } else {
            paintSelectWorld.setText(stageName);
        }

        // With no description, the room id is shown in small grey 10dp text. A description is
        // shown in black at 12dp.
        if (TextUtils.isEmpty(des)) {
            tipsWorldTv.setText(roomId);
            tipsWorldTv.setTextColor(getResources().getColor(R.color.color_6B7B83));
            tipsWorldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        } else {
            tipsWorldTv.setText(des);
            tipsWorldTv.setTextColor(getResources().getColor(R.color.black));
            tipsWorldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        }

    }

    private void closeSoftKeyboardAndSendPanelExtra() {
        // The input type is switched back before the keyboard is hidden. A null sendPanel is
        // tolerated.
        if (null != sendPanel) {
            sendPanel.switchInputType(true);
        }
        hideKeyboard();
    }


    private void createShareContent(ShareDialogFragment dialogFragment, ShareModel shareModel, ShareEntity data) {
        ShareModel shareInfo = data.shareInfo;
        ShareModel.ShareContent shareContent = shareInfo.content;
        // content type 8 is shared as a mini program
        if (shareInfo.contentType != 8) {
            shareModel.setContent(ShareModel.getWebContent(shareContent.thumbImage, shareContent.urlText, shareContent.title, shareContent.url));
        } else {
            shareModel.setContent(ShareModel.getMiniProjectContent(shareContent.path, shareContent.thumbImage, shareContent.text, shareContent.hdImage, shareContent.userName, shareContent.title, shareContent.defaultUrl));
        }
        shareToSns(dialogFragment, shareModel);
    }

    /**
     * 显示分享dialog
     */
    final void createShareDialog(final NativePaintSaveInfo saveInfo, final String imageUrl) {
        // Outside the Taiwan flavor no share targets are added. There, types 20 and 21 are added
        // only when getGameShareFbMsg is not 1, and type 22 is always added. Every entry shares
        // one ShareContent, so the imageText set above applies to all of them.
        final ArrayList<ShareModel> shareModelList = new ArrayList<>(5);
        ShareModel.ShareContent shareContent = ShareModel.getWebContent(imageUrl
                , saveInfo.shareDesc
                , saveInfo.shareTitle
                , saveInfo.shareUrl);

        ShareModel.getImageContent(imageUrl, saveInfo.shareDesc);
        shareContent.imageText = WBContext.getAppContext().getString(R.string.app_str_auto_1423);

        if (FlavorUtils.isTaiwanFlavor()) {
            if (1 != UserInfoSPManager.getInstance().getGameShareFbMsg()) {
                addShareModel(shareModelList, shareContent, 20);
                addShareModel(shareModelList, shareContent, 21);
            }
            addShareModel(shareModelList, shareContent, 22);
        }

        ShareSensorModel sensorModel = ShareSensorModel
                .create("game_room", gameTypeId, getGameSubType())
                .withShareType("url");

        new ShareBuilder(shareModelList)
                .setSensorData(sensorModel)
                .setCallback(new ShareCallback() {
                    @Override
                    public void onShareSuccess(ShareModel shareModel, DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        // The success is recorded against the painter uid carried in saveInfo.
                        ShareBuilder.recordShareResult(shareModel, saveInfo.paintUid, 5, true);
                        if (ShareModel.needShowSuccessMsg(shareModel.shareToType)) {
                            ToastManager.i(WBContext.getAppContext().getString(R.string.app_str_auto_1422));
                        }
                    }

                    @Override
                    public boolean onShareFailed(int code, String errorMsg, ShareModel shareModel, DialogFragment dialogFragment) {
                        // Every branch dismisses the dialog and returns true. Code -4 with a
                        // message shows that message. Code -4 without a message falls through to
                        // shareFail, the same as -1 and any other code.
                        if (code == -1) {
                            dialogFragment.dismiss();
                            shareFail(shareModel);
                            return true;
                        }
                        if (-4 == code && !TextUtils.isEmpty(errorMsg)) {
                            dialogFragment.dismiss();
                            ToastManager.i(errorMsg);
                            return true;
                        }
                        dialogFragment.dismiss();
                        shareFail(shareModel);
                        return true;
                    }

                    @Override
                    public boolean checkShareData(ShareModel shareModel, DialogFragment dialogFragment) {
                        return true;
                    }
                })
                .createFragment().show(getSupportFragmentManager(), "native game");

    }

    /**
     * Handles touches on the paint screen and always ends in super.dispatchTouchEvent. On
     * ACTION_UP it closes overlays the touch landed outside of. On ACTION_DOWN it records the down
     * point, hides tips, and collapses views the touch missed.
     */
    private boolean dispatchTouchEventForPaint(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            int x2 = (int) event.getX();
            int y2 = (int) event.getY();
            if (nativePaintQuiteFragment != null && nativePaintQuiteFragment.isAdded()) {
                if (!nativePaintQuiteFragment.getQuiteLayoutRect().contains(x2, y2)) {
                    hideQuiteFragment();
                }
            }
            if (null != giftManager && giftManager.isFragmentPanelShowing()) {//礼物面板弹出窗口
                // Y grows downward, so a y below the panel top lands inside the gift panel.
                // Returning here hands the touch to the panel and skips hideAnswerTip.
                if (event.getY() > giftManager.getPanelTop()) {
                    return super.dispatchTouchEvent(event);
                } else {
                    closeGiftPanel();
                }
            } else {
                closeGiftPanel();

            }

            hideAnswerTip();
        } else {
            // Only this branch writes paintDownX and paintDownY. Moves and other actions leave
            // them unchanged.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                paintDownX = (int) event.getX();
                paintDownY = (int) event.getY();

                hideTipsView();

                // The watcher list collapses only when the touch misses both the list and its
                // toggle button, so tapping the button itself is left to the button.
                if (guessWatchUsersView != null && guessWatchUsersView.getVisibility() == View.VISIBLE) {
                    Rect guessWatchLayoutRect = getGuessWatchLayoutPosition();
                    Rect watchButLayoutPosition = getWatchButLayoutPosition();
                    if (!guessWatchLayoutRect.contains((int) event.getX(), (int) event.getY()) &&
                            !watchButLayoutPosition.contains((int) event.getX(), (int) event.getY())) {
                        guessWatchUsersView.setVisibility(View.GONE);
                        // The watcher image comes back only when the current user is in the
                        // observer list.
                        if (null != getObserverList() && getObserverList().contains(UserInfoSPManager.getInstance().getUserId())) {
                            showImgWatcher(true);
                        }
                    }
                }

                if (null != nativePaintFragment && nativePaintFragment.isAdded()) {
                    if (!nativePaintFragment.getPaintOprationRect().contains((int) event.getX(), (int) event.getY())) {
                        nativePaintFragment.resetPaint();
                    }
                }

            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Collects occupied seats in seat order and skips empty ones, so the result holds at most six
     * entries and is empty when no seat is taken.
     */
    private List<GiftUserInfoBean> getAllPlayers() {
        List<UserInfo> userInfoList = new ArrayList<>();

        for (NativeGamePlayerInfoView mPlayer : players) {

            if (null != mPlayer.userInfo) {
                userInfoList.add(mPlayer.userInfo);
            }
        }

        List<GiftUserInfoBean> giftUserInfoBeans = new ArrayList<>();

        for (UserInfo userInfo:userInfoList) {
            giftUserInfoBeans.add(getGiftUserInfoBean(userInfo));
        }
        return giftUserInfoBeans;
    }

    /**
     * 获取弹幕配置
     */
    private void getDanmakuConfig() {
        // Nothing is requested until v2GameConfig is set. The request goes out as a
        // "barrageClientConf" game message on the client-to-server topic.
        if (null != v2GameConfig) {
            String c2sTopic = RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic());
            String gameTypeJson = RoomUtils.buildGameTypeJson(v2GameConfig.getGameConf().getGameTypeId());
            MqttUtils.sendGameMessage(c2sTopic, "barrageClientConf", gameTypeJson, v2GameConfig);
        }
    }


    @NonNull
    private GiftUserInfoBean getGiftUserInfoBean(UserInfo userInfo) {
        GiftUserInfoBean giftUserInfo = new GiftUserInfoBean();
        giftUserInfo.setAvatarUrl(userInfo.avatarUrl);
        giftUserInfo.setFlower(userInfo.flower);
        giftUserInfo.setGameLevel(userInfo.gameLevel);
        giftUserInfo.setIconImgLarge(userInfo.imageUrlLarge);
        giftUserInfo.setToMemberLevel(userInfo.memberLevel);
        // Friendship is carried to the gift panel as 1 or 0.
        if (userInfo.isLocalFriend) {
            giftUserInfo.setIsFriend(1);
        } else {
            giftUserInfo.setIsFriend(0);
        }
        giftUserInfo.setUid(userInfo.uid);
        giftUserInfo.setLocation(userInfo.location);
        giftUserInfo.setName(userInfo.name);
        // Empty strings leave the bean's default level, price or vipLevel. Non-numeric strings
        // make Integer.parseInt throw.
        if (!TextUtils.isEmpty(userInfo.level)) {
            giftUserInfo.setLevel(Integer.parseInt(userInfo.level));
        }
        if (!TextUtils.isEmpty(userInfo.price)) {
            giftUserInfo.setPrice(Integer.parseInt(userInfo.price));
        }
        giftUserInfo.setSex(userInfo.sex);
        giftUserInfo.setState(userInfo.state);
        if (!TextUtils.isEmpty(userInfo.vipLevel)) {
            giftUserInfo.setVipLevel(Integer.parseInt(userInfo.vipLevel));
        }
        return giftUserInfo;
    }

    private void getLikeConfig(MqttRevMessage mqttRevMessage) {
        // An empty body is ignored and the previous gameLikeConfig stays in place.
        if (TextUtils.isEmpty(mqttRevMessage.getBodyString())) {
            return;
        }
        gameLikeConfig = WBGson.getGson().fromJson(mqttRevMessage.getBodyString(), GameLikeConfig.class);

        // If the prepare fragment does not exist yet, the ready image is not loaded here.
        if (nativePaintPrepareFragment != null) {
            nativePaintPrepareFragment.loadPaintImage(gameLikeConfig.getReadyImageUrl());
        }

        if (sendPanel != null) {
            sendPanel.setShopEntranceUrl(gameLikeConfig.getPicture(), gameLikeConfig.getShopUrl());
        }

        // Outside the game stage, the layout background goes into newGameBg when a layout config
        // is present. In the game stage, loadGameStartBg runs instead.
        if (!isGameStage()) {
            if (gameLikeConfig.getLayoutConfig() != null) {
                ImageLoaderUtils.loadUrl(this, gameLikeConfig.getLayoutConfig().getBackgroundIcon(), newGameBg);
            }
        }

        if (isGameStage()) {
            loadGameStartBg();
        }
    }

    /**
     * Converts milliseconds to whole minutes, always adding one and capping at 9999. For example,
     * 150000 ms gives 2 + 1 = 3, an exact 120000 ms also gives 3, and 0 ms gives 1.
     */
    private int getMinutes(long mss) {
        long minutes = mss / 1000 / 60;
        minutes = minutes + 1;
        return Math.min((int) minutes, 9999);
    }

    private void getRoomInfo(String roomId) {

        // Added to mCompositeSubscription so the request is tracked with the activity's other
        // subscriptions.
        mCompositeSubscription.a(AppApiServiceProvider.getApiService()
                .getRoomInfo(roomId)
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<Room.RoomInfo>() {
                    @Override
                    protected void onFail(int code, String message, Room.RoomInfo data) {
                        // On failure only the server message is shown. dataRoomInfo and the flags
                        // keep their previous values.
                        ToastManager.i(message);
                    }

                    @Override
                    protected void onSuccess(Room.RoomInfo data, String message) {
                        dataRoomInfo = data;
                        isVIp = data.isVip;

                        isFollower =data.isFollower;
                        String owner_id = data.owner_id;
                        // A null owner_id means the user is not the owner. Ownership needs an
                        // exact match with the current user id.
                        if (owner_id != null && TextUtils.equals(owner_id, UserInfoSPManager.getInstance().getUserId())) {
                            isOwner = true;
                        } else {
                            isOwner = false;
                        }
                        // Empty or "false" leaves the panel setting unchanged. Any other value
                        // must be a decimal integer, or Integer.valueOf throws.
                        if (!TextUtils.isEmpty(data.sendMsgFrequence) && !"false".equals(data.sendMsgFrequence)) {
                            sendPanel.setMsgFrequence(Integer.valueOf(data.sendMsgFrequence));
                        }
                        if (!TextUtils.isEmpty(data.roomFuncSwitch) && !"false".equals(data.roomFuncSwitch)) {
                            sendPanel.setRoomFuncSwitch(Integer.valueOf(data.roomFuncSwitch));
                        }

                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Returns null when no fragment with this tag is in the support fragment manager.
     */
    private WBUserPanelDialogFragment getUserPanelDialog() {
        return (WBUserPanelDialogFragment) getSupportFragmentManager().findFragmentByTag("WBUserPanelDialogFragment");
    }
    private void getWanbaBitmap(Bitmap bm, final String desc, String timecost) {

        // Large screens inflate a separate save layout. Both layouts must provide the same view
        // ids looked up below.
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            savePaintLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.native_paint_save_layout_for_pad, null);
        } else {
            savePaintLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.native_paint_save_layout, null);
        }

        iv = savePaintLayout.findViewById(R.id.draw_image);
        paintFrameIv = savePaintLayout.findViewById(R.id.save_paint_frame_iv);
        ImageView iconImageView = (ImageView) savePaintLayout.findViewById(R.id.save_icon);
        TextView saveTipsTextView = savePaintLayout.findViewById(R.id.paint_tip_text);
        TextView paintAuthor = savePaintLayout.findViewById(R.id.paint_author_tv);
        tvTime = savePaintLayout.findViewById(R.id.paint_duration_tv);
        tvPaintId = savePaintLayout.findViewById(R.id.paint_id_tv);


        // A null or recycled bitmap leaves the image view empty rather than failing.
        if (bm != null && !bm.isRecycled()) {
            iv.setImageBitmap(bm);
        }

        // With save tips off, the tip text is hidden and the icon's top margin is set to 20dp.
        if (UserInfoSPManager.getInstance().isSaveTips()) {
            saveTipsTextView.setVisibility(View.VISIBLE);
            saveTipsTextView.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2168) + hint);
            if (!TextUtils.isEmpty(hint1)) {
                saveTipsTextView.append(";" + hint1);
            }
        } else {
            saveTipsTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
            layoutParams.topMargin = ViewUtils.dp2px(this, 20.0F);
        }


        if (TextUtils.isEmpty(timecost)) {
            tvTime.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2169));
        } else {
            try {
                // timecost is in seconds and is converted to milliseconds, so "90" gives 90000. A
                // non-numeric value is caught and leaves tvTime with its inflated text.
                long longTime = Integer.parseInt(timecost) * 1000;
                tvTime.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2170) + TimeFormatter.formatDuration(longTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        WBLogger.d("nativeGame--->" + currentDescribeUid + "----g");

        // Requires currentDescribeUid to be non-null and present in userInfoMap, because both this
        // copy and the author line below use it directly.
        paintUserId = new String(currentDescribeUid);

        paintAuthor.setText("By: " + userInfoMap.get(currentDescribeUid).getUsername()
        );

        tvPaintId.setText(getResources().getString(R.string.str_paint_id) + ": " + desc);
    }


    private void hideGamePrepare() {
        // Requires nativeGamePerpareFragment to be non-null. The field is cleared only when the
        // fragment was added.
        if (nativeGamePerpareFragment.isAdded()) {
            fragmentManager.b().w(nativeGamePerpareFragment).n();
            nativeGamePerpareFragment = null;
        }
    }

    private void initAvatarView() {
        avatarManager = new AvatarManager(this, roomId);
    }
}
