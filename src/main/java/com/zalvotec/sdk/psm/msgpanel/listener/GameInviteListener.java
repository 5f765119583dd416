/*
 * Exposes an invite-enabled flag and a group id as a long.
 */
package com.zalvotec.sdk.psm.msgpanel.listener;

public interface GameInviteListener {
    boolean isInviteEnabled();

    long getGroupId();
}
