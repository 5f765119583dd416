package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class BackGroundChange implements Serializable {
    public String backgroundImage;
}
