/*
 * Event bundling a message item, the other user's UID and a numeric invite type.
 */
package com.zalvotec.sdk.psm.common.event;

import com.zalvotec.sdk.core.storage.db.model.MsgItem;

public class IntimacyInviteCmdEvent {

    public MsgItem message; //消息

    public String inviteUid; //对方的UID

    public int inviteType;
}
