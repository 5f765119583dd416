package com.zalvotec.who.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.ColorConfigBean;
import com.zalvotec.bean.NativeGameGuessResult;
import com.zalvotec.bean.NativeGameRoomInfo;
import com.zalvotec.bean.NativePaintSaveInfo;
import com.zalvotec.common.util.sound.SoundPoolManager;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.base.listener.DialogFragmentCallback;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.IMqttMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.util.RoomUtils;
import com.zalvotec.sdk.core.storage.db.observer.MessageObserver;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SoundPoolHelper;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.sdk.psm.game.listener.UserPanelOptionListener;
import com.zalvotec.sdk.psm.game.manager.TimeLimitModel;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.listener.GiftManagerCallback;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.NativeGameSendPanel;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.widget.HonorWallContainerView;
import com.zalvotec.util.WBLogConstantUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.NativeGamePerpareFragment;
import com.zalvotec.who.fragment.NativePaintFragment;
import com.zalvotec.who.fragment.NativePaintPrepareFragment;
import com.zalvotec.who.listener.GameSendVoiceMessageListener;
import com.zalvotec.who.widget.ExpressionAnimationLayout;
import com.zalvotec.who.widget.NativeGamePlayerInfoView;
import com.zalvotec.who.widget.NativeGameWatchUsersView;
import com.zalvotec.who.widget.NativeThrowEggView;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/nativegame/enter")
@RuntimePermissions
public class NativeGameActivity extends KeyboardActivity implements IMqttMessageReceiver,
        NativeGameWatchUsersView.OnUpListener, NativeGameOptionListener, DialogFragmentCallback,
        IDialogViewClickListener, GameSendVoiceMessageListener, MessageObserver, NativeInputPanelListener,
        UserPanelOptionListener, GiftManagerCallback
{
    /**
     * Prepare state: 0 means not prepared and 1 means prepared. It is only rewritten from a
     * position update while below 2 or equal to 6. The same value is mirrored into
     * currentStaueSuper.
     */
    private int currentStatue = 0;

    private Connection connection;
    boolean isPause = false;
    boolean isPassBack = false;
    /**
     * Filled by parseruserInfos, where entries with the same key overwrite older ones. It is
     * emptied in release().
     */
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();
    String roomId;
    long channelId;
    NativeGameRoomInfo roomInfo;
    /**
     * Also passed to SoundPoolHelper, getAudioProfile and the userInfo request.
     */
    private String gameTypeId = "101";


    @BindView(R.id.rl_egg)  NativeThrowEggView rlEgg;
    @BindView(R.id.expression_view)
    FrameLayout expressionViewLayout;

    @BindViews({R.id.player_one, R.id.player_two, R.id.player_three,
            R.id.player_four, R.id.player_five, R.id.player_six})
    NativeGamePlayerInfoView players[];

    int expressionHeight;

    SoundPoolHelper soundPoolHelper;

    @BindView(R.id.watch_icon)  ImageView watchIcon;
    @BindView(R.id.game_info_txt)  TextView gameInfoText;
    @BindView(R.id.send_panel)
    NativeGameSendPanel sendPanel;


    NativePaintPrepareFragment nativePaintPrepareFragment;
    NativeGamePerpareFragment nativeGamePerpareFragment;
    public NativePaintFragment nativePaintFragment;

    private ColorConfigBean colorConfigBean;

    private V2GameConfig v2GameConfig;
    private SoundPoolManager mSoundPoolManager;
    Bitmap screenShotImg;

    private boolean isHasScore = false;

    /**
     * The sound is skipped while paused, but the egg animation still runs.
     */
    public void parserEgg(MqttRevMessage revMessage){
        if (!isPause){
            if (isStory()){
                mSoundPoolManager.playStoryEgg();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            String uid = jsonObject.getString("sid");
            String count = jsonObject.getString("count");
            // A sid of "-1" aims the egg at the watch icon. Any other sid is used directly as an
            // index into the six player views, so it must parse to a number from 0 to 5.
            if ("-1".equals(uid)){
                rlEgg.throwEgg(watchIcon);
            }else {
                rlEgg.throwEgg(players[Integer.parseInt(uid)].getPlayerIcon());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void parserGuess(MqttRevMessage revMessage){
        NativeGameGuessResult nativeGameGuessResult = gson.fromJson(revMessage.getBodyString(), NativeGameGuessResult.class);
        // A result of 1 means the guess was correct. The sound depends on both correctness and
        // whether the game is paint or guess.
        if (nativeGameGuessResult.result ==1){
            if (isPaint()){
                if (!isPause){
                    mSoundPoolManager.playAnswerRight();
                }
                if (isSelf(nativeGameGuessResult)){
                    if (nativeGameGuessResult.result == 1){
                        showSaveAndShareIv();
                        //是答对自己的作品
                    }
                }

            }
            else {
                if (!isPause){
                    mSoundPoolManager.playGuessSuccess();
                }
            }
        }else {
            if (isPaint()){
                if (!isPause){
                    mSoundPoolManager.playAnswerWrong();
                }
            }else {
                if (!isPause){
                    mSoundPoolManager.playGuessFailure();
                }
            }
        }
        // The result is shown whether or not a sound was played.
        showResult(nativeGameGuessResult);
    }

    public void parserJugeMsg(MqttRevMessage revMessage){

        ChatMessage chatMessage = gson.fromJson(revMessage.getBodyString(), ChatMessage.class);
        // Name and avatar are filled only when the sender is already in userInfoMap. Otherwise the
        // message keeps its own fields.
        UserInfo userInfo = userInfoMap.get(chatMessage.getUid());
        if (userInfo != null) {
            chatMessage.setUsername(userInfo.name);
            chatMessage.setAvatarUrl(userInfo.avatarUrl);
        }
        addChatMessage(chatMessage);
        // Besides the chat list, the text is echoed in the prepare fragment, but only while that
        // fragment is added and the state is not 6.
        if (nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded() && currentStatue != 6){//热聊
            nativeGamePerpareFragment.showChatMessage(chatMessage.getMessage());
        }
    }


    public void parserPaintId(MqttRevMessage revMessage){
        String bodyString = revMessage.getBodyString();
        NativePaintSaveInfo paintSaveInfo = gson.fromJson(bodyString, NativePaintSaveInfo.class);
        // A body that parses to null is ignored.
        if (paintSaveInfo != null){
            saveBitmap(paintSaveInfo.paintId, paintSaveInfo.timeCost);
        }

    }

    public void parserPaintShare(MqttRevMessage revMessage){
        String bodyString = revMessage.getBodyString();
        final NativePaintSaveInfo paintSaveInfo = gson.fromJson(bodyString, NativePaintSaveInfo.class);
        if (paintSaveInfo != null){
            shareWeixin(paintSaveInfo);
        }
    }

    public void parserPaintColorConfig(MqttRevMessage revMessage){
        String bodyString = revMessage.getBodyString();
        // An empty body keeps the previous colour config.
        if (!TextUtils.isEmpty(bodyString)) {
            colorConfigBean = gson.fromJson(bodyString, ColorConfigBean.class);
            // The conversion runs before the paint fragment refreshes its colour config.
            converColor();
            if (nativePaintFragment != null && nativePaintFragment.isAdded()) {
                nativePaintFragment.updateColorConfig();
            }
        }
    }

    public void parserPlayerPanel(MqttRevMessage revMessage) {
        UserInfo mUserInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            String mUserInfoUid = jsonObject.getString("uid");
            // When honor is absent it defaults to "0". The optInt fields default to 0 when
            // missing.
            String honor = "0";
            if (jsonObject.has("honor")){
                honor = jsonObject.getString("honor");
            }
            int gameScore = jsonObject.optInt("gameScore");
            int gameLevel = jsonObject.optInt("gameLevel");
            int nextScore = jsonObject.optInt("nextScore");
            int curScore = jsonObject.optInt("curScore");
            int gamePlayed = jsonObject.optInt("gamePlayed");
            int userLikeCount = jsonObject.optInt("userLikeCount");
            int level = jsonObject.optInt("level");
            // panelCardInfo is required. If it is missing, the JSONException aborts the whole
            // update and no user is changed.
            String panelCardInfoList = jsonObject.getJSONArray("panelCardInfo").toString();
            List<HonorWallContainerView.HonorItemBean> panelCardInfo =
                    WBGson.getGson().fromJson(panelCardInfoList,
                            new TypeToken<List<HonorWallContainerView.HonorItemBean>>(){}.getType());
            if (userInfoMap != null){
                Set<String> keys = userInfoMap.keySet();
                if (keys != null) {
                    // Every entry whose uid matches is updated and opens the panel. The map key
                    // itself is not compared.
                    for (String key :
                            keys) {
                        UserInfo userInfo = userInfoMap.get(key);
                        if (userInfo != null && mUserInfoUid.equals(userInfo.uid)) {
                            mUserInfo = userInfo;
                            mUserInfo.honor = Integer.parseInt(honor);
                            mUserInfo.gameScore = gameScore;
                            mUserInfo.nextScore = nextScore;
                            mUserInfo.gameLevel = gameLevel;
                            mUserInfo.curScore = curScore;
                            mUserInfo.gamePlayed = gamePlayed;
                            mUserInfo.userLikeCount = userLikeCount;
                            mUserInfo.level = "" + level;
                            mUserInfo.honorList = panelCardInfo;
                            paintShowUserPanelFragment(mUserInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parserRoomInfo(MqttRevMessage revMessage){

        String bodyString = revMessage.getBodyString();
        roomInfo = gson.fromJson(bodyString, NativeGameRoomInfo.class);
        // 如果是画画且是参与者并且计时器大于0
        if (isPaint()
                && !isSelfWatcher()
                && TimeLimitModel.getInstance().getRemainingTime() > 0)
        {
            String uid = UserInfoSPManager.getInstance().getUserId();
            for(int i = 0 ; i < roomInfo.positions.size(); i++){
                if(TextUtils.equals(roomInfo.positions.get(i).uid, uid)
                        && roomInfo.positions.get(i).prepared)
                {
                    if(nativePaintPrepareFragment != null
                            && nativePaintPrepareFragment.isAdded()
                            && !nativePaintPrepareFragment.isPrepared())
                    {
                        // 开始计时
                        TimeLimitModel.getInstance().startCountdown(0);
                    }
                    // Only the first position with the user's uid is considered.
                    break;
                }
            }
        }

        gameInfoText.setText(roomInfo.title);
        // Scoring is on only when gameModel is 1.
        isHasScore = roomInfo.gameModel == 1;

        // Voice is used in level 2 guess rooms and in paint voice games. The engine is initialised
        // once and later room infos skip it.
        if ((isGuess() && roomInfo.level==2) || isPaintVoice()){
            if (nativeGamePerpareFragment != null){
                nativeGamePerpareFragment.setVoiceMode( true);
            }
            if (!WBLiveEngine.getInstance().isInitialized()){
                WBLiveEngine.getInstance().setClientRole(0).initEngine();

                getAudioProfile(gameTypeId);
            }

        }
        sendPanel.setInputHint(WBContext.getContext().getString(R.string.app_str_auto_2172));
    }

    public void parserTip(MqttRevMessage revMessage) {
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            ToastManager.showToast(jsonObject.getString("text"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parserKick(MqttRevMessage revMessage) {
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            ToastManager.showToast(jsonObject.getString("desc"));
            onBack();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //重新开始一轮游戏
    public void parserStartnewGame(MqttRevMessage revMessage) {
        String bodyString = revMessage.getBodyString();
        if (!TextUtils.isEmpty(bodyString)){
            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                JSONArray jsonArray = jsonObject.getJSONArray("agreeRestartSidList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    int sid = jsonArray.getInt(i);
                    // Slots outside 0 to 5 are ignored so the six player views are never indexed
                    // out of range.
                    if (sid >= 0 && sid < 6) {
                        players[sid].setIsPrepare(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void parseruserInfos(MqttRevMessage revMessage) {
        try {
            JSONObject jsonObject = new JSONObject(revMessage.getBodyString());
            String gson1 = jsonObject.getString("userInfos");
            Type type = new TypeToken<HashMap<String, UserInfo>>() {
            }.getType();
            HashMap<String, UserInfo> userInfos = gson.fromJson(gson1, type);
            // This merges into the existing map. Uids absent from this message keep their old
            // entries.
            for (String key : userInfos.keySet()) {
                userInfoMap.put(key, userInfos.get(key));
                // An entry under this key is logged with code 102. Parse failures are logged with
                // code 103.
                if ("10000001".equals(key)) {
                    WBLogger.logError("msg_nickname_null", WBLogConstantUtils.codeMsgToJson(102, revMessage.getBodyString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException catch is where the code 103 log is written.
            if (revMessage != null) {
                WBLogger.logError("msg_nickname_null", WBLogConstantUtils.codeMsgToJson(103, revMessage.getBodyString()));
            }
        }
    }

    public void receiveRoomChannel(MqttRevMessage revMessage) {
        String bodyString = revMessage.getBodyString();
        // The channel id is stored only when cd is "0". Otherwise the previous channelId stays.
        if(TextUtils.equals(revMessage.cd, "0")){
            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                channelId = jsonObject.getLong("chId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void playExpressionAnimation(MqttRevMessage revMessage){
        ExpressionBean expressionBean = WBGson.getGson().fromJson(revMessage.getBodyString(),ExpressionBean.class);
        if (expressionBean == null){
            return;
        }
        // When the expression comes from the current user, that user's panel is hidden first.
        if (UserInfoSPManager.getInstance().getUserId().equals(expressionBean.getFromUid())) {
            hidePaintUserPanelFragment();
        }
        String voiceName = "";
        if (!TextUtils.isEmpty(expressionBean.getVoice())) {
            String[] split = expressionBean.getVoice().split("/");
            // The last path segment is the sound key, e.g. "a/b/c.mp3" gives "c.mp3".
            voiceName = split[split.length - 1];
            if (soundPoolHelper == null) {
                soundPoolHelper = new SoundPoolHelper(100, 1, gameTypeId);
            }
            if (soundPoolHelper != null) {
                // The sound file is loaded only when it is not yet registered. A missing or zero
                // id counts as not loaded.
                if (soundPoolHelper.soundIdMap == null
                        || soundPoolHelper.soundIdMap.size() == 0
                        || soundPoolHelper.soundIdMap.get(voiceName) == null
                        || soundPoolHelper.soundIdMap.get(voiceName) == 0) {
                    soundPoolHelper.addRingtonePath(this, voiceName, WBStorageDirectoryManager.getExpressionFilePath(voiceName));
                }
            }
        }
        int[] fromCoordinate = new int[2];
        int[] toCoordinate = new int[2];
        players[expressionBean.getUidSid()].getLocationInWindow(fromCoordinate);
        players[expressionBean.getToUidSid()].getLocationInWindow(toCoordinate);

        // distance is the horizontal gap between sender and target plus one player width.
        // expressionHeight is the larger of 0.75 × distance and three player widths. For example,
        // with width 100 and a gap of 200, distance is 300, 0.75 × 300 is 225, which is below 300,
        // so expressionHeight is 300. The layout then gets half of that, 150.
        int distance = Math.abs(toCoordinate[0] - fromCoordinate[0]) + players[0].getWidth();
        int scaledDistance = (int) (distance * 0.75);
        if (scaledDistance < players[0].getWidth()*3){
            expressionHeight = players[0].getWidth()*3;
        }else {
            expressionHeight = scaledDistance;
        }
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) expressionViewLayout.getLayoutParams();
        layoutParams1.height = expressionHeight/2;
        expressionViewLayout.setLayoutParams(layoutParams1);
        String[] split = expressionBean.getVoice().split("/");
        voiceName = split[split.length - 1];
        // Once 100 children have piled up, all of them are cleared so the container cannot grow
        // without bound.
        if (expressionViewLayout.getChildCount() >= 100) {
            expressionViewLayout.removeAllViews();
        }
        // These are effectively-final copies for the callback. expressionHeight, by contrast, is
        // read from the field when the image arrives.
        int finalDistance = distance;
        String finalVoiceName = voiceName;
        ImageLoaderUtils.loadBitmapIntoCustomTarget(NativeGameActivity.this, expressionBean.getImage(), new ImageLoaderUtils.SimpleCallback<Bitmap>() {
            @Override
            public void onCompletedCallback(Bitmap bitmap) {
                if (bitmap != null) {
                    Matrix matrix;
                    Bitmap mNewBmb;
                    // A landscape image is scaled so its width equals distance. For example, a
                    // 200×100 image with distance 300 is scaled by 1.5 to 300×150. Square and
                    // portrait images are scaled so their height equals half of expressionHeight.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        //横图
                        matrix = new Matrix();
                        float temp = finalDistance * 1f / bitmap.getWidth();
                        matrix.postScale(temp, temp); //长和宽放大缩小的比例
                        mNewBmb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }else {
                        //竖图
                        matrix = new Matrix();
                        // expressionHeight/2 is integer division done before the float conversion,
                        // so an odd height loses half a pixel.
                        float temp = expressionHeight/2 * 1f / bitmap.getHeight();
                        matrix.postScale(temp, temp); //长和宽放大缩小的比例
                        mNewBmb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    ExpressionAnimationLayout expressionAnimationLayout = new ExpressionAnimationLayout(NativeGameActivity.this);
                    expressionAnimationLayout.setSoundName(finalVoiceName);
                    expressionAnimationLayout.setExpressionBitmap(mNewBmb);
                    expressionAnimationLayout.setAnimation(expressionBean.getDirection(), expressionBean, fromCoordinate, toCoordinate, soundPoolHelper);
                    expressionViewLayout.addView(expressionAnimationLayout);
                }
            }
        });


    }

    public void prepareFragmentSetIsWatch(boolean isWatch){
        // This is applied only while the fragment is attached.
        if(nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded()){
            nativeGamePerpareFragment.setIsWatch( isWatch);
        }
    }

    public void resetPaintFragment(boolean isCanDraw){
        // This puts the paint view back to its start state: default colour 1, a white canvas,
        // default scale, and paintType 0.
        if(nativePaintFragment != null && nativePaintFragment.isAdded()){
            nativePaintFragment.setPaintColor2(getResources().getColor(R.color.native_paint_color1));
            nativePaintFragment.resetPaintView();
            nativePaintFragment.clearPaintView();
            nativePaintFragment.setCanvasColorById(R.color.white);
            nativePaintFragment.resetPaintScale();
            nativePaintFragment.resetNormalColor();
            nativePaintFragment.paintType = 0;
            nativePaintFragment.clearPaintState();
        }

    }

    public void prepareFragmentSetIsPrepare(NativeGameRoomInfo.NativeGamePostion position){
        if(isGuess()){
            if(nativeGamePerpareFragment != null && nativeGamePerpareFragment.isAdded()){
                // In guess games only the current user's position changes the local prepare state.
                // Paint games apply any position passed in.
                if(position.uid != null && TextUtils.equals(position.uid, UserInfoSPManager.getInstance().getUserId())){
                    if(currentStatue < 2 || currentStatue == 6) {
                        currentStaueSuper = currentStatue = position.prepared ? 1 : 0;
                        nativeGamePerpareFragment.setIsPrepare( position.prepared);
                    }
                }
            }
        }else if (isPaint()) {
            if(nativePaintPrepareFragment != null && nativePaintPrepareFragment.isAdded()){
                if(currentStatue < 2 || currentStatue == 6) {
                    currentStaueSuper = currentStatue = position.prepared ? 1 : 0;
                    nativePaintPrepareFragment.setIsPrepare( position.prepared);
                }
            }
        }
    }

    public void resetGuessSendPanel(){
        // Only voice modes reset the panel, and observers are excluded. roomInfo must already be
        // set.
        if ((isGuessVoice() || isPaintVoice()) && !roomInfo.observerList.contains(UserInfoSPManager.getInstance().getUserId())){
            setSendPanelGameType();
        }
    }

    public void recycleBitmap() {
        // Recycled bitmaps are nulled so they are not recycled or drawn again. The last paint
        // bitmap is released too.
        if (screenShotImg != null) {
            screenShotImg.recycle();
            screenShotImg = null;
        }
        recycleLastPaintBitmap();
    }

    private Bitmap lastPaintBitmap;

    public void recycleLastPaintBitmap() {
        if (lastPaintBitmap != null) {
            lastPaintBitmap.recycle();
            lastPaintBitmap = null;
        }
    }

    @Override
    public void playMusic(){
        Intent intent = new Intent(this, KTVActivity.class);
        // The KTV screen starts even without a config, just without config and channel extras.
        if(v2GameConfig != null){
            intent.putExtra("config", v2GameConfig);
            intent.putExtra("channel", channelId);
        }
        startActivity(intent);
    }

    public void prepare(){
        // Nothing is sent before v2GameConfig is loaded.
        if(v2GameConfig != null){
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "prepare", RoomUtils.buildRoomUidJson(v2GameConfig.getRoomInfo().getRoomId()), v2GameConfig);
        }
    }

    public void release(){
        // This sets the flag and drops cached users before any network teardown.
        isPassBack = true;
        userInfoMap.clear();
        if(v2GameConfig != null){
            // "exit" is published before the game topic is unsubscribed.
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "exit", RoomUtils.buildPositionJson(roomId, getPlayerPositionId()), v2GameConfig);
        }
        if (v2GameConfig != null) {
            unsubscribeGame(v2GameConfig);
        }
        try {
            // A connection whose server handle equals the chat host port is left open. Any other
            // connection has its receiver removed and is disconnected, or is closed if it is no
            // longer connected.
            if (!TextUtils.equals(MqttManager.getInstance().getHostPort("chat"), connection.getServerHandle())) {
                if (connection.isConnected()) {
                    connection.removeReceiver(this);
                    connection.disconnect();
                } else {
                    connection.close();
                }
            }
        } catch (MqttInitException e) {
            e.printStackTrace();
        }
        // The voice room is left and the engine released only in voice modes.
        if(isGuessVoice() || isPaintVoice()){
            WBLiveEngine.getInstance().leaveRoom(roomId);
            WBLiveEngine.getInstance().release();
        }
        CurrentActivityInfoMmkvManager.resetPageInfo();
    }

    public void requstUserInfo(ArrayList<String> uids) {
        // Nothing is sent before v2GameConfig is loaded.
        if(v2GameConfig != null){
            MqttUtils.sendGameMessage(RoomUtils.buildC2sTopic(v2GameConfig.getMqttConf().getTopic()), "userInfo", RoomUtils.buildGameUidsJson(uids, gameTypeId), v2GameConfig);
        }
    }


}
