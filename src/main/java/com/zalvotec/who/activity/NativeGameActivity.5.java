package com.zalvotec.who.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.liulishuo.filedownloader.FileDownloader;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.ExpreessionBeanWrapper;
import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.UserLikeInfo;
import com.zalvotec.common.util.sound.SoundPoolManager;
import com.zalvotec.model.ShareEntity;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.EditDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttSendManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.file.RequestPermissionsBridgeFragment;
import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.file.callback.RequestPermissionsBridgeCallback;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.container.RoomContainer;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.msgpanel.InputType;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.fragment.ShareDialogFragment;
import com.zalvotec.sdk.widget.WBUserPanelDialogFragment;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativePaintAnswerFragment;
import com.zalvotec.who.fragment.NativePaintChoiceWordFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.dialog.NativeGameAnswerDialogFragment;
import com.zalvotec.who.fragment.dialog.NativeGameChoiceWordDialogFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;

import io.agora.rtc.IRtcEngineEventHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

/**
 * Native Game Activity
 */
@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements
        IMqttMessageReceiver,NativeGameWatchUsersView.OnUpListener,
        NativeGameOptionListener, DialogFragmentCallback, IDialogViewClickListener, GameSendVoiceMessageListener,
        MessageObserver, NativeInputPanelListener, UserPanelOptionListener, GiftManagerCallback

