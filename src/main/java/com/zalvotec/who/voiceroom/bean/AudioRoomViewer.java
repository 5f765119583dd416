package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 在线人数
 */
public class AudioRoomViewer implements Serializable {
    public int totalCount;
    public int viewerCount;
}
