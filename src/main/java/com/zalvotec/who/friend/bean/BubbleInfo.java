/*
 * Serializable holder for a chat bubble's id, type, font color and send and receive image URLs;
 * toString prints each field as name:value on its own line.
 */
package com.zalvotec.who.friend.bean;

import java.io.Serializable;

public class BubbleInfo implements Serializable {

    public String bubbleId;
    public String receiveBubbleUrl;
    public String bubbleType;
    public String fontColor;
    public String sendBubbleUrl;

    @Override
    public String toString() {
        return "bubbleId:"+bubbleId+"\n"+"receiveBubbleUrl:"+receiveBubbleUrl+"\n"+"bubbleType:"+bubbleType+"\n"+"fontColor:"+fontColor+"\n"+"sendBubbleUrl:"+sendBubbleUrl;
    }
}
