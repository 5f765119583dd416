/*
 * Message carrying one red packet for a room, with a status and a cmd code; the constants name
 * status values PLAYING 1, GRAB 2 and END 3.
 */
package com.zalvotec.sdk.psm.redpacket.bean;

import java.io.Serializable;

public class RedPackageMessageBean implements Serializable {

    public static final int GRAB = 2;//抢包
    public static final int PLAYING = 1;
    public static final int END = 3;

    public String roomId;
    public RedPackageBean.RedPackage body;
    public int status;
    public int cmd;

}
