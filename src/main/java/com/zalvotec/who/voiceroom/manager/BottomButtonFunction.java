/*
 * Turns a bottom-bar button link in the voice room into an action. When the link's authority
 * equals VOICE_ROOM_HOST, the last path segment is used as a key to call an AudioRoomActivity
 * method, show a dialog or route somewhere. Keys that are not listed are routed through WBRouter.
 * Links with any other authority are routed directly, except for the topic-card action key, which
 * also notifies the activity. Some keys read a JSON payload from the link through
 * URIParserUtil.decodeInfoParam.
 */
package com.zalvotec.who.voiceroom.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.AudioGameListBean;
import com.zalvotec.who.voiceroom.fragment.dialog.LotteryEditDialogFragment;
import com.zalvotec.who.voiceroom.fragment.dialog.SincereEditDialogFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomButtonFunction {
    //设置聊天状态
    public static final String SET_CHAT_STATUS = "setChatStatus";
    //高音质音频
    public static final String HIGH_QUALITY_VOICE = "highQualityVoice";
    //房间设置
    public static final String ROOM_SET = "roomSet";
    //分享
    public static final String SHARE_ROOM = "shareRoom";
    //房间取关
    public static final String CANCEL_FOLLOW_ROOM = "cancelFollowRoom";
    //举报
    public static final String REPORT = "report";
    //房间密码
    public static final String ROOM_PWD = "roomPwd";
    //语音房内页链接的 host
    public static final String VOICE_ROOM_HOST = "voiceRoom";
    //音效
    public static final String SOUND_EFFECT = "soundEffect";
    /**
     * Key that opens the litter fragment with "group" and no extra argument.
     */
    public static final String PAPER = "paper";
    //记分器
    public static final String SCORE = "score";
    //+号
    public static final String PLUS = "plus";
    //我要送礼
    public static final String OWNER_GIFT = "ownerGift";
    //游戏-PK
    public static final String PK = "pk";
    public static final String MEME = "meme";
    //音乐
    public static final String SONG = "song";
    //话题卡
    public static final String TOPIC_CARD = "topicCard";
    //上屏截图
    public static final String PUB_SCREEN_IMG = "pubScreenImg";
    /**
     * Key that calls resetGameState on the activity.
     */
    public static final String SET_MIC_LOCATION = "setMicLocation";
    //主题
    public static final String THEME = "theme";
    //录制音频
    public static final String RECORDING = "recording";
    //亲密位
    public static final String INTIMACY_POSITION = "intimacyPosition";
    //房间背景
    public static final String ROOM_BACKGROUND_IMG = "roomBackGroundImg";
    //房间转让
    public static final String ROOM_TRANSFER = "roomTransfer";
    //分享音频
    public static final String UPLOAD_RECORD = "uploadRecord";
    //设置胜者
    public static final String SET_WINNER = "setWinner";
    //音乐播放
    public static final String MUSIC_PLAYER = "musicPlayer";
    //游戏-转盘
    public static final String ROULETTE = "roulette";
    //游戏-APP游戏
    public static final String CONTAINER = "container";
    //真心话大冒险
    public static final String TRUTH_ADVENTURE = "truthAdventure";
    /**
     * Key that shows the lottery edit dialog.
     */
    public static final String ERNIE = "ernie";
    /**
     * Key whose payload holds a gameInfo entry that starts an audio game.
     */
    public static final String PE_STATE = "peSt";

    /**
     * Key whose payload supplies androidUrl and the whole map to postApiRequest.
     */
    public static final String SCENE_TO ="sceneTo";

    //处理底部按钮的跳转链接
    public static void handleButtonAction(Context context, String goToUrl, String actionKey, boolean isBottom, int topicStatu) {
        // An invalid link returns before the context is cast, so nothing happens for it.
        if (!Validator.isValid(goToUrl)) return;
        Uri uri = Uri.parse(goToUrl);
        String scheme = uri.getAuthority();
        // The context must be an AudioRoomActivity. Any other Context makes this cast throw
        // ClassCastException.
        AudioRoomActivity activity = (AudioRoomActivity) context;
        if (!ActivityUtils.isActivityAlive(activity)) return;
        if (TextUtils.equals(scheme, VOICE_ROOM_HOST)) {
            //语音房内页入口
            String inHostType = uri.getLastPathSegment();
            // A link with no path segment becomes "", which falls to the default branch and routes
            // the whole link.
            switch (inHostType == null ? "" : inHostType) {
                case SET_CHAT_STATUS://设置聊天状态
                    activity.showChatStatusSetting();
                    break;
                case HIGH_QUALITY_VOICE://高音质音频
                    activity.onRoomExit();
                    break;
                case ROOM_SET://房间设置
                    activity.openRoomSetting();
                    break;
                case SHARE_ROOM://分享
                    activity.showShareDialog();
                    break;
                case CANCEL_FOLLOW_ROOM://房间取关
                    activity.cancelFollowRoom();
                    break;
                case REPORT://举报
                    activity.reportRoom();
                    break;
                case ROOM_PWD://房间密码
                    activity.refreshFragment();
                    break;
                case SOUND_EFFECT://音效
                    activity.onSendStarted();
                    break;
                case PAPER:
                    activity.openLitterFragment("group", null);
                    break;
                case SCORE://记分器
                    activity.refreshCounterState();
                    break;
                case PLUS://+号
                    activity.showChatPlusPanel();
                    break;
                case OWNER_GIFT://我要送礼
                    // Nothing happens until the room's basic info is loaded.
                    if (AudioRoomManager.getInstance().getVoiceRoomBasic() != null) {
                        UserInfo userInfo=AudioRoomManager.getInstance().getRoomOwnerUser();
                        String content = URIParserUtil.decodeInfoParam(uri);
                        // tagId stays -1 when the payload is empty or its JSON does not parse. For
                        // example, a payload of {"tagId":7} gives 7.
                        int tagId=-1;
                        if (!TextUtils.isEmpty(content)){
                            try {
                                JSONObject jsonObject=new JSONObject(content);
                                tagId=jsonObject.optInt("tagId",-1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        activity.showUserPanelWithTag(userInfo, true,tagId);
                    }
                    break;
                case PK:
                    // Passes true only when the current pkId is non-zero.
                    activity.setMessageEnabled(AudioRoomManager.getInstance().getPkId() !=0);
                    break;
                case MEME:
                    activity.onMessageRetry();
                    break;
                case PE_STATE:
                    String content=URIParserUtil.decodeInfoParam(uri);
                    HashMap<String, AudioGameListBean> mp = null;
                    try {
                        // If parsing fails, the error is printed and mp stays null, so no game
                        // starts. A missing "gameInfo" entry passes null on to startAudioGame.
                        mp=WBGson.getGson().fromJson(
                                content, new TypeToken<HashMap<String, AudioGameListBean>>() {
                                }.getType());
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    if (mp != null) {
                        activity.startAudioGame(mp.get("gameInfo"));
                    }
                    break;
                case SCENE_TO:
                    String content2=URIParserUtil.decodeInfoParam(uri);
                    HashMap<String, Object> mp2 = null;
                    try {
                        mp2=WBGson.getGson().fromJson(
                                content2, new TypeToken<HashMap<String, Object>>() {
                                }.getType());
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // Gson reads JSON numbers in an Object map as Double, so {"androidUrl":3} is
                    // skipped here. A payload with no androidUrl still passes a null URL together
                    // with the whole map.
                    if (mp2 != null && (mp2.get("androidUrl") == null || mp2.get("androidUrl") instanceof String)) {
                        activity.postApiRequest((String)mp2.get("androidUrl"),mp2);
                    }
                    break;
                case SONG://音乐
                    activity.playMusic();
                    break;
                case ROULETTE:
                    activity.onMessageClear();
                    //转盘
                    break;
                case CONTAINER:
                    // The click is tracked before the panels are hidden. Routing then uses the
                    // full link, not just the key.
                    new SensorsAnalyticsUitl.Helper().clickEvent().moduleName("bottom").pageName("live_room").buttonName("game_entrance").track(context);
                    activity.hidePanels();
                    WBRouter.navigate(context, goToUrl);
                    break;
                case TRUTH_ADVENTURE://真心话大冒险
                    // Any dialog already shown under this tag is dismissed first, so only one copy
                    // stays on screen.
                    SincereEditDialogFragment fragment = (SincereEditDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SincereEditDialogFragment");
                    if(fragment != null && fragment.isAdded()) {
                        fragment.dismissAllowingStateLoss();
                    }
                    SincereEditDialogFragment.Companion.create().show(activity.getSupportFragmentManager(),"SincereEditDialogFragment");
                    break;
                case ERNIE:
                    // Same dismiss-then-show rule as above, so only one lottery dialog stays open.
                    LotteryEditDialogFragment lotteryFragment = (LotteryEditDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LotteryEditDialogFragment");
                    if(lotteryFragment != null && lotteryFragment.isAdded()) {
                        lotteryFragment.dismissAllowingStateLoss();
                    }
                    LotteryEditDialogFragment.Companion.newInstance().show(activity.getSupportFragmentManager(),"LotteryEditDialogFragment");
                    break;
                case ROOM_TRANSFER:
                    SensorsAnalyticsUitl.clickWithInvite(context, "delivery_voice", "", "", "", "", "");
                    activity.showTransferRequestFragment();
                    break;
                case ROOM_BACKGROUND_IMG:
                    SensorsAnalyticsUitl.clickWithInvite(context, "set_beijing_voice", "", "", "", "", "");
                    activity.onBgButtonClick();
                    break;
                case INTIMACY_POSITION:
                    activity.refreshVoiceRoom();
                    break;
                case RECORDING:
                    activity.refreshRoomState();
                    SensorsAnalyticsUitl.clickPageButton(context, "live_room", "record_entry");
                    break;
                case THEME:
                    activity.showThemeDialog();
                    break;
                case SET_MIC_LOCATION:
                    activity.resetGameState();
                    break;
                case PUB_SCREEN_IMG:
                    activity.onImageClick();
                    break;
                // Under the voice-room host this key does nothing. The topic card is handled only
                // in the branch for other hosts below.
                case TOPIC_CARD:
                    break;

                case MUSIC_PLAYER:
                    activity.hidePanels();
                    WBRouter.navigate(context, URIProtocol.MUSIC_PLAYER_URI);
                    break;
                case SET_WINNER://设置胜者
                    activity.onMessageSent();
                    break;
                case UPLOAD_RECORD:
                    activity.uploadRecord();
                    break;
                default:
                    // For web jumps, the current room id is set as a "roomId" parameter before
                    // routing, but only when that id is non-empty.
                    if(WebViewArgumentsManager.isWebJump(goToUrl)&&!TextUtils.isEmpty(AudioRoomManager.getInstance().getRoomId())){
                        WebViewArgumentsManager.getInstance().putParam("roomId",AudioRoomManager.getInstance().getRoomId());
                    }
                    WBRouter.navigate(context, goToUrl);
                    break;
            }
        } else {
            // Here the caller's actionKey is checked, not the link. Routing happens only when
            // topicStatu is 0, and onTopicCardClick is called in every case.
            if (!TextUtils.isEmpty(actionKey)&&TOPIC_CARD.equals(actionKey)){
                if(topicStatu == 0) {
                    WBRouter.navigate(context, goToUrl);
                }
                activity.onTopicCardClick();
            }else {
                // Same roomId injection as in the default branch above, applied to links for any
                // other host.
                if(WebViewArgumentsManager.isWebJump(goToUrl)&&!TextUtils.isEmpty(AudioRoomManager.getInstance().getRoomId())){
                WebViewArgumentsManager.getInstance().putParam("roomId",AudioRoomManager.getInstance().getRoomId());
                }
                WBRouter.navigate(context, goToUrl);
            }
        }
    }
}
