/*
 * Plain holder of msg, maxSendCount and canSend, with three int constants: 0, -1 and 1.
 */
package com.zalvotec.bean;

public class SendRoseInfo {
    public static final int CAN_MAX_SEND = 0;
    public static final int CAN_NOT_SEND = -1;
    public static final int CAN_SEND = 1;
    public String msg;
    public int maxSendCount;
    public int canSend;
}
