/*
 * Sends message state updates to the MessageService method for single chats or the one for group
 * chats, chosen by MsgType. A null type, or any type other than CHAT or GROUP, writes nothing.
 */
package com.zalvotec.who.friend.util;

import com.zalvotec.sdk.core.storage.db.service.MessageService;
import com.zalvotec.who.friend.fragment.MessageListFragment;

public class UnityMsgUtil {

    public static void updateMessageSendStatus(String msgSid, int uiMsgState, MessageListFragment.MsgType type) {
        if(null == type){
            return;
        }
        if (type == MessageListFragment.MsgType.CHAT) {
            MessageService.getInstance().updateUnifyMsgState(msgSid, uiMsgState);
        } else if (type == MessageListFragment.MsgType.GROUP) {
            MessageService.getInstance().updateGroupUnifyMsgState(msgSid, uiMsgState);
        }
    }

    /**
     * Same dispatch as above, but writes the separate new-state value instead of the send state.
     */
    public static void updateMessageStatusFlag(String sid, int newState, MessageListFragment.MsgType msgType) {
        if(null == msgType){
            return;
        }
        if (msgType == MessageListFragment.MsgType.CHAT) {
            MessageService.getInstance().updateUnifyMsgNewState(sid, newState);
        } else if (msgType == MessageListFragment.MsgType.GROUP) {
            MessageService.getInstance().updateGroupUnifyMsgNewState(sid, newState);
        }
    }
}
