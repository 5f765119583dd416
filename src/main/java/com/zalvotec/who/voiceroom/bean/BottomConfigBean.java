package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * Bottom bar settings pushed to the room: svga replaces the icon of the container button.
 */
public class BottomConfigBean implements Serializable {
    public String svga;
}
