/*
 * Declares one callback per kind of voice-room message. Each callback carries either the parsed
 * bean for that kind or, for four text callbacks, a plain String. No default methods are declared,
 * so an implementer must supply every one. TransferBean, PkVoteBean, UserInfosBean,
 * AudioOnlineList and GMBean each reach more than one callback, so the method called, not the
 * payload type, tells which event arrived. Callbacks such as onClear, onRefresh, onDismiss and
 * onRoomUpdate take no argument and carry only the signal itself.
 */
package com.zalvotec.who.voiceroom.listener;

import com.zalvotec.sdk.core.protocol.mqtt.bean.Danmu;
import com.zalvotec.sdk.core.protocol.mqtt.bean.DanmuConfig;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.game.bean.MessageBar;
import com.zalvotec.sdk.psm.gift.bean.ExpressionBean;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.who.voiceroom.bean.AttentionReminderBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinEndBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartAnimBean;
import com.zalvotec.who.voiceroom.bean.AudioBigWinStartBean;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadStartBean;
import com.zalvotec.who.voiceroom.bean.AudioOnlineList;
import com.zalvotec.who.voiceroom.bean.AudioPeGameCmdBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomBottomButtonBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomExpression;
import com.zalvotec.who.voiceroom.bean.AudioRoomNote;
import com.zalvotec.who.voiceroom.bean.AudioRoomViewer;
import com.zalvotec.who.voiceroom.bean.BackGroundChange;
import com.zalvotec.who.voiceroom.bean.BottomConfigBean;
import com.zalvotec.who.voiceroom.bean.CommentConfigBean;
import com.zalvotec.who.voiceroom.bean.CounterBean;
import com.zalvotec.who.voiceroom.bean.CustomPositionNameBean;
import com.zalvotec.who.voiceroom.bean.GChatConfig;
import com.zalvotec.who.voiceroom.bean.GMBean;
import com.zalvotec.who.voiceroom.bean.GiftGuideBean;
import com.zalvotec.who.voiceroom.bean.GuidanceTaskBean;
import com.zalvotec.who.voiceroom.bean.HQBean;
import com.zalvotec.who.voiceroom.bean.IntimatePositionInfoBean;
import com.zalvotec.who.voiceroom.bean.JoinClubRemindBean;
import com.zalvotec.who.voiceroom.bean.OnFlirtBean;
import com.zalvotec.who.voiceroom.bean.OwnerAddFriendBean;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.bean.PkIsVotedBean;
import com.zalvotec.who.voiceroom.bean.PkSyBalanceBean;
import com.zalvotec.who.voiceroom.bean.PkSyBybBean;
import com.zalvotec.who.voiceroom.bean.PkSyStageBean;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.bean.PlacardVisable;
import com.zalvotec.who.voiceroom.bean.PositionQueueBean;
import com.zalvotec.who.voiceroom.bean.PublicMessage;
import com.zalvotec.who.voiceroom.bean.RankListBean;
import com.zalvotec.who.voiceroom.bean.RoomCloseTip;
import com.zalvotec.who.voiceroom.bean.RoomTheme;
import com.zalvotec.who.voiceroom.bean.SwitchRoomState;
import com.zalvotec.who.voiceroom.bean.TipsBean;
import com.zalvotec.who.voiceroom.bean.TopicCardBean;
import com.zalvotec.who.voiceroom.bean.TopicCardBookBean;
import com.zalvotec.who.voiceroom.bean.TransferBean;
import com.zalvotec.who.voiceroom.bean.TransferStatusBean;
import com.zalvotec.who.voiceroom.bean.UpgradePopupBean;
import com.zalvotec.who.voiceroom.bean.UserInfosBean;
import com.zalvotec.who.voiceroom.bean.VoiceBottomGuideBean;
import com.zalvotec.who.voiceroom.bean.VoiceEmojiBean;
import com.zalvotec.who.voiceroom.bean.VoiceGuessNumberBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;

public interface AudioMessageReceiveListener {

    /**
     * Receives the gift SDK's ExpressionBean; onExpression further down takes this module's
     * AudioRoomExpression, which is a separate type.
     */
    void onGiftExpression(ExpressionBean mGiftMsg);

    void onGift(GiftBean mGiftMsg);

    /**
     * First of four callbacks in a row that receive a bare String instead of a bean, so
     * implementers get only the text content.
     */
    void onSystemText(String mSystemMsgContent);

    void onTextMessage(String mMessage);

    void onBroadcastText(String mBroadCastMsgContent);

    void onNoticeText(String mNoticeMsgContent);

    void onDanmu(Danmu danmu);

    /**
     * Takes only the nested AgoraConfig of VoiceRoomBasic, while onVoiceRoomBasicInfo receives the
     * whole VoiceRoomBasic object.
     */
    void onAgoraConfig(VoiceRoomBasic.AgoraConfig agoraConfig);

    void onUserInfos(UserInfosBean userInfosBeans);

    void onGChatConfig(GChatConfig gChatConfig);

    void onBottomGuide(VoiceBottomGuideBean bottomGuideBean);

    void onCounter(CounterBean counterBean);

    void onPositionQueue(PositionQueueBean positionQueueBean);

    void onCommentConfig(CommentConfigBean commentConfigBean);

    /**
     * DanmuConfig comes from the SDK's MQTT bean package, the same package that supplies the Danmu
     * passed to onDanmu.
     */
    void onDanmuConfig(DanmuConfig danmuConfig);

