/*
 * Holds only the uid string of the user receiving the rose.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosSendRoseToUserBean {
    public String uid;
}
