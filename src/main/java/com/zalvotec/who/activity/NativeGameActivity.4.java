package com.zalvotec.who.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.ExpreessionBeanWrapper;
import com.zalvotec.bean.GameLikeConfig;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.bean.NativePaintSaveInfo;
import com.zalvotec.bean.Room;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.DBModule;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.GiftManager;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.gift.widget.GiftComboView;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.report.bean.GameShareConfig;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.widget.CocosChatBubble;
import com.zalvotec.sdk.widget.WBDanmakuView;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.NativeGameChatAdapter;
import com.zalvotec.who.fragment.PaintTipsDialogFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGameSelectingLayout;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeGuessWatchUsersView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;
import rx.functions.Action1;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver, NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener,UserPanelOptionListener, GiftManagerCallback {
    @BindView(R.id.cocos_bubble_btn)
    CocosChatBubble mCocosChatBubble;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;
    @BindView(R.id.answer_tips)
    ImageView paintImgTips; //画词图片提示
    @BindView(R.id.watch_layout)
    NativeGameWatchUsersView watchLayout;
    @BindView(R.id.guess_watch_layout)
    NativeGuessWatchUsersView guessWatchUsersView;
    @BindView(R.id.dan_mu)
    WBDanmakuView wbDanmakuView;
    @BindView(R.id.chat_recycler_view)
    RecyclerView chatRecyclerView;//聊天消息
    @BindView(R.id.ll_bonus_container)
    View bonusContainer;
    @BindView(R.id.tv_bonus_percentage)
    TextView bonusPercentage;
    @BindView(R.id.tv_bonus_countdown)
    TextView bonusCountDown;
    @BindView(R.id.gift_combo_view)
    GiftComboView giftComboView;
    @BindView(R.id.rose_layout)
    LinearLayout sendRoseIv;
    @BindView(R.id.paint_select_world)
    TextView paintSelectWorld;
    private V2GameConfig v2GameConfig;
    private List<ChatMessage> chatMessageList = new ArrayList<>();
    private GiftManager giftManager;
    private ExpreessionBeanWrapper expreessionBeanWrapper;
    SoundPoolHelper soundPoolHelper;
    private String gameTypeId = "101";
    NativeGameSelectingLayout nativeGameSelectingLayout;
    private PaintTipsDialogFragment paintTipsDialogFragment;
    private String hintImg;
    private boolean isCheckPermission;
    Map<String, String[]> cmdToAction;
    private boolean isFollower;
    private Room.RoomInfo dataRoomInfo;
    private long mStartTimeStamp;
    FragmentManager fragmentManager;
    public String currentDescribeUid;
    private int profile;
    String roomId;
    NativeGameRoomInfo roomInfo;
    private int scenario;
    ShareModel shareModel;
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    private boolean isDestory = false;


    /**
     * Only one bonus timer may run at a time, so any earlier timer is cancelled and cleared before
     * this stage is applied. A percent or countdown of zero hides the card and leaves no timer
     * running.
     */
    private void initBonusCard(NativeGameAction.NativeGameStage stage) {
        int percent=stage.percent;
        long countDown=stage.overCountDown;
        if (null!=bonusTimber){
            bonusTimber.cancel();
            bonusTimber=null;
        }
        if (percent==0||countDown==0){
            bonusContainer.setVisibility(View.GONE);
            return;
        }
        bonusContainer.setVisibility(View.VISIBLE);

        bonusPercentage.setText(getResources().getString(R.string.bonus_percentage,percent));
        bonusCountDown.setText(getResources().getString(R.string.bonus_count_down,getMinutes(countDown)));
        // The tick interval is one minute, or the whole countdown if that is shorter. A 90000 ms
        // countdown ticks every 60000 ms, while a 30000 ms countdown uses a 30000 ms interval, so
        // it updates once and then finishes.
        bonusTimber=new CountDownTimer(countDown,Math.min(60*1000,countDown)){
            @Override
            public void onTick(long millisUntilFinished) {
                WBLogger.d("Timber onTick  "+getMinutes(millisUntilFinished));
                // Ticks that arrive once isDestory is set leave the text alone.
                if (!isDestory){
                    bonusCountDown.setText(getResources().getString(R.string.bonus_count_down,getMinutes(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // Clearing the field here means the next initBonusCard finds nothing to cancel.
                bonusContainer.setVisibility(View.GONE);
                bonusTimber=null;
            }
        }.start();
    }
    private CountDownTimer bonusTimber;



    /**
     * The start time stamp is kept in mStartTimeStamp and handed to the bubble. This activity
     * observes messages only when getRecvPrivateChat() is 1. With no v2GameConfig, the bubble's
     * game type, sub type and room id are not set at all.
     */
    private void initChatBubble() {
        mStartTimeStamp = System.currentTimeMillis();
        mCocosChatBubble.startBubble(mStartTimeStamp);
        if (v2GameConfig != null && v2GameConfig.getGameConf() != null && v2GameConfig.getGameConf().getRecvPrivateChat() == 1) {//是否接收群主私聊消息
            DBModule.getInstance().registerMessageObserver(this);
        }
        if (v2GameConfig != null) {
            if (v2GameConfig.getGameConf() != null) {
                mCocosChatBubble.setGameType(v2GameConfig.getGameConf().getGameTypeId());
                mCocosChatBubble.setSubType(v2GameConfig.getGameConf().getSubType());
            } else {
                mCocosChatBubble.setGameType(null);
                mCocosChatBubble.setSubType(null);
            }
            if (v2GameConfig.getRoomInfo() != null) {
                mCocosChatBubble.setRoomId(v2GameConfig.getRoomInfo().getRoomId());
            } else {
                mCocosChatBubble.setRoomId(null);
            }
        }
    }

    /**
     * Every public String constant of MqttUtils whose value names a string-array resource in this
     * package becomes a key, mapped to that array. Values with no matching array (getIdentifier
     * returns 0) and empty arrays are skipped.
     */
    private void initCmdToActionMap() {
        cmdToAction = new HashMap<>();
        final Field[] fields = MqttUtils.class.getFields();
        Resources res = getResources();
        for (Field f : fields) {
            try {
                // Passing null works only for static fields. A non-static field throws, which the
                // catch below logs before moving on to the next field.
                final Object value = f.get(null);
                if (value instanceof String) {
                    final String string = (String) value;
                    int identifier = res.getIdentifier(string, "array", getPackageName());
                    if (identifier != 0) {
                        final String[] stringArray = res.getStringArray(identifier);
                        if (stringArray.length > 0) {
                            cmdToAction.put(string, stringArray);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initGiftView() {
        if (v2GameConfig != null && v2GameConfig.getGameConf() != null) {
            //底部位置初始化
            int screeHeight = getResources().getDisplayMetrics().heightPixels;
            // The reserved bottom area is 160 + 8 dp, and on notched screens the notch gap is
            // added on top.
            int bootmHeight = ViewUtils.dp2px(this, 160 + 8);
            if (ThemeUtil.hasNotch(this)) {
                bootmHeight += ThemeUtil.getRealHeightGap(this);
            }
            int mGiftBottomHeight = screeHeight - bootmHeight;
            // giftManager is created only when the game config is present and otherwise stays
            // null.
            giftManager = new GiftManager(this, 0, gameTypeId, 3);
            giftManager.setComboView(giftComboView);
        }
    }

    private NativeGameChatAdapter groupChatAdapter;
    private LinearLayoutManager linearManager;

    private void initGroupChat() {
        groupChatAdapter = new NativeGameChatAdapter(this, chatMessageList);
        groupChatAdapter.setOptionListener(this);
        linearManager = new LinearLayoutManager(this);
        linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatRecyclerView.setLayoutManager(linearManager);
        chatRecyclerView.setAdapter(groupChatAdapter);
    }


    private void initViews(Bundle savedInstanceState) {
        sendPanel.setTarget(null, 9999);
        sendPanel.addPluginFragments(savedInstanceState);
        sendPanel.setShopEntranceVisible(true);
        initUserInfos();
        watchLayout.setOnUpListener(this);//初始化头像视图
        watchLayout.setNativeGameOptionListener(this);//操作面板
        guessWatchUsersView.setOnUpListener(this);//初始化头像视图
        guessWatchUsersView.setNativeGameOptionListener(this);//操作面板
        nativeGameSelectingLayout = new NativeGameSelectingLayout(this);
        RxView.e(sendRoseIv)
                .X5(2000, TimeUnit.MILLISECONDS)
                .u5(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A rose is sent only while someone is describing, that is, while
                        // currentDescribeUid is non-empty.
                        if (!TextUtils.isEmpty(currentDescribeUid)) {
                            sendRose(currentDescribeUid, "3");
                        }
                    }
                });
        // This is a press-and-hold hint. DOWN tints the icon and builds a new
        // PaintTipsDialogFragment with hintImg as its "url" argument. UP and CANCEL clear the tint
        // and act on that same instance. CANCEL is handled too, so the tint is cleared when the
        // gesture is taken away.
        paintImgTips.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:   //手指按下
                        WBLogger.d("jdoe--->ACTION_DOWN");
                        paintImgTips.setColorFilter(0x99000000);
                        paintTipsDialogFragment = new PaintTipsDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", hintImg);
                        paintTipsDialogFragment.setArguments(bundle);
                        fragmentManager.b().f(R.id.story_content, paintTipsDialogFragment).n();
                        SensorsAnalyticsUitl.trackPaintTipsClick(NativeGameActivity.this, paintSelectWorld.getText().toString(), gameTypeId, v2GameConfig.getGameConf().getSubType(), roomId);
                        break;
                    case MotionEvent.ACTION_UP:     //手指松开
                    case MotionEvent.ACTION_CANCEL: //事件取消
                        paintImgTips.setColorFilter(null);
                        WBLogger.d("jdoe--->ACTION_UP");
                        fragmentManager.b().w(paintTipsDialogFragment).n();

                        break;
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what lets this listener receive
                // the matching UP or CANCEL.
                return true;
            }
        });

        // A click returns true only for barrageType 1, which counts as handled. That type jumps
        // only when isJump is 3, unifyJumpUrl is non-empty and isJumpInGame is 1. Other types
        // report the click, and with isJump 2 they open the user panel and gift panel for the
        // target user if that uid is in userInfoMap.
        wbDanmakuView.setOnItemClick(new WBDanmakuView.OnItemClick() {
            @Override
            public boolean onClick(IDanmakus danmakus) {
                BaseDanmaku baseDanmaku = danmakus.c();
                if (baseDanmaku != null && baseDanmaku.q != null) {
                    Danmu danmu = (Danmu) baseDanmaku.q;
                    String uid = "";
                    if (danmu.toUid != null) {
                        uid = danmu.toUid;
                    }
                    String id = danmu.barrageId;
                    String unifyJumpUrl = danmu.unifyJumpUrl;
                    int isJumpInGame = danmu.isJumpInGame;
                    UserInfo userInfo = userInfoMap.get(uid);
                    if (danmu != null) {
                        if (danmu.barrageType == 1) {
                            if (danmu.isJump == 3 && !TextUtils.isEmpty(unifyJumpUrl) && isJumpInGame == 1) {
                                new SensorsAnalyticsUitl.Helper().newEvent().setModule("all_barrage").setElement("").addProperty("url", unifyJumpUrl).addProperty("message_id", id).track(NativeGameActivity.this);
                                WBRouter.jump(NativeGameActivity.this, unifyJumpUrl);
                            }
                            return true;
                        } else {
                            SensorsAnalyticsUitl.trackBarrageClick(NativeGameActivity.this, id, gameTypeId, getGameSubType(), roomId);
                            if (danmu.isJump == 2) {
                                if(userInfo != null){
                                    paintShowUserPanelFragment(userInfo);
                                    openGiftPanel(userInfo);
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Followers go to the user selector. Its result comes back with request code 9057, carrying
     * roomId and shareModel. Everyone else gets an informational dialog instead.
     */
    private void inviteRoomFans() {
        if (isFollower) {
            Intent intent = new Intent(this, CommonSelectUserActivity.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("share_model", shareModel);
            this.startActivityForResult(intent, 9057);
        } else {
            new AlertDialog.Builder(this)
                    .K(WBContext.getAppContext().getString(R.string.app_str_auto_1425))
                    .n(WBContext.getAppContext().getString(R.string.app_str_auto_1426))
                    .C(WBContext.getAppContext().getString(R.string.app_str_auto_1427), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .O();
        }
    }

    //判断指定uid是不是房主
    private boolean isRoomOwner(String ownerId) {
        // Before room info is loaded, no uid counts as the owner.
        if (dataRoomInfo == null) {
            return false;
        }
        if (TextUtils.equals(ownerId, dataRoomInfo.owner_id)) {
            return true;
        }
        return false;
    }


    /**
     * The channel is joined only once RECORD_AUDIO is granted, using the current profile and
     * scenario. Otherwise the permission is requested. isCheckPermission is set first, so repeated
     * calls while it is set do not stack requests.
     */
    private void joinSWChannel() {
        if (PermissionUtils.b(this, PERMISSION_SHOWVOICE)) {
            //加入sw通道
            int profile = this.profile;
            WBLiveEngine.getInstance().setAudioProfile(profile, scenario);
            WBLiveEngine.getInstance().joinChannel(roomInfo.roomId, 300);
        } else {//请求录音权限
            if (!isCheckPermission) {
                isCheckPermission = true;
                NativeGameActivityPermissionsDispatcher.showVoiceWithPermissionCheck(this);//申请录音权限
            }
        }
    }

    private static final String[] PERMISSION_SHOWVOICE = {"android.permission.RECORD_AUDIO"};

    /**
     * This does nothing while v2GameConfig is null.
     */
    private void kick(String kickUid) {
        if (v2GameConfig != null)
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "kick", RoomUtils.buildUserGameQueryJson(kickUid, v2GameConfig.getGameConf().getGameName()), v2GameConfig);
    }

    /**
     * An empty url or a null view is ignored. onLoadCleared leaves the current background in
     * place.
     */
    private void loadBgImg(final String bgUrl, final View view) {
        if (TextUtils.isEmpty(bgUrl)||view==null) {
            return;
        }
        ImageLoaderUtils.loadDrawableToTarget(this, bgUrl, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * The helper is created on first use. Each tease voice is registered under its last path
     * segment, so "a/b/laugh.mp3" is stored as "laugh.mp3". A name that is missing or mapped to 0
     * is treated as not loaded and is added again.
     */
    private void loadExpreesionVoice() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(100, 1, gameTypeId);
        }
        // expreessionBeanWrapper must already be set before this is called.
        List<ExpressionBean> expreesionBeanList = expreessionBeanWrapper.getTeases();
        for (ExpressionBean bean : expreesionBeanList) {
            if (!TextUtils.isEmpty(bean.getVoice())) {
                Map<String, Integer> soundMap = soundPoolHelper.soundIdMap;
                String name = bean.getVoice().split("/")[bean.getVoice().split("/").length - 1];
                if (soundMap == null || soundMap.size() == 0 || soundPoolHelper.soundIdMap.get(name) == null || soundPoolHelper.soundIdMap.get(name) == 0) {
                    soundPoolHelper.addRingtonePath(this, name, WBStorageDirectoryManager.getExpressionFilePath(name));
                }
            }
        }
    }

    private void loadGameBgImg(GameLikeConfig.LayoutConfig layoutConfig) {
        ImageLoaderUtils.loadDrawableToTarget(this, layoutConfig.getScreenIcon(), new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                chatRecyclerView.setBackground(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * This fetches the server share config for the saved painting. A contentType of 8 shares the
     * server's share info. Any other reply shares mUrl as an image with saveInfo.shareDesc. dialog
     * must be a ShareDialogFragment because of the casts below. The request is tied to
     * mCompositeSubscription.
     */
    private void loadWeiXinContent(final DialogFragment dialog, final ShareModel model, final String mUrl, final NativePaintSaveInfo saveInfo) {
        Map<String, String> map = new HashMap<>();
        // Appending "" turns the game type into a string parameter.
        map.put("gameType", v2GameConfig.getRoomInfo().getGameType() + "");
        map.put("shareToType", String.valueOf(model.shareToType));
        map.put("imageUrl", mUrl);
        map.put("shareUrl", saveInfo.shareUrl);//分享链接
        map.put("thumbImage", mUrl);
        map.put("hdImage", mUrl);
        mCompositeSubscription.a(HttpBaseApiServiceProvider.getApiService().getGameShareConfig(map)
                .s0(RxUtil.applySchedulers())
                .s5(new V2ApiResultCallBack<GameShareConfig>() {
                    @Override
                    protected void onSuccess(GameShareConfig data, String message) {
                        if (data != null && data.getShareInfo() != null && data.getShareInfo().contentType == 8) {
                            ((ShareDialogFragment) dialog).retryShare(data.getShareInfo());
                        } else {
                            ShareModel.ShareContent content = ShareModel.getImageContent(mUrl, saveInfo.shareDesc);
                            content.imageText = WBContext.getAppContext().getString(R.string.app_str_auto_1423);
                            model.setContent(content);

                            ((ShareDialogFragment) dialog).retryShare(model);
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, GameShareConfig data) {
                        ToastManager.show(message);
                        dialog.dismiss();
                        // On failure the dialog is closed and the share result is recorded for the
                        // painter with status 5.
                        ShareBuilder.recordShareResult(model, saveInfo.paintUid, 5, true);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // A null throwable skips the toast, but the dialog is still closed and the
                        // result still recorded.
                        if (e != null)
                            ToastManager.show(e.getMessage());
                        dialog.dismiss();
                        ShareBuilder.recordShareResult(model, saveInfo.paintUid, 5, true);
                    }
                }));
    }



}
