/*
 * Holds the state of a room-owner transfer: whether it is open, its id, the time left, which side
 * the user is on, and the room it comes from.
 */
package com.zalvotec.who.voiceroom.bean;

/**
 * TRANSFER_OPEN and SEND_USER are both 1, so compare status only with the TRANSFER constants and
 * target only with SEND_USER or RECEIVER_USER.
 */
public class TransferStatusBean {

    /**
     * 关闭转让
     */
    public static final int TRANSFER_CLOSE = 0;
    /**
     * 开始转让
     */
    public static final int TRANSFER_OPEN = 1;
    /**
     * 转让发送者
     */
    public static final int SEND_USER = 1;
    /**
     * 转让接收者
     */
    public static final int RECEIVER_USER = 2;

    /**
     * 关闭转让0，开始转让1
     */
    public int status;
    /**
     * id
     */
    public String transferId;
    /**
     * 剩余转让时间
     */
    public int leftTime;
    /**
     * 1转让发送者，2转让接收者
     */
    public int target;
    /**
     * 发送房间的房间id
     */
    public String roomId;
    /**
     * 发送房间的房间详情
     */
    public AudioCreateInfo.LiveRoom roomInfo;

}
