package com.zalvotec.who.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonElement;
import com.zalvotec.bean.DailyTaskBean;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.bean.NativePaintSaveInfo;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativeGuessQuiteDialogFragment;
import com.zalvotec.who.fragment.NativePaintAnswerFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.PaintAddGoodFriendFragment;
import com.zalvotec.who.fragment.dialog.DailyTaskDialogFragment;
import com.zalvotec.who.fragment.dialog.NativeGameAnswerDialogFragment;
import com.zalvotec.who.fragment.dialog.NativePaintUpLevelDialogFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import java.util.HashMap;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver, NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback {
    /**
     * Starts as "101", so the paint layout applies unless the type is changed.
     */
    private String gameTypeId = "101";
    public NativeGameAction.NativeGameStage goodsFriendsStageInfo;
    @BindView(R.id.guess_select_word)
    FrameLayout guessSelectWord;
    @BindView(R.id.guess_voice_tip_iv)
    ImageView guessVoiceTipIv;
    @BindView(R.id.guess_world_layout)
    FrameLayout guessWoldLayout;
    OnBottomChangeListener onBottomChangeListener;
    public NativePaintFragment nativePaintFragment;
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    @BindView(R.id.native_game_bg)
    ImageView nativeGameBg;
    String roomId;
    NativeGameRoomInfo tempRoomInfo;
    NativeGameRoomInfo roomInfo;
    FragmentManager fragmentManager;
    @BindView(R.id.native_game_fg)
    ImageView nativeGameFg;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;
    @BindView(R.id.chat_recycler_view)
    RecyclerView chatRecyclerView;
    NativePaintAnswerFragment nativePaintAnswerFragment;
    @BindView(R.id.native_title)
    TextView nativeGameTitle;
    @BindView(R.id.native_tip)
    TextView nativeTip;
    @BindView(R.id.paint_time_layout)
    LinearLayout paintTimeLayout;
    NativeGameAnswerDialogFragment nativeGameAnswerDialogFragment;
    public boolean selfIsWatch = false;
    @BindView(R.id.lock_image)
    ImageView lockImageIv;
    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;
    boolean isShowAnswerTip;
    @BindView(R.id.answer_tip)
    ImageView answerTip;
    @BindView(R.id.answer_tip_layout)
    RelativeLayout answerTipLayout;
    @BindView(R.id.answer_tip_finger_iv)
    ImageView answerTipFingerIv;
    Bitmap shareBitmap;
    ObjectAnimator tipAnimation;
    @BindView(R.id.tips_world_tv)
    TextView tipsWorldTv;
    @BindView(R.id.paint_select_world)
    TextView paintSelectWorld;
    @BindView(R.id.tips_world_layout)
    RelativeLayout tipsWorldLayout;
    private V2GameConfig v2GameConfig;
    private int wantoSrceenW;
    private Bitmap lastPaintBitmap;
    private PaintAddGoodFriendFragment paintAddGoodFriendFragment;
    NativeGuessQuiteDialogFragment nativeGuessQuiteDialogFragment;
    public NativeGameAction.NativeGameStage paintUpLevelStage;

    public void setSendPanelGameType() {
        // Voice mode is always turned on; the keyboard mode changes only for the guess-voice and
        // paint-voice games.
        sendPanel.setIsVoiceMode(true);
        if (isGuessVoice()) {
            sendPanel.setEnableKeybord(7);
        } else if (isPaintVoice()) {
            sendPanel.setEnableKeybord(9);
        }
    }

    public void setStoryGiveUp() {//放弃故事
        // A no-op until the game config is set, since the topic comes from it.
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "jumpEdit", RoomUtils.buildEmptyObjectJson(), v2GameConfig);
        }
    }


    public void setStoryScore(NativeGameAction.NativeGameStage nativeGameStage) {
        HashMap<String, Integer> sidScoreMap = nativeGameStage.sidScoreMap;
        if (sidScoreMap != null) {
            for (String sid : sidScoreMap.keySet()) {
                // Keys are seat indices kept as strings; a key at or above the six player views is
                // skipped, and a key that is not a number makes parseInt throw.
                if (Integer.parseInt(sid) < players.length) {
                    players[Integer.parseInt(sid)].setTotalScore(String.valueOf(nativeGameStage.sidScoreMap.get(sid)));
                    players[Integer.parseInt(sid)].setTotalScoreVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setTempRoomInfo() {
        // Copies the reference, so both fields point at one object until roomInfo is reassigned.
        tempRoomInfo = roomInfo;
    }

    public void setTimeLayoutUI() {
        // With wantoSrceenW 1080 the box is 360 by 80; if that is narrower than the screen it
        // becomes 225 by 50.
        int width = (int) (wantoSrceenW / 3f);
        if (wantoSrceenW < DisplayUtil.getScreenWidth(this)) {
            width = (int) (wantoSrceenW / 4.8f);
        }
        int height = (int) (width / 4.5f);
        if (isPaint()) { //为了调整画图游戏计时汪汪的背景宽度到全屏
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsWorldLayout.getLayoutParams();
            // -1 is MATCH_PARENT, so the paint game's timer background spans the full width
            // instead of the computed size.
            layoutParams.width = -1;
            tipsWorldLayout.setLayoutParams(layoutParams);
        } else {
            ViewUtils.setLayoutSize(tipsWorldLayout, this, width, height);
        }
    }

    public void setViewSize() {
        setPlayersSize();
        int topH = 0;
        switch (gameTypeId) {
            case "100":
                lockImageIv.setImageResource(R.drawable.story_lock);
                int wordWidth = (int) (AppRuntimeManager.getInstance().getAdjustedWidth() / 3.5f);
                if (AppRuntimeManager.getInstance().getAdjustedWidth() < AppRuntimeManager.getInstance().getScreenWidth()) {
                    wordWidth = (int) (AppRuntimeManager.getInstance().getAdjustedWidth() / 4.5f);
                }
                // Keeps the word frame at the 128.5:94.5 image ratio; an adjusted width of 1080
                // gives 308 by 226.
                int wordHeight = (int) (wordWidth * 94.5 / 128.5);
                ViewUtils.setLayoutSize(guessWoldLayout, this, wordWidth, wordHeight);
                answerTip.setImageResource(R.drawable.guess_answer_tip);
                answerTipFingerIv.setImageResource(R.drawable.guess_answer_tip_finger);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nativeGameTitle.getLayoutParams();
                // Offsets scale with the frame height over 189; a 226 px frame puts the title 101
                // px down and the tip 45 px down.
                layoutParams.topMargin = (int) (wordHeight * 85 / 189f);

                layoutParams = (FrameLayout.LayoutParams) nativeTip.getLayoutParams();
                layoutParams.topMargin = (int) (wordHeight * 38 / 189f);
                break;
            case "101":

                paintTimeLayout.setVisibility(View.VISIBLE);

                //上面图片参数
                if (AppRuntimeManager.getInstance().isLargeScreen()) {
                    // Top area height from the width: 1080 gives 1209 on large screens, or 1285
                    // plus 80 dp otherwise.
                    topH = (int) (wantoSrceenW * 1.12f);
                } else {
                    topH = (int) (wantoSrceenW * 1.19f) + ViewUtils.dp2px(this, 80);
                }

                if (AppRuntimeManager.getInstance().isLargeScreen()) {
                    tipsWorldTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    paintSelectWorld.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }

                answerTipFingerIv.setVisibility(View.GONE);

                if (UserInfoSPManager.getInstance().isPaintAnswerTips()) {
                    answerTip.setVisibility(View.GONE);
                    UserInfoSPManager.getInstance().setPaintAnswerTips(true);
                }

                break;
        }

        setTimeLayoutUI();
        int titlebarHeight = ThemeUtil.getStatusBarHeight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nativeGameBg.getLayoutParams();
        // A negative margin of the status bar height pulls the background, word picker and
        // foreground up under the status bar.
        layoutParams.topMargin = -titlebarHeight;

        layoutParams = (ViewGroup.MarginLayoutParams) guessSelectWord.getLayoutParams();
        layoutParams.topMargin = -titlebarHeight;

        layoutParams = (ViewGroup.MarginLayoutParams) nativeGameFg.getLayoutParams();
        layoutParams.topMargin = -titlebarHeight;

        int height = AppRuntimeManager.getInstance().getScreenHeight();
        int extraH = titlebarHeight;
        // guess games size the background from the screen height instead of the top image
        if (isGuess()) {
            // About two thirds of the screen: a 1920 px screen gives 1279 plus the status bar.
            topH = (int) (height * 0.6666666f) + titlebarHeight;
            extraH = DisplayUtil.dip2px(this, 36.0F);
        }
        // The background height is the top area plus the status bar, or plus 36 dp for guess
        // games.
        int bottomH = topH + extraH;

        ViewUtils.setLayoutSize(nativeGameBg, this, AppRuntimeManager.getInstance().getScreenWidth(), bottomH);

        //填上底部剩余的空白
        if (gameTypeId.equals("101")) {
            nativeGameFg.setVisibility(View.GONE);
        } else {
            nativeGameBg.setVisibility(View.VISIBLE);
        }


        // Each call registers another global layout listener on the chat list.
        onBottomChangeListener = new OnBottomChangeListener();
        chatRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(onBottomChangeListener);
    }

    public void shareToFeed(String paintId, String imageUrl, String paintUserId) {
        if (v2GameConfig == null) {
            return;
        }
        MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "saveDrawInfo", RoomUtils.buildPaintImageUrlJson(AppInfoSPManager.getInstance().getUserId(), roomId, imageUrl, paintUserId, paintId), v2GameConfig);
    }

    public void shareToFeedAPI(String paintId) {
        // Failure and exception callbacks are empty, so the user only hears back on success.
        mCompositeSubscription.a(AppApiServiceProvider.getApiService().sharePaintToFeed(paintId, "", 1)
                .s0(RxUtil.ioToMainTransformer())
                .s5(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        SensorsAnalyticsUitl.trackShareEvent(NativeGameActivity.this, "gameSave", "inapp", "one_pic", "0", "0");
                        NativeGameActivity.this.showToast(R.string.share_to_feed_s);
                    }

                    @Override
                    protected void onFail(int errCode, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable t) {

                    }
                }));
    }

    public void shareWeixin(final NativePaintSaveInfo nativePaintSaveInfo) {
        // Takes a new bitmap only while the paint fragment is attached; otherwise the bitmap from
        // an earlier share is used again.
        if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
            shareBitmap = nativePaintFragment.getPaintBitmap();
        }
        if (shareBitmap != null) {
            // The user id plus the current millis keeps the file names of repeated saves apart.
            final String fileName = UserInfoSPManager.getInstance().getUserId() + "-" + System.currentTimeMillis();
            mCompositeSubscription.a(Observable.j1(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    SaveToAlbumUtils.savePngToAlbum(shareBitmap, fileName);
                    // The value 1 only signals that the save has finished.
                    subscriber.onNext(1);
                }
            }).x5(Schedulers.e()).J3(AndroidSchedulers.c()).u5(new NativeGameActivity$18(this, fileName, nativePaintSaveInfo)));
        } else {
            // Reached when no bitmap has ever been captured.
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
        }
    }

    public void showAnswerDialog(NativeGameAction.NativeGameStage nativeGameStage) {
        // Title, tip text and the panel are reset before the manager checks, so they change even
        // when the dialog ends up not being shown.
        nativeGameTitle.setText(getResources().getString(R.string.str_game_guess));

        nativeTip.setText("");

        hidePaintUserPanelFragment();

        if (fragmentManager == null) {
            return;
        }

        if (fragmentManager.n()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.b();

        if (nativeGameAnswerDialogFragment == null) {

            nativeGameAnswerDialogFragment = new NativeGameAnswerDialogFragment();
            nativeGameAnswerDialogFragment.setCancelable(false);
            nativeGameAnswerDialogFragment.setOptionListener(this);
        }

        if (nativeGameAnswerDialogFragment.isAdded()) {
            return;
        }

        // The flag is set just before the add, so once this instance has been shown, every later
        // call returns here until something clears the flag.
        if (nativeGameAnswerDialogFragment.dismissed) {
            return;
        }

        // Any fragment already under this tag goes into the same transaction before the add, so
        // only one answer dialog is kept under the tag.
        Fragment target = fragmentManager.findFragmentByTag("nativeGameAnswerDialogFragment");
        if (target != null) {
            transaction.w(target);
        }

        Bundle bundle = new Bundle();
        bundle.putString("answer", nativeGameStage.answer);
        bundle.putString("toUid", nativeGameStage.descUid);
        // A uid missing from userInfoMap puts null under "user_info".
        if (!TextUtils.isEmpty(nativeGameStage.descUid)) {
            bundle.putSerializable("user_info", userInfoMap.get(nativeGameStage.descUid));
        }
        nativeGameAnswerDialogFragment.setArguments(bundle);
        nativeGameAnswerDialogFragment.dismissed = true;
        nativeGameAnswerDialogFragment.setLikeState(0);
        transaction.add(nativeGameAnswerDialogFragment, "nativeGameAnswerDialogFragment");
        transaction.n();
        if (!TextUtils.isEmpty(nativeGameStage.newUserMsg)) {
            ToastManager.show(nativeGameStage.newUserMsg);
        }
    }

    public void showAnswerTip() {
        // The tip and its bouncing finger start at most once per activity, and never for a
        // spectator.
        if (!isShowAnswerTip && !selfIsWatch) {
            isShowAnswerTip = true;
            answerTipLayout.setVisibility(View.VISIBLE);
            tipAnimation = AnimationUtils.bounceVertically(answerTipFingerIv);
            tipAnimation.start();
        }

        // The saved flag decides the final visibility: on the first ever call the layout is shown
        // and the flag is stored, and on every later call it is hidden, even if the block above
        // has just made it visible.
        if (!UserInfoSPManager.getInstance().isPaintAnswerTips()) {
            answerTipLayout.setVisibility(View.VISIBLE);
            UserInfoSPManager.getInstance().setPaintAnswerTips(true);
        } else {
            answerTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showClearCanvasDialog() {
        showQuiteFragment(2, "");
    }

    public void showDailyTaskDialog(@NonNull DailyTaskBean dailyTaskBean) {
        DailyTaskDialogFragment fragment =
                (DailyTaskDialogFragment) fragmentManager.findFragmentByTag("DailyTaskDialogFragment");
        if (fragment != null && fragment.isAdded()) {
            fragment.updateTask(dailyTaskBean);
        } else {
            // Updates the open dialog in place instead of stacking a second one under the same
            // tag.
            DailyTaskDialogFragment.Companion.newInstance(dailyTaskBean).setCallback(() -> onDailyTaskDialogCallback())
                    .show(fragmentManager, "DailyTaskDialogFragment");
        }
    }

    public void showGoodFriendDialog() {
        if (goodsFriendsStageInfo == null) {
            return;
        }

        // No offer is shown when the tacit partner is already a friend.
        if (FriendService.getInstance().isFriend(goodsFriendsStageInfo.tacitUserId)) {
            return;
        }

        // Unlike the other show methods, this one fetches the manager itself instead of returning
        // when it is null.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (fragmentManager.n()) {
            return;
        }
        fragmentManager.e();
        if (paintAddGoodFriendFragment != null) {
            // A reused fragment still under the tag goes through its own transaction before the
            // new add.
            Fragment addFriendTest = fragmentManager.findFragmentByTag("FriendsStageInfo_tag");
            if (addFriendTest != null) {
                fragmentManager.b().w(paintAddGoodFriendFragment).p();
            }
        } else if (paintAddGoodFriendFragment == null) {
            paintAddGoodFriendFragment = new PaintAddGoodFriendFragment();
        }
        FragmentTransaction transaction = fragmentManager.b();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", goodsFriendsStageInfo);
        paintAddGoodFriendFragment.setArguments(bundle);
        transaction.add(paintAddGoodFriendFragment, "FriendsStageInfo_tag");
        transaction.n();
    }

    public void showGuessQuiteFragment(int type) {

        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.n()) {
            return;
        }

        if (nativeGuessQuiteDialogFragment == null) {
            nativeGuessQuiteDialogFragment = new NativeGuessQuiteDialogFragment();
            nativeGuessQuiteDialogFragment.setOptionListener(this);
        }
        // A single reused instance; returning while it is attached keeps repeated calls from
        // adding it twice.
        if (nativeGuessQuiteDialogFragment.isAdded()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("quite_type", type);
        nativeGuessQuiteDialogFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.b();
        transaction.add(nativeGuessQuiteDialogFragment, "nativeGuessQuiteDialogFragment");
        transaction.n();
    }

    public void showGuessVoiceTip(int visiable) {
        guessVoiceTipIv.setVisibility(visiable);
    }

    public void showPaintAnswerImage(NativeGameAction.NativeGameStage nativeGameStage) {
        // The gift panel is closed first, even if the answer image is not shown.
        closeGiftPanel();

        if (fragmentManager == null) {
            return;
        }

        if (fragmentManager.n()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.b();
        if (nativePaintAnswerFragment == null) {
            nativePaintAnswerFragment = new NativePaintAnswerFragment();
            nativePaintAnswerFragment.setOptionListener(this);
            nativePaintAnswerFragment.setOnUpListener(this);
        }
        if (!nativePaintAnswerFragment.isAdded()) {
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                // The finished drawing is kept before the answer fragment takes over
                // story_content.
                lastPaintBitmap = nativePaintFragment.getPaintBitmap();
            }
            Bundle bundle = new Bundle();
            bundle.putString("answer", nativeGameStage.answer);
            bundle.putString("drawFrameUrl", nativeGameStage.newDrawFrameUrl1);
            bundle.putString("toUid", nativeGameStage.painter);
            if (!TextUtils.isEmpty(nativeGameStage.painter)) {
                bundle.putSerializable("user_info", userInfoMap.get(nativeGameStage.painter));
            }
            nativePaintAnswerFragment.setArguments(bundle);
            nativePaintAnswerFragment.setLikeState(0);
            transaction.x(R.id.story_content, nativePaintAnswerFragment);
            transaction.n();
            // The toast shows only when the answer fragment is newly added.
            if (!TextUtils.isEmpty(nativeGameStage.newUserMsg)) {
                ToastManager.show(nativeGameStage.newUserMsg);
            }
        }

        // Runs whether or not the answer fragment was added this time.
        setHide();

    }

    public void showPaintUpLevelDialogFragment() {

        // Needs the stored level-up stage; without it nothing happens.
        if (paintUpLevelStage == null) {
            return;
        }
        // The answer dialog is closed first so the two dialogs are never shown together.
        dimissAnswerDialog();

        if (fragmentManager.n()) {
            return;
        }
        // A new instance on every call, unlike the reused answer and quit dialogs.
        Fragment fragment = new NativePaintUpLevelDialogFragment();
        FragmentTransaction transaction = fragmentManager.b();
        Bundle bundle = new Bundle();
        bundle.putSerializable("up_notice_stage", paintUpLevelStage);
        fragment.setArguments(bundle);
        transaction.add(fragment, "paintUpLevelDialogFragment");
        transaction.n();
    }

}
