/*
 * Handles private command messages. Only bodies with format 10000 are parsed as JSON; any other
 * format is ignored. The integer "cmd" field selects a branch, and each branch does one kind of
 * work. Some update local state: friend relations, group sessions, message states, the server time
 * offset or call status. Others post an event on EventBus or RxBus, send an error code back to a
 * voice channel, schedule a delayed order check, show a share dialog on the top activity, or start
 * a file upload. A JSON error anywhere is printed and the rest of that command is skipped. The
 * shared singleton also keeps one lazily created upload manager across calls.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.bean.InputStatusBean;
import com.zalvotec.sdk.core.protocol.mqtt.event.InputStatusCmdEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttGroupCMDEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.UnityMsgV2Event;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.db.event.OtherAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.event.OtherRemoveFriendEvent;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.RelationLabel;
import com.zalvotec.sdk.psm.common.event.IntimacyInviteCmdEvent;
import com.zalvotec.sdk.psm.common.event.RefreshIntimacyScoreEvent;
import com.zalvotec.sdk.psm.common.event.ReleaseIntimacyCmdEvent;
import com.zalvotec.sdk.psm.common.manager.TaskWorker;
import com.zalvotec.sdk.psm.common.util.BattleInviteUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.GameTypeUtil;
import com.zalvotec.sdk.psm.game.bean.BattleInviteBean;
import com.zalvotec.sdk.psm.game.event.BattleInviteStatusEvent;
import com.zalvotec.sdk.psm.netphone.bean.PhoneCmdEvent;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCMDSendManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCacheDataManager;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.router.WBRouterGameStateManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.sdk.support.log.FileUploadManager;
import com.zalvotec.sdk.support.pay.BasePayChecker;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.pay.module.Order;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.bean.ShareSensorModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttPrivateCMDMessageProcessorImpl implements MqttMessageProcessor {

    private static MqttPrivateCMDMessageProcessorImpl instance;
    /**
     * Created on the first 3001 command and then reused, so isUploading is asked of the same
     * object each time. It is a separate object from the one held by
     * MqttUploadCMDMessageProcessorImpl.
     */
    private FileUploadManager fileUploadManager;

    private MqttPrivateCMDMessageProcessorImpl() {
    }

    public static synchronized MqttPrivateCMDMessageProcessorImpl getInstance() {
        if (instance == null) {
            instance = new MqttPrivateCMDMessageProcessorImpl();
        }

        return instance;
    }

    /**
     * Sets the cutoff to ten minutes before the current server-adjusted time and passes it to
     * loadUnreadGroupSids. Every sid returned is removed from the ack checker's pending set. The
     * group id is then recorded as deleted for the current user. That step follows the load call
     * directly and does not wait for the callback.
     */
    private void clearRecentGroupMsgs(final long groupId) {
        // 10 * 60 * 1000 = 600,000 ms. For example, a server time of 5,000,000 gives a cutoff of
        // 4,400,000.
        long lastMsgTime = MqttManager.getInstance().toServerTime(System.currentTimeMillis()) - 10 * 60 * 1000;
        MessageService.getInstance().loadUnreadGroupSids(groupId, lastMsgTime, new DBResultCallback<List<String>>() {
            @Override
            public void onNext(List<String> sids) {
                ChatMsgMgr.getInstance().getAckChecker().removePending(sids);
            }
        });
        List<String> deleteGroupIds = new ArrayList<>();
        deleteGroupIds.add(String.valueOf(groupId));
        UserInfoSPManager.getInstance().addDeletedGroupIds(UserInfoSPManager.getInstance().getUserId(), deleteGroupIds);
    }

    @Override
    public void process(WBMessage message, boolean isSend) {
        // Messages in any other format fall through without effect.
        if (message.getFormat() == 10000) {
            try {
                JSONObject jsonObject = new JSONObject(message.getBody());
                // optInt yields 0 when "cmd" is missing or not numeric; 0 has no case, so it
                // reaches the default warning.
                int cmd = jsonObject.optInt("cmd");
                switch (cmd) {
                    case 1100://同步服务器时间
                        // getLong throws if "serverTime" is absent, which jumps to the outer catch
                        // and leaves the offset unchanged. The offset is server minus local: a
                        // server time of 1,000,800 against a local 1,000,000 stores +800.
                        long time = jsonObject.getLong("serverTime");
                        if (time != 0) {
                            MqttManager.getInstance().setServerTimeOffset(time - System.currentTimeMillis());
                        }
                        break;
                    case 1102:
                        // optString yields an empty string when the key is missing, and in that
                        // case no relation change or event happens.
                        String removeFromUid = jsonObject.optString("removedFromUid");
                        if (!TextUtils.isEmpty(removeFromUid)) {
                            FriendService.getInstance().setFriendRelation(removeFromUid, false);
                            OtherRemoveFriendEvent otherRemoveFriendEvent = new OtherRemoveFriendEvent();
                            otherRemoveFriendEvent.uid = removeFromUid;
                            EventBus.getDefault().post(otherRemoveFriendEvent);
                        }
                        break;
                    case 1101:
                        String fromUid = jsonObject.optString("addFromUid");
                        String toUid = jsonObject.optString("addToUid");
                        if (!TextUtils.isEmpty(fromUid)) {
                            // When the current user started the add, the event names addToUid
                            // instead. So for fromUid A (the current user) and toUid B, user B is
                            // refreshed and announced rather than the user themself.
                            if (TextUtils.equals(fromUid, UserInfoSPManager.getInstance().getUserId())) {
                                fromUid = toUid;
                            }
                            FriendService.getInstance().refreshUserInfo(fromUid);
                            OtherAddFriendEvent otherAddFriendEvent = new OtherAddFriendEvent();
                            otherAddFriendEvent.uid = fromUid;
                            EventBus.getDefault().post(otherAddFriendEvent);
                        }
                        break;
                    case 1103:
                        break;
                    case 1004: //删除群聊
                        // optLong yields 0 when "groupId" is missing. The uids are scanned for the
                        // current user; the first match clears recent messages, deletes the group
                        // session and posts the event with true. The return then skips the
                        // remaining uids, so this cleanup runs at most once per command. If no uid
                        // matches, nothing happens.
                        long groupId = jsonObject.optLong("groupId");
                        JSONArray uids = jsonObject.optJSONArray("uids");
                        if (uids != null && uids.length() > 0) {
                            for (int i = 0; i < uids.length(); i++) {
                                if (UserInfoSPManager.getInstance().isCurrentUser(uids.get(i).toString())) {
                                    clearRecentGroupMsgs(groupId);
                                    SessionService.getInstance().deleteGroupSession(groupId);
                                    MqttGroupCMDEvent mqttGroupCMDEvent = new MqttGroupCMDEvent(cmd, groupId, true);
                                    EventBus.getDefault().post(mqttGroupCMDEvent);
                                    return;
                                }
                            }
                        }
                        break;
                    case 1104:
                        // The typing status is built from content and duration, with sender and
                        // receiver taken from the message envelope rather than the JSON body.
                        InputStatusBean inputStatusBean = new InputStatusBean();
                        inputStatusBean.content = jsonObject.optString("content");
                        inputStatusBean.duration = jsonObject.optLong("duration");
                        inputStatusBean.fromUid = message.getFrom();
                        inputStatusBean.toUid = message.getTo();
                        RxBus.get().post(new InputStatusCmdEvent(inputStatusBean));
                        break;
                    case 1114:
                        // 1114 posts the same event type with duration 0 and content left unset.
                        InputStatusBean inputBean = new InputStatusBean();
                        inputBean.duration = 0L;
                        inputBean.fromUid = message.getFrom();
                        inputBean.toUid = message.getTo();
                        RxBus.get().post(new InputStatusCmdEvent(inputBean));
                        break;
                    case 1116:
                        //消息状态更新v2
                        String newStateSid = jsonObject.optString("sid");
                        // State 2 is written to the message with this sid, and the same literal 2
                        // is posted in the event. The two values must be changed together.
                        int newStateV2 = 2;
                        MsgItem msgItem = MessageService.getInstance().updateUnifyMsgNewState(newStateSid, newStateV2);
                        RxBus.get().post(new UnityMsgV2Event(newStateSid, 2, msgItem));
                        break;
                    case 2010:
                        // The busy check comes first. A busy user always gets error 100009 back
                        // and the method returns, whatever the environment status. If not busy,
                        // status 0 forwards the call as a PhoneCmdEvent addressed back to the
                        // sender. Statuses 2 and 3 reply with error 100008. Any other status gets
                        // no reply.
                        String openChannelId = jsonObject.optString("voiceChannelId");
                        String openSendId = message.getFrom();
                        if (CommunicationStatusManager.getInstance().isBusy()) {
                            CommunicationCMDSendManager.getInstance().sendErrorToChannel(100009, openChannelId, openSendId);
                            return;
                        }
                        if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 0) {

                            PhoneCmdEvent phoneCmdEvent = new PhoneCmdEvent(2010);
                            phoneCmdEvent.voiceChannelId = jsonObject.optString("voiceChannelId");
                            phoneCmdEvent.toUid = message.getFrom();
                            RxBus.get().post(phoneCmdEvent);

                        } else if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 2 ||
                                CommunicationStatusManager.getInstance().getEnvironmentStatus() == 3) {
                            CommunicationCMDSendManager.getInstance().sendErrorToChannel(100008, openChannelId, openSendId);
                        }

                        break;
                    case 2015:
                        // Runs only when the environment status is 0 and no game is starting or
                        // running; otherwise the command is ignored. The channel id is cached and
                        // both statuses are updated before the event is posted.
                        if (CommunicationStatusManager.getInstance().getEnvironmentStatus() == 0
                                && !WBRouterGameStateManager.getInstance().isStartGameOrGameIsRunning()) {
                            String channelId = jsonObject.optString("voiceChannelId");
                            CommunicationCacheDataManager.getInstance().setVoiceChannelId(channelId);//保存channelId
                            CommunicationStatusManager.getInstance().setEnvironmentClosed();//重置通讯状态
                            CommunicationStatusManager.getInstance().setPhoneStatus(1);
                            RxBus.get().post(new PhoneCmdEvent(2015));
                        }
                        break;
                    case 2012:
                        // Only a non-empty errMsg produces a toast.
                        String errMsg = jsonObject.optString("errMsg");
                        int errCode = jsonObject.optInt("errCode");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastManager.show(errMsg);
                        }
                        break;
                    case 6001:

                        // Both ids are read with optString, so a missing key gives an empty string
                        // and takes the else branch.
                        final String orderId = jsonObject.optString("orderId");
                        final String appleProductId = jsonObject.optString("appleProductId");
                        // One session with a freshly generated id is shared by the delayed check
                        // and by the immediate report below.
                        final PaySession paySession = new PaySession("pay_check_cmd", PaySession.genSessionID());
                        // With both ids present, the delayed check gets an Order built from them;
                        // otherwise it is passed a null order. In both cases, the callback reports
                        // the session's log error when the check is done.
                        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(appleProductId)) {
                            final Order order = new Order();
                            order.setOrderId(orderId);
                            order.setGoogleProductId(appleProductId);

                            // 延迟三秒后校验订单
                            TaskWorker.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PayAgent.getInstance().checkOrder(WBContext.getAppContext(), order, paySession,
                                            new BasePayChecker.StoresCheckCallBack() {
                                                @Override
                                                public void done(@NonNull PaySession session) {
                                                    session.dumpAndReportLogError();
                                                }
                                            });
                                }
                            }, 3000);
                        } else {
                            TaskWorker.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PayAgent.getInstance().checkOrder(WBContext.getAppContext(), null, paySession, new BasePayChecker.StoresCheckCallBack() {
                                        @Override
                                        public void done(@NonNull PaySession session) {
                                            session.dumpAndReportLogError();
                                        }
                                    });
                                }
                            }, 3000);
                        }

                        // The report happens right away with code 200 and the raw command JSON,
                        // while the order check is still pending. Any failure here is caught
                        // locally, so the check stays scheduled and the case still completes.
                        try {
                            paySession.copyOne().code(200).msg(jsonObject.toString()).dumpAndReportLog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 6002:
                        // Missing keys give null for the array and empty strings for the rest.
                        // roomType is "live_room" when GameTypeUtil treats gameType as a live
                        // room, and "game_room" otherwise.
                        JSONArray shareInfoList = jsonObject.optJSONArray("shareInfoList");
                        String image = jsonObject.optString("image");
                        String gameType = jsonObject.optString("gameType");
                        String detail = jsonObject.optString("detail");
                        String roomType = GameTypeUtil.isLiveRoomType(gameType) ? "live_room" : "game_room";

                        Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
                        // The dialog is shown only if the command's gameType equals the current
                        // game type. The second warning logs the top activity's simple class name,
                        // or "null" when there is none.
                        if (TextUtils.equals(gameType, UserInfoSPManager.getInstance().getCurrentGameType())) {
                            ArrayList<ShareModel> shareData = null;
                            if (shareInfoList != null) {
                                String json = shareInfoList.toString();
                                // The JSONArray is turned back into text so Gson can read it as a
                                // list of ShareModel. The TypeToken keeps the generic element
                                // type.
                                shareData = WBGson.getGson().fromJson(
                                        json,
                                        new TypeToken<ArrayList<ShareModel>>() {
                                        }.getType()
                                );
                            }

                            // Three conditions must all hold: a parsed list with at least one
                            // entry, and a top activity that is a FragmentActivity, which is
                            // needed for its support fragment manager. Otherwise a warning is
                            // logged instead.
                            if (shareData != null && shareData.size() > 0 && activity instanceof FragmentActivity) {
                                ShareSensorModel sensor = ShareSensorModel.create(roomType, gameType, "", detail);
                                showShareDialog(sensor, image, shareData, (FragmentActivity) activity);
                            } else {
                                WBLogger.tag("NewShareDialog").w("\u5206\u4eab\u6570\u636e\u4e3a\u7a7a\uff0c\u6216\u5f53\u524d\u4e0d\u5b58\u5728\u53ef\u4f9d\u8d56\u7684\u7684Activity");
                            }
                        } else {
                            WBLogger.tag("NewShareDialog").w("\u5e94\u8be5\u5728 {gameTypeId: %s} \u4e2d\u663e\u793a\uff0c\u4f46\u7528\u6237\u5f53\u524d\u5df2\u7ecf\u4e0d\u5728\u8be5\u573a\u666f\uff08%s\uff09", gameType, activity != null ? activity.getClass().getSimpleName() : "null");
                        }
                        return;
                    case 1105:
                        IntimacyInviteCmdEvent inviteEvent = new IntimacyInviteCmdEvent();
                        // The "sid" value is stored in inviteUid and used to update the stored
                        // invite state. The updated message is attached to the event before it is
                        // posted.
                        inviteEvent.inviteType = (jsonObject.optInt("type"));
                        inviteEvent.inviteUid = jsonObject.optString("sid");
                        inviteEvent.message = MessageService.getInstance().updateIntimacyInviteState(inviteEvent.inviteUid, inviteEvent.inviteType);
                        RxBus.get().post(inviteEvent);
                        break;
                    case 1112:
                        RxBus.get().post(new ReleaseIntimacyCmdEvent());
                        break;
                    case 1106:
                        // Every relation field is copied from the flat command JSON. A missing int
                        // becomes 0 and a missing string becomes empty, so a partial payload still
                        // posts an event.
                        RefreshIntimacyScoreEvent scoreEvent = new RefreshIntimacyScoreEvent();
                        RelationLabel.Relation relation = new RelationLabel.Relation();
                        relation.labelIcon = jsonObject.optString("labelIcon");
                        relation.relationType = jsonObject.optInt("relationType");
                        relation.relationLevel = jsonObject.optInt("relationLevel");
                        relation.relationName = jsonObject.optString("relationName");
                        relation.currentScore = jsonObject.optInt("currentScore");
                        relation.minScore = jsonObject.optInt("minScore");
                        relation.maxScore = jsonObject.optInt("maxScore");
                        relation.levelDesc = jsonObject.optString("levelDesc");
                        relation.setIsLevelUp(jsonObject.optInt("isLevelUp"));
                        relation.setLabelHeartIcon(jsonObject.optString("labelHeartIcon"));
                        relation.setLabelMaxLevelShowUrl(jsonObject.optString("labelMaxLevelShowUrl"));
                        relation.setLabelProgressColor(jsonObject.optString("labelProgressColor"));
                        relation.setNewLabelIcon(jsonObject.optString("newLabelIcon"));
                        relation.setSubLevel(jsonObject.optInt("subLevel"));
                        relation.setSubScorePercent(jsonObject.optInt("subScorePercent"));
                        relation.setIsMaxLevel(jsonObject.optInt("isMaxLevel"));
                        // refreshUid names which user's score the event refers to.
                        scoreEvent.targetUid = jsonObject.optString("refreshUid");
                        scoreEvent.relation = relation;
                        RxBus.get().post(scoreEvent);
                        break;
                    case 3001://上传token，启动文件上传
                        // The upload starts only if this processor's manager is not already
                        // uploading; otherwise the new token and type are dropped.
                        String token1 = jsonObject.optString("token");
                        int type1 = jsonObject.optInt("type");
                        if (fileUploadManager == null) {
                            fileUploadManager = new FileUploadManager();
                        }
                        if (!fileUploadManager.isUploading()) {
                            fileUploadManager.upload(token1, type1);
                        }
                        break;

                    case 2016:
                        // A missing "tId" passes an empty string to acceptGiftByTid.
                        String tId = jsonObject.optString("tId");
                        MessageService.getInstance().acceptGiftByTid(tId);
                        break;
                    case 2001:
                    case 2002:
                    case 2003:
                    case 2004:
                    case 2005:
                    case 2006:
                        // 约战Mqtt cmd的处理
                        BattleInviteBean battleInviteBean = BattleInviteUtil.parse(jsonObject.toString());
                        BattleInviteStatusEvent battleInviteStatusEvent = new BattleInviteStatusEvent();
                        battleInviteStatusEvent.battleInvite = battleInviteBean;
                        RxBus.get().post(battleInviteStatusEvent);
                        WBLogger.i("battle cmd,:" + jsonObject.toString());
                        break;
                    default:
                        // This also catches a missing cmd, which reads as 0.
                        WBLogger.w("not handle cmd:" + cmd);
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing. dispatchChatMsgList only hands batches to the chat processors, never to this
     * one.
     */
    @Override
    public void processBatch(List<WBMessage> mqttChatMessage) {

    }

    /**
     * Builds a share dialog from the models, image and sensor data. The callback accepts every
     * share model, dismisses the dialog on success, and on failure shows the message as a toast
     * and dismisses. The dialog is then shown on the given activity's support fragment manager
     * under a fixed tag.
     */
    private void showShareDialog(ShareSensorModel sensorModel, String image, ArrayList<ShareModel> shareModels,
                                 FragmentActivity foregroundTopActivity) {
        ShareBuilder shareBuilder = new ShareBuilder(shareModels);
        shareBuilder.setImageUrl(image);
        shareBuilder.setSensorData(sensorModel);
        shareBuilder.setCallback(new ShareCallback() {
            @Override
            public boolean checkShareData(ShareModel shareModel, DialogFragment fragment) {
                return true;
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, DialogFragment fragment) {
                fragment.dismiss();
            }

            @Override
            public boolean onShareFailed(int resultCode, String msg, ShareModel shareModel, DialogFragment fragment) {
                ToastManager.show(msg);
                fragment.dismiss();
                return true;
            }
        });
        DialogFragment fragment = shareBuilder.createFragment();
        String tag = "cmd_share_dialog";
        fragment.show(foregroundTopActivity.getSupportFragmentManager(), tag);
    }
}
