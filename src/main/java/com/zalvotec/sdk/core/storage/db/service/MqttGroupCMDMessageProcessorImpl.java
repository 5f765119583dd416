/*
 * Handles group command messages with format 10000 and ignores every other format. cmd and groupId
 * are parsed from the JSON body into a MqttGroupCMDEvent, which is posted on the default EventBus
 * for commands 1002, 1004, 1005 and 1006. Depending on the command, the current user's group-id
 * list in UserInfoSPManager is updated. For 1004, 1005 and 1006, when the current user is
 * involved, the event flag is set true and refreshGroupMessages clears pending acks for recent
 * unread messages and records the group id. processBatch does nothing.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.ChatMsgMgr;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttGroupCMDEvent;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.callback.DBResultCallback;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttGroupCMDMessageProcessorImpl implements MqttMessageProcessor {
    private static MqttGroupCMDMessageProcessorImpl _instance;

    private MqttGroupCMDMessageProcessorImpl() {

    }

    public static synchronized MqttGroupCMDMessageProcessorImpl getInstance() {
        if (_instance == null) {
            _instance = new MqttGroupCMDMessageProcessorImpl();
        }
        return _instance;
    }

    @Override
    public void process(WBMessage mqttMessage, boolean isSend) {
        // Every other format is ignored, so one processor can be offered all messages.
        if (mqttMessage.getFormat() != 10000) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(mqttMessage.getBody());
            // optInt gives 0 when cmd is missing, which lands in the default branch: no event is
            // posted.
            int cmd = jsonObj.optInt("cmd");
            long groupId = jsonObj.optLong("groupId");
            MqttGroupCMDEvent event = new MqttGroupCMDEvent();
            event.cmd = cmd;
            event.groupId = groupId;
            switch (cmd) {
                case 1002:
                    // When the invited uid is the current user, the group id leaves the per-user
                    // list and the flag is set false. The event is posted whether or not the uid
                    // matched.
                    String invitedUid = jsonObj.optString("inviteUid");
                    if (!TextUtils.isEmpty(invitedUid) && invitedUid.equals(UserInfoSPManager.getInstance().getUserId())) {
                        UserInfoSPManager.getInstance().removeGroupId(UserInfoSPManager.getInstance().getUserId(), groupId);
                        event.isNotContainedCurrentUser = false;
                    }
                    EventBus.getDefault().post(event);
                    break;
                case 1004:
                    JSONArray removedUids = jsonObj.optJSONArray("uids");
                    if (removedUids != null && removedUids.length() > 0) {
                        for (int i = 0; i < removedUids.length(); ++i) {
                            // Stops at the first removed uid that is the current user, so the
                            // refresh runs at most once per message.
                            if (UserInfoSPManager.getInstance().isCurrentUser(removedUids.get(i).toString())) {
                                event.isNotContainedCurrentUser = true;
                                refreshGroupMessages(groupId);
                                break;
                            }
                        }
                    }
                    EventBus.getDefault().post(event);
                    break;
                case 1005:
                    // getJSONObject throws when "data" is missing; the exception is caught below
                    // and no event is posted. Each key of data is compared with the current user
                    // id.
                    JSONObject data = jsonObj.getJSONObject("data");
                    Iterator roleIterator = data.keys();
                    while (roleIterator.hasNext()) {
                        if (((String) roleIterator.next()).equals(UserInfoSPManager.getInstance().getUserId())) {
                            event.isNotContainedCurrentUser = true;
                            refreshGroupMessages(groupId);
                            break;
                        }
                    }
                    EventBus.getDefault().post(event);
                    break;
                case 1006:
                    // Applies to the current user without checking any uid.
                    event.isNotContainedCurrentUser = true;
                    refreshGroupMessages(groupId);
                    EventBus.getDefault().post(event);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshGroupMessages(long groupId) {
        // Converts local time to server time. 10 * 60 * 1000 = 600000 ms, so unread group messages
        // from the last ten minutes are loaded, and their sids are dropped from the ack checker's
        // pending set when the async callback fires.
        long now = MqttManager.getInstance().toServerTime(System.currentTimeMillis());
        long loadFromTime = now - 10 * 60 * 1000;
        MessageService.getInstance().loadUnreadGroupSids(groupId, loadFromTime, new DBResultCallback<List<String>>() {
            @Override
            public void onNext(List<String> sids) {
                ChatMsgMgr.getInstance().getAckChecker().removePending(sids);
            }
        });

        // Adds the group id to the same per-user list that saveGroupWithCallback removes it from
        // when the user appears as a member again.
        List<String> groupIds = new ArrayList<>();
        groupIds.add(String.valueOf(groupId));
        UserInfoSPManager.getInstance().mergeGroupIds(UserInfoSPManager.getInstance().getUserId(), groupIds);
    }

    /**
     * Batches are not handled for command messages.
     */
    @Override
    public void processBatch(List<WBMessage> mqttChatMessages) {

    }
}
