/*
 * Holds a room id with an integer offset for Java serialization.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 上下滑动切换的目标房间
 */
public class SlideRoom implements Serializable {
    public String roomId;
    public int offset;
}