{

    private ColorConfigBean colorConfigBean;
    public String currentDescribeUid;
    private ExpreessionBeanWrapper expreessionBeanWrapper;

    /**
     * This counts failed uploads of the current painting. It is reset in setPaintingInfo.
     */
    private int uploadTimes;

    Bitmap screenShotImg;

    FragmentManager fragmentManager;

    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three, R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView[] players;

    private boolean isShareFeed ;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;

    ImageView iv;
    private SoundPoolManager mSoundPoolManager;
    private MqttSendManager mqttSendManager;
    NativeGameAnswerDialogFragment nativeGameAnswerDialogFragment;
    NativeGameChoiceWordDialogFragment nativeGameChoiceWordDialogFragment;
    NativePaintAnswerFragment nativePaintAnswerFragment;
    NativePaintChoiceWordFragment nativePaintChoiceWordFragment;
    public NativePaintFragment nativePaintFragment;
    ImageView paintFrameIv;
    String paintUserId;
    RoomContainer roomContainer;
    String roomId;
    ViewGroup rootView;
    RelativeLayout savePaintLayout;
    private V2GameConfig v2GameConfig;
    /**
     * Game stage. Sharing a painting needs a value of at least 4.
     */
    private int currentStatue = 0;
    public boolean isSelfDescrobe = false;
    boolean isPause = false;

   /**
    * msg.what carries the seat index into players. Each positive volume report removes the pending
    * message for that seat and posts it again, so the ripple and speaking state end one second
    * after the last report above zero.
    */
   WeakHandler viewTimeHandle = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int i = msg.what;
            players[i].stopRipple();
            endSpeak();
            return false;
        }
    });


    private TextView tvTime;
    private TextView tvPaintId;

    private boolean isFollower;


    private void parseExpression(MqttRevMessage mqttRevMessage) {
        expreessionBeanWrapper = WBGson.getGson().fromJson(mqttRevMessage.getBodyString(), ExpreessionBeanWrapper.class);
        List<ExpressionBean> expressionList = expreessionBeanWrapper.getTeases();
        for (ExpressionBean expressionBean : expressionList) {
            if (!TextUtils.isEmpty(expressionBean.getVoice())) {
                // Each voice file is saved under the last segment of its url, so ".../a/b.mp3" is
                // stored as "b.mp3".
                final String[] paths = expressionBean.getVoice().split("/");
                FileDownloader.getImpl().create(expressionBean.getVoice()).setPath(WBStorageDirectoryManager.getExpressionFilePath(paths[paths.length - 1])).start();

            }
        }
        if (null != expreessionBeanWrapper) {
            // The expression list reaches the user panel only if that panel is currently attached.
            WBUserPanelDialogFragment wbUserPanelDialogFragment = getUserPanelDialog();
            if (null != wbUserPanelDialogFragment && wbUserPanelDialogFragment.isAdded()) {
                wbUserPanelDialogFragment.setExpressionList2(expreessionBeanWrapper.getTeases());
            }
        }
        loadExpreesionVoice();

    }

    private void playSong(MqttRevMessage mqttRevMessage) {
        // Only code "0" plays a song. A missing songUrl is logged and nothing plays.
        if (TextUtils.equals(mqttRevMessage.code, "0")) {
            try {
                JSONObject jsonObject = new JSONObject(mqttRevMessage.getBodyString());
                String url = jsonObject.getString("songUrl");
                roomContainer.playMusicWithButton(this, url, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 保存图片相关
     */
    final void publishPhoto(final String outPutPath, final String paintId, final String paintUserId) {
        if (!TextUtils.isEmpty(outPutPath)) {
            QiniuUtils.upload(outPutPath, new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                    String fileUrl = QiniuUtils.getFileUrl(data);
                    WBLogger.d("===" + fileUrl);
                    if (isShareFeed) {
                       shareToFeed(paintId, fileUrl, paintUserId);
                    } else {
                       sendSaveDraw(paintId, fileUrl);
                    }
                }

                @Override
                public void onFailure(ResponseInfo t) {
                    uploadTimes++;
                    if (uploadTimes >= 2) {
                        dismissLoading();
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2167));
                    } else {
                        publishPhoto(outPutPath, paintId, paintUserId);
                    }
                }
            });
        }
    }

    /**
     * 收到花儿
     *
     * @param mqttRevMessage
     */
    private void receiveFlower(MqttRevMessage mqttRevMessage) {
        String bodyString = mqttRevMessage.getBodyString();
        // The rose sound plays only in story mode while not paused. The flower effect is shown
        // regardless.
        if (!isPause && isStory()) {
            mSoundPoolManager.playStoryRose();
        }
        if (!TextUtils.isEmpty(bodyString)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                String fileName = jsonObject.getString("fileName");
                String birthrate = jsonObject.getString("birthrate");
                roomContainer.showFlowerEffect(this, rootView, fileName, Integer.parseInt(birthrate));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void receiveLike(MqttRevMessage mqttRevMessage) {
        UserLikeInfo userLikeInfo = gson.fromJson(mqttRevMessage.getBodyString(), UserLikeInfo.class);
        // In paint mode, an attached paint answer fragment takes the like and the answer dialog is
        // not updated.
        if (isPaint()) {
            if (null != nativePaintAnswerFragment && nativePaintAnswerFragment.isAdded()) {
                nativePaintAnswerFragment.updateLike(userLikeInfo);
                return;
            }
        }
        if (null != nativeGameAnswerDialogFragment && nativeGameAnswerDialogFragment.isAdded()) {
            nativeGameAnswerDialogFragment.showLikeInfo(userLikeInfo);
        }
    }


    /**
     * The hidden save layout is measured and laid out at a fixed pixel size so that setScreenShot
     * captures exactly that size. On large screens the target is 1600x2256. If the screen is
     * narrower, the height keeps the same ratio and the frame images shrink with it. For example,
     * a width of 1080 gives height 1522, frame 936, background 1063x1191.
     */
    private void savePainting(final String paintId) {
        int mWidth;
        int mHeight;
        if (AppRuntimeManager.getInstance().isLargeScreen()) {
            mWidth = 1600;
            mHeight = 2256;
            if (DisplayUtil.getScreenWidth(this) < mWidth) {
                mWidth = DisplayUtil.getScreenWidth(this);
                mHeight = (int) (mWidth / 0.7092198581560284);
                int frameWidth = (int) (mWidth * 0.8666667f);
                int bgWidth = (int) (frameWidth / 0.88f);
                int bgHeight = (int) (frameWidth / 0.78571427f);
                ViewUtils.setSize(paintFrameIv, this, bgWidth, bgHeight);
                ViewUtils.setSize(iv, this, frameWidth, frameWidth);

            }
            savePaintLayout.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));

            savePaintLayout.layout(0, 0, mWidth, mHeight);
        } else {
            mWidth = 750;
            mHeight = 1056;
            savePaintLayout.measure(View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));

            savePaintLayout.layout(0, 0, mWidth, mHeight);
        }

        setScreenShot();
        // The user id plus a millisecond timestamp keeps each saved painting's file name separate.
        String cacheFileName = UserInfoSPManager.getInstance().getUserId() + "-" + System.currentTimeMillis();
        SaveToAlbumUtils.savePngToAlbum(screenShotImg, cacheFileName);
        // This path is rebuilt from the same cache directory and file name, plus ".png", so it
        // points at the file that savePngToAlbum wrote.
        String outPutPath = SaveToAlbumUtils.getPictureCacheDirPath() + cacheFileName + ".png";
        publishPhoto(outPutPath, paintId, paintUserId);
    }

    /**
     * Loading is shown when the frame load starts. The painting is saved whether the frame loads
     * or fails, so a missing frame still produces an image, just without it.
     */
    private void savePaintingWithFrame(final String paintId) {
        ImageLoaderUtils.loadBitmapIntoImageTarget(this, colorConfigBean.getCurrentFeedFrame(), new BitmapImageViewTarget(paintFrameIv) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                savePainting(paintId);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                showLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                savePainting(paintId);
            }
        });

    }

    /**
     * 发送保存图片的命令
     */
    private void sendRequestPaintId() {
        // Sharing is refused before stage 4, and also when no describer is known. Both checks run
        // before asking for the permission.
        if (currentStatue < 4) {
            ToastManager.showToast(getResources().getString(R.string.paint_share_tip));
            return;
        }

        if (TextUtils.isEmpty(currentDescribeUid)) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2174));
            return;
        }
        RequestPermissionsBridgeFragment.show(this, 11, new RequestPermissionsBridgeCallback() {
            @Override
            public void onPermissionGranted() {
                sendRequestPaintIdAfterPermission();
            }
        });
    }

    /**
     * The paint bitmap is taken before getPaintId is sent. Without a game config, no request goes
     * out and only the loading indicator is shown.
     */
    private void sendRequestPaintIdAfterPermission() {
        showLoading();
        getWanbaBitmap(nativePaintFragment.getPaintBitmap(), "", "");
        if (v2GameConfig != null) {
            MqttUtils.sendGameMessage(
                    RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()),
                    "getPaintId",
                    RoomUtils.buildPaintJson(
                            AppInfoSPManager.getInstance().getUserId(),
                            roomId,
                            currentDescribeUid),
                    v2GameConfig);
        }
    }

    /**
     * Any existing "dialog" fragment is removed in the same transaction, so only one rose dialog
     * exists at a time. The uid travels in the extra bundle. An empty uid shows nothing.
     */
    private void sendRose(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
            Fragment rmfg = getSupportFragmentManager().findFragmentByTag("dialog");
            if (rmfg != null) {
                transation.remove(rmfg);
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);

            EditDialogFragment dialogFragment = new EditDialogFragment.Builder(this)
                    .setTitleRes(R.string.str_send_rose_title)
                    .setTitleTextSize(16)
                    .setInputType(2)
                    .setExtBundle(bundle)
                    .build();
            transation.add(dialogFragment, "dialog");
            transation.commit();
        }
    }

    /**
     * This does nothing until the MQTT send manager exists.
     */
    private void sendViewReadyCmd() {
        if (null != mqttSendManager) {
            mqttSendManager.sendGameMessage("viewReady", "");
        }
    }

    /**
     * The time and id text are set before the screenshot so that they appear in the saved image.
     * The feed frame is loaded only when a frame url is configured.
     */
    private void setPaintInfo(final String paintId, String timeCost) {
        setPaintingInfo(paintId, timeCost);
        RequestPermissionsBridgeFragment.show(this, 11, new RequestPermissionsBridgeCallback() {
            @Override
            public void onPermissionGranted() {
                if (null == colorConfigBean || TextUtils.isEmpty(colorConfigBean.getCurrentFeedFrame())) {
                    savePainting(paintId);
                } else {
                    savePaintingWithFrame(paintId);
                }
            }
        });
    }

    private void setPaintingInfo(String paintId, String timeCost) {
        // The retry counter is reset here so each new painting gets its own single retry in
        // publishPhoto.
        uploadTimes = 0;
        if (TextUtils.isEmpty(timeCost)) {
            tvTime.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2169));
        } else {
            try {
                // timeCost is in seconds and is turned into milliseconds, so "90" becomes 90000.
                // Text that is not a number is caught, and the time label keeps its previous text.
                long l = Integer.parseInt(timeCost) * 1000;
                tvTime.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2170) + TimeFormatter.formatDuration(l));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        tvPaintId.setText(getResources().getString(R.string.str_paint_id) + ": " + paintId);
    }

    /**
     * 设置语音游戏的
     */
    private void setVoiceGameSendPanelRecord() {
        // The send panel is set to text input with voice mode off.
        sendPanel.setEnableKeybord(0);
        sendPanel.setInputType(InputType.TEXT);
        sendPanel.setIsVoiceMode(false);

    }

    private void share(final ShareDialogFragment shareDialogFragment, final ShareModel shareModel) throws JSONException {
        final ShareModel.Platform platform = shareModel.getPlatform();
        // Share url type 0 fetches the game's share content, where a failure shows a toast and
        // records the failed share. Any other type asks for join-game content built from the room
        // and the current user.
        if (UserInfoSPManager.getInstance().getShareUrlType() == 0) {
            mCompositeSubscription.add(AppApiServiceProvider.getApiService().getGameShareContent(String.valueOf(v2GameConfig.getRoomInfo().getGameType()))
                    .compose(RxUtil.applySchedulers())
                    .subscribe(new V2ApiResultCallBack<ShareEntity>() {
                        @Override
                        protected void onSuccess(ShareEntity data, String msg) {
                            createShareContent(shareDialogFragment, shareModel, data);
                        }

                        @Override
                        protected void onFail(int code, String msg, ShareEntity data) {
                            shareFail(shareModel);
                        }

                        @Override
                        protected void onException(Throwable e) {
                            shareFail(shareModel);
                        }
                    }));

        } else {
            Map<String, String> map = new HashMap<>();
            map.put("view", "joingame");
            map.put("action", "byid");
            map.put("roomId", roomId);
            map.put("gameType", String.valueOf(v2GameConfig.getRoomInfo().getGameType()));
            map.put("username", UserInfoSPManager.getInstance().getUsername());
            map.put("avatarUrl", UserInfoSPManager.getInstance().getSmallIconUrl());
            map.put("uid", UserInfoSPManager.getInstance().getUserId());
            map.put("inviteType", ShareModel.getInviteType(platform));
            mCompositeSubscription.add(AppApiServiceProvider.getApiService().getShareContent(map)
                    .compose(RxUtil.applySchedulers())
                    .subscribe(new V2ApiResultCallBack<ShareEntity>() {
                        @Override
                        protected void onSuccess(ShareEntity data, String msg) {
                            createShareContent(shareDialogFragment, shareModel, data);
                        }

                        @Override
                        protected void onFail(int code, String msg, ShareEntity data) {

                        }

                        @Override
                        protected void onException(Throwable t) {

                        }
                    }));
        }
    }

    private void shareFail(ShareModel shareModel) {
        ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_1429));
        ShareBuilder.recordShareResult(shareModel, "", 11, false);
    }

    private void shareToSns(ShareDialogFragment shareDialogFragment, final ShareModel shareModel) {
        shareDialogFragment.retryShare(shareModel);
    }


    private void showContentFragment(Fragment fragment) {
        showContentFragment(fragment, false);
    }


    private void showGuessChoiceWord(NativeGameAction.NativeGameStage gameStage) {
        hidePaintUserPanelFragment();
        if (nativeGameChoiceWordDialogFragment == null) {
            nativeGameChoiceWordDialogFragment = new NativeGameChoiceWordDialogFragment();
            nativeGameChoiceWordDialogFragment.setOptionListener(this);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("words", gameStage.words);
        bundle.putString("price", gameStage.priceV1);
        // The bundle is built first, but the fragment is only committed when it is not attached
        // and state is not saved. Committing after onSaveInstanceState would throw
        // IllegalStateException. The fragment instance and its listener are reused across rounds.
        if (nativeGameChoiceWordDialogFragment.isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        nativeGameChoiceWordDialogFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.guess_select_word,
                nativeGameChoiceWordDialogFragment, "nativeGameChoiceWordDialogFragment");
        fragmentTransaction.commit();


    }

    private void showPaintChoiceWord(NativeGameAction.NativeGameStage gameStage) {
        if (nativePaintChoiceWordFragment == null) {
            nativePaintChoiceWordFragment = new NativePaintChoiceWordFragment();
            nativePaintChoiceWordFragment.setOptionListener(this);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("words", gameStage.words);
        bundle.putString("price", gameStage.priceV1);
        // This uses the same guard as the guess word choice: no commit while the fragment is
        // attached or state has been saved.
        if (nativePaintChoiceWordFragment.isAdded() || fragmentManager.isStateSaved()) {
            return;
        }
        nativePaintChoiceWordFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.story_content,
                nativePaintChoiceWordFragment, "nativePaintChoiceWordFragment");
        fragmentTransaction.commit();
    }

    /**
     * Agora reports the local user's own volume under uid 0, so seats are matched either by uid
     * or, for uid 0, against the stored user id. While the describer is heard, every occupied seat
     * gets its own one-second stop timer posted. In guess-voice mode the describer's seat never
     * ripples, and neither does the local seat when the local user is the describer.
     */
    private void speakingUser(IRtcEngineEventHandler.AudioVolumeInfo[] speakerInfos) {
        for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : speakerInfos) {
            for (int i = 0; i < players.length; i++) {
                NativeGamePlayerInfoView playerInfoView = players[i];
                if (playerInfoView.userInfo != null) {
                    if (!TextUtils.isEmpty(currentDescribeUid)
                            && currentDescribeUid.equals(String.valueOf(audioVolumeInfo.uid))
                            && audioVolumeInfo.volume > 0) {
                        startSpeaking();
                        Message msg = Message.obtain();
                        msg.what = i;
                        viewTimeHandle.removeMessages(i);
                        viewTimeHandle.sendMessageDelayed(msg, 1000);
                    }
                    if (!TextUtils.isEmpty(currentDescribeUid)
                            && currentDescribeUid.equals(String.valueOf(audioVolumeInfo.uid))
                            && (isGuessVoice())) {
                        continue;
                    }
                    if (playerInfoView.userInfo.uid.equals(String.valueOf(audioVolumeInfo.uid))
                            && audioVolumeInfo.volume > 0) {
                        Message msg = Message.obtain();
                        msg.what = i;
                        viewTimeHandle.removeMessages(i);
                        viewTimeHandle.sendMessageDelayed(msg, 1000);
                        playerInfoView.startRipple();
                    } else if (audioVolumeInfo.uid == 0 && playerInfoView.userInfo.uid.equals(UserInfoSPManager.getInstance().getUserId())
                            && audioVolumeInfo.volume > 0) {
                        if (isGuessVoice() && isSelfDescrobe) {
                            continue;
                        }
                        Message msg = Message.obtain();
                        msg.what = i;
                        viewTimeHandle.removeMessages(i);
                        viewTimeHandle.sendMessageDelayed(msg, 1000);
                        playerInfoView.startRipple();
                    }
                }
            }
        }
    }


    @Override
    public void OnDialogViewClick(View view, Bundle bundle) {
        switch (view.getId()) {
            // The help page url comes from the game config, and the room id is passed as a web
            // parameter when one is known.
            case R.id.rl_rule:
                if (null != v2GameConfig) {
                    if (!TextUtils.isEmpty(roomId)) {
                        WebViewArgumentsManager.getInstance().putParam("roomId", roomId);
                    }
                    Intent browserIntent = new Intent(NativeGameActivity.this, BrowserActivity.class);
                    browserIntent.putExtra("jmpUrl", v2GameConfig.getGameConf().getGameHelpUrl());
                    if (!TextUtils.isEmpty(v2GameConfig.getGameConf().getGameHelpTitle())) {
                        browserIntent.putExtra("title", v2GameConfig.getGameConf().getGameHelpTitle());
                    }
                    startActivity(browserIntent);
                }
                break;
            case R.id.vip_room_info:
                Intent intent = new Intent(this, VipRoomActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("follower", isFollower);
                startActivity(intent);
                break;
        }
    }
}
