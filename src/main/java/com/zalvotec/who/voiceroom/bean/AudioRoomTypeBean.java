package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class AudioRoomTypeBean implements Serializable {
    public int isHallAnchor;
    public String instructionsWebUrl;
}