    /**
     * TransferBean is also passed to onTransferUpdate, so treat the two calls as separate events
     * even though the payload type matches.
     */
    void onTransfer(TransferBean transferBean);

    void onBigWinInvite(AudioBigWinInviteBean audioBigWinInviteBean);

    void onBigWinStart(AudioBigWinStartBean bigWinStartBean);

    void onRoomCloseTip(RoomCloseTip roomCloseTip);

    //房间主题背景图变更
    void onRoomThemeChanged(RoomTheme roomTheme);

    /**
     * Update and refresh both carry an AudioOnlineList; only the method name tells them apart.
     */
    void onOnlineListUpdate(AudioOnlineList onlineList);
    void onOnlineListRefresh(AudioOnlineList onlineList);

    //话题卡片通知
    void onTopicCard(TopicCardBean topicCardBean);

    void onSwitchRoomState(SwitchRoomState switchRoomState);

    void onCamp(AudioCamp audioCamp);

    /**
     * onClear and onListCleared take no argument, so the call itself is all an implementer has to
     * act on.
     */
    void onClear();

    void onListCleared();

    void onVoiceEmoji(VoiceEmojiBean voiceEmojiBean);

    void onBottomButton(AudioRoomBottomButtonBean audioRoomBottomButtonBean);

    void onGiftGuide(GiftGuideBean giftGuideBean);

    void onRankList(RankListBean rankListBean);

    void onOwnerAddFriend(OwnerAddFriendBean ownerAddFriendBean);

    /**
     * onGmUpdate and onGmCommand both receive a GMBean; keep the two paths separate when
     * implementing.
     */
    void onGmUpdate(GMBean gmBean);

    void onGmCommand(GMBean gmBean);

    void onTransferUpdate(TransferBean transferBean);

    void onTransferStatus(TransferStatusBean transferStatusBean);

    void onRefresh();

    /**
     * onHeadStart and onHeadInvite pair up like onBigWinStart and onBigWinInvite above, each with
     * its own bean type.
     */
    void onHeadStart(AudioHeadStartBean audioHeadStartBean);
    void onHeadInvite(AudioHeadInviteBean audioHeadInviteBean);

    //情侣位
    void onIntimatePosition(IntimatePositionInfoBean intimatePositionInfoBean);

    void onFlirt(OnFlirtBean onFlirtBean);

    void onGuessNumber(VoiceGuessNumberBean guessNumber);

    void onDismiss();

    void onRoomUpdate();

    void onGuidanceTask(GuidanceTaskBean guidanceTaskBean);

    void onToastTips(TipsBean tipsBean);

    /**
     * PkVoteBean is shared by onPkVote, onPkVoteProgress and onPkVoteResult, whereas onPkIsVoted
     * uses its own PkIsVotedBean.
     */
    void onPkVote(PkVoteBean pkVoteBean);

    void onPkVoteProgress(PkVoteBean pkVoteBean);

    void onPkContribute(PKContributeBean pkContributeBean);

    /**
     * The three PkSy callbacks each take a distinct bean, and onPkEnd follows with PkEndBean.
     */
    void onPkSyStage(PkSyStageBean pkSyStageBean);

    void onPkSyByb(PkSyBybBean pkSyBybBean);

    void onPkSyBalance(PkSyBalanceBean pkSyBalanceBean);

    void onPkEnd(PkEndBean pkEndBean);

    //提醒关注
    void onAttentionReminder(AttentionReminderBean bean);

    //升级弹窗
    void onUpgradePopup(UpgradePopupBean bean);

    void onVoiceRoomBasicInfo(VoiceRoomBasic voiceRoomBasic);

    void onPublicMessage(PublicMessage bean);

    /**
     * MessageBar and ChatMessage come from the SDK's game bean package, not this module's bean
     * package.
     */
    void onMessageBar(MessageBar messageBar);

    void onChatMessage(ChatMessage chatMessage);

    void onPeGameCommand(AudioPeGameCmdBean audioPeGameCmdBean);

    void onPlacardVisibleChanged(PlacardVisable placardVisableMsg);

    void onHqUpdate(HQBean hqBean);

    void onPkVoteResult(PkVoteBean pkVoteBean);

    /**
     * Big-win events span four callbacks (invite, start, start animation and end), each with its
     * own bean.
     */
    void onBigWinStartAnim(AudioBigWinStartAnimBean audioBigWinStartAnimBean);

    void onBigWinEnd(AudioBigWinEndBean audioBigWinEndBean);

    void onCustomPositionName(CustomPositionNameBean customPositionNameBean);

    void onPkIsVoted(PkIsVotedBean pkIsVotedBean);

    //自定义背景
    void onBackgroundChange(BackGroundChange backGroundChange);

    /**
     * TopicCardBookBean is a separate type from the TopicCardBean passed to onTopicCard.
     */
    void onTopicCardBook(TopicCardBookBean topicCardBookBean);

    void onRoomNote(AudioRoomNote audioRoomNote);
    //加群提醒
    void onJoinClubRemind(JoinClubRemindBean joinClubRemindBean);

    /**
     * Receives the same UserInfosBean type as onUserInfos.
     */
    void onUserInfosUpdate(UserInfosBean userInfosBean);

    void onExpression(AudioRoomExpression audioRoomExpression);

    void onBottomConfig(BottomConfigBean bottomConfigBean);

    void onViewer(AudioRoomViewer audioRoomViewer);
}
