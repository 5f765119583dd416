/*
 * Holds idx and count, both as strings that the reader must parse.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosGetBatchFriendBean {
    public String idx;
    public String count;
}
