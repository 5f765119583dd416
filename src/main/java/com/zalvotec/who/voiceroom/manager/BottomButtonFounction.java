/*
 * Turns a scheme string from a voice room button or message into an action. dispatchRoomAction
 * parses the string as a URI. When the authority is voiceRoom, the last path segment picks a
 * method on the AudioRoomActivity or on listener interfaces the context implements, reading room
 * state from the AudioRoomManager singleton, and unknown paths go to the router. For other
 * authorities the view id chooses between subtitle editing, the topic card, or routing the string,
 * with the current room id added to web view arguments when the target needs it. The class keeps
 * no state of its own.
 */
package com.zalvotec.who.voiceroom.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.fragment.AudioRoomFragment;
import com.zalvotec.who.voiceroom.listener.VoiceRoomSendMessageListener;

public class BottomButtonFounction {
    /**
     * Only URIs whose authority equals this value reach the path switch, where the constants below
     * are compared with the last path segment; for example, authority voiceRoom with last segment
     * song calls playMusic.
     */
    public static final String voiceRoomAuthority="voiceRoom";
    public static final String memePath="meme";//语音房表情
    public static final String ownerGiftPath="ownerGift";//礼物名单
    public static final String pkPath="pk";//开启或关闭PK
    public static final String songPath="song";//点歌
    public static final String plusPath="plus";//加成
    public static final String soundEffectPath="soundEffect";//音效
    public static final String paperPath="paper";//群投票
    public static final String scorePath="score";//打分
    public static final String topicCardPath="topicCard";//卡片
    public static final String pubScreenImgPath="pubScreenImg";//发表情
    public static final String setMicLocationPath="setMicLocation";//重设话筒位置
    public static final String themePath="theme";//房间主题模板
    public static final String recordingPath="recording";//录音
    public static final String intimacyPositionPath="intimacyPosition";//亲密位设置
    public static final String roomBackGroundImgPath="roomBackGroundImg";//房间背景图
    public static final String roomTransferPath="roomTransfer";//转让房间
    public static final String uploadRecordPath="uploadRecord";//上传录音

