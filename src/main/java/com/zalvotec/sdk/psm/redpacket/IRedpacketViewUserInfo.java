/*
 * Callback to show a user's info, given the target and room uids.
 */
package com.zalvotec.sdk.psm.redpacket;

public interface IRedpacketViewUserInfo {
    public void showRedpacketUserInfo(String targetUid, String roomUid);
}
