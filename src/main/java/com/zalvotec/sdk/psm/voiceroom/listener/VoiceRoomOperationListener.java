/*
 * Collects the callbacks that room screens use to hand user actions and requests to a single
 * implementer: seat and panel changes, transfers, red packets, gifts, chat, moderation and
 * navigation. It keeps no state and sets no call order. Each argument is passed as given, and what
 * each request does is left to the implementing class.
 */
package com.zalvotec.sdk.psm.voiceroom.listener;

import android.widget.ImageView;

import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.bean.AppInfo;
import com.zalvotec.sdk.psm.voiceroom.bean.AudioBgBean;

import java.util.HashMap;

/**
 * 操作类通用接口
 */
public interface VoiceRoomOperationListener {

    public void onImageClick();

    public void onTransferRemove();

    /**
     * A transfer request to the receiver's room and uid picked in TransferRequestFragment.
     */
    public void onReceiverSelected(String receiverRoomId, String receiverUid);

    public void refreshRoomState();
    public void refreshCounterState();
    public void onThemeEntryClick();
    public void openRecordingFileList();
    public void onPanelReset();
    public void onExitClick();

    public void onMentionRequested(String username);
    public void onClubPriceChanged(String priceStr, String clubOwnerName);
    public void banVoice(int sid);
    /**
     * Changed fields arrive as a map of String keys to untyped Object values, so the implementer
     * must know each key's type and cast to it.
     */
    public void onRoomInfoChanged(HashMap<String, Object> changeMap);
    public void onRoomExit();
    public void onAddBlacklist(String targetUid, String userName);
    public void onRefresh();
    void onBgButtonClick();
    void closeGiftPanel();
    public void sendTurnPosition(int turnPosition);

    public void sendRedPacketPassword(String password);

    public void applyRoomBackground(AudioBgBean.BgBean bgBean,String since);

    /**
     * Takes the same room id, packet code and type as openRedPacket, which adds a basicCode
     * argument.
     */
    public void onRedPacketClick(String roomId, String redPacketCode, int redPacketType);
    void showRedPackageResult(RedPackageResultBean.RedPackageResult result);
    /**
     * userState is a plain int whose meaning is set by the caller; no constants for it are defined
     * here.
     */
    void onRoomTransfer(String roomId, String transferid, String roomName, int userState);
    void handleOperate(String opate, String uid, int modelId, int sid);
    void onUserInfoSelected(UserInfo userInfo);
    void onOpenAppRequest(AppInfo appInfo);
    /**
     * The first-shown path (a small image) is shown while the full path loads.
     */
    void openImageViewer(ImageView imageView, String path, String firstShowImagePath);
    public void onTopicCardRemoved(long cardId);
    void joinBigWinRound(String roomId, String round, int joinStatus);
    void onPickImage();
    void onCurrentUserChanged(UserInfo currentUser);
    void openRedPacket(String roomId, String redPacketCode, int redPacketType, String basicCode);
    /**
     * isUp is true to take the seat, false to leave it.
     */
    void onSelectPosition(String toUid, String position, boolean isUp);
    /**
     * agree is an int rather than a boolean, so the accepted and refused values are agreed between
     * caller and implementer.
     */
    void onTransferResponse(String senderRoomId, String transferId, int agree);
    void onPanelAdminChanged(String uid, boolean isAdd);
    void showRedPacketRainResult(String sendRedPackageId, RedPackageResultBean.RedPackageResult result);
    void sendChatMessage(String content, int state);
    void onTransferRequest(String transferLink);
    void onSendGift(String usedGift);
    void onUserClick(String uid);
    void onBackPressedRound(String round, int joinStatus, int joinPlan);
    void hidePanels();
    void resetGameState();
    void onSendFlirt(String image);

    void addFriend(String userId);

    /**
     * Asks to kick the user out of the room; the implementer confirms first.
     */
    void onKickUser(String uid, String userName);

    void openLitterFragment(String sendType, UserInfo userInfo);

    /**
     * Business parameters come as String-keyed Object values, like onRoomInfoChanged; userIdentity
     * is an int with no constants defined here.
     */
    void onGameChoice(HashMap<String, Object> bussinessParams, int userIdentity);

    void showUserInfo(String uid);

}