    /**
     * When the authority is voiceRoom, mContext is cast to AudioRoomActivity before the switch, so
     * it must be one even for cases that only use listener interfaces. isFragment and msgId affect
     * only the topic card handling, and viewid is read only when the authority is something else.
     */
    public static void dispatchRoomAction(Context mContext, String schemeStr, int viewid, boolean isFragment, int msgId){
        // Returns without any action when Validator rejects the string as empty.
        if(!Validator.isNotEmpty(schemeStr)){
            return;
        }
        Uri uri=Uri.parse(schemeStr);
        String authority=uri.getAuthority();
        // Only the final segment is kept, so any earlier path segments are ignored; for a path
        // a/song the value is song.
        String path=uri.getLastPathSegment();
        if(TextUtils.equals(authority,voiceRoomAuthority)){
            AudioRoomActivity activity=(AudioRoomActivity)mContext;
            // A URI with no path segment has a null path, which is switched on as an empty string
            // and so reaches the default case.
            switch (path==null?"":path){
                case memePath:
                    if(mContext instanceof VoiceRoomSendMessageListener)
                        ((VoiceRoomSendMessageListener)mContext).showMeme();
                    break;
                case ownerGiftPath:
                    // The gift panel opens only once both the user map and the room basics are
                    // loaded; the owner id from the basics is the key, so if the owner has no
                    // entry, null is passed to openGiftPanel.
                    if(AudioRoomManager.getInstance().users!=null&&AudioRoomManager.getInstance().getVoiceRoomBasic()!=null){
                        UserInfo userInfo=AudioRoomManager.getInstance().users.get(AudioRoomManager.getInstance().getVoiceRoomBasic()
                                .owner);
                        activity.openGiftPanel(userInfo);
                    }
                    break;
                case pkPath:
                     // Passes true when a PK id is set and false when getPkId returns 0.
                     activity.setMessageEnabled(AudioRoomManager.getInstance().getPkId() == 0 ? false : true);
                    break;
                case songPath:
                    activity.playMusic();
                    break;
                case plusPath:
                    activity.showChatPlusPanel();
                    break;
                case soundEffectPath:
                    activity.showEffectList();
                    break;
                case paperPath:
                    // Opens the litter fragment in group mode with no specific user, but only when
                    // the context implements VoiceRoomOperationListener.
                    if(mContext instanceof VoiceRoomOperationListener)
                       activity.openLitterFragment("group",(UserInfo)null);
                    break;
                case scorePath:
                    if(activity instanceof VoiceRoomOperationListener)
                        activity.showCounterFragment();
                    break;
                case topicCardPath:
                    // From a fragment, the topic card is shown directly in the AudioRoomFragment
                    // if one exists. Otherwise a msgId of 0 also routes the scheme string before
                    // the listener's onTopicCard runs, while a non-zero msgId skips the routing.
                    if(isFragment){
                         AudioRoomFragment audioRoomFragment=activity.getAudioRoomFragment();
                         if(null!=audioRoomFragment){
                             audioRoomFragment.showTopicCard();
                         }
                    }else{
                        if(msgId==0) {
                            WanbaEntryRouter.router(mContext, schemeStr);
                        }
                        if(mContext instanceof VoiceRoomOperationListener)
                            ((VoiceRoomOperationListener)mContext).onTopicCard();
                    }
                    break;
                case pubScreenImgPath:
                    activity.onImageClick();
                     break;
                case setMicLocationPath:
                    if(mContext instanceof VoiceRoomOperationListener)
                        ((VoiceRoomOperationListener)mContext).setMicLocation();
                    break;
                case themePath:
                    if(mContext instanceof VoiceRoomOperationListener)
                        ((VoiceRoomOperationListener)mContext).showTheme();
                    break;
                case recordingPath:
                    if(mContext instanceof VoiceRoomOperationListener){
                        ((VoiceRoomOperationListener)mContext).startRecording();
                        // The analytics click is recorded only when the context implements the
                        // listener and recording was started.
                        SensorsAnalyticsUitl.clickPageButton(mContext, "live_room", "record_entry");
                    }
                    break;
                case intimacyPositionPath:
                    if(mContext instanceof VoiceRoomOperationListener)
                        ((VoiceRoomOperationListener)mContext).setIntimacyPosition();
                    break;
                case roomBackGroundImgPath:
                    // The analytics event is sent before the listener check, so it is recorded
                    // even if the context does not implement the listener.
                    SensorsAnalyticsUitl.clickWithInvite(mContext, "set_beijing_voice", "", "", "", "", "");
                    if(mContext instanceof VoiceRoomOperationListener)
                        ((VoiceRoomOperationListener)mContext).setRoomBackground();
                    break;
                case roomTransferPath:
                    // As with the background case, the analytics event is sent whether or not the
                    // transfer listener is present.
                    SensorsAnalyticsUitl.clickWithInvite(mContext, "delivery_voice", "", "", "", "", "");
                    if(mContext instanceof VoiceRoomOperationListener)
                        ((VoiceRoomOperationListener)mContext).transferRoom();
                    break;
                case uploadRecordPath:
                    if(mContext instanceof VoiceRoomSendMessageListener)
                        ((VoiceRoomSendMessageListener)mContext).uploadRecord();
                    break;

                default:
                    // For an unknown path, the current room id is stored under roomId in the
                    // shared WebViewArgumentsManager only when the scheme needs arguments and a
                    // room id exists. It is stored before the router is called.
                    if(WebViewArgumentsManager.needsArguments(schemeStr)&&!TextUtils.isEmpty(AudioRoomManager.getInstance().getRoomId())){
                        WebViewArgumentsManager.getInstance().put("roomId",AudioRoomManager.getInstance().getRoomId());
                    }
                    WanbaEntryRouter.router(mContext, schemeStr);
                    break;
            }
        }
        else if(viewid==11){
            if(mContext instanceof VoiceRoomOperationListener)
                ((VoiceRoomOperationListener)mContext).editSubtitle();
        }
        else if(viewid==116){
            if(msgId==0) {
                WanbaEntryRouter.router(mContext, schemeStr);
            }
            if(mContext instanceof VoiceRoomOperationListener)
                ((VoiceRoomOperationListener)mContext).onTopicCard();
        }
        else{
            // Uses the same room id handling as the default case of the switch, storing the
            // argument before routing.
            if(WebViewArgumentsManager.needsArguments(schemeStr)&&!TextUtils.isEmpty(AudioRoomManager.getInstance().getRoomId())){
                WebViewArgumentsManager.getInstance().put("roomId",AudioRoomManager.getInstance().getRoomId());
            }
            WanbaEntryRouter.router(mContext, schemeStr);
        }
    }

}
